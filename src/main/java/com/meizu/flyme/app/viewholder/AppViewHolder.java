/*
 * Shows one app-store entry: icon, name, formatted size, download count and an action button. The
 * button's width, enabled state and label follow the app's install status. bind fills every view
 * from the given SimpleApp each time it is called.
 */
package com.meizu.flyme.app.viewholder;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.common.widget.CircularProgressButton;
import com.meizu.flyme.app.model.SimpleApp;
import com.meizu.flyme.remotecontrol.util.NumberFormatter;
import com.meizu.flyme.remotecontrolvideo.viewholder.BaseViewHolder;
import com.meizu.flyme.tvassistant.R;

public class AppViewHolder extends BaseViewHolder<View, SimpleApp> {

    SimpleDraweeView icon;
    TextView name;
    TextView size;
    TextView installCount;
    public CircularProgressButton progressButton;

    public AppViewHolder(View itemView) {
        super(itemView);
        icon = (SimpleDraweeView) itemView.findViewById(R.id.app_icon);
        name = (TextView) itemView.findViewById(R.id.app_name);
        size = (TextView) itemView.findViewById(R.id.app_size);
        installCount = (TextView) itemView.findViewById(R.id.app_install_num);
        progressButton = (CircularProgressButton) itemView.findViewById(R.id.progress_btn);
    }

    @Override
    public void bind(SimpleApp app) {
        super.bind(app);
        // The icon string is parsed as a Uri and loaded by the Drawee view.
        Uri uri = Uri.parse(app.getIcon());
        icon.setImageURI(uri);

        name.setText(app.getName());
        String sizeStr = NumberFormatter.formatSize(app.getSize(), false);
        size.setText(sizeStr);
        // The download label is appended to the formatted count with no space between.
        String countStr = NumberFormatter.formatCount(app.getDownload_count(), false) + itemView.getResources().getString(R.string.download);
        installCount.setText(countStr);

        // Width is changed on the existing params object, then set back so the view is laid out
        // again.
        ViewGroup.LayoutParams lp = progressButton.getLayoutParams();
        // status: 0 shows "install", 1 shows "installing" (disabled), 2 shows "open"
        switch (app.getStatus()) {
            // Any status other than 0, 1 or 2 leaves width, enabled state and label as the last
            // bind set them.
            case 0:
                lp.width = progressButton.getContext().getResources().getDimensionPixelSize(R.dimen.app_main_circularprogressbtn_width);
                progressButton.setLayoutParams(lp);
                progressButton.setEnabled(true);
                progressButton.setText(R.string.install);
                break;
            case 1:
                // Installing uses its own width dimension and disables the button, so clicks are
                // not delivered.
                lp.width = progressButton.getContext().getResources().getDimensionPixelSize(R.dimen.app_main_circularprogressbtn_width_installing);
                progressButton.setLayoutParams(lp);
                progressButton.setEnabled(false);
                progressButton.setText(R.string.installing);
                break;
            case 2:
                lp.width = progressButton.getContext().getResources().getDimensionPixelSize(R.dimen.app_main_circularprogressbtn_width);
                progressButton.setLayoutParams(lp);
                progressButton.setEnabled(true);
                progressButton.setText(R.string.open);
                break;
        }
    }
}
