/*
 * Background task that loads one image from the location given as its first parameter and shows it
 * in an ImageView. loadScaledBitmap runs off the main thread in doInBackground, shrinking the
 * image to at most maxWidth while keeping its aspect ratio. onPostExecute then passes the result
 * to showBitmap on the main thread, which skips a null result.
 */
package com.meizu.flyme.remotecontrolphone.loader;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.ImageView;

import com.meizu.flyme.remotecontrolphone.util.BackgroundTask;
import com.meizu.flyme.remotecontrolphone.util.ImageDownloader;

public class ThumbnailTask extends BackgroundTask {
    private ImageView imageView;
    private int maxWidth;

    public ThumbnailTask(ImageView imageView, int maxWidth) {
        this.imageView = imageView;
        this.maxWidth = maxWidth;
    }

    /**
     * Only the first parameter is used.
     */
    protected Bitmap loadScaledBitmap(String... params) {
        Bitmap bitmap = ImageDownloader.loadBitmap(params[0], maxWidth, 9999);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int heigth = bitmap.getHeight();
        float scale = 1f;
        // A width of 1000 with maxWidth 500 gives scale 0.5 and a 500-wide result; a width of 300
        // keeps scale 1, so smaller images are never enlarged. A maxWidth of 0 disables scaling
        // instead of giving a scale of 0.
        if (width >= maxWidth && maxWidth != 0) {
            scale = (float) maxWidth / width;
        }
        Matrix matrix = new Matrix();
        // The same factor on both axes keeps the aspect ratio.
        matrix.postScale(scale, scale);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, width, heigth, matrix, true);
        return result;
    }

    protected void showBitmap(Bitmap bitmap) {
        // A failed load leaves whatever image the view already showed.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadScaledBitmap((String) params[0]);
    }

    @Override
    protected void onPostExecute(Object result) {
        showBitmap((Bitmap) result);
    }
}
