/*
 * Shows numbered help steps, each with a description and an image fetched by a ThumbnailTask that
 * is given the item width. The width is computed once in the constructor as the screen width minus
 * the horizontal margin on both sides, so it does not follow later size changes. The list is
 * replaced through setHelps, and rows are bound by position.
 */
package com.meizu.flyme.remotecontrolphone.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.flyme.remotecontrolphone.entity.Help;
import com.meizu.flyme.remotecontrolphone.loader.ThumbnailTask;
import com.meizu.flyme.tvassistant.R;

import flyme.support.v7.widget.RecyclerView;

import java.util.List;

public class HelpAdapter extends RecyclerView.Adapter<HelpAdapter.HelpViewHolder> {

    private List<Help> helps;
    private Context context;
    private int itemWidth;

    public HelpAdapter(Context context, List<Help> helps) {
        this.context = context;
        this.helps = helps;

        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        int screenWidth = outMetrics.widthPixels;
        // For example, a 1080 px screen with a 48 px margin gives 1080 - 2 * 48 = 984 px.
        itemWidth = screenWidth - this.context.getResources().getDimensionPixelSize(R.dimen.layout_margin_horizontal) * 2;
    }

    @Override
    public int getItemCount() {
        return helps.size();
    }

    @Override
    public void onBindViewHolder(HelpViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    @Override
    public HelpViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public static class HelpViewHolder extends RecyclerView.ViewHolder {
        public TextView stepView;
        public TextView descView;
        public ImageView imageView;

        public HelpViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.device_help_image_view);
            descView = (TextView) itemView.findViewById(R.id.device_help_des_text_view);
            stepView = (TextView) itemView.findViewById(R.id.device_help_step_text_view);
        }
    }

    public HelpViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.device_help_item,
                parent, false);

        return new HelpViewHolder(view);
    }

    /**
     * Replaces the list only, so the caller has to notify the adapter before rows change.
     */
    public void setHelps(List<Help> helps) {
        this.helps = helps;
    }

    public void bindItemViewHolder(HelpViewHolder holder, int position) {
        Help help = helps.get(position);
        if (help != null) {
            // The step label is the localized step string with the order number appended directly,
            // so order 2 gives that string followed by 2.
            String step = context.getResources().getString(R.string.step) + help.order;
            String des = help.des;
            String url = help.imgUrl;

            TextView stepView = holder.stepView;
            TextView descView = holder.descView;
            ImageView imageView = holder.imageView;

            stepView.setText(step);
            descView.setText(des);
            // A placeholder is set first, so a recycled row does not keep its old image when the
            // task for this url is started.
            imageView.setImageResource(R.drawable.downloading);

            // A new task is started on every bind, including when a row is bound again to the same
            // url.
            ThumbnailTask task = new ThumbnailTask(imageView, itemWidth);
            task.execute(url);
        }
    }


}
