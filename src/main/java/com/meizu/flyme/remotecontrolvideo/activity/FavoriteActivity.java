/*
 * Shows the user's favorites by combining the local FavoriteCache with favorites pulled from a
 * server using an account access token. On each start with network, it ensures a login strategy
 * exists, fetches the token and starts loader 0 to pull favorite ids. It also reads the cache, or
 * starts the cache service, which later reports through onChanged. Loader 0's ids feed loader 1,
 * which fetches album info, and onLoadFinished routes each result by loader id, covering
 * redirects, unauthorized retries and merging server albums into the cache. The showEmptyOnLoad
 * flag, set when the cache turns out empty, controls both the empty message and whether server
 * results are merged.
 */
package com.meizu.flyme.remotecontrolvideo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.meizu.flyme.common.BaseLoader;
import com.meizu.flyme.common.NetRetryPolicy;
import com.meizu.flyme.my.fragment.FlymeH5LoginStrategy;
import com.meizu.flyme.my.fragment.FlymeSDKLoginStrategy;
import com.meizu.flyme.my.fragment.LoginStrategyContext;
import com.meizu.flyme.my.model.AccountInfo;
import com.meizu.flyme.remotecontrolvideo.data.FavoriteCache;
import com.meizu.flyme.remotecontrolvideo.loader.FavoritePullFromMobileLoader;
import com.meizu.flyme.remotecontrolvideo.loader.PHAndFavoriteMetaInfoLoader;
import com.meizu.flyme.remotecontrolvideo.fragment.FavoriteFragment;
import com.meizu.flyme.remotecontrolvideo.model.AlbumFavoriteItem;
import com.meizu.flyme.remotecontrolvideo.model.AlbumInfo;
import com.meizu.flyme.remotecontrolvideo.model.FavoritePullFromMobileValue;
import com.meizu.flyme.remotecontrolvideo.model.PHAndFavoriteMetaInfoValue;
import com.meizu.flyme.remotecontrolvideo.model.SimpleData;
import com.meizu.flyme.remotecontrolvideo.service.UserActionService;
import com.meizu.flyme.tvassistant.R;
import com.meizu.flyme.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 收藏页
 */
public class FavoriteActivity extends ControlBaseActivity implements LoaderManager.LoaderCallbacks,FavoriteCache.OnChangeListener {
    /**
     * Found in onCreate from the content layout. It shows the loading state, the empty or error
     * message and the list.
     */
    private FavoriteFragment favoriteFragment;
    /**
     * Set from the login account in fetchAccessToken and refreshed on each unauthorized retry. It
     * is reused for loader arguments and for server uploads.
     */
    public String accessToken;
    private LoginStrategyContext loginStrategyContext;
    /**
     * Items from the last successful pull. Their ids are matched against loader 1's album infos.
     */
    public List<SimpleData> simpleDataList;
    public List<AlbumFavoriteItem> favoriteItems;
    public List<AlbumFavoriteItem> resultItems;
    /**
     * Counts unauthorized retries. Starting at 1 with the check retryCount <= 3, values 1, 2 and 3
     * each retry, giving three retries. At 4 the empty state is shown instead.
     */
    public int retryCount = 1;
    /**
     * Only ever assigned true, in applyFavorites when the cache list is null or empty. Once set,
     * it stays set for this activity.
     */
    private boolean showEmptyOnLoad = false;

    public static Intent createIntent(Context context) {
        return new Intent(context, FavoriteActivity.class);
    }

    private void setupLoginStrategy() {
        loginStrategyContext = new LoginStrategyContext();
        // The SDK strategy is used only on Flyme OS when Flyme login is supported. Everything else
        // gets the H5 strategy with the application context.
        if (Utils.isFlymeOS() && Utils.isSupportFlymeLogin(this)) {
            loginStrategyContext.setStrategy(new FlymeSDKLoginStrategy(favoriteFragment));
        } else {
            loginStrategyContext.setStrategy(new FlymeH5LoginStrategy(getApplicationContext()));
        }
    }

    private void loadFavorites() {
        // The listener is set before the initialized check, so a cache filled later by the service
        // reaches onChanged.
        FavoriteCache.getInstance().setListener(this);
        if (FavoriteCache.getInstance().isInitialized()) {
            favoriteItems = FavoriteCache.getInstance().getFavorites();
            applyFavorites();
        } else {
            // 通过service缓存数据
            FavoriteCache.startFavoriteCacheService(this);
        }
    }

    private void applyFavorites() {
        // An empty cache does not show the empty message directly. It sets showEmptyOnLoad and
        // leaves the loading state, so the server result decides what appears.
        if(favoriteItems == null || favoriteItems.size()==0 ) {
            showEmptyOnLoad = true;
        } else if (favoriteItems != null && favoriteItems.size() > 0) {
            favoriteFragment.hideLoading();
            favoriteFragment.setFavorites(favoriteItems);
        }else {
            showEmptyState();
        }
    }

    private void fetchAccessToken() {
        // The token loader starts only for a logged-in account. Otherwise only an error is logged.
        if (loginStrategyContext.isLoginSuccess()) {
            AccountInfo accountInfo =loginStrategyContext.pickAccountInfo(this);
            accessToken = accountInfo.getAccess_token();
            startTokenLoader();
            Log.i(FavoriteActivity.class.getSimpleName(),"accToken obtained");
        } else {
            Log.e(FavoriteActivity.class.getSimpleName(),"not login");
        }
    }

    private boolean isCacheFileAbsent() {
        // Builds the same path string as createCacheFile. A missing file means server favorites
        // have not yet been merged into the cache.
        String urlString = "../" + this.getCacheDir() + "/file.txt";
        File file = new File(urlString);
        //是否存在
        boolean isExist = file.exists();
        return !isExist;
    }

    private void createCacheFile() {
        String urlString = "../" + this.getCacheDir() + "/file.txt";
        File file = new File(urlString);
        try{
            // Returns false without error if the file already exists. An IOException is only
            // printed.
            file.createNewFile();
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    public AlbumFavoriteItem toFavoriteItem(AlbumInfo albumInfo) {
        // Maps only the album fields. Text fields without a source are empty strings and the
        // collection time is 0.
        AlbumFavoriteItem favoriteItem = new AlbumFavoriteItem();
        favoriteItem.album_id = albumInfo.albumId;
        favoriteItem.album_name = albumInfo.albumName;
        favoriteItem.album_subName = "";
        favoriteItem.album_image = albumInfo.image;
        favoriteItem.album_director = "";
        favoriteItem.album_actor = "";
        favoriteItem.album_bg_color = albumInfo.bgColor;
        favoriteItem.album_channelId = albumInfo.channelId;
        favoriteItem.collection_time_utc_mills = 0;
        return favoriteItem;
    }

    /**
     * A null or non-numeric score leaves album_score at its default value.
     */
    public  AlbumFavoriteItem toFavoriteItem(SimpleData simpleData, AlbumInfo albumInfo) {
        AlbumFavoriteItem favoriteItem = new AlbumFavoriteItem();
        favoriteItem.album_id = albumInfo.albumId;
        favoriteItem.album_name = albumInfo.albumName;
        favoriteItem.album_subName = "";
        favoriteItem.album_description = simpleData.description;
        favoriteItem.album_image = albumInfo.image;
        favoriteItem.album_director = "";
        favoriteItem.album_actor = "";
        favoriteItem.album_bg_color = albumInfo.bgColor;
        favoriteItem.album_channelId = albumInfo.channelId;
        favoriteItem.collection_time_utc_mills = 0;
        try {
            // For example, "8.5" becomes 8.5f. Float.parseFloat throws NullPointerException for
            // null, which is why that case is caught on its own.
            favoriteItem.album_score = Float.parseFloat(simpleData.score);
        } catch (NullPointerException e) {
            Log.w(FavoriteActivity.class.getSimpleName(), "favorite score missing");
        } catch (NumberFormatException e) {
            Log.w(FavoriteActivity.class.getSimpleName(), "favorite score not numeric");
        }
        return favoriteItem;
    }

    public void startTokenLoader() {
        Bundle args = new Bundle();
        args.putString("key_token", accessToken);
        // The first request carries no redirect URL. A redirect later re-creates loader 0 with
        // one.
        args.putString("key_redirect_url", null);
        // Destroying first forces a new loader built with these arguments. initLoader alone would
        // reuse an existing loader 0 and its old arguments.
        this.getSupportLoaderManager().destroyLoader(0);
        this.getSupportLoaderManager().initLoader(0, args, this);
    }

    protected void addFavoriteToServer(String accessToken, AlbumFavoriteItem videoItem) {
        // Hands the item and token to UserActionService through the ADD_FAVORITE action.
        Intent intent = new Intent(this, UserActionService.class);
        intent.setAction("com.meizu.flyme.tvvideo.service.action.ADD_FAVORITE");
        intent.putExtra("selected_video", videoItem);
        intent.putExtra("extra_token", accessToken);
        startService(intent);
    }

    public void showEmptyState() {
        // Shows the message only when the cache was empty. Otherwise the call does nothing.
        if (showEmptyOnLoad) {
            favoriteFragment.hideLoading(getResources().getString(R.string.no_favorite));
        }
    }

    @Override
    public void onChanged() {
        // Marshalled with runOnUiThread because it updates the fragment.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                favoriteItems = FavoriteCache.getInstance().getFavorites();
                applyFavorites();
            }
        });
    }

    @Override
    protected void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.favorite_title));
    }

    @Override
    protected View initContentView(ViewGroup rootView) {
        // attachToRoot is false because the base onCreate adds the returned view to the container.
        return getLayoutInflater().inflate(R.layout.activity_collection, rootView, false);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment lives in the content layout, which the base onCreate has attached by this
        // point.
        favoriteFragment = (FavoriteFragment) getSupportFragmentManager().findFragmentById(R.id.collection_fragment);
        // Without network, no login strategy is made here. onStart creates it lazily once a start
        // finds the network available.
        if (!Utils.isNetworkAvailable(this)) {
            favoriteFragment.hideLoading(getString(R.string.network_error));
        } else {
            setupLoginStrategy();
            favoriteFragment.showLoading();
        }
    }

    @Override
    public Loader onCreateLoader(int i, Bundle bundle) {
        BaseLoader baseLoader = null;
        // Loader 0 pulls favorites using the token and optional redirect URL. Loader 1 fetches
        // album info for a JSON id list. Any other id returns null.
        if (i == 0) {
            String accessToken = bundle.getString("key_token");
            String redirectUrl = bundle.getString("key_redirect_url");
            baseLoader = new FavoritePullFromMobileLoader(this, new NetRetryPolicy(), 0, 100, accessToken, redirectUrl);
        } else if (i == 1) {
            String ids = bundle.getString("key_ids");
            int type = bundle.getInt("key_type");
            baseLoader = new PHAndFavoriteMetaInfoLoader(this, new NetRetryPolicy(), ids, type);
        }

        return baseLoader;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases this activity as the cache's listener.
        FavoriteCache.getInstance().removeListener();
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        int id = loader.getId();

        if (id == 0) {
            FavoritePullFromMobileValue pullValue = (FavoritePullFromMobileValue) data;
            if (pullValue.isSuccess()) {
                //pull from mobile success
                resultItems = new ArrayList<>();
                simpleDataList = pullValue.getValue();
                if (simpleDataList == null || simpleDataList.size() == 0) {
                    showEmptyState();
                    Log.d(FavoriteActivity.class.getSimpleName(), "favorite pull from mobile success , but no favorite!");
                } else {
                    // Ids are cast to int and serialized to a JSON array. For example, ids 12 and
                    // 34 give "[12,34]" under key_ids.
                    List<Integer> ids = new ArrayList<Integer>();
                    for (SimpleData item : simpleDataList) {
                        ids.add((int) item.id);
                    }
                    String idStr = JSON.toJSONString(ids);
                    Bundle args = new Bundle();
                    args.putString("key_ids", idStr);
                    args.putInt("key_type", 1);
                    // Restarted rather than reused so loader 1 runs with the new id list.
                    getSupportLoaderManager().destroyLoader(1);
                    getSupportLoaderManager().initLoader(1, args, this);
                }
            } else {
                if (pullValue.isRedirected()) {
                    // The redirect restarts loader 0 with the same token plus the URL the server
                    // returned.
                    String redirectUrl = pullValue.getRedirect();
                    Bundle args = new Bundle();
                    args.putString("key_redirect_url", redirectUrl);
                    args.putString("key_token", accessToken);
                    LoaderManager lm = getSupportLoaderManager();
                    lm.destroyLoader(0);
                    lm.initLoader(0, args, this);
                    Log.d(FavoriteActivity.class.getSimpleName(), "favorite pull from mobile failed, redirectUrl: " + redirectUrl);
                } else if (pullValue.isUnauthorized()) {
                    if (retryCount <= 3) {
                        retryCount++;
                        // Picks the account again for a new token, then re-runs loader 0 through
                        // startTokenLoader.
                        AccountInfo accountInfo =loginStrategyContext.pickAccountInfo(this);
                        accessToken = accountInfo.getAccess_token();
                        startTokenLoader();
                        Log.d(FavoriteActivity.class.getSimpleName(), "favorite pull from mobile failed, token invalid");
                    } else{
                        showEmptyState();
                    }
                } else {
                    showEmptyState();
                    Log.d(FavoriteActivity.class.getSimpleName(), "favorite pull from mobile failed, show from cache.");
                }

            }
        } else if (id == 1) {
            PHAndFavoriteMetaInfoValue metaInfoValue = (PHAndFavoriteMetaInfoValue) data;
            // An empty album-info result shows the empty message when the cache was empty.
            // Otherwise every cached favorite is sent to the server with the current token.
            if(metaInfoValue == null || metaInfoValue.isEmpty()) {
                if(showEmptyOnLoad) {
                    showEmptyState();
                } else {
                    List<AlbumFavoriteItem> items = FavoriteCache.getInstance().getFavorites();
                    for (int i=0; i < items.size() ; i++) {
                        addFavoriteToServer(accessToken, items.get(i));
                    }
                }

            }
            else if (metaInfoValue.isSuccess()) {
                if(metaInfoValue == null || metaInfoValue.isEmpty()) {
                    return;
                }
                // Server favorites are merged only when the cache was empty at load time.
                if(showEmptyOnLoad) {
                    List<AlbumInfo> albumInfos = metaInfoValue.getAlbumInfos();
                    //离线收藏视频
                    if(isCacheFileAbsent()) {
                        List<AlbumFavoriteItem> tmpAlbumInfos = new ArrayList<>();
                        if (albumInfos != null && albumInfos.size() > 0) {
                            for (AlbumInfo albumInfo : albumInfos) {
                                // Pairs albums and pulled items by id. An album whose id appears
                                // twice in simpleDataList is added twice, and an album with no
                                // matching id is skipped.
                                for (SimpleData simpleData : simpleDataList) {
                                    if (simpleData.id == albumInfo.albumId) {
                                        tmpAlbumInfos.add(toFavoriteItem(simpleData, albumInfo));
                                    }
                                }
                            }
                            for (int i = 0; i < tmpAlbumInfos.size(); i++) {
                                FavoriteCache.getInstance().addFavorite(tmpAlbumInfos.get(i));
                            }
                            List<AlbumFavoriteItem> videoItems = FavoriteCache.getInstance().getFavorites();
                            favoriteFragment.hideLoading();
                            favoriteFragment.setFavorites(videoItems);
                            // Written after the server favorites are merged into the cache. Once it
                            // exists, later results take the else branch and only show the cache.
                            createCacheFile();
                        }
                    }else{
                        // With the marker present, the cache is shown when non-empty and the empty
                        // message otherwise.
                        List<AlbumFavoriteItem> videoItems = FavoriteCache.getInstance().getFavorites();
                        if(videoItems.size() > 0) {
                            favoriteFragment.setFavorites(videoItems);
                        }else {
                            showEmptyState();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so the network check, token fetch,
        // loader restart and cache read all repeat each time.
        if (!Utils.isNetworkAvailable(this)) {
            favoriteFragment.hideLoading(getString(R.string.no_network_error));
        } else {
            favoriteFragment.showLoading();
            if (loginStrategyContext == null) {
                setupLoginStrategy();
            }
            fetchAccessToken();
            loadFavorites();
        }
    }
}
