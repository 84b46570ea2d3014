/*
 * Shows one recommendation section: a title, an optional button, a large background image and two
 * rows of album tiles, taken from the children of two containers. bind sorts the section's albums
 * by their order value and fills the first row from the start. The second row continues where the
 * first row's tile count ends, and tiles with no album left are hidden. The button opens the
 * category screen for the bound section, and each tile opens its album's details with the
 * section's channel id.
 */
package com.meizu.flyme.remotecontrolvideo.viewholder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.flyme.remotecontrolvideo.activity.VideoCategoryActivity;
import com.meizu.flyme.remotecontrolvideo.activity.VideoDetailsActivity;
import com.meizu.flyme.remotecontrolvideo.model.CenterRecommendAlbum;
import com.meizu.flyme.remotecontrolvideo.model.CenterRecommendItem;
import com.meizu.flyme.tvassistant.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RecommendViewHolder extends BaseViewHolder<View, CenterRecommendItem> implements View.OnClickListener {
    TextView title;
    TextView categoryButton;
    SimpleDraweeView bigBg;

    ViewGroup itemsContainer;
    /**
     * One holder per child of the first container, in child order; tile i of this row shows album
     * i after sorting.
     */
    private List<NormalAlbumViewHolder> items = new ArrayList<>();

    ViewGroup itemsContainer2;
    /**
     * Holders for the second container's children; tile i here shows album i plus the first row's
     * tile count.
     */
    private List<NormalAlbumViewHolder> items2 = new ArrayList<>();

    public RecommendViewHolder(View itemView) {
        super(itemView);
        initViews(itemView);
        initItems();
    }

    private void initViews(View itemView) {
        title = (TextView) itemView.findViewById(R.id.category_title);
        categoryButton = (TextView) itemView.findViewById(R.id.category_btn);
        bigBg = (SimpleDraweeView) itemView.findViewById(R.id.big_item_bg);

        itemsContainer = (ViewGroup) itemView.findViewById(R.id.items_container);
        itemsContainer2 = (ViewGroup) itemView.findViewById(R.id.items_container2);

        // This default text and visibility hold only until bind, which sets both from the bound
        // item.
        categoryButton.setText(itemView.getContext().getString(R.string.see_all));
        categoryButton.setVisibility(View.VISIBLE);
        categoryButton.setOnClickListener(this);
    }

    /**
     * Every child of each container is wrapped in a holder. A missing container leaves its list
     * empty, so that row binds nothing.
     */
    private void initItems() {
        if (itemsContainer != null) {
            int size = itemsContainer.getChildCount();
            View itemView;
            NormalAlbumViewHolder viewHolder;
            for (int i = 0; i < size; i++) {
                itemView = itemsContainer.getChildAt(i);

                viewHolder = new NormalAlbumViewHolder(itemView);
                items.add(viewHolder);
            }
        }

        if (itemsContainer2 != null) {
            int size = itemsContainer2.getChildCount();
            View itemView;
            NormalAlbumViewHolder viewHolder;
            for (int i = 0; i < size; i++) {
                itemView = itemsContainer2.getChildAt(i);

                viewHolder = new NormalAlbumViewHolder(itemView);
                items2.add(viewHolder);
            }
        }
    }

    @Override
    public void bind(CenterRecommendItem item) {
        super.bind(item);

        title.setText(item.getName());
        // The button shows only when more equals 1, and a null tips text is replaced by an empty
        // string. Any other value hides the button.
        if (item.getMore() == 1) {
            categoryButton.setVisibility(View.VISIBLE);
            String buttonText = item.getTips();
            if (buttonText == null) {
                buttonText = "";
            }
            categoryButton.setText(buttonText);
        } else {
            categoryButton.setVisibility(View.GONE);
        }

        if (bigBg != null) {
            Uri uri = Uri.parse(item.getBanner().getImage());
            bigBg.setImageURI(uri);
        }

        List<CenterRecommendAlbum> albums = item.getAlbums();
        // Sorts the item's own album list in place, in ascending order value, before any tile is
        // filled.
        Collections.sort(albums, new AlbumOrderComparator());
        final int itemsCount1 = items.size();
        final int itemsCount2 = items2.size();
        // Offset into the sorted albums where the second row starts: the first row's tile count
        // when the first container exists, otherwise 0. For example, with 3 tiles per row and 5
        // albums, row one shows albums 0 to 2, and row two shows albums 3 and 4 and hides its
        // third tile.
        int jumpCount = 0;
        if (itemsContainer != null) {
            jumpCount = itemsCount1;
            final int size = albums.size();
            for (int i = 0; i < itemsCount1; i++) {
                if (i < size) {
                    CenterRecommendAlbum album = albums.get(i);
                    NormalAlbumViewHolder itemViewHolder = items.get(i);
                    itemViewHolder.itemView.setVisibility(View.VISIBLE);
                    itemViewHolder.bind(album);
                } else {
                    NormalAlbumViewHolder itemViewHolder = items.get(i);
                    itemViewHolder.itemView.setVisibility(View.GONE);
                }
            }
        }

        if (itemsContainer2 != null) {
            final int size = albums.size();
            for (int i = 0; i < itemsCount2; i++) {
                if (i < size) {
                    // Tile i of row two shows album i plus jumpCount only when that index exists;
                    // otherwise control falls through to the hide step below.
                    if ((i + jumpCount) < size) {
                        CenterRecommendAlbum album = albums.get(i + jumpCount);
                        NormalAlbumViewHolder itemViewHolder2 = items2.get(i);
                        itemViewHolder2.itemView.setVisibility(View.VISIBLE);
                        itemViewHolder2.bind(album);

                        // Skips the hide step for a tile that was just bound.
                        continue;
                    }
                }

                NormalAlbumViewHolder itemViewHolder2 = items2.get(i);
                itemViewHolder2.itemView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // value is null until the first bind, so a click before binding opens nothing.
        if (value != null) {
            Context context = v.getContext();
            context.startActivity(VideoCategoryActivity.createIntent(context, value.getChannelId(), value.getCategoryId(), value.getChannelName()));
        }
    }

    /**
     * A raw Comparator that casts both arguments, so the list it sorts may hold only
     * CenterRecommendAlbum objects.
     */
    private class AlbumOrderComparator implements Comparator {
        public int compareAlbums(CenterRecommendAlbum object1, CenterRecommendAlbum object2) {
            // The sign of the difference gives ascending order. For example, orders 2 and 5 give
            // -3, so the album with order 2 comes first.
            return object1.getOrder() - object2.getOrder();
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareAlbums((CenterRecommendAlbum) lhs, (CenterRecommendAlbum) rhs);
        }
    }

    class NormalAlbumViewHolder implements View.OnClickListener {
        SimpleDraweeView image;
        TextView title;
        TextView score;
        TextView subtitle;

        View itemView;

        public NormalAlbumViewHolder(View itemView) {
            this.itemView = itemView;
            image = (SimpleDraweeView) itemView.findViewById(R.id.normal_item_bg);
            title = (TextView) itemView.findViewById(R.id.normal_item_title);
            score = (TextView) itemView.findViewById(R.id.normal_item_score);
            subtitle = (TextView) itemView.findViewById(R.id.normal_item_description);

            // The whole tile view is the click target, and this holder handles the click.
            this.itemView.setOnClickListener(this);
        }

        CenterRecommendAlbum album;

        public void bind(CenterRecommendAlbum album) {
            this.album = album;
            Uri uri = Uri.parse(album.getImage());
            image.setImageURI(uri);
            title.setText(album.getName());
            score.setText(String.valueOf(album.getScore()));
            score.setVisibility(View.VISIBLE);
            // TextUtils.isEmpty treats both null and an empty string as empty, and in either case
            // the subtitle is hidden.
            if (TextUtils.isEmpty(album.getSubName())) {
                subtitle.setVisibility(View.GONE);
            } else {
                subtitle.setVisibility(View.VISIBLE);
                subtitle.setText(album.getSubName());
            }
        }

        @Override
        public void onClick(View v) {
            if (album != null) {
                // Passes the album id, an empty string, the album name and the channel id of the
                // section bound in the outer holder.
                Intent intent = VideoDetailsActivity.createIntent(v.getContext(), album.getAlbumId(), "", album.getName(), value.getChannelId());
                v.getContext().startActivity(intent);
            }
        }
    }
}
