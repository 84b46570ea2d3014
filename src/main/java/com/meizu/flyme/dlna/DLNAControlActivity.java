/*
 * Drives playback of one URL on a remote media renderer and mirrors its state in a remote-control
 * screen. onCreate reads the target device from DeviceHolder and the "url" extra, then sends a
 * stop followed by a play request. Once playback starts, a self-rescheduling Handler message polls
 * position and transport state about once a second. Every renderer request runs as an action on a
 * cached thread pool, and its result comes back through a callback or listener that updates the
 * seek bar, time labels and icons. The playing/paused flags and duration are shared by the click
 * handlers, the callbacks and the polling.
 */
package com.meizu.flyme.dlna;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.meizu.flyme.dlna.controlpoint.DeviceHolder;
import com.meizu.flyme.dlna.controlpoint.action.ActionCallback;
import com.meizu.flyme.dlna.controlpoint.avtransport.GetPositionInfoAction;
import com.meizu.flyme.dlna.controlpoint.avtransport.GetTransportInfoAction;
import com.meizu.flyme.dlna.controlpoint.avtransport.PauseAction;
import com.meizu.flyme.dlna.controlpoint.avtransport.PlayAction;
import com.meizu.flyme.dlna.controlpoint.avtransport.PlayFallbackAction;
import com.meizu.flyme.dlna.controlpoint.avtransport.SeekAction;
import com.meizu.flyme.dlna.controlpoint.avtransport.StopAction;
import com.meizu.flyme.dlna.controlpoint.rendering.GetMuteAction;
import com.meizu.flyme.dlna.controlpoint.rendering.GetVolumeAction;
import com.meizu.flyme.dlna.controlpoint.rendering.GetVolumeRangeAction;
import com.meizu.flyme.dlna.controlpoint.rendering.SetMuteAction;
import com.meizu.flyme.dlna.controlpoint.rendering.SetVolumeAction;
import com.meizu.flyme.remotecontrolphone.activity.BaseActivity;
import com.meizu.flyme.tvassistant.R;
import com.meizu.flyme.util.DLNAUtil;
import com.meizu.flyme.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.cybergarage.upnp.Device;

/**
 * Implements View.OnClickListener so a single onClick serves the seek buttons and both control
 * layouts; the prev/next icons are registered too but fall through to the default case.
 */
public class DLNAControlActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set when the renderer reports playback, or when a play request succeeds; when set, the play
     * layout sends a pause request.
     */
    private boolean playing;
    /**
     * Set once polling sees PAUSED_PLAYBACK while playing was set; when set, the play layout sends
     * a play request.
     */
    private boolean paused;
    /**
     * Created with the activity, so it is bound to the looper of the thread that constructs the
     * activity; it carries only the polling message 8000.
     */
    private ProgressHandler handler = new ProgressHandler(this);

    /**
     * Created in initData before the device/url check, and shut down in release.
     */
    private ExecutorService executor;
    private SeekBar progressBar;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private TextView statusView;
    private ImageView preView;
    private ImageView nextView;
    private ImageView playView;
    private ImageView pauseView;
    private ImageView backFastView;
    private ImageView goFastView;
    private SeekBar voiceBar;
    private ImageView muteView;
    private ImageView volumeView;
    private FrameLayout playLayout;
    private FrameLayout volumeLayout;

    /**
     * Taken from the DeviceHolder singleton; every action below targets this device.
     */
    private Device device;
    /**
     * Track length parsed from the last position poll; it is the seek bar maximum and the upper
     * bound for fast-forward.
     */
    private int duration;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dlna_control);

        // Views must be bound before initData, which writes to statusView and registers listeners
        // on them.
        initViews();
        initData();

    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        View view = LayoutInflater.from(this).
                inflate(R.layout.toolbar_only_with_navigationicon_title, toolbar, false);
        ((TextView) view.findViewById(R.id.title_view)).setText("DLNA");
        view.findViewById(R.id.back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.addView(view);
    }

    private void initViews() {
        initToolbar();

        progressBar = (SeekBar) findViewById(R.id.sb_progress);
        currentTimeView = (TextView) findViewById(R.id.tv_current);
        totalTimeView = (TextView) findViewById(R.id.tv_total);
        statusView = (TextView) findViewById(R.id.tv_status);

        preView = (ImageView) findViewById(R.id.iv_pre);
        nextView = (ImageView) findViewById(R.id.iv_next);
        playView = (ImageView) findViewById(R.id.iv_play);
        pauseView = (ImageView) findViewById(R.id.iv_pause);
        backFastView = (ImageView) findViewById(R.id.iv_back_fast);
        goFastView = (ImageView) findViewById(R.id.iv_go_fast);

        voiceBar = (SeekBar) findViewById(R.id.sb_voice);
        muteView = (ImageView) findViewById(R.id.iv_mute);
        volumeView = (ImageView) findViewById(R.id.iv_volume);

        playLayout = (FrameLayout) findViewById(R.id.fl_play);
        volumeLayout = (FrameLayout) findViewById(R.id.fl_volume);
    }

    /**
     * Validates the launch input, then starts the volume-range request and the first playback;
     * nothing is sent to the renderer if the device or URL is missing.
     */
    private void initData() {
        executor = Executors.newCachedThreadPool();
        device = DeviceHolder.INSTANCE.getDevice();
        statusView.setText("\u6b63\u5728\u542f\u52a8");

        Intent intent = getIntent();
        final String url = intent.getStringExtra("url");
        intent.getStringExtra("name");

        // Returning before initListeners keeps every control from being wired while there is no
        // device to act on.
        if (device == null || TextUtils.isEmpty(url)) {
            Toast.makeText(getApplicationContext(), "Invalidate operation", Toast.LENGTH_SHORT).show();
            LogUtil.d("ControlActivity", "Controller or Device is null, finish this activity");
            finish();
            return;
        }
        // Requesting the range first gives the volume bar its maximum before onStart's volume
        // fetch sets its progress.
        fetchMaxVolume();
        initListeners();
        playUri(url);
    }

    private void initListeners() {
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every progress change, whether from dragging, a poll or a seek, re-renders the
                // current-time label; adjustProgress later parses this label back into a position.
                currentTimeView.setText(DLNAUtil.parseTimeToString(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek is sent only on release, so dragging produces one request instead of
                // one per step.
                int progress = seekBar.getProgress();
                seekTo(progress);
            }
        });

        voiceBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Swaps to the mute icon while the bar sits at zero, giving live feedback before
                // any request is sent.
                if (progress == 0) {
                    muteView.setVisibility(View.VISIBLE);
                    volumeView.setVisibility(View.GONE);
                } else {
                    muteView.setVisibility(View.GONE);
                    volumeView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Captured as final so the callback can reapply the same value after the renderer
                // confirms it.
                final int volume = seekBar.getProgress();
                executor.execute(new SetVolumeAction(device, volume, new ActionCallback() {
                    @Override
                    public void success() {
                        // A confirmed volume of 0 is also shown as muted, which keeps the icon in
                        // step with the bar.
                        voiceBar.setProgress(volume);

                        if (volume == 0) {
                            updateMuteIcon("1");
                        }
                    }

                    @Override
                    public void failure(String msg) {
                    }
                }));
            }
        });

        preView.setOnClickListener(this);
        nextView.setOnClickListener(this);
        goFastView.setOnClickListener(this);
        backFastView.setOnClickListener(this);

        playLayout.setOnClickListener(this);
        volumeLayout.setOnClickListener(this);
    }

    /**
     * 开始播放，先停止其他播放，然后开始播放
     */
    private void playUri(final String url) {
        // Resets the local state and labels first, so the screen shows a fresh track even before
        // the renderer replies.
        paused = false;
        showPlayButton(true);
        setCurrentTime("00:00:00");
        setTotalTime("00:00:00");

        // The play request is chained inside the stop callback, so it is sent only after the
        // renderer has stopped; if the stop fails, nothing is played.
        executor.execute(new StopAction(device, new ActionCallback() {
            @Override
            public void success() {
                // On success, polling starts and the button switches to pause; on failure the play
                // button stays visible.
                executor.execute(new PlayFallbackAction(device, url, new ActionCallback() {
                    @Override
                    public void success() {
                        playing = true;
                        scheduleProgressUpdate();
                        showPlayButton(false);
                    }

                    @Override
                    public void failure(String msg) {
                        showPlayButton(true);
                    }
                }));
            }

            @Override
            public void failure(String msg) {
            }
        }));
    }

    private void seekTo(final int progress) {
        executor.execute(new SeekAction(device, progress, new ActionCallback() {
            @Override
            public void success() {
                // The bar moves only after the renderer accepts the seek, so a failed seek leaves
                // the old position.
                progressBar.setProgress(progress);
            }

            @Override
            public void failure(String msg) {
            }
        }));
    }

    private void setCurrentTime(String time) {
        currentTimeView.setText(time);
    }

    private void setTotalTime(String time) {
        totalTimeView.setText(time);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_fast:
                adjustProgress(false);
                break;
            case R.id.iv_go_fast:
                adjustProgress(true);
                break;
            // Pausing does not clear playing here; the flags flip only when a later poll reports
            // PAUSED_PLAYBACK.
            case R.id.fl_play:
                if (playing) {
                    pause();
                }
                if (paused) {
                    play();
                }
                break;
            // The mute value is chosen from the icon currently shown: if the mute icon is visible
            // the request unmutes with "0", otherwise it mutes with "1" and zeroes the bar.
            case R.id.fl_volume:
                String mute = "0";
                if (muteView.getVisibility() == View.VISIBLE) {
                    muteView.setVisibility(View.GONE);
                    volumeView.setVisibility(View.VISIBLE);
                    mute = "0";
                } else {
                    muteView.setVisibility(View.VISIBLE);
                    volumeView.setVisibility(View.GONE);
                    voiceBar.setProgress(0);
                    mute = "1";
                }
                setMute(mute);
                break;
            default:
                break;
        }
    }

    /**
     * Steps 10 units in the scale of DLNAUtil.parseTimeToInteger, clamped to [0, duration]. For
     * example, with duration 100, a label that parses to 95 gives 105 and is clamped to 100, while
     * going back from 4 gives -6 and is clamped to 0.
     */
    private synchronized void adjustProgress(boolean isFoward) {
        String currentStr = currentTimeView.getText().toString();
        int progress;
        if (isFoward) {
            progress = DLNAUtil.parseTimeToInteger(currentStr) + 10;
            if (progress > duration) {
                progress = duration;
            }
        } else {
            progress = DLNAUtil.parseTimeToInteger(currentStr) - 10;
            if (progress < 0) {
                progress = 0;
            }
        }
        // The bar is set before the request so the label jumps right away; seekTo sets it again
        // once the renderer agrees.
        progressBar.setProgress(progress);
        seekTo(progress);
    }


    private void pause() {
        executor.execute(new PauseAction(device, new ActionCallback() {
            @Override
            public void success() {
            }

            @Override
            public void failure(String msg) {
            }
        }));
    }

    /**
     * The pause icon is shown at once, while the flags change only when the play request succeeds.
     */
    private void play() {
        showPlayButton(false);
        executor.execute(new PlayAction(device, new ActionCallback() {
            @Override
            public void success() {
                paused = false;
                playing = true;
            }

            @Override
            public void failure(String msg) {
            }
        }));
    }

    private void setMute(final String mute) {
        executor.execute(new SetMuteAction(device, mute, new ActionCallback() {
            @Override
            public void success() {
                updateMuteIcon(mute);
                // After a mute change the real volume is read back, because the renderer may
                // report 0 even when unmuted; a 0 result forces the muted icon.
                executor.execute(new GetVolumeAction(device,
                        new GetVolumeAction.VolumeListener() {
                            @Override
                            public void onVolumeReceived(int volume) {
                                voiceBar.setProgress(volume);
                                if (volume == 0) {
                                    updateMuteIcon("1");
                                }
                            }
                        }));

            }

            @Override
            public void failure(String msg) {
            }
        }));
    }

    private void fetchMaxVolume() {
        executor.execute(new GetVolumeRangeAction(device, new GetVolumeRangeAction.VolumeRangeListener() {
            @Override
            public void onRangeReceived(int minValue, int maxValue) {
                // A non-positive maximum counts as a failed read and falls back to 15. A range of
                // (0, 0) gives a maximum of 15, while (0, 100) gives 100.
                if (maxValue <= 0) {
                    LogUtil.d("ControlActivity", "get max volumn value failed..");
                    voiceBar.setMax(15);
                } else {
                    LogUtil.d("ControlActivity", "get max volumn value success, the value is " + maxValue);
                    voiceBar.setMax(maxValue);
                }
            }
        }));
    }

    private void fetchVolume() {
        executor.execute(new GetVolumeAction(device, new GetVolumeAction.VolumeListener() {
            @Override
            public void onVolumeReceived(int volume) {
                // -1 marks a failed read, so the bar is reset to 0, which the bar listener then
                // shows as the mute icon.
                if (volume == -1) {
                    voiceBar.setProgress(0);
                    LogUtil.d("ControlActivity", "get current voice failed");
                } else {
                    LogUtil.d("ControlActivity", "get current voice success" + volume);
                    voiceBar.setProgress(volume);
                }
            }
        }));
    }

    private void fetchMuteState() {
        executor.execute(new GetMuteAction(device, new GetMuteAction.MuteListener() {
            @Override
            public void onMuteReceived(String state) {
                // With no mute state from the renderer, the icon is derived from the bar: a zero
                // volume is shown as muted.
                if (state == null) {
                    LogUtil.d("ControlActivity", "get mute failed...");
                    if (voiceBar.getProgress() == 0) {
                        updateMuteIcon("1");
                    }
                } else {
                    LogUtil.d("ControlActivity", "get mute success");
                    updateMuteIcon(state);
                }
            }
        }));
    }

    /**
     * Only "1" and "0" change the icons; any other value leaves them as they are. Muting also
     * zeroes the volume bar.
     */
    private void updateMuteIcon(String state) {
        if ("1".equals(state)) {
            muteView.setVisibility(View.VISIBLE);
            volumeView.setVisibility(View.GONE);
            voiceBar.setProgress(0);
        } else if ("0".equals(state)) {
            muteView.setVisibility(View.GONE);
            volumeView.setVisibility(View.VISIBLE);
        }
    }


    private void fetchPositionInfo() {
        executor.execute(new GetPositionInfoAction(device, new GetPositionInfoAction.PositionListener() {
            @Override
            public void onPositionInfo(String positionValue, String trackDuration) {
                LogUtil.d("ControlActivity", "Get position info and the value is " + positionValue);

                // The maximum is refreshed on every poll, so a track whose reported length changes
                // rescales the bar.
                duration = DLNAUtil.parseTimeToInteger(trackDuration);
                totalTimeView.setText(trackDuration);
                progressBar.setMax(duration);

                int position = DLNAUtil.parseTimeToInteger(positionValue);
                // A position of 0 or one beyond the duration is ignored, leaving the bar where it
                // was; with duration 300, a position of 120 is applied but 0 or 301 are not.
                if (position > 0 && position <= duration) {
                    progressBar.setProgress(position);
                }
            }
        }));
    }

    private void fetchTransportState() {
        executor.execute(new GetTransportInfoAction(device, new GetTransportInfoAction.TransportStateListener() {
            @Override
            public void onTransportState(String state) {
                // The flags only change on a real transition (PLAYING while paused,
                // PAUSED_PLAYBACK while playing), so repeated polls of the same state leave the
                // buttons alone.
                switch (state) {
                    case "PLAYING":
                        if (paused) {
                            showPlayButton(false);
                            paused = false;
                            playing = true;
                        }
                        statusView.setText("\u6b63\u5728\u64ad\u653e");
                        break;
                    case "PAUSED_PLAYBACK":
                        if (playing) {
                            showPlayButton(true);
                            paused = true;
                            playing = false;
                        }
                        statusView.setText("\u6682\u505c");
                        break;
                    // A stopped renderer ends the screen; finish leads to onDestroy, which stops
                    // polling.
                    case "STOPPED":
                        statusView.setText("\u505c\u6b62\u64ad\u653e");
                        finish();
                        break;
                    case "TRANSITIONING":
                        statusView.setText("\u7f13\u51b2\u4e2d");
                        break;
                    default:
                        break;
                }
                LogUtil.d("ControlActivity", "Get transportState :" + state);

            }
        }));
    }

    /**
     * true shows the play icon (ready to start), false shows the pause icon (currently playing).
     */
    private void showPlayButton(boolean isPlay) {
        if (isPlay) {
            playView.setVisibility(View.VISIBLE);
            pauseView.setVisibility(View.GONE);
        } else {
            playView.setVisibility(View.GONE);
            pauseView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        release();
        super.onDestroy();
    }

    /**
     * Polling is removed first so no further fetches are queued after teardown.
     */
    private void release() {
        stopProgressUpdate();
        // The stop request is queued before shutdown, which still runs tasks already submitted but
        // refuses new ones.
        executor.execute(new StopAction(device));
        executor.shutdown();
    }

    /**
     * Volume and mute are re-read each time the screen becomes visible, so changes made on the
     * renderer meanwhile show up.
     */
    @Override
    protected void onStart() {
        super.onStart();
        fetchVolume();
        fetchMuteState();
    }

    /**
     * Static, and holding the activity only through a WeakReference, so a pending delayed message
     * does not keep a destroyed activity in memory.
     */
    static class ProgressHandler extends Handler {
        private WeakReference<DLNAControlActivity> activityRef;

        public ProgressHandler(DLNAControlActivity activity) {
            super();
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            DLNAControlActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    // Removing any other pending 8000 message before fetching and rescheduling
                    // keeps at most one poll queued, even if scheduleProgressUpdate was also
                    // called from a play callback.
                    case 8000:
                        // poll position and transport state, then reschedule
                        activity.stopProgressUpdate();
                        activity.fetchPositionInfo();
                        activity.fetchTransportState();
                        activity.scheduleProgressUpdate();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Clears only the polling message; fetches already handed to the executor still run.
     */
    private void stopProgressUpdate() {
        handler.removeMessages(8000);
    }

    /**
     * Posts the next poll one second out; the handler reposts it each time, forming the polling
     * loop.
     */
    private void scheduleProgressUpdate() {
        handler.sendEmptyMessageDelayed(8000, 1000L);
    }

}
