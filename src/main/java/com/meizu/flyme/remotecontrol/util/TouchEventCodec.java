package com.meizu.flyme.remotecontrol.util;

import android.view.MotionEvent;

import java.nio.ByteBuffer;

/**
 * Binary frames for the TV link, big-endian. Touch: byte 1, int masked action, int action index,
 * long event time, int pointer count, then per pointer int id, float x, float y, float pressure.
 * Voice: byte 2, int length, the PCM bytes. Buffers come back unflipped (position at the end).
 */
public class TouchEventCodec {

    public static final byte TYPE_TOUCH = 1;
    public static final byte TYPE_VOICE = 2;

    public static ByteBuffer toBinary(MotionEvent event) {
        int count = event.getPointerCount();
        ByteBuffer buffer = ByteBuffer.allocate(21 + count * 16);
        buffer.put(TYPE_TOUCH).putInt(event.getActionMasked()).putInt(event.getActionIndex())
                .putLong(event.getEventTime()).putInt(count);
        for (int i = 0; i < count; i++) {
            buffer.putInt(event.getPointerId(i)).putFloat(event.getX(i)).putFloat(event.getY(i))
                    .putFloat(event.getPressure(i));
        }
        return buffer;
    }

    public static ByteBuffer encodeVoiceData(byte[] data) {
        return ByteBuffer.allocate(5 + data.length).put(TYPE_VOICE).putInt(data.length).put(data);
    }
}
