package com.meizu.flyme.remotecontrolvideo.widget;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.flyme.remotecontrolvideo.model.DetailAppImage;

import java.util.ArrayList;

/**
 * The app screenshots of a GalleryFlow, repeated without end: position p shows image p % size.
 * Each image fills the gallery's height and is 3/5 of the group's gallery height wide.
 */
@SuppressWarnings("deprecation")
public class GalleryAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<DetailAppImage> mImages;
    private PullToZoomGroup mGroup;

    public GalleryAdapter(Context context, ArrayList<DetailAppImage> images, PullToZoomGroup group) {
        mContext = context;
        mImages = images;
        mGroup = group;
    }

    public void setImages(ArrayList<DetailAppImage> images) {
        mImages = images;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mImages == null || mImages.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public DetailAppImage getItem(int position) {
        return mImages.get(position % mImages.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SimpleDraweeView image = convertView instanceof SimpleDraweeView
                ? (SimpleDraweeView) convertView : new SimpleDraweeView(mContext);
        int height = mGroup.getGalleryLayout().getLayoutParams().height;
        image.setLayoutParams(new Gallery.LayoutParams(height * 3 / 5, ViewGroup.LayoutParams.MATCH_PARENT));
        image.setImageURI(Uri.parse(getItem(position).getImageUrl()));
        return image;
    }
}
