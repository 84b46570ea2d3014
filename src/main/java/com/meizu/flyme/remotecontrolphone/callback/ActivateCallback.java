package com.meizu.flyme.remotecontrolphone.callback;

/**
 * Steps of activating the TV input method: ADB link, IME upload, default IME, verify code.
 */
public interface ActivateCallback {
    void onAdbConnecting();

    void onAdbConnectFailed();

    void onAdbConnected();

    void onImeUploadStarted();

    void onImeUploadSucceeded();

    void onImeUploadFailed();

    void onDeviceNotFound();

    void onSetDefaultImeFailed();

    void onImeNotFound();

    void onCheckImeInstalling();

    void onSetDefaultImeSucceeded();

    void onSetMiDefaultImeFailed();

    void onSetDefaultImeStart();

    void onConnectImeSucceeded();

    void onConnectImeFailed();

    void onActivating();

    void onImeConnectFailedTip();

    void onVerifyCodeRequired();

    void onVerifyCodeFailed();
}
