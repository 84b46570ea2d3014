package com.meizu.flyme.remotecontrol.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

public class ViewBlurHelper {

    private static final int SCALE = 8;
    private static final int RADIUS = 6;

    /**
     * A blurred copy of src, centre-cropped to the shape of target and kept at 1/8 of its size (a
     * background scales it up). recycleSource recycles src afterwards; pass false for a bitmap
     * owned by someone else.
     */
    public static Bitmap blurView(Bitmap src, View target, boolean recycleSource) {
        int w = Math.max(1, (target.getWidth() > 0 ? target.getWidth() : src.getWidth()) / SCALE);
        int h = Math.max(1, (target.getHeight() > 0 ? target.getHeight() : src.getHeight()) / SCALE);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        float scale = Math.max((float) w / src.getWidth(), (float) h / src.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((w - src.getWidth() * scale) / 2, (h - src.getHeight() * scale) / 2);
        new Canvas(out).drawBitmap(src, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        if (recycleSource) {
            src.recycle();
        }
        int[] pixels = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, w, h, 1, w);
            boxBlur(pixels, h, w, w, 1);
        }
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /** Averages each pixel with its RADIUS neighbours along lines of len pixels, step apart; lines are next apart. */
    private static void boxBlur(int[] px, int len, int lines, int step, int next) {
        int[] line = new int[len];
        for (int l = 0; l < lines; l++) {
            int base = l * next;
            for (int i = 0; i < len; i++) {
                line[i] = px[base + i * step];
            }
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(len - 1, i + RADIUS); k++, n++) {
                    int c = line[k];
                    a += c >>> 24;
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                }
                px[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
