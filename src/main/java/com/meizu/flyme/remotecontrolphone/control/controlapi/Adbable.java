/*
 * Extends the connect contract with ADB operations: connecting with a result listener, checking
 * the ADB link, sending text or shell commands with an optional result listener, and uploading
 * APKs or files from streams with an optional callback of type f.
 */
package com.meizu.flyme.remotecontrolphone.control.controlapi;

import com.a.a.f;
import com.meizu.flyme.remotecontrolphone.callback.ConnectionListener;
import com.meizu.flyme.remotecontrolphone.callback.StringListener;
import com.meizu.flyme.remotecontrolphone.control.Connecttable;

import java.io.InputStream;

public interface Adbable extends Connecttable {
    void connect(ConnectionListener connectCallback);
    boolean isAdbConnected();
    void send(String command);
    void sendCommand(String command,StringListener callback);
    boolean uploadApk(InputStream apk,String apkfilename);
    boolean uploadApk(InputStream apk,String apkfilename,f callback);
    boolean uploadFile(InputStream file,String filename,String path,f callback);
}
