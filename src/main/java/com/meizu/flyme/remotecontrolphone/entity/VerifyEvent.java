/*
 * Carries a key action with a string result, an integer result type, or both; a field the chosen
 * constructor does not set keeps its default, null for resultData and 0 for resultType.
 */
package com.meizu.flyme.remotecontrolphone.entity;

public class VerifyEvent {
    public String keyAction;
    public String resultData;
    public int resultType;

    public VerifyEvent(String keyAction, String resultData) {
        this.keyAction = keyAction;
        this.resultData = resultData;
    }

    public VerifyEvent(String keyAction, int resultType) {
        this.keyAction = keyAction;
        this.resultType = resultType;
    }

    public VerifyEvent(String keyAction, String resultData, int resultType) {
        this.keyAction = keyAction;
        this.resultData = resultData;
        this.resultType = resultType;
    }
}
