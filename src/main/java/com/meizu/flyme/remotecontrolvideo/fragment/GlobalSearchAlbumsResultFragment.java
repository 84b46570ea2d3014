/*
 * Shows a paged list of album search results for a keyword, and sends a play command to the
 * connected device for a tapped album. loadData or initData restart a GlobalSearchLoader for the
 * page held in mAlbumGlobalSearchPageMetaData. onLoadFinished then either replaces the adapter's
 * list (page 1) or appends to it (later pages), and also replaces the provider list used for row
 * icons. As used here, that item's enabled, checked and visible flags mean a load in flight, the
 * last page reached and a failed load. LoadMoreScrollListener asks for the next page only while
 * all three are false, and play results arrive as AlbumEvent over EventBus, registered from
 * onCreate to onDestroy.
 */
package com.meizu.flyme.remotecontrolvideo.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.flyme.common.NetRetryPolicy;
import com.meizu.flyme.remotecontrol.entity.AlbumEvent;
import com.meizu.flyme.remotecontrol.entity.Command;
import com.meizu.flyme.remotecontrol.entity.CommandPair;
import com.meizu.flyme.remotecontrol.entity.ServerVersion;
import com.meizu.flyme.remotecontrolphone.activity.ControlActivity;
import com.meizu.flyme.remotecontrolphone.activity.DeviceDiscoverActivity;
import com.meizu.flyme.remotecontrolphone.core.ControlManager;
import com.meizu.flyme.remotecontrolphone.util.DialogHelper;
import com.meizu.flyme.remotecontrolphone.util.LogUtils;
import com.meizu.flyme.remotecontrolvideo.appstate.KeywordItem;
import com.meizu.flyme.remotecontrolvideo.loader.GlobalSearchLoader;
import com.meizu.flyme.remotecontrolvideo.model.GlobalSearchAlbumItem;
import com.meizu.flyme.remotecontrolvideo.model.GlobalSearchCpItem;
import com.meizu.flyme.remotecontrolvideo.model.GlobalSearchValue;
import com.meizu.flyme.remotecontrolvideo.widget.BaseStarRateWidget;
import com.meizu.flyme.tvassistant.R;
import com.meizu.flyme.util.RemoteConnectUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class GlobalSearchAlbumsResultFragment extends SearchBaseFragment implements LoaderManager.LoaderCallbacks<GlobalSearchValue> {
    public static final String TAG = "GlobalSearchAlbumsResultFragment";

    private static final int LOADER_ID = 1;

    private RecyclerView mResultRecyclyerView;
    private SearchResultAdapter mSearchResultAdapter;
    private LoadMoreScrollListener mMyScroller;
    private int mLastVisibleItem = 0;
    private LinearLayoutManager mLayoutManager;

    /**
     * Page state shared by the load, scroll and result paths; position is the page number handed
     * to the loader. It stays null until loadData or a caller sets it, so initData does nothing
     * before then.
     */
    public KeywordItem mAlbumGlobalSearchPageMetaData;

    /**
     * Provider entries from the most recently loaded page. Each page replaces the whole list, so
     * rows of earlier pages show a provider icon only when their cp id also appears in the latest
     * list.
     */
    private List<GlobalSearchCpItem> mCpList = new ArrayList<GlobalSearchCpItem>();

    /**
     * Linear scan that returns the first entry whose id matches, or null when none does; on null
     * the row hides its provider icon.
     */
    private GlobalSearchCpItem findCpItem(int cpId) {
        for (GlobalSearchCpItem item : mCpList) {
            if (item.getId() == cpId) {
                return item;
            }
        }
        return null;
    }

    private void initView(View rootView) {
        mResultRecyclyerView = (RecyclerView) rootView.findViewById(R.id.search_result_content);
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        mMyScroller = new LoadMoreScrollListener();
        mResultRecyclyerView.setLayoutManager(mLayoutManager);
        mResultRecyclyerView.addOnScrollListener(mMyScroller);
        // Padding on start, end and bottom but none on top, since DividerDecoration already gives
        // every row, the first included, a top offset.
        mResultRecyclyerView.setPadding(getContext().getResources().getDimensionPixelSize(R.dimen.search_app_resultview_padding_edge), 0,
                getContext().getResources().getDimensionPixelSize(R.dimen.search_app_resultview_padding_edge),
                getContext().getResources().getDimensionPixelSize(R.dimen.search_app_resultview_padding_edge));
        mResultRecyclyerView.addItemDecoration(new DividerDecoration());
        // Returns false so the touch still reaches the RecyclerView for scrolling; the listener
        // only tells the host that the list was touched.
        mResultRecyclyerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mListTouchListener != null) {
                    mListTouchListener.onListTouched();
                }
                return false;
            }
        });
        // The adapter outlives view re-creation, so rebuilding the view keeps the albums already
        // loaded.
        if (mSearchResultAdapter == null) {
            mSearchResultAdapter = new SearchResultAdapter();
        }
        mResultRecyclyerView.setAdapter(mSearchResultAdapter);
    }

    public static GlobalSearchAlbumsResultFragment newInstance() {
        GlobalSearchAlbumsResultFragment fragment = new GlobalSearchAlbumsResultFragment();
        return fragment;
    }

    private void resetCpData(List<GlobalSearchCpItem> cpList) {
        mCpList.clear();
        mCpList.addAll(cpList);
    }

    /**
     * Used for pages after the first. The whole list is notified because the provider list changed
     * too, and rows already bound may need a different icon.
     */
    public void appendNextPageSearchAlbums(List<GlobalSearchAlbumItem> albums, List<GlobalSearchCpItem> cpList) {
        resetCpData(cpList);
        mSearchResultAdapter.appendAlbums(albums);
        mSearchResultAdapter.notifyDataSetChanged();
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        // Inflated without a parent; the base class adds the returned view into its content frame.
        View rootView = inflater.inflate(R.layout.single_recycleview, null);
        initView(rootView);
        return rootView;
    }

    @Override
    protected void destoryLoader() {
        getLoaderManager().destroyLoader(LOADER_ID);
    }

    @Override
    protected void initData() {
        // Reloads the page at the current position with the stored keyword. Setting enabled marks
        // the load as in flight, and clearing checked and visible lifts the last-page and error
        // blocks, so this is also the retry path after a failed page.
        if (mAlbumGlobalSearchPageMetaData != null) {
            Bundle loadBundle = new Bundle();
            loadBundle.putString("global_search_words", mAlbumGlobalSearchPageMetaData.getKeyword());
            mAlbumGlobalSearchPageMetaData.setEnabled(true);
            mAlbumGlobalSearchPageMetaData.setChecked(false);
            mAlbumGlobalSearchPageMetaData.setVisible(false);
            getLoaderManager().restartLoader(LOADER_ID, loadBundle, this);
        }
    }

    @Override
    public boolean loadData(Bundle params) {
        // Acts only when the superclass accepts the bundle and it carries a keyword. A new search
        // always starts from page 1 and shows the loading view, and the method always returns
        // false.
        if (super.loadData(params) &&
                params != null && params.containsKey("global_search_words")) {
            String keyword = params.getString("global_search_words", "");
            if (mAlbumGlobalSearchPageMetaData == null) {
                mAlbumGlobalSearchPageMetaData = new KeywordItem(1);
            } else {
                mAlbumGlobalSearchPageMetaData.setPosition(1);
            }
            mAlbumGlobalSearchPageMetaData.setEnabled(true);
            mAlbumGlobalSearchPageMetaData.setChecked(false);
            mAlbumGlobalSearchPageMetaData.setVisible(false);
            mAlbumGlobalSearchPageMetaData.setKeyword(keyword);
            showLoading();
            getLoaderManager().restartLoader(LOADER_ID, params, this);
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.BackgroundThread)
    public void onAlbumEvent(AlbumEvent event) {
        // Runs on a background thread and acts only while the fragment is visible and the event
        // result is 10. It opens the control screen when a remote connection is up, otherwise
        // device discovery.
        if (isVisible() && event.result == 10) {
            LogUtils.d("play album success");
            Context context = getContext();
            if (RemoteConnectUtil.isRemoteConnect) {
                Intent activityIntent = new Intent(context, ControlActivity.class);
                activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(activityIntent);
            } else {
                Intent intent = DeviceDiscoverActivity.createIntent(getContext(), false);
                getContext().startActivity(intent);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        Loader loader = null;
        switch (id) {
            case LOADER_ID: {
                int searchType = mAlbumGlobalSearchPageMetaData.getType();
                int offsetPage = mAlbumGlobalSearchPageMetaData.getPosition();

                loader = new GlobalSearchLoader(getContext(), args.getString("global_search_words"), searchType, offsetPage, new NetRetryPolicy());
                break;
            }
        }
        return loader;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onFetchGlobalSearchNextPage() {
        // Proceeds only with no load in flight, no last page reached and no error shown. Example:
        // after page 1 loads with last false, all flags are false, so position becomes 2. initData
        // then sets enabled, which blocks further calls until that result arrives.
        if (mAlbumGlobalSearchPageMetaData != null) {
            if (!mAlbumGlobalSearchPageMetaData.isChecked() && !mAlbumGlobalSearchPageMetaData.isVisible() && !mAlbumGlobalSearchPageMetaData.isEnabled()) {
                int position = mAlbumGlobalSearchPageMetaData.getPosition();
                ++position;
                mAlbumGlobalSearchPageMetaData.setPosition(position);
                initData();
            }
        }
    }

    @Override
    public void onLoadFinished(Loader loader, GlobalSearchValue data) {
        // Every success clears enabled, which lets the scroll listener ask again.
        if (data != null && data.isSuccess()) {
            if (data.isEmpty() || data.getAlbums().isEmpty()) {
                // An empty first page shows the empty message in place of the list. An empty later
                // page marks the last page reached and keeps the albums already shown.
                mAlbumGlobalSearchPageMetaData.setVisible(false);
                mAlbumGlobalSearchPageMetaData.setEnabled(false);
                if (mAlbumGlobalSearchPageMetaData.getPosition() > 1) {
                    mAlbumGlobalSearchPageMetaData.setChecked(true);
                    hideLoading();
                } else {
                    hideLoading(getString(R.string.search_empty));
                }
            } else {
                List<GlobalSearchAlbumItem> albums = data.albums;
                List<GlobalSearchCpItem> cpList = data.cps;
                mAlbumGlobalSearchPageMetaData.setVisible(false);
                mAlbumGlobalSearchPageMetaData.setEnabled(false);
                // The page number comes from the server reply, not from the requested position.
                // checked takes the reply's last flag, so a last page stops further fetches.
                mAlbumGlobalSearchPageMetaData.setPosition(data.getPage());
                mAlbumGlobalSearchPageMetaData.setChecked(data.last);
                hideLoading();
                // Example: position 1 clears the list and shows only this page; position 3 adds
                // its albums after those of pages 1 and 2.
                if (mAlbumGlobalSearchPageMetaData.getPosition() == 1) {
                    refreshGlobalSearchAlbums(albums, cpList);
                } else {
                    appendNextPageSearchAlbums(albums, cpList);
                }
            }
        } else {
            // A failed load sets visible, which blocks paging until initData or loadData clears
            // it. The error view hides the list, and its refresh icon calls initData to retry the
            // same position.
            mAlbumGlobalSearchPageMetaData.setVisible(true);
            mAlbumGlobalSearchPageMetaData.setEnabled(false);
            hideLoading(TYPE_ERROR);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * Clearing and then prepending into the empty list leaves exactly this page's albums.
     */
    public void refreshGlobalSearchAlbums(List<GlobalSearchAlbumItem> albums, List<GlobalSearchCpItem> cpList) {
        resetCpData(cpList);
        mSearchResultAdapter.clearAlbums();
        mSearchResultAdapter.prependAlbums(albums);
        mSearchResultAdapter.notifyDataSetChanged();
    }

    class DividerDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            // Every row gets the divider height as a top offset and nothing else.
            outRect.set(0, getResources().getDimensionPixelSize(R.dimen.search_app_divider_height), 0, 0);
        }
    }

    private class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Fires when scrolling stops within eight rows of the end. Example: with 20 rows and
            // the last visible row at index 12, 12 + 8 = 20 >= 20, so the next page is requested.
            // With an empty list the test always holds, and the page flags decide.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && mLastVisibleItem + 8 >= mSearchResultAdapter.getItemCount()) {
                onFetchGlobalSearchNextPage();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Tracked on every scroll step because onScrollStateChanged needs the last visible
            // index when scrolling settles.
            mLastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
        }
    }

    private class SearchResultAdapter extends RecyclerView.Adapter {
        private List<GlobalSearchAlbumItem> albums;

        public SearchResultAdapter() {
            albums = new ArrayList<GlobalSearchAlbumItem>();
        }

        @Override
        public int getItemCount() {
            return albums.size();
        }

        public void clearAlbums() {
            albums.clear();
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            AlbumViewHolder albumViewHolder = (AlbumViewHolder) holder;
            final GlobalSearchAlbumItem album = albums.get(position);
            albumViewHolder.nameText.setText(album.name);
            if (album != null) {
                albumViewHolder.typeText.setVisibility(View.VISIBLE);
                // An album without a category is labelled with the education channel string.
                if (!TextUtils.isEmpty(album.getCat())) {
                    bindAlbumInfo(albumViewHolder, album.getCat(), album);
                } else {
                    bindAlbumInfo(albumViewHolder, getString(R.string.channel_education), album);
                }
            }
            // The cover is loaded only when an image address is present.
            if (!TextUtils.isEmpty(album.image)) {
                Uri uri = Uri.parse(album.image);
                albumViewHolder.coverImage.setImageURI(uri);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a remote connection a tap opens the connection screen instead of
                    // playing.
                    if (!RemoteConnectUtil.isRemoteConnect) {
                        RemoteConnectUtil.startConnectActivity(getContext());
                    } else {
                        startRemotePlay(album);
                    }
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_album_item, parent, false);
            return new AlbumViewHolder(itemView);
        }

        public void bindAlbumInfo(AlbumViewHolder holder, String channelName, GlobalSearchAlbumItem playInfo) {
            holder.typeText.setText(channelName);
            // The star value is half the score. Example: a score of 9 gives 4.5 stars, while the
            // score text shows the raw 9.
            holder.ratingView.setValue(playInfo.getScore() / 2F);
            holder.scoreText.setText(String.valueOf(playInfo.score));
            // The actor line is always hidden in these rows.
            holder.actorText.setVisibility(View.GONE);
            GlobalSearchCpItem cpItem = findCpItem(playInfo.getCpId());
            if (cpItem != null) {
                holder.cpIcon.setVisibility(View.VISIBLE);
                holder.cpIcon.setImageURI(cpItem.getLogoInAsset());
            } else {
                holder.cpIcon.setVisibility(View.GONE);
            }
        }

        public void prependAlbums(List<GlobalSearchAlbumItem> albums) {
            this.albums.addAll(0, albums);
        }

        public void appendAlbums(List<GlobalSearchAlbumItem> albums) {
            this.albums.addAll(albums);
        }

        class AlbumViewHolder extends RecyclerView.ViewHolder {

            private ImageView coverImage;
            private TextView nameText;
            private TextView typeText;
            private BaseStarRateWidget ratingView;
            private TextView scoreText;
            private TextView directorText;
            private TextView actorText;
            private SimpleDraweeView cpIcon;

            public AlbumViewHolder(View itemView) {
                super(itemView);
                coverImage = (ImageView) itemView.findViewById(R.id.search_albums_image);
                nameText = (TextView) itemView.findViewById(R.id.search_albums_name);
                typeText = (TextView) itemView.findViewById(R.id.search_albums_type);
                ratingView = (BaseStarRateWidget) itemView.findViewById(R.id.app_star_view);
                scoreText = (TextView) itemView.findViewById(R.id.search_albums_score);
                directorText = (TextView) itemView.findViewById(R.id.director_text);
                actorText = (TextView) itemView.findViewById(R.id.actor_text);
                actorText = (TextView) itemView.findViewById(R.id.actor_text);
                cpIcon = (SimpleDraweeView) itemView.findViewById(R.id.cp_icon);
            }
        }
    }

    private void startRemotePlay(GlobalSearchAlbumItem item) {
        // When the server version is below 90, the user gets an update prompt instead of the play
        // command.
        if (ServerVersion.CURRENT_VERSION >= 90) {
            LogUtils.d("play global album [%s]", item);
            // The JSON carries the play action name, the provider's album id and the provider id.
            // It is sent as the key of a PLAY_ALBUM command pair through the control model's input
            // instance.
            JSONObject object = new JSONObject();
            object.put("album_action", "android.intent.action.REMOTE_PLAY_ALBUM");
            object.put("album_id", item.cpAlbumId);
            object.put("album_cp", item.cpId);
            CommandPair commandPair = CommandPair.fromKey(Command.PLAY_ALBUM, object.toJSONString());
            ControlManager.INSTANCE.getControlModel().getInputInstance().sendCommand(commandPair);
        } else {
            DialogHelper.showUpdateDialog(getContext());
        }
    }
}
