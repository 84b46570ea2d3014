/*
 * Binds a local APK file to a list row. bind asks the PackageManager to parse the archive at the
 * item's path. On success it shows the app's own icon and label, the file size in megabytes, and a
 * function button whose text and width follow the item's state. On failure it shows the large
 * placeholder view and clears the texts and icon. Both branches set the large icon's visibility
 * and the title, icon, subtitle and button text, since the holder can be rebound to another item.
 */
package com.meizu.flyme.remotecontrolvideo.viewholder;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.common.widget.CircularProgressButton;
import com.meizu.flyme.remotecontrolvideo.model.MediaItem;
import com.meizu.flyme.tvassistant.R;

public class ApkViewHolder extends BaseViewHolder<View, MediaItem> {
    SimpleDraweeView icon;
    TextView title;
    TextView subtitle;
    View largeIcon;
    public CircularProgressButton button;

    public ApkViewHolder(View itemView) {
        super(itemView);
        icon = (SimpleDraweeView) itemView.findViewById(R.id.app_icon);
        title = (TextView) itemView.findViewById(R.id.title);
        subtitle = (TextView) itemView.findViewById(R.id.subtitle);
        button = (CircularProgressButton) itemView.findViewById(R.id.btn_func);
        largeIcon = itemView.findViewById(R.id.large_icon);
    }

    /**
     * Reads the size as a decimal byte count, divides by 1024 twice and rounds to one decimal
     * place: 1572864 gives 1.5M. A null or empty string returns null, which leaves the subtitle
     * empty. Text that is not a whole number makes Long.parseLong throw NumberFormatException.
     * String.format uses the default locale, so the decimal separator may be a comma.
     */
    public String formatSize(String strSize) {
        String Size = null;
        if (!TextUtils.isEmpty(strSize)) {
            long size = Long.parseLong(strSize);
            float f = size / (1024.0f * 1024.0f);
            Size = String.format("%.1f", f) + "M";
        }
        return Size;
    }

    @Override
    public void bind(MediaItem data) {
        super.bind(data);
        PackageManager pm = getItemView().getContext().getPackageManager();
        // Flags 0 asks for no extra package data; a null result means the file could not be parsed
        // as a package.
        PackageInfo info = pm.getPackageArchiveInfo(data.getPath(), 0);
        // An archive the package manager cannot parse shows the large icon and clears the row.
        if (info != null) {
            largeIcon.setVisibility(View.GONE);
            // Info read from an archive carries no source paths, so both are pointed at the file;
            // without them, loadIcon and loadLabel cannot read the archive's resources and fall
            // back to default values.
            info.applicationInfo.sourceDir = data.getPath();
            info.applicationInfo.publicSourceDir = data.getPath();
            Drawable drawable = info.applicationInfo.loadIcon(pm);
            String name = info.applicationInfo.loadLabel(pm).toString();
            title.setText(name);
            icon.setImageDrawable(drawable);
            subtitle.setText(formatSize(data.getSize()));
            // State 2 shows the sending text on a 70 by 24 dp button. State 1 shows the wait text
            // and any other state the install text, both on 58 by 24 dp buttons. Dp values are
            // converted to pixels by display density and truncated, so 70 dp at density 2.75 gives
            // 192 px.
            if (data.getState() == 2) {
                button.setText(getItemView().getResources().getString(R.string.btn_sending));
                int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getItemView().getResources().getDisplayMetrics());
                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getItemView().getResources().getDisplayMetrics());
                // Each bind builds fresh RelativeLayout params, aligned right and centred
                // vertically in the row, replacing whatever size the previous item set.
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height);
                param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                param.addRule(RelativeLayout.CENTER_VERTICAL);
                button.setLayoutParams(param);
            } else if (data.getState() == 1) {
                int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 58, getItemView().getResources().getDisplayMetrics());
                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getItemView().getResources().getDisplayMetrics());
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height);
                param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                param.addRule(RelativeLayout.CENTER_VERTICAL);
                button.setText(getItemView().getResources().getString(R.string.btn_wait));
                button.setLayoutParams(param);
            } else {
                int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 58, getItemView().getResources().getDisplayMetrics());
                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getItemView().getResources().getDisplayMetrics());
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height);
                param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                param.addRule(RelativeLayout.CENTER_VERTICAL);
                button.setText(getItemView().getResources().getString(R.string.btn_install));
                button.setLayoutParams(param);
            }
        } else {
            largeIcon.setVisibility(View.VISIBLE);
            title.setText(null);
            icon.setImageDrawable(null);
            subtitle.setText(null);
            button.setText(null);
        }
    }
}
