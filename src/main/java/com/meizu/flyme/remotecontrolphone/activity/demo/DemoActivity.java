/*
 * Lists three demo actions and starts one per tap: a file-sending screen, a DLNA file push to the
 * current device, or a voice recording that is sent to it. onCreate binds ControlPointService and
 * reads the current device from ControlManager. The DLNA entry needs both, and shows a toast
 * instead while either is missing. Results come back through onActivityResult by request code: 1
 * hands the picked content Uri to the control model, and 2 reads the recorded PCM file and sends
 * its bytes. onDestroy unbinds the connection made in onCreate.
 */
package com.meizu.flyme.remotecontrolphone.activity.demo;

import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.meizu.flyme.dlna.controlpoint.ControlPointService;
import com.meizu.flyme.dlna.controlpoint.DeviceHolder;
import com.meizu.flyme.remotecontrol.util.FileUtils2;
import com.meizu.flyme.remotecontrolphone.core.ControlManager;
import com.meizu.flyme.remotecontrolphone.entity.Device;
import com.meizu.flyme.remotecontrolphone.util.ControlDataSender;
import com.meizu.flyme.tvassistant.R;
import com.meizu.flyme.remotecontrolphone.util.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class DemoActivity extends ListActivity {
    /**
     * labels and activityClasses are parallel arrays indexed by list position ("发送文件" is send
     * file, "语音传送识别" is voice transfer recognition). onListItemClick handles the DLNA and voice
     * entries by their label text before it looks at activityClasses, so with these labels only
     * position 0 is started as a class.
     */
    private static final String[] labels = new String[] {"发送文件", "DLNA", "语音传送识别"};
    private static final Class[] activityClasses = new Class[] {FileSendActivity.class,
            null,
            null
    };

    /**
     * Read once in onCreate; null makes the DLNA entry stop with the "no device selected" toast.
     */
    private Device device;
    /**
     * The DLNA device matched to the current device's IP, which is also published in DeviceHolder
     * and set as the service's renderer.
     */
    private org.cybergarage.upnp.Device dlnaDevice;

    /**
     * Non-null only between onServiceConnected and onServiceDisconnected; the DLNA branch checks
     * it before every use.
     */
    private ControlPointService controlPointService;

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
                // The binder is cast to ControlPointService.LocalBinder to reach the service
                // object directly, and the HTTP server is started on every connection callback.
                controlPointService = ((ControlPointService.LocalBinder) service).getService();
                controlPointService.startHttpServer();
                LogUtils.d("DemoActivity bindService success");

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the reference makes later DLNA taps show the "DLNA service not started"
            // toast instead of calling the lost service.
            controlPointService = null;
        }
    };

    private void bindControlService() {
        Intent intent = new Intent(DemoActivity.this, ControlPointService.class);
        // BIND_AUTO_CREATE creates the service if needed, but the connection callback comes later
        // on the main thread, so controlPointService is still null right after this call.
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
        LogUtils.d("DemoActivity bindService");
    }

    private void unbindControlService() {
        // Must pair with the bind in onCreate; Android throws IllegalArgumentException when
        // unbinding a connection that is not bound.
        unbindService(serviceConnection);
        LogUtils.d("DemoActivity unBind");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so cancelled or failed results are ignored and data is read
        // only after a success.
        if (resultCode == -1) {
            switch (requestCode) {
                // Request code 1 is the DLNA file chooser: the file goes to the TV's renderer.
                case 1:
                    ControlManager.INSTANCE.getControlModel().processLocalFile(data.getData());
                    break;
                // Request code 2 is the speech recognizer started in onListItemClick, whose
                // outfile extra names the recording this case reads back.
                case 2:
                    // The file is located through FileUtils2; if it does not exist, the case logs
                    // and sends nothing.
                    File soundFile = FileUtils2.ensureExternalDir("Music/outvoice.pcm");
                    if (!soundFile.exists()) {
                        LogUtils.d("recognize voice file " + soundFile.getAbsolutePath() + " not exists");
                        break;
                    }
                    InputStream sound = null;
                    try {
                        sound = new FileInputStream(soundFile);
                        // The buffer is sized from available() and filled by a single read before
                        // the array goes to ControlDataSender.sendVoiceData.
                        byte[] data1 = new byte[sound.available()];
                        sound.read(data1);
                        ControlDataSender.getInstance().sendVoiceData(data1);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }finally {
                        // The finally block closes the stream whether reading or sending failed; a
                        // null stream means opening the file itself threw.
                        if(sound != null){
                            try {
                                sound.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
        // Binding is asynchronous, which is why the DLNA branch must tolerate a null service when
        // the list first appears.
        bindControlService();
        // Taken once; a device chosen after this activity opened is not seen until the activity is
        // created again.
        device = ControlManager.INSTANCE.getDeviceManager().getCurrentDevice();
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                labels));
    }

    @Override
    protected void onDestroy() {
        unbindControlService();
        super.onDestroy();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The two special entries are matched by label text, not position; any other label falls
        // through to activityClasses at the same index.
        String content = labels[position];
        if (content.equals("DLNA")) {
            if (device == null) {
                Toast.makeText(this, "未选择设备", Toast.LENGTH_SHORT).show();
                return;
            }
            if (controlPointService == null) {
                Toast.makeText(this, "DLNA服务未启动", Toast.LENGTH_SHORT).show();
                return;
            } else {
                // The current device's IP is passed to getDeviceByUrl; when no match comes back,
                // the branch stops with the "no DLNA device found" toast.
                dlnaDevice = controlPointService.getDeviceByUrl(device.getIP());
                if (dlnaDevice == null) {
                    Toast.makeText(this, "未发现DLNA设备", Toast.LENGTH_SHORT).show();
                    return;
                }

                // DeviceHolder and the service's renderer are both set before the picker opens,
                // ahead of the result handled in onActivityResult case 1.
                DeviceHolder.INSTANCE.setDevice(dlnaDevice);
                LogUtils.d("DemoActivity bindService success");

                LogUtils.d("DemoActivity " + dlnaDevice.getFriendlyName());
                controlPointService.setRenderer(dlnaDevice);
            }

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);

            Intent i = Intent.createChooser(intent, "选择文件");
            startActivityForResult(i, 1);
        } else if (content.equals("语音传送识别")) {
            // Starts an external speech-recognition activity by action string, passing raw sound
            // resources for its cues, the "sample" extra as 16000, and an outfile path ending in
            // Music/outvoice.pcm, the name that case 2 looks up.
            Intent outIntent = new Intent("com.baidu.action.RECOGNIZE_SPEECH")
                    .putExtra("sound_start", R.raw.bdspeech_recognition_start)
                    .putExtra("sound_end", R.raw.bdspeech_speech_end)
                    .putExtra("sound_success",
                            R.raw.bdspeech_recognition_success)
                    .putExtra("sound_error", R.raw.bdspeech_recognition_error)
                    .putExtra("sound_cancel",
                            R.raw.bdspeech_recognition_cancel)
                    .putExtra("outfile",
                            "/sdcard/Music/outvoice.pcm")
                    .putExtra("sample", 16000);
            try {
                startActivityForResult(outIntent, 2);
            } catch (ActivityNotFoundException e) {
                LogUtils.d("DemoActivity no speech recognizer activity found");
            }
        } else {
            // With the current labels this is reached only for position 0, which starts
            // FileSendActivity; a new label needs a class at the same index in activityClasses.
            Class activity = activityClasses[position];
            Intent intent = new Intent(this, activity);
            startActivity(intent);
        }

    }
}
