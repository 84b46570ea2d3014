/*
 * Builds the video home screen as one vertical list: an optional header row holding carousel and
 * shortcut data, followed by recommendation modules. initData starts three loaders (id 1 carousel,
 * 2 shortcut, 3 recommend), and onLoadFinished merges each result into CenterAdapter. Two shared
 * counters tell when every load has answered and whether any failed; at that point the loading
 * state gives way to the content, an empty view or an error view. readyToLoad stops a second batch
 * while one is in flight, and onStart reruns initData when a cached response is reported expired.
 * The login context is passed to the banner holder and completed in onActivityResult, which then
 * opens the favorites screen.
 */
package com.meizu.flyme.remotecontrolvideo.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.flyme.common.BaseLoader;
import com.meizu.flyme.common.NetRetryPolicy;
import com.meizu.flyme.my.fragment.FlymeH5LoginStrategy;
import com.meizu.flyme.my.fragment.FlymeSDKLoginStrategy;
import com.meizu.flyme.my.fragment.LoginStrategy;
import com.meizu.flyme.my.fragment.LoginStrategyContext;
import com.meizu.flyme.my.model.AccountInfo;
import com.meizu.flyme.remotecontrol.util.DeviceUtils;
import com.meizu.flyme.remotecontrolphone.util.LogUtils;
import com.meizu.flyme.remotecontrolvideo.activity.FavoriteActivity;
import com.meizu.flyme.remotecontrolvideo.loader.CenterCarouselLoader;
import com.meizu.flyme.remotecontrolvideo.loader.CenterRecommendLoader;
import com.meizu.flyme.remotecontrolvideo.loader.CenterShortcutLoader;
import com.meizu.flyme.remotecontrolvideo.viewholder.BannerViewHolder;
import com.meizu.flyme.remotecontrolvideo.viewholder.RecommendViewHolder;
import com.meizu.flyme.remotecontrolvideo.model.CenterCarouseItem;
import com.meizu.flyme.remotecontrolvideo.model.CenterCarouselResponseData;
import com.meizu.flyme.remotecontrolvideo.model.CenterRecommendItem;
import com.meizu.flyme.remotecontrolvideo.model.CenterRecommendResponseData;
import com.meizu.flyme.remotecontrolvideo.model.CenterShortcutItem;
import com.meizu.flyme.remotecontrolvideo.model.CenterShortcutResponseData;
import com.meizu.flyme.remotecontrolvideo.model.CenterTitleItem;
import com.meizu.flyme.remotecontrolvideo.widget.DividerDecoration;
import com.meizu.flyme.tvassistant.R;
import com.meizu.flyme.util.Utils;

import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class VideoMainFragment extends LoadingBaseFragment implements LoaderManager.LoaderCallbacks, LoginStrategy.OnLoginListener {
    /**
     * Draws a divider after each visible child except the last. marginProvider can supply
     * per-position insets that shorten a divider at either end.
     */
    class CenterDividerDecoration extends DividerDecoration {

        public CenterDividerDecoration(Context context, Drawable divider) {
            super(context, divider);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            Drawable divider = getDivider();

            // Without a divider drawable there is nothing to size here, so drawing is left
            // entirely to the base decoration.
            if (divider == null) {
                super.onDrawOver(c, parent, state);
                return;
            }

            resolveOrientation(parent);

            // Orientation value 1 draws horizontal bars across the padded width, beneath each
            // child. Any other value draws vertical bars down the padded height, to the right of
            // each child.
            if (getOrientation(parent) == 1) {
                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();

                final int childCount = parent.getChildCount();
                // The loop stops one short of childCount, so no divider is drawn after the last
                // visible child.
                for (int i = 0; i < childCount - 1; i++) {
                    final View child = parent.getChildAt(i);
                    final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                            .getLayoutParams();
                    // The bar starts just below the child's bottom margin and is
                    // getDividerHeight() pixels tall.
                    final int top = child.getBottom() + params.bottomMargin;
                    final int bottom = top + getDividerHeight();

                    int finalLeft = left, finalRight = right;
                    if (marginProvider != null) {
                        int position = parent.getChildLayoutPosition(child);
                        int sizes[] = marginProvider.getMargins(position);
                        // Insets apply only when the provider returns exactly two values, read as
                        // {left, right}. For example, a 1080-pixel-wide list with no padding and
                        // margins {48, 48} gets a bar from x=48 to x=1032. Any other length leaves
                        // the full width.
                        if (sizes.length == 2) {
                            finalLeft += sizes[0];
                            finalRight -= sizes[1];
                        }
                    }
                    divider.setBounds(finalLeft, top, finalRight, bottom);
                    divider.draw(c);
                }
            } else {
                int top = parent.getPaddingTop();
                int bottom = parent.getHeight() - parent.getPaddingBottom();

                final int childCount = parent.getChildCount();
                for (int i = 0; i < childCount - 1; i++) {
                    final View child = parent.getChildAt(i);
                    final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                            .getLayoutParams();
                    final int left = child.getRight() + params.rightMargin;
                    final int right = left + getDividerWidth();

                    int finalTop = top, finalBottom = bottom;
                    if (marginProvider != null) {
                        int position = parent.getChildLayoutPosition(child);
                        int sizes[] = marginProvider.getMargins(position);
                        // Same rule as the other branch, here read as {top, bottom} insets on a
                        // vertical bar.
                        if (sizes.length == 2) {
                            finalTop += sizes[0];
                            finalBottom -= sizes[1];
                        }
                    }

                    divider.setBounds(left, finalTop, right, finalBottom);
                    divider.draw(c);
                }
            }
        }
    }

    private MzRecyclerView recyclerView;
    private CenterAdapter adapter;
    //计数推荐列表,轮播图,快捷方式的异步加载
    private AtomicInteger pendingLoads = new AtomicInteger(0);
    /**
     * Counts loaders that have started but not yet succeeded. It rises with pendingLoads in
     * onCreateLoader and falls only on a successful result, so once pendingLoads reaches zero it
     * holds the number of failed loads.
     */
    private AtomicInteger failedLoads = new AtomicInteger(0);
    private CacheExtension cacheExtension;

    private LoginStrategyContext loginContext;
    /**
     * True when no batch of loads is in flight. initData clears it when it starts loading, and
     * onLoadFinished sets it again once pendingLoads reaches zero, so extra initData calls in
     * between (for example from onStart) do nothing.
     */
    private boolean readyToLoad = true;
    /**
     * Kept so the previous decoration can be removed before a new one is added; otherwise each
     * reload would stack another divider pass on the list.
     */
    private CenterDividerDecoration centerDecoration;

    /**
     * Holds a mixed list: at most one CenterTitleItem, kept at index 0, followed by
     * CenterRecommendItem modules. Each row's view type comes from the item's class and, for
     * modules, from their shape.
     */
    class CenterAdapter extends RecyclerView.Adapter {
        private List<Object> items = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(getContext());

        /**
         * Maps a module's shape to a row layout: no banner with 3 albums gives 1, no banner with 6
         * gives 4, banner with 6 gives 2, banner with 3 gives 3. Any other album count yields -1,
         * which onCreateViewHolder turns into an empty placeholder row.
         */
        private int resolveViewType(CenterRecommendItem item) {
            int result = -1;
            int albumSize = item.getAlbums().size();
            if (item.getBanner() == null) {
                if (albumSize == 3)
                    result = 1;
                else if (albumSize == 6) {
                    result = 4;
                }
            } else {
                if (albumSize == 6) {
                    result = 2;
                } else if (albumSize == 3) {
                    result = 3;
                }
            }
            if (result == -1) {
                LogUtils.d("videomain viewtype unknow, [has banner:%b albumSize:%d]", item.getBanner() == null, albumSize);
            }

            return result;
        }

        /**
         * 返回Adapter的Items中是否有CenterTitleItem
         */
        private boolean hasTitleItem() {
            return items.size() > 0 && items.get(0) instanceof CenterTitleItem;
        }

        /**
         * 设置轮播图和快捷方式数据
         */
        public void setTitleItem(CenterTitleItem item) {
            // Removing an existing header first keeps at most one header, at index 0.
            if (hasTitleItem()) {
                items.remove(0);
            }
            items.add(0, item);
        }

        /**
         * Replaces all modules while keeping any header in front: [title, A, B] followed by
         * setRecommendItems([C]) becomes [title, C].
         */
        public void setRecommendItems(List<CenterRecommendItem> items) {
            Object title = null;
            if (hasTitleItem()) {
                title = this.items.get(0);
            }

            // The header was captured above because clear() removes it along with the old modules.
            this.items.clear();
            this.items.addAll(items);
            if (title != null)
                this.items.add(0, title);
        }

        /**
         * 判断Adapter是否为空数据
         */
        public boolean isEmpty() {
            // An adapter holding only a header is not empty, so onLoadFinished shows the empty
            // view only when neither a header nor modules arrived.
            return items == null || items.size() == 0;
        }

        /**
         * 返回CenterTitleItem
         */
        public CenterTitleItem getTitleItem() {
            if (items.size() > 0 && items.get(0) instanceof CenterTitleItem) {
                return (CenterTitleItem) items.get(0);
            }
            return null;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public int getItemViewType(int position) {
            Object object = items.get(position);
            if (object instanceof CenterTitleItem) {
                return 0;
            } else if (object instanceof CenterRecommendItem) {
                return resolveViewType((CenterRecommendItem) object);
            }

            // Items of any other class fall into the placeholder branch of onCreateViewHolder.
            return -1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Binding is chosen by holder class rather than view type, so the placeholder holder
            // for type -1 is left unbound.
            if (holder instanceof BannerViewHolder) {
                CenterTitleItem item = (CenterTitleItem) items.get(position);
                ((BannerViewHolder) holder).bind(item);
            } else if (holder instanceof RecommendViewHolder) {
                CenterRecommendItem item = (CenterRecommendItem) items.get(position);
                ((RecommendViewHolder) holder).bind(item);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            switch (viewType) {
                case 0:
                    // Inflated with a null root, so the layout's own root layout parameters are
                    // not applied at inflation.
                    View v1 = inflater.inflate(R.layout.video_main_banner, null);
                    holder = new BannerViewHolder(v1, loginContext, VideoMainFragment.this);
                    holder.setIsRecyclable(true);
                    // The banner holder is handed to cacheExtension so later requests for type 0
                    // reuse this same view instead of inflating a new banner.
                    cacheExtension.cacheHolder(holder);
                    break;
                case 1:
                    View v2 = inflater.inflate(R.layout.video_main_recommend_item1, parent, false);
                    holder = new RecommendViewHolder(v2);
                    break;
                case 2:
                    View v3 = inflater.inflate(R.layout.video_main_recommend_item2, parent, false);
                    holder = new RecommendViewHolder(v3);
                    break;
                case 3:
                    View v4 = inflater.inflate(R.layout.video_main_recommend_item3, parent, false);
                    holder = new RecommendViewHolder(v4);
                    break;
                case 4:
                    View v5 = inflater.inflate(R.layout.video_main_recommend_item4, parent, false);

                    holder = new RecommendViewHolder(v5);
                    break;
                default:
                    // Unknown types (-1 from resolveViewType or getItemViewType) get a bare View,
                    // so the list still lays out that position.
                    holder = new RecyclerView.ViewHolder(new View(parent.getContext())) {};
                    break;
            }
            return holder;
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.fragment_video_main, null);
        recyclerView = (MzRecyclerView) v.findViewById(R.id.appmain_recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setViewCacheExtension(cacheExtension);
        return v;
    }

    @Override
    protected void initData() {

        // Skipped while a previous batch is still running; readyToLoad becomes true again once all
        // three loads have reported.
        if (readyToLoad) {
            // 缓存已过期且没有网络时显示无网络提示
            if (hasExpiredCache() && !DeviceUtils.isNetworkConnected(getContext())) {
                hideLoading(TYPE_NO_NETWORK);
                return;
            }

            showLoading();
            // Counters are reset before the loaders start; each onCreateLoader call for ids 1 to 3
            // then raises both by one.
            pendingLoads.set(0);
            failedLoads.set(0);
            // A fresh, empty adapter is installed for each batch, so rows from the previous load
            // are dropped rather than merged with new results.
            adapter = new CenterAdapter();
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            CenterDividerDecoration decoration = new CenterDividerDecoration(getContext(), getResources()
                    .getDrawable(R.drawable.center_main_recyclerview_divider));
            decoration.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.center_main_items_divider_height));
            if (centerDecoration != null) {
                recyclerView.removeItemDecoration(centerDecoration);
            }
            centerDecoration = decoration;
            recyclerView.addItemDecoration(decoration);
            recyclerView.setAdapter(adapter);
            LoaderManager loaderManager = getLoaderManager();
            loaderManager.restartLoader(1, null, this);//加载轮播图
            loaderManager.restartLoader(2, null, this);//加载快捷方式
            loaderManager.restartLoader(3, null, this);//加载推荐列表
            readyToLoad = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("VideoMainFragment", "onActivityResult: requestCode=" + requestCode);
        // Both request codes complete a login and then open the favorites screen. Code 1 reports
        // success without a token, and code 2 passes the "access_token" extra to the login
        // context. resultCode -1 is Activity.RESULT_OK; any other result does nothing.
        if (requestCode == 1) {
            if (resultCode == -1) {
                loginContext.resultOk(null);
                Intent intent = FavoriteActivity.createIntent(getActivity());
                getActivity().startActivity(intent);
            }
        } else if (requestCode == 2) {
            if (resultCode == -1) {
                String code = data.getStringExtra("access_token");
                loginContext.resultOk(code);
                Intent intent = FavoriteActivity.createIntent(getActivity());
                getActivity().startActivity(intent);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginContext = new LoginStrategyContext();
        // The SDK strategy is used only on Flyme OS builds that support Flyme login; otherwise the
        // H5 strategy runs with the application context.
        if (Utils.isFlymeOS() && Utils.isSupportFlymeLogin(getContext())) {
            loginContext.setStrategy(new FlymeSDKLoginStrategy(this));
        } else {
            loginContext.setStrategy(new FlymeH5LoginStrategy(getActivity().getApplicationContext()));
        }
        loginContext.setOnLoginListener(this);
        // Created here because createContentView passes it to setViewCacheExtension, and a
        // fragment's onCreate runs before its view is created.
        cacheExtension = new CacheExtension();

    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        BaseLoader loader = null;
        // Each recognised id raises both counters; an unknown id returns null and leaves them
        // untouched.
        switch (id) {
            case 1:
                pendingLoads.incrementAndGet();
                failedLoads.incrementAndGet();
                loader = new CenterCarouselLoader(getContext(), new NetRetryPolicy());
                break;
            case 2:
                pendingLoads.incrementAndGet();
                failedLoads.incrementAndGet();
                loader = new CenterShortcutLoader(getContext(), new NetRetryPolicy());
                break;
            case 3:
                pendingLoads.incrementAndGet();
                failedLoads.incrementAndGet();
                loader = new CenterRecommendLoader(getContext(), new NetRetryPolicy());
                break;
        }
        return loader;
    }

    @Override
    public void onDestroy() {
        // Releases the banner holder kept for reuse so the fragment no longer holds it.
        cacheExtension.clearCachedHolder();
        cacheExtension = null;
        super.onDestroy();
    }

    /**
     * True as soon as checkExpried returns true for any of the three endpoint names, checked in
     * the order carousel, shortcut, recommend. One true result is enough for onStart to reload all
     * three sections.
     */
    private boolean hasExpiredCache() {
        return checkExpried("center_carousel.do")
                || checkExpried("center_shortcut.do")
                || checkExpried("center_recommend.do");
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        int id = loader.getId();
        // The finished loader is destroyed at once; the next batch creates new loaders through
        // restartLoader and onCreateLoader.
        getLoaderManager().destroyLoader(id);

        switch (id) {
            case 1:
                CenterCarouselResponseData.CenterCarouselValue carouselValue = (CenterCarouselResponseData.CenterCarouselValue) data;
                // A successful response counts as a success even when it carries no carousel
                // items; in that case it adds nothing to the header.
                if (carouselValue.isSuccess()) {
                    List<CenterCarouseItem> carouseItems = carouselValue.getCarousels();
                    if (carouseItems != null && carouseItems.size() != 0) {
                        CenterTitleItem item1 = adapter.getTitleItem();
                        // Carousel and shortcut results can arrive in either order and share one
                        // CenterTitleItem: whichever comes first creates it, and the other fills
                        // in its half.
                        if (item1 == null) {
                            item1 = new CenterTitleItem();
                            item1.setCarouselValue(carouselValue);
                            adapter.setTitleItem(item1);
                        } else {
                            item1.setCarouselValue(carouselValue);
                        }
                    }
                    failedLoads.decrementAndGet();
                } else {
                    LogUtils.d("videomain load carousel error : " + carouselValue.getErrorMsg());
                }

                // pendingLoads drops on both success and failure, so it reaches zero once every
                // started load has answered.
                pendingLoads.decrementAndGet();
                break;
            case 2:
                CenterShortcutResponseData.CenterShortcutValue shortcutValue = (CenterShortcutResponseData.CenterShortcutValue) data;
                if (shortcutValue.isSuccess()) {
                    List<CenterShortcutItem> shortcutItems = shortcutValue.getShortcuts();
                    if (shortcutItems != null && shortcutItems.size() != 0) {
                        CenterTitleItem item2 = adapter.getTitleItem();
                        if (item2 == null) {
                            item2 = new CenterTitleItem();
                            item2.setShortcutValue(shortcutValue);
                            adapter.setTitleItem(item2);
                        } else {
                            item2.setShortcutValue(shortcutValue);
                        }
                    }
                    failedLoads.decrementAndGet();
                } else {
                    LogUtils.d("videomain load shortcut error : " + shortcutValue.getErrorMsg());
                }

                pendingLoads.decrementAndGet();
                break;
            case 3:
                CenterRecommendResponseData.CenterRecommendValue recommendValue = (CenterRecommendResponseData.CenterRecommendValue) data;
                if (recommendValue.isSuccess()) {
                    List<CenterRecommendItem> modules = recommendValue.getModules();
                    // A successful but empty module list is logged and still counted as a success.
                    // If the header is also absent, the adapter stays empty and the empty view is
                    // shown below.
                    if (recommendValue.isEmpty() || modules == null || modules.size() == 0) {
                        LogUtils.e("video recommend data is empty in VideoMainFragment");
                    } else {
                        adapter.setRecommendItems(recommendValue.getModules());
                    }
                    failedLoads.decrementAndGet();
                } else {
                    LogUtils.d("videomain load recommend error : [%s], server code : [%s]", recommendValue.getErrorMsg(), recommendValue.getCode());
                }
                pendingLoads.decrementAndGet();
                break;
        }

        // After the last load returns, no failures plus an empty adapter shows the empty view; no
        // failures with data refreshes the list; any failure shows the error view. For example, if
        // carousel and recommend succeed and shortcut fails, pendingLoads is 0 and failedLoads is
        // 1, so the error view appears even though data arrived.
        int errorCount = failedLoads.get();
        if (pendingLoads.get() == 0) {
            if (errorCount == 0) {
                if (adapter.isEmpty()) {
                    hideLoading(TYPE_EMPTY);
                } else {
                    hideLoading();
                    // Rows added by earlier results reach the screen only here, after the last
                    // load has reported.
                    adapter.notifyDataSetChanged();
                }
            } else {
                hideLoading(TYPE_ERROR);
            }

            // Reopens initData for the next batch, whatever the outcome.
            readyToLoad = true;
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // The expiry check runs on an io thread and its result is delivered on the main thread.
        // There an expired cache restarts the loads through initData, which ignores the call if a
        // batch is still in flight.
        cacheCheckSubscription = Observable.just(null)
                .map(new Func1<Object, Boolean>() {
                    @Override
                    public Boolean call(Object o) {
                        return hasExpiredCache();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            initData();
                        }
                    }
                });
    }

    @Override
    public void onError(int errorCode, String message) {

    }

    @Override
    public void onSuccess(AccountInfo info) {
        // A successful login's account info is stored through the login context.
        loginContext.save(info);
    }

    /**
     * Keeps the single banner holder so that RecyclerView, when it asks here for a type 0 view,
     * gets the same banner back instead of inflating a new one. Every other type returns null and
     * falls through to the normal pools.
     */
    public class CacheExtension extends RecyclerView.ViewCacheExtension {
        private RecyclerView.ViewHolder cachedHolder;

        public void clearCachedHolder() {
            cachedHolder = null;
        }

        public void cacheHolder(RecyclerView.ViewHolder holder) {
            // Only BannerViewHolder instances are kept; any other holder is ignored and the
            // previous cached holder stays in place.
            if (holder instanceof BannerViewHolder) {
                cachedHolder = holder;
            }
        }

        @Override
        public View getViewForPositionAndType(RecyclerView.Recycler recycler, int position, int type) {
            if (type == 0 && cachedHolder != null) {
                LogUtils.d("get VideoBannerHodler in self cache");
                return cachedHolder.itemView;
            }

            return null;
        }
    }

}
