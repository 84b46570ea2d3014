package com.meizu.flyme.remotecontrol.util;

import android.util.Base64;
import android.view.MotionEvent;

import java.nio.ByteBuffer;

/**
 * The touch frame of TouchEventCodec, as bytes and as text, for comparing the binary and the text
 * channel.
 */
public class MotionEventUtils {

    /** Unflipped, as TouchEventCodec.toBinary. */
    public static ByteBuffer toByteBuffer(MotionEvent event) {
        return TouchEventCodec.toBinary(event);
    }

    /** The same frame in Base64 (no line breaks). */
    public static String toPayload(MotionEvent event) {
        return Base64.encodeToString(TouchEventCodec.toBinary(event).array(), Base64.NO_WRAP);
    }
}
