/*
 * Turns taps on four header items into activity launches: two open LatestAppActivity with
 * different "type_category" extras, one opens LocalSearchActivity and one opens CategoryActivity.
 * The holder registers itself as click listener on all four and picks the target by the clicked
 * view's id.
 */
package com.meizu.flyme.app.viewholder;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.meizu.flyme.app.ui.CategoryActivity;
import com.meizu.flyme.app.ui.LatestAppActivity;
import com.meizu.flyme.remotecontrolvideo.activity.LocalSearchActivity;
import com.meizu.flyme.remotecontrolvideo.viewholder.BaseViewHolder;
import com.meizu.flyme.tvassistant.R;

public class CategoryViewHolder extends BaseViewHolder<View, Object> implements View.OnClickListener {

    private View newAppItem;
    private View hotAppItem;
    private View localAppItem;
    private View allAppItem;

    public CategoryViewHolder(View itemView) {
        super(itemView);

        newAppItem = itemView.findViewById(R.id.newapp_item);
        hotAppItem = itemView.findViewById(R.id.hotapp_item);
        localAppItem = itemView.findViewById(R.id.localapp_item);
        allAppItem = itemView.findViewById(R.id.allapp_item);

        // Every item must exist in the layout, or findViewById returns null and this call fails.
        newAppItem.setOnClickListener(this);
        hotAppItem.setOnClickListener(this);
        localAppItem.setOnClickListener(this);
        allAppItem.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // The clicked view's context starts the activity, so the holder keeps no context of its
        // own; an unmatched id does nothing.
        Context context = view.getContext();
        if (viewId == R.id.newapp_item) {
            Intent intent = new Intent(context, LatestAppActivity.class);
            // LatestAppActivity receives 39 here and 40 for the other item; only this extra
            // differs.
            intent.putExtra("type_category", 39);
            context.startActivity(intent);
        } else if (viewId == R.id.hotapp_item) {
            Intent intent = new Intent(context, LatestAppActivity.class);
            intent.putExtra("type_category", 40);
            context.startActivity(intent);
        } else if (viewId == R.id.localapp_item) {
            context.startActivity(LocalSearchActivity.newIntent(context, 0));
        } else if (viewId == R.id.allapp_item) {
            Intent intent = new Intent(context, CategoryActivity.class);
            context.startActivity(intent);
        }
    }
}
