/*
 * Shows one installed app with name, a system-app marker and version. Its open button sends a
 * remote command to launch that app. The click handler reads the package from the currently bound
 * value, so one listener serves every bind of this holder.
 */
package com.meizu.flyme.app.viewholder;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.flyme.remotecontrol.entity.AppInfo;
import com.meizu.flyme.remotecontrol.entity.Command;
import com.meizu.flyme.remotecontrol.entity.CommandPair;
import com.meizu.flyme.remotecontrolphone.core.ControlManager;
import com.meizu.flyme.remotecontrolvideo.viewholder.BaseViewHolder;
import com.meizu.flyme.tvassistant.R;

public class InstalledAppViewHolder extends BaseViewHolder<View, AppInfo> {

    private Resources resources;

    private SimpleDraweeView icon;
    private TextView name;
    private TextView systemFlag;
    private TextView version;
    private Button openButton;

    public InstalledAppViewHolder(View itemView) {
        super(itemView);
        resources = itemView.getResources();

        icon = (SimpleDraweeView) itemView.findViewById(R.id.app_icon);
        name = (TextView) itemView.findViewById(R.id.app_name);
        systemFlag = (TextView) itemView.findViewById(R.id.app_system);
        version = (TextView) itemView.findViewById(R.id.app_version);
        openButton = (Button) itemView.findViewById(R.id.open_btn);
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The payload is a fastjson object holding the open action and package name. It is
                // sent as the DOWNLOAD_APK command's string value through the control model's
                // input.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("app_action", "com.meizu.flyme.tvremotecontrol.APP_OPEN");
                jsonObject.put("app_value", getValue().getPackageName());
                CommandPair commandPair = CommandPair.fromKey(Command.DOWNLOAD_APK, jsonObject.toJSONString());
                ControlManager.INSTANCE.getControlModel().getInputInstance().sendCommand(commandPair);
            }
        });
    }

    @Override
    public void bind(AppInfo value) {
        super.bind(value);
        name.setText(value.getAppTitle());
        // Hidden with GONE, so non-system rows take no space for the marker.
        systemFlag.setVisibility(value.isSystemApp() ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(value.getVersionName())) {
            version.setText(resources.getString(R.string.installed_app_version, value.getVersionName()));
        } else {
            // Cleared when empty so text from an earlier bind does not remain.
            version.setText(null);
        }
    }
}
