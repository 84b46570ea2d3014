/*
 * Static helpers for user feedback: an alert dialog that shows the update tip with one acknowledge
 * button that cancels it, and toasts that display a view the caller supplies.
 */
package com.meizu.flyme.remotecontrolphone.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.meizu.flyme.tvassistant.R;

public class DialogHelper {

    public static void showUpdateDialog(Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.tv_update_tip);
        builder.setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }

            });
        builder.create();
        builder.show();
    }

    public static void showToast(Context context, View view) {
        // Defaults: centered, no offset, short duration.
        showToast(context, view, Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
    }

    /**
     * Places the toast by the given gravity and pixel offsets, then shows the view for the given
     * Toast duration constant.
     */
    public static void showToast(Context context, View view, int gravity, int xOffset, int yOffset, int duration) {
        Toast toast = new Toast(context);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.setDuration(duration);
        toast.setView(view);
        toast.show();
    }

}
