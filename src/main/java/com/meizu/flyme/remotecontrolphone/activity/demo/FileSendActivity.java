/*
 * Lists the .apk files in the public Downloads directory and drives a transfer-verify exchange for
 * them over the control model's input channel. A tap sends a request naming the file's absolute
 * path, a long tap sends a cancel for it, and the button sends the digits typed in the code field.
 * All three are TRANSFER_VERIFY commands with a fastjson body. Replies arrive as VerifyEvent posts
 * from EventBus and show or hide the code row. When RemoteConnectUtil reports no connection, a tap
 * opens the connect screen instead.
 */
package com.meizu.flyme.remotecontrolphone.activity.demo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.meizu.flyme.remotecontrol.entity.Command;
import com.meizu.flyme.remotecontrol.entity.CommandPair;
import com.meizu.flyme.remotecontrol.entity.VerifyKey;
import com.meizu.flyme.remotecontrolphone.adapter.BaseListAdapter;
import com.meizu.flyme.remotecontrolphone.core.ControlManager;
import com.meizu.flyme.remotecontrolphone.entity.VerifyEvent;
import com.meizu.flyme.tvassistant.R;
import com.meizu.flyme.util.RemoteConnectUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.io.FileFilter;

public class FileSendActivity extends Activity implements View.OnClickListener {

    ListView listView;
    EditText verifyNumberText;
    Button verifyButton;
    View verifyContainer;

    /**
     * selectedFile is the file last tapped or long-tapped, and selectedPath is the path last sent
     * in a request; the two can differ after a long tap.
     */
    File selectedFile;
    String selectedPath = "";

    private void sendRequest() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(VerifyKey.ACTION_KEY, VerifyKey.ACTION_REQUEST);
        // Storing the sent path here is what lets sendCancel recognise the same file later; with
        // no file selected, an empty path is sent.
        selectedPath = selectedFile == null ? "" : selectedFile.getAbsolutePath();
        jsonObject.put(VerifyKey.DATA_KEY, selectedPath);
        // The JSON is serialised to text and wrapped as a TRANSFER_VERIFY command pair; sendCancel
        // and sendVerify wrap theirs the same way and differ only in the JSON fields.
        CommandPair commandPair = CommandPair.fromKey(Command.TRANSFER_VERIFY,
                jsonObject.toJSONString());
        ControlManager.INSTANCE.getControlModel().getInputInstance().sendCommand(commandPair);
    }

    private void sendCancel() {
        String path = selectedFile == null ? null : selectedFile.getAbsolutePath();
        // A cancel goes out only for the file of the last request. For example, after a request
        // for a.apk, long-tapping b.apk gives a path that differs from selectedPath, so the method
        // returns without sending. A null path never equals the stored string either.
        if (!TextUtils.equals(selectedPath, path)) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put(VerifyKey.ACTION_KEY, VerifyKey.ACTION_CANCEL);
        jsonObject.put(VerifyKey.DATA_KEY,
                path);
        CommandPair commandPair = CommandPair.fromKey(Command.TRANSFER_VERIFY,
                jsonObject.toJSONString());
        ControlManager.INSTANCE.getControlModel().getInputInstance().sendCommand(commandPair);
    }

    private void sendVerify() {
        // The typed characters are joined with commas, so "4821" becomes "4,8,2,1"; an empty field
        // gives an empty string that is still sent.
        char[] verifyNums = verifyNumberText.getText().toString().toCharArray();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < verifyNums.length; i++) {
            if (i != verifyNums.length - 1) {
                builder.append(verifyNums[i] + ",");
            } else {
                builder.append(verifyNums[i]);
            }
        }
        JSONObject jsonObject = new JSONObject();
        // Unlike a request or a cancel, the verify message carries no DATA_KEY path, only the
        // joined digits under VERIFY_NUMBER_KEY.
        jsonObject.put(VerifyKey.ACTION_KEY, VerifyKey.ACTION_VERIFY);
        jsonObject.put(VerifyKey.VERIFY_NUMBER_KEY,
                builder.toString());
        CommandPair commandPair = CommandPair.fromKey(Command.TRANSFER_VERIFY,
                jsonObject.toJSONString());
        ControlManager.INSTANCE.getControlModel().getInputInstance().sendCommand(commandPair);
    }

    @Override
    public void onClick(View v) {
        sendVerify();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_send);
        listView = (ListView) findViewById(R.id.list_view);
        verifyNumberText = (EditText) findViewById(R.id.verify_num_text);
        verifyButton = (Button) findViewById(R.id.verify_btn);
        verifyContainer = findViewById(R.id.verify_container);
        verifyButton.setOnClickListener(this);
        // Registering lets onVerifyResult receive VerifyEvent posts; the unregister in onDestroy
        // must match it, or the bus keeps a reference to the finished activity.
        EventBus.getDefault().register(this);
        // Only names ending in ".apk" are kept, case-sensitively; listFiles returns null when the
        // directory is missing or unreadable, which getCount treats as an empty list.
        final File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.getName().endsWith(".apk");
            }
        });

        listView.setAdapter(new BaseListAdapter<File>() {
            @Override
            public int getCount() {
                return files == null ? 0 : files.length;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Views are recycled: a TextView with 20sp text is created only when none is
                // offered, and every call resets the text to the file name.
                if (convertView == null) {
                    convertView = new TextView(getBaseContext());
                    TextView item = (TextView) convertView;
                    item.setTextSize(20);
                }
                ((TextView) convertView).setText(files[position].getName());
                return convertView;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a remote connection the tap opens the connect activity instead and
                // leaves selectedFile and selectedPath unchanged.
                if (!RemoteConnectUtil.isRemoteConnect) {
                    RemoteConnectUtil.startConnectActivity(getBaseContext());
                    return;
                }
                selectedFile = files[position];
                sendRequest();
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (!RemoteConnectUtil.isRemoteConnect) {
                    RemoteConnectUtil.startConnectActivity(getBaseContext());
                    return true;
                }
                // The long-tapped file becomes selectedFile before sendCancel compares its path
                // with the last request; returning true consumes the long press, so no click
                // follows.
                selectedFile = files[position];
                sendCancel();

                return true;
            }
        });
    }

    /**
     * The TV's answers to a request, as VerifyDialogActivity takes them: it asks for its code (3)
     * and the code row shows; it lets the phone send (6) or has the file (8) and the row hides.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onVerifyResult(VerifyEvent event) {
        // Events for other actions are ignored, and result types other than 3, 6 and 8 leave the
        // row as it is; MainThread delivery allows touching the view directly.
        if (VerifyKey.ACTION_REQUEST.equals(event.keyAction)) {
            switch (event.resultType) {
                case 3:
                    verifyContainer.setVisibility(View.VISIBLE);
                    break;
                case 6:
                case 8:
                    verifyContainer.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
