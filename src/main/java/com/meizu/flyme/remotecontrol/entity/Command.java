package com.meizu.flyme.remotecontrol.entity;

import android.text.TextUtils;

/**
 * Each constant maps to the wire key that match() compares against.
 */
public enum Command {

    /**
     * Its key is empty, and match() rejects empty input, so UNKNOWN never matches any action.
     */
    UNKNOWN(""),
    // soft keyboard input method
    INPUT_METHOD("input_method"),
    // leading the keyboard input, finish the input with onDone, cancel the input with onCancel
    KEYBOARD("keyboard"),
    // used only in keyboard, when input was finished
    TEXT("text"),
    // keyboard action
    KEYCODE("keycode"),
    // ime packageName
    IME("ime"),
    PING("ping"),
    IME_VERSION("chk_ime_ver"),
    MOTION("motion"),
    OPENFILE("open_file"),
    PLAY_ALBUM("play_album"),
    DOWNLOAD_APK("download_apk"),
    OPEN_APK("open_apk"),
    TRANSFER_VERIFY("transfer_verify"),
    SERVER_VERSION("server_version"),
    LAJIAO_GAME("lajiao_game");

    Command(String key) {
        mKey = key;
    }

    public String mKey;

    public String getKey() {
        return mKey;
    }

    /**
     * The comparison is exact and case-sensitive; null or empty input gives false.
     */
    public boolean match(String action) {
        if (TextUtils.isEmpty(action)) {
            return false;
        }
        return action.equals(mKey);
    }
}
