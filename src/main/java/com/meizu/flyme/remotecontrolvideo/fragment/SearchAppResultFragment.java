/*
 * Lists app search results with an icon and name, opening app details on tap and asking the
 * hosting search screen for more when scrolling stops near the end. The view starts with an empty
 * adapter; setResults fills it, replacing earlier rows, or builds it first when the view does not
 * exist yet, so initRecyclerView later reuses it. The paging listener shares lastVisiblePosition
 * with the fragment, written in onScrolled and read when the scroll state turns idle. Each view
 * holder keeps the model it last bound, which its click listener reads.
 */
package com.meizu.flyme.remotecontrolvideo.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.flyme.app.model.SearchResultModel;
import com.meizu.flyme.app.ui.AppDetailsActivity;
import com.meizu.flyme.tvassistant.R;

import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SearchAppResultFragment extends SearchBaseFragment {

    private RecyclerView recyclerView;
    private AppResultAdapter adapter;

    private LinearLayoutManager layoutManager;
    private AppPagingScrollListener scrollListener;
    /**
     * Updated in onScrolled; 0 until that first runs.
     */
    private int lastVisiblePosition = 0;

    public static SearchAppResultFragment newInstance() {
        SearchAppResultFragment fragment = new SearchAppResultFragment();
        return fragment;
    }

    /**
     * Unlike the album list, no items come from the arguments: rows arrive only through
     * setResults.
     */
    private void initRecyclerView(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.search_result_content);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        scrollListener = new AppPagingScrollListener();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);

        recyclerView.setPadding(getContext().getResources().getDimensionPixelSize(R.dimen.search_app_resultview_padding_edge), 0,
                getContext().getResources().getDimensionPixelSize(R.dimen.search_app_resultview_padding_edge),
                getContext().getResources().getDimensionPixelSize(R.dimen.search_app_resultview_padding_edge));
        recyclerView.addItemDecoration(new AppDividerDecoration());
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false below keeps the event flowing to the list for scrolling and
                // clicks.
                if(mListTouchListener != null){
                    mListTouchListener.onListTouched();
                }
                return false;
            }
        });
        if(adapter == null){
            adapter = new AppResultAdapter();
        }
        recyclerView.setAdapter(adapter);
    }

    /**
     * Both branches end with only the new items, copied into the adapter's own list.
     */
    public void setResults(List<SearchResultModel> items){
        if(adapter == null){
            adapter = new AppResultAdapter();
            adapter.addItems(items);
        }else{
            adapter.clearItems();
            adapter.addItems(items);
        }
        adapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.single_recycleview, container, false);
        initRecyclerView(contentView);
        return contentView;
    }

    class AppDividerDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            outRect.set(0, getResources().getDimensionPixelSize(R.dimen.search_app_divider_height), 0, 0);
        }
    }

    private class AppPagingScrollListener extends RecyclerView.OnScrollListener{

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Reads the adapter directly: with 20 results and last visible 12, 12 + 8 reaches the
            // count and requests the next page.
            if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && lastVisiblePosition + 8 >= adapter.getItemCount()) {
                onFetchHotwordSearchNextPage();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        }
    }

    private class AppResultAdapter extends RecyclerView.Adapter{

        private List<SearchResultModel> items = new ArrayList<>();

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Only one view type is ever created, so every holder here is an AppResultViewHolder.
            bindItem((AppResultViewHolder)holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public AppResultViewHolder createItemViewHolder(ViewGroup parent, int viewType){
            // Inflated against parent without attaching, so the RecyclerView adds the view itself
            // with the parent's layout params.
            View root = LayoutInflater.from(getContext()).inflate(R.layout.search_app_result_item_view, parent, false);
            AppResultViewHolder holder = new AppResultViewHolder(root);
            return holder;
        }

        public void clearItems(){
            items.clear();
        }

        public void bindItem(AppResultViewHolder holder, int position){
            SearchResultModel bean = items.get(position);
            // Null entries clear the row so it shows nothing and ignores clicks.
            if(bean != null){
                holder.bind(bean);
            }else{
                holder.model = null;
                holder.icon.setImageURI((Uri) null);
                holder.nameText.setText(null);
            }
        }

        public void addItems(List<SearchResultModel> items){
            // Inserts at the front; both callers start from an empty list, so the order matches
            // the given list.
            this.items.addAll(0, items);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private class AppResultViewHolder extends RecyclerView.ViewHolder{

        SearchResultModel model;
        SimpleDraweeView icon;
        TextView nameText;

        public AppResultViewHolder(View itemView) {
            super(itemView);
            icon = (SimpleDraweeView) itemView.findViewById(R.id.app_icon);
            nameText = (TextView) itemView.findViewById(R.id.app_name);
            // Set once per holder; reading model at click time means a recycled holder opens the
            // app it currently shows, and a cleared row does nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(model != null){
                        Context context = getContext();
                        // The model id is cast to int for AppDetailsActivity, and the second
                        // argument is passed as null.
                        context.startActivity(AppDetailsActivity.createIntent(context, null, (int)model.getId()));
                    }
                }
            });
        }

        public void bind(SearchResultModel searchModel){
            this.model = searchModel;
            icon.setImageURI(searchModel.getIcon());
            nameText.setText(searchModel.getName());
        }
    }
}
