/*
 * Base for one UPnP control request. run looks up the named action in the device's service, lets
 * the subclass fill input arguments through prepareArguments, posts the request and then calls
 * notifySuccess or fail. The request runs on whatever thread calls run, while callbacks are posted
 * to the handler's thread. Subclasses override notifySuccess to read output arguments from
 * getAction, or override fail to retry or to suppress reporting.
 */
package com.meizu.flyme.dlna.controlpoint.action;

import android.os.Handler;

import com.meizu.flyme.util.LogUtil;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;

public abstract class BaseControlAction implements Runnable {

    public static final String TAG = BaseControlAction.class.getSimpleName();
    protected ActionCallback callback;

    /**
     * Bound to the looper of the thread that constructs the action, which must have one; callbacks
     * are delivered there.
     */
    protected Handler handler = new Handler();
    private Device device;
    private String serviceUrn;
    private String actionName;

    /**
     * Set by run and null until then, so prepareArguments and notifySuccess rely on run having
     * found the action.
     */
    private Action action;

    protected BaseControlAction(Device device, String serviceUrn, String actionName) {
        this(device, serviceUrn, actionName, null);
    }

    protected BaseControlAction(Device device, String serviceUrn, String actionName,
                                ActionCallback callback) {
        this.device = device;
        this.serviceUrn = serviceUrn;
        this.actionName = actionName;
        this.callback = callback;
    }

    /**
     * find action by device, serviceUrn and actionName
     */
    protected Action findAction(Device device, String serviceUrn, String actionName) {
        if (device == null) {
            fail("device is null");
        } else {
            Service service = device.getService(serviceUrn);
            if (service == null) {
                fail(serviceUrn + " is null");
            } else {
                return service.getAction(actionName);
            }
        }
        return null;
    }

    protected Device getDevice() {
        return device;
    }

    protected void logFailure(String msg) {
        LogUtil.e(getClass().getSimpleName(), getClass().getSimpleName() + " is failure:" + msg);
    }

    protected Action getAction() {
        return this.action;
    }

    /**
     * Posts the failure to the callback when one is present, and logs it in every case.
     */
    public void fail(final String msg) {
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.failure(msg);
                }
            });
        }
        logFailure(msg);
    }

    public abstract void prepareArguments();

    public void notifySuccess() {
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.success();
                }
            });
        }
    }

    @Override
    public void run() {
        action = findAction(device, serviceUrn, actionName);
        if (action == null) {
            // Repeats the lookup only to detect the missing-action case, since findAction has
            // already reported a missing device or service.
            if (device != null && device.getService(serviceUrn) != null) {
                fail(actionName + "is null");
            }
        } else {
            prepareArguments();
            boolean isSuccess = action.postControlAction();
            if (isSuccess) {
                notifySuccess();

            } else {
                fail(action.getStatus().getDescription());
            }
        }
    }
}
