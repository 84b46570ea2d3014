/*
 * Binds an album to a grid cell: the image URI goes to the Fresco view, and the name and one score
 * go to text views.
 */
package com.meizu.flyme.remotecontrolvideo.viewholder;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.flyme.remotecontrolvideo.model.AlbumItem;
import com.meizu.flyme.tvassistant.R;

public class AlbumItemViewHolder extends BaseViewHolder<View, AlbumItem> {
    SimpleDraweeView image;
    TextView title;
    TextView score;

    public AlbumItemViewHolder(View itemView) {
        super(itemView);
        image = (SimpleDraweeView) itemView.findViewById(R.id.category_album_img);
        title = (TextView) itemView.findViewById(R.id.category_album_title);
        score = (TextView) itemView.findViewById(R.id.normal_item_score);
    }

    /**
     * The flag picks which of two scores is shown. Either one becomes text by concatenation with
     * an empty string, so a value of 8.5 displays as 8.5.
     */
    @Override
    public void bind(AlbumItem item) {
        super.bind(item);
        Uri uri = Uri.parse(item.getImage());
        image.setImageURI(uri);
        title.setText(item.getName());
        // score flag 2 selects the Douban score
        if (item.getScoreFlag() == 2) {
            score.setText("" + item.getDoubanScore());
        } else {
            score.setText("" + item.getScore());
        }
    }
}
