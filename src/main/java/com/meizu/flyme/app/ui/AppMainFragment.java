/*
 * Home page of the app section: loads the app feed with loader -1000, drops unwanted blocks and
 * shows the rest as rows of BlockAdapter under a tab header, each row with its own AppListAdapter
 * of apps. canLoad lets only one feed load run at a time; it is cleared when a load starts and set
 * again when the result arrives, and onStart reruns initData when the cached feed has expired.
 * Item statuses from AppCommonFragment reach the screen through setItemStatus, which turns a row
 * position and an app into the inner list item. Other loader ids go to the app details handling in
 * AppCommonFragment.
 */
package com.meizu.flyme.app.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meizu.flyme.app.adapter.AppListAdapter;
import com.meizu.flyme.app.loader.AppFeedLoader;
import com.meizu.flyme.app.model.AppFeedData;
import com.meizu.flyme.app.model.AppFeedResponseData;
import com.meizu.flyme.app.model.SimpleApp;
import com.meizu.flyme.app.viewholder.CategoryViewHolder;
import com.meizu.flyme.common.NetRetryPolicy;
import com.meizu.flyme.remotecontrolphone.util.NetworkUtils;
import com.meizu.flyme.remotecontrolvideo.viewholder.BaseViewHolder;
import com.meizu.flyme.remotecontrolvideo.widget.DividerDecoration;
import com.meizu.flyme.tvassistant.R;
import com.meizu.flyme.util.Utils;

import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 应用主页面
 */
public class AppMainFragment extends AppCommonFragment {
    private boolean canLoad = true;

    private MzRecyclerView recyclerView;
    private BlockAdapter adapter;
    private List<AppFeedData> feedBlocks;
    private DividerDecoration decoration;

    /**
     * Expiry check for the feed request, used both to show the no-network state and to reload in
     * onStart.
     */
    private boolean isFeedExpired() {
        return checkExpried("app_feed.do");
    }

    /**
     * position is the outer row index from bindBlockHolder. The app's status only changes when
     * that row's holder is on screen and its inner list holds the app; otherwise the call does
     * nothing, and if connected bindAppStatus sets the status again when the row is next bound.
     */
    @Override
    public void setItemStatus(SimpleApp app, int position, int status) {
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null && holder instanceof RecommendViewHolder) {
            if (((RecommendViewHolder) holder).appAdapter == null) {
                return;
            }
            RecommendViewHolder rvh = (RecommendViewHolder) holder;
            int index = rvh.appAdapter.getData().indexOf(app);
            if (index != -1) {
                app.setStatus(status);
                rvh.appAdapter.notifyItemChanged(index);
            }
        }
    }


    @Override
    protected View createContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_app_main, null);
        recyclerView = (MzRecyclerView) view.findViewById(R.id.appmain_recyclerview);
        return view;
    }

    @Override
    protected void initData() {
        // canLoad false means a load is running, so a second call, such as from onStart, does
        // nothing; super.initData is skipped too.
        if (!canLoad) {
            return;
        }
        super.initData();
        // Offline with an expired cache: only the no-network state shows and canLoad stays true,
        // so a later onStart can retry.
        if (isFeedExpired() && !NetworkUtils.isNetworkConnected(getContext())) {
            hideLoading(TYPE_NO_NETWORK);
            return;
        }
        showLoading();
        adapter = new BlockAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // initData may run more than once, so the old divider is removed first to avoid drawing it
        // twice.
        if (decoration != null) {
            recyclerView.removeItemDecoration(decoration);
        }
        decoration = new DividerDecoration(getContext(), getResources()
                .getDrawable(R.drawable.center_main_recyclerview_divider));
        decoration.setDividerSize(getResources().getDimensionPixelOffset(R.dimen.center_main_items_divider_height));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);
        // With no view cache, rows scrolled back into view are rebound, which runs bindAppStatus
        // for their apps again.
        recyclerView.setItemViewCacheSize(0);

        // restartLoader discards any earlier feed loader with this id and starts a fresh load.
        getLoaderManager().restartLoader(-1000, null, this);
        canLoad = false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.requestRemoteAppList(getContext());
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // -1000 is the feed loader; any other id is an app id from restartDetailsLoader.
        if (id == -1000) {
            return new AppFeedLoader(getContext(), new NetRetryPolicy(), 1, Integer.MAX_VALUE);
        } else {
            Loader loader = super.onCreateLoader(id, args);
            return loader != null ? loader : null;
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        if (loader.getId() == -1000) {
            AppFeedResponseData.AppFeedValue feedValue = (AppFeedResponseData.AppFeedValue) data;
            // Null result: error state, loads allowed again, and the loader destroyed here because
            // of the early return.
            if (feedValue == null) {
                hideLoading(TYPE_ERROR);
                canLoad = true;
                getLoaderManager().destroyLoader(loader.getId());
                return;
            } else if (feedValue.isSuccess()) {
                // Success with no content shows the empty state.
                if (feedValue.isEmpty()) {
                    hideLoading(TYPE_EMPTY);
                } else {
                    hideLoading();
                    feedBlocks = feedValue.getBlocks();
                    Iterator<AppFeedData> iter = feedBlocks.iterator();
                    while (iter.hasNext()) {
                        AppFeedData blockData = iter.next();
                        // Dropped blocks: those with no apps, those placed as "banner" or
                        // "desktop", and the one with id 3.
                        if (blockData.getData() == null || blockData.getData().size() == 0
                                || blockData.getPosition().equals("banner")
                                || blockData.getPosition().equals("desktop")
                                || blockData.getId() == 3) {
                            iter.remove();
                        }
                    }
                    // Stored positions belong to the old rows, so the map is emptied before the
                    // new blocks are bound and fill it again.
                    pendingApps.clear();
                    adapter.setBlocks(feedBlocks);
                    adapter.notifyDataSetChanged();
                }
            } else {
                hideLoading(TYPE_ERROR);
            }
            // Any non-null result, successful or not, sets canLoad here.
            canLoad = true;
        } else {
            super.onLoadFinished(loader, data);
        }
        // Every loader, feed or details, is destroyed after its result so a later restart starts
        // fresh.
        getLoaderManager().destroyLoader(loader.getId());
    }

    @Override
    public void onStart() {
        super.onStart();
        // The expiry check runs on an io thread and the result comes back on the main thread,
        // where initData may reload; canLoad still guards against a double load.
        cacheCheckSubscription = Observable.just(null).map(new Func1<Object, Boolean>() {
            @Override
            public Boolean call(Object o) {
                return isFeedExpired();
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isFeedExpired) {
                        if (isFeedExpired) {
                            initData();
                        }
                    }
                });
    }

    /**
     * items always starts with one TabHeader and the feed blocks follow it, so block rows sit at
     * positions 1 and up.
     */
    private class BlockAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<Object> items = new ArrayList<>();

        public BlockAdapter(Context context) {
            this.context = context;
            items.add(new TabHeader());
        }


        /**
         * View type 1 gives the category tab header, 2 a recommend block; other types give null.
         */
        public BaseViewHolder createBlockHolder(ViewGroup parent, int viewType) {
            BaseViewHolder viewHolder = null;
            switch (viewType) {
                case 1:
                    View tablayoutView = LayoutInflater.from(context).inflate(R.layout.app_main_tablayout, parent, false);
                    viewHolder = new CategoryViewHolder(tablayoutView);
                    break;
                case 2:
                    View rView = LayoutInflater.from(context).inflate(R.layout.app_main_recommend_layout, parent, false);
                    viewHolder = new RecommendViewHolder(rView);
                    break;
            }
            return viewHolder;
        }

        /**
         * Before a recommend row is bound, each of its apps is recorded with this row position
         * and, when connected, given its current TV status. The header row binds nothing.
         */
        public void bindBlockHolder(BaseViewHolder holder, final int position) {
            if (holder instanceof RecommendViewHolder) {
                AppFeedData item = (AppFeedData) items.get(position);
                for (SimpleApp app : item.getData()) {
                    bindAppStatus(app, position);
                }
                ((RecommendViewHolder) holder).bind(item);
            }
        }


        /**
         * Keeps the header at index 0 and replaces all blocks; the caller must notify the adapter.
         */
        public void setBlocks(List<AppFeedData> feeds) {
            Object tab = items.get(0);
            items.clear();
            items.add(tab);
            items.addAll(feeds);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * AppFeedData rows are type 2, the header 1, anything else 0.
         */
        @Override
        public int getItemViewType(int position) {
            Object item = items.get(position);
            if (item instanceof TabHeader) {
                return 1;
            } else if (item instanceof AppFeedData) {
                return 2;
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindBlockHolder((BaseViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createBlockHolder(parent, viewType);
        }

        class TabHeader {

        }
    }


    /**
     * A feed block row: a title and a vertical inner list whose taps either open the app's details
     * or, through the item action, go to onAppClick with the inner adapter and inner position.
     */
    private class RecommendViewHolder extends BaseViewHolder<View, AppFeedData> {
        MzRecyclerView recyclerView;
        private TextView titleView;
        AppListAdapter appAdapter;

        public RecommendViewHolder(View view) {
            super(view);
            Context context = view.getContext();
            titleView = (TextView) view.findViewById(R.id.category_title);
            recyclerView = (MzRecyclerView) view.findViewById(R.id.recyclerview);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            appAdapter = new AppListAdapter();
            recyclerView.setAdapter(appAdapter);
            recyclerView.setOnItemClickListener(new MzRecyclerView.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView parent, View view, int position, long id) {
                    SimpleApp app = appAdapter.getItem(position);
                    openAppDetails(app);
                }
            });
            appAdapter.setStatusListener(new AppListAdapter.OnItemActionListener() {
                @Override
                public void onItemAction(SimpleApp app, int position) {
                    onAppClick(appAdapter, app, position);
                }
            });
        }

        @Override
        public void bind(AppFeedData feed) {
            super.bind(feed);
            titleView.setText(feed.getName());
            // The inner adapter gets the block's apps, whose statuses bindAppStatus has just set.
            appAdapter.setApps(feed.getData());
        }

    }

}
