/*
 * Stores the Application and an io Handler passed to init so subclasses can read them; both
 * getters return null until init runs, and subclasses define unInit for teardown.
 */
package com.meizu.flyme.remotecontrolphone.core;

import android.app.Application;
import android.os.Handler;

public abstract class BaseComponent {
    private Handler ioHandler;
    private Application application;

    protected Application getApplication() {
        return application;
    }

    public Handler getIoHandler() {
        return ioHandler;
    }

    public abstract void unInit();

    public void init(Application application, Handler ioHandler) {
        this.application = application;
        this.ioHandler = ioHandler;
    }
}
