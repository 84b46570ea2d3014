/*
 * Binds a video item to a row, with a Fresco image from its URI, its display title, and its size
 * as subtitle; the function button stays hidden.
 */
package com.meizu.flyme.remotecontrolvideo.viewholder;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.common.widget.CircularProgressButton;
import com.meizu.flyme.remotecontrolvideo.model.MediaItem;
import com.meizu.flyme.tvassistant.R;

public class VideoViewHolder extends BaseViewHolder<View, MediaItem> {
    SimpleDraweeView image;
    TextView title;
    TextView subtitle;
    CircularProgressButton button;

    public VideoViewHolder(View itemView) {
        super(itemView);
        image = (SimpleDraweeView) itemView.findViewById(R.id.large_icon);
        title = (TextView) itemView.findViewById(R.id.title);
        subtitle = (TextView) itemView.findViewById(R.id.subtitle);
        button = (CircularProgressButton) itemView.findViewById(R.id.btn_func);
        image.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the button's space in the layout, and bind never shows
        // it.
        button.setVisibility(View.INVISIBLE);
    }

    @Override
    public void bind(MediaItem data) {
        super.bind(data);
        image.setImageURI(data.getUri());
        title.setText(data.getDisplayTitle());
        // The size string is shown as stored, without the megabyte formatting used in APK rows.
        subtitle.setText(data.getSize());
    }
}
