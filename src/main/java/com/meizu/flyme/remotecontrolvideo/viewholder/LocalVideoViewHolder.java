/*
 * Binds a local video file to a row. Glide loads a thumbnail from the item's URI into the large
 * image, the title shows the item's display title, and the button shows the projection label.
 */
package com.meizu.flyme.remotecontrolvideo.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meizu.common.widget.CircularProgressButton;
import com.meizu.flyme.remotecontrolvideo.model.MediaItem;
import com.meizu.flyme.tvassistant.R;

public class LocalVideoViewHolder extends BaseViewHolder<View, MediaItem> {
    TextView title;
    ImageView image;
    public CircularProgressButton button;

    public LocalVideoViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.title);
        image = (ImageView) itemView.findViewById(R.id.large_icon);
        button = (CircularProgressButton) itemView.findViewById(R.id.btn_func);
        // The image is made visible once here, because bind never changes its visibility.
        image.setVisibility(View.VISIBLE);
    }

    @Override
    public void bind(MediaItem data) {
        super.bind(data);
        // Glide shows the placeholder until the load finishes and centre-crops the result to fill
        // the view; the request is tied to the image view's context.
        Glide.with(image.getContext()).load(data.getUri()).placeholder(R.drawable.video_thumb_img_placeholder).centerCrop().into(image);
        title.setText(data.getDisplayTitle());
        button.setText(button.getResources().getString(R.string.local_video_projection_btn));
    }
}
