/*
 * Shows a channel's drawable in a single image view, hiding the view when the bound value has no
 * drawable.
 */
package com.meizu.flyme.remotecontrolvideo.viewholder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.meizu.flyme.remotecontrolvideo.model.ChannelDrawableValue;
import com.meizu.flyme.tvassistant.R;

public class ChannelViewHolder extends BaseViewHolder<View, ChannelDrawableValue> {
    private ImageView image;

    public ChannelViewHolder(View itemView) {
        super(itemView);
        image = (ImageView) itemView.findViewById(R.id.channels_item_img);
    }

    @Override
    public void bind(ChannelDrawableValue data) {
        super.bind(data);
        Drawable drawable = data.getDrawable();
        // A null drawable hides the image. A non-null drawable makes it visible again.
        if (drawable == null) {
            image.setVisibility(View.GONE);
        } else {
            image.setImageDrawable(drawable);
            image.setVisibility(View.VISIBLE);
        }
    }
}
