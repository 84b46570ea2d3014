package com.renmevex.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.Vibrator;

import com.renmevex.autoconfig.helper.PrefsHelper;

/**
 * Runs while the game pad is shown and gives its feedback: a vibration when the pref
 * "renmevexVibrate" is 1 and the beep when "renmevexSound" is 1 (both set through HandleSDK).
 */
public class RenmevexService extends Service {

    private static RenmevexService instance;

    private Vibrator vibrator;
    private MediaPlayer beep;

    @Override
    public void onCreate() {
        super.onCreate();
        PrefsHelper.init(this);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        beep = MediaPlayer.create(this, R.raw.beep);
        instance = this;
    }

    @Override
    public void onDestroy() {
        instance = null;
        if (beep != null) {
            beep.release();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Feedback for a key press or scenario switch, as the settings ask; nothing while the service
     * is not running.
     */
    public static void vibrate(long milliseconds) {
        RenmevexService service = instance;
        if (service == null) {
            return;
        }
        if (PrefsHelper.getInt("renmevexVibrate", 0) == 1 && service.vibrator != null) {
            service.vibrator.vibrate(milliseconds);
        }
        if (PrefsHelper.getInt("renmevexSound", 0) == 1 && service.beep != null) {
            service.beep.seekTo(0);
            service.beep.start();
        }
    }
}
