/*
 * Event holding an integer type, such as TYPE_CLOSE or TYPE_REFRESH, and an optional untyped
 * payload; both stay mutable after construction, and nothing checks that the type is one of the
 * two constants.
 */
package com.meizu.flyme.remotecontrolphone.entity;

public class LajiaoHandleEvent {

    /**
     * 关闭手柄界面
     */
    public static final int TYPE_CLOSE = 1;

    /**
     * 刷新手柄数据
     */
    public static final int TYPE_REFRESH = 2;

    private int event;
    private Object data;

    /**
     * With this constructor the payload stays null until setData is called.
     */
    public LajiaoHandleEvent(int event) {
        this.event = event;
    }

    public LajiaoHandleEvent(int event, Object data) {
        this.event = event;
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public int getEvent() {
        return event;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setEvent(int event) {
        this.event = event;
    }
}
