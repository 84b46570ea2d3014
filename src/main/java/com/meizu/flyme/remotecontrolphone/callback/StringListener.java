/*
 * Single-method callback that hands one string result back to its caller.
 */
package com.meizu.flyme.remotecontrolphone.callback;

public interface StringListener {

    public void onResult(String result);

}
