/*
 * Shows the details screen for one album and lets the user play it on a remote TV or favorite it.
 * The support LoaderManager fetches the album details first; their result starts a recommendations
 * load keyed by album name. When the user is logged in, a third load fetches the favorite state.
 * An atomic counter of pending detail and recommendation loads decides when the empty or error
 * state is shown and when initData may run again. The album cover is fetched through Fresco,
 * blurred, and used as the pull-to-zoom gallery background, while the action bar background fades
 * the opposite way. Play requests go out as JSON commands through ControlManager, and favorite
 * changes go to UserActionService, which replies to FragmentHandler.
 */
package com.meizu.flyme.remotecontrolvideo.fragment;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.meizu.flyme.common.BaseLoader;
import com.meizu.flyme.common.NetRetryPolicy;
import com.meizu.flyme.my.fragment.FlymeH5LoginStrategy;
import com.meizu.flyme.my.fragment.FlymeSDKLoginStrategy;
import com.meizu.flyme.my.fragment.LoginStrategy;
import com.meizu.flyme.my.fragment.LoginStrategyContext;
import com.meizu.flyme.my.model.AccountInfo;
import com.meizu.flyme.remotecontrol.entity.AlbumEvent;
import com.meizu.flyme.remotecontrol.entity.Command;
import com.meizu.flyme.remotecontrol.entity.CommandPair;
import com.meizu.flyme.remotecontrol.entity.ServerVersion;
import com.meizu.flyme.remotecontrol.util.DeviceUtils;
import com.meizu.flyme.remotecontrol.util.ViewBlurHelper;
import com.meizu.flyme.remotecontrolphone.core.ControlManager;
import com.meizu.flyme.remotecontrolphone.util.DialogHelper;
import com.meizu.flyme.remotecontrolphone.util.LogUtils;
import com.meizu.flyme.remotecontrolvideo.activity.VideoDetailsActivity;
import com.meizu.flyme.remotecontrolvideo.loader.AlbumDetailsLoader;
import com.meizu.flyme.remotecontrolvideo.loader.FavoriteAlbumDetailLoader;
import com.meizu.flyme.remotecontrolvideo.loader.RelatedRecommendLoader;
import com.meizu.flyme.remotecontrolvideo.model.AlbumBaseInfo;
import com.meizu.flyme.remotecontrolvideo.model.AlbumDetailsValue;
import com.meizu.flyme.remotecontrolvideo.model.AlbumFavoriteItem;
import com.meizu.flyme.remotecontrolvideo.model.AlbumPlayHistoryItem;
import com.meizu.flyme.remotecontrolvideo.model.FavoriteAlbumDetailValue;
import com.meizu.flyme.remotecontrolvideo.model.RelatedAlbumItem;
import com.meizu.flyme.remotecontrolvideo.model.RelatedRecommendValue;
import com.meizu.flyme.remotecontrolvideo.model.VideoItem;
import com.meizu.flyme.remotecontrolvideo.service.UserActionService;
import com.meizu.flyme.remotecontrolvideo.helper.FavoriteActions;
import com.meizu.flyme.remotecontrolvideo.helper.PlayHistoryActions;
import com.meizu.flyme.remotecontrolvideo.widget.AnimDownloadProgressButton;
import com.meizu.flyme.remotecontrolvideo.widget.BaseStarRateWidget;
import com.meizu.flyme.remotecontrolvideo.widget.PullGroupListener;
import com.meizu.flyme.remotecontrolvideo.widget.PullToZoomGroup2;
import com.meizu.flyme.remotecontrolvideo.widget.PullToZoomListView;
import com.meizu.flyme.remotecontrolvideo.data.FavoriteCache;
import com.meizu.flyme.remotecontrolvideo.data.PlayHistoryCache;
import com.meizu.flyme.tvassistant.R;
import com.meizu.flyme.util.RemoteConnectUtil;
import com.meizu.flyme.util.Utils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Lifecycle order matters here: onCreate sets up login and EventBus, createContentView builds the
 * views, onStart checks whether cached data has expired and calls initData if so, onResume
 * restores or fetches the blurred cover, and onStop frees every image resource that the blur
 * callback took.
 */
public class VideoDetailsFragment extends LoadingBaseFragment
        implements LoaderManager.LoaderCallbacks,
        View.OnClickListener,
        LoginStrategy.OnLoginListener,
        VideoMenuDialog.OnMenuItemClickListener {

    /**
     * Bundle keys shared by initFavoriteState and the redirect branch of onLoadFinished;
     * onCreateLoader reads both back to build the favorite-state loader.
     */
    private static final String KEY_TOKEN = "key_token";
    protected static final String KEY_REDIRECT_URL = "key_redirect_url";

    /**
     * Loader ids. onCreateLoader and onLoadFinished branch on them, and only the detail and
     * recommend ids are counted in mLoaderCount.
     */
    private static final int DETAIL_LOADER_ID = 1;
    private static final int RECOMMEND_LOADER_ID = 2;
    private static final int FAVORITE_STATE_LOADER_ID = 3;

    /**
     * FragmentHandler compares mTokenRetryCount against this with "<=". Because the counter starts
     * at 1, at most three retries are made, counting add and cancel together, and nothing in this
     * class resets the counter.
     */
    public static final int MAX_TOKEN_RETRY_COUNT = 3;

    /**
     * Kept in a field so initActionBar can restore the title that the scroll listener last set,
     * instead of leaving it blank after the action bar is rebuilt.
     */
    private String mActionBarTitle = "";
    /**
     * Null until the detail loader delivers. Several methods read it without a null check (onClick
     * for the see-more text, findCurrentVolumnPostion, the volumn adapter's view type), so they
     * must only run after the details have arrived.
     */
    private AlbumDetailsValue mDetailsValue;
    private RelatedRecommendValue mRelateValue;

    //UI
    private PullToZoomGroup2 mPullToZoomGroup;
    /**
     * The list inside the pull-to-zoom group. Its header holds the whole album info layout, and
     * its scroll position drives the action bar title.
     */
    private PullToZoomListView mPullToZoomListView;
    private FrameLayout mGalleryLayout;
    private RelativeLayout mTopView;
    /**
     * Bottom bar holding the play button. onPullChanged slides and fades it, and setInstallLayoutY
     * records its window position.
     */
    private RelativeLayout mInstallLayout;
    public static final String TAG = "VideoDetailsFragment";

    private ViewGroup mIntroduceContainer;
    private TextView mVolumDescriptionText;
    private TextView mDirectorText;
    private TextView mActorText;

    private ViewGroup mVolumnsContainer;
    private TextView mVolumnSeemoreText;
    private MzRecyclerView mVolumnRecyclerView;
    /**
     * Episode strip adapter. Its selected position is what startRemotePlay sends and what the menu
     * dialog starts from.
     */
    private VolumnAdapter mVolumnAdapter;

    private ViewGroup mMarkContainer;
    private TextView mUpdateTipText;
    private View mMarkBtn;
    private ImageView mMarkImage;
    /**
     * The label text doubles as the favorite state: uploadCollection decides whether to add or
     * cancel by comparing it with the four mark and favorite strings.
     */
    private TextView mMarkText;
    /**
     * Snapshot of the locally cached favorites, taken in initData to pick the first mark label
     * before the server state arrives.
     */
    public List<AlbumFavoriteItem> mAlbumFavoriteItemList;

    private ViewGroup mRecommendContainer;
    private MzRecyclerView mRecommendRecyclerView;
    private RecommendAdapter mRecommendAdapter;

    private View mTitleContainer;
    private View mVipIcon;
    private TextView mTitleText;
    private View mDoubanIcon;
    private BaseStarRateWidget mStarView;
    private TextView mScoreText;
    private TextView mTypeText;
    private SimpleDraweeView mTitleIcon;

    private AnimDownloadProgressButton mRoundBtn;

    /**
     * The activity's action bar background, taken in init. Its alpha is driven to 0 while a
     * blurred cover is shown and restored otherwise.
     */
    private Drawable mDefaultActionBarBg;
    /**
     * Alpha the action bar background had in init, restored by setActionBarBg(null).
     */
    private int mDefaultActionBarBgAlpha;
    private int mPaletteColor;
    /**
     * Window y of the install layout. It is recorded once by setInstallLayoutY, and only while it
     * is still 0 or less.
     */
    private int mInstallViewY;
    private ValueAnimator mFadeoutAnimator;
    /**
     * Blurred copy of the cover. Null means it is not fetched yet or was recycled in onStop, and
     * setBlurImage only starts a fetch while it is null.
     */
    private Bitmap mListBlurBitmap;

    /**
     * Read from the fragment arguments in initData; mAlbumId also feeds the favorite-state loader
     * and favorite cache removal.
     */
    public int mAlbumId, mChannelId;
    public String mToken;
    public int mTokenRetryCount = 1;

    private LoginStrategyContext mLoginStrategyContext;

    /**
     * Number of detail and recommend loads started but not yet delivered. onCreateLoader
     * increments it and onLoadFinished decrements it; at zero, the empty and error checks run and
     * mLoaderIdle is set back to true.
     */
    private AtomicInteger mLoaderCount = new AtomicInteger(0);
    /**
     * Gate for initData: false from the moment loads are started until the counter above reaches
     * zero, so repeated onStart checks do not restart loads still in flight.
     */
    private boolean mLoaderIdle = true;
    /**
     * Current Fresco fetch for the cover. setBlurImage closes it before starting another fetch,
     * and onStop closes it.
     */
    private DataSource<CloseableReference<CloseableImage>> mFirstPreviewSource;
    /**
     * Clone of the decoded cover reference, kept open after the callback's own reference is
     * closed; onStop releases it.
     */
    private CloseableReference<CloseableImage> mFirstPreviewImg;

    /**
     * Receives the decoded cover on the UI thread (see setBlurImage), blurs it into
     * mListBlurBitmap, shows it behind the gallery, starts the fade-in and clears the action bar
     * background.
     */
    private BaseDataSubscriber<CloseableReference<CloseableImage>> mBlurImageCallback =
            new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
                @Override
                protected void onFailureImpl(
                        DataSource<CloseableReference<CloseableImage>>
                                dataSource) {
                    LogUtils.e(TAG, "onFailureImpl :" +
                            dataSource.getFailureCause().getMessage());
                }

                @Override
                protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>>
                                                       dataSource) {

                    // Results can arrive after the fragment has stopped running or left its
                    // activity; blurring then would touch views and resources no longer in use.
                    if (!mRunning || getActivity() == null) {
                        return;
                    }
                    // Only the final result is used, so an intermediate result does not trigger a
                    // blur and fade-in of its own.
                    if (!dataSource.isFinished()) {
                        return;
                    }
                    CloseableReference<CloseableImage> imageReference = dataSource.getResult();
                    if (imageReference != null) {
                        try {
                            CloseableImage image = imageReference.get();
                            // The clone takes its own reference, so the image stays valid after
                            // the finally block closes imageReference. onStop closes the clone.
                            mFirstPreviewImg = imageReference.clone();
                            // Assumes the pipeline decoded a still bitmap; the blur needs the
                            // underlying Bitmap.
                            Bitmap bm = ((CloseableBitmap) image).getUnderlyingBitmap();
                            if (bm != null && !bm.isRecycled()) {
                                mListBlurBitmap = ViewBlurHelper.blurView(bm, mGalleryLayout, false);
                                // The blurred background is applied here only while the group's
                                // view state is below 3; in other states onPullChanged sets the
                                // gallery background as the pull changes.
                                if (mPullToZoomGroup.getViewState() < 3) {
                                    // View.setBackground exists only from API 16, so older devices
                                    // use the deprecated setter.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        mGalleryLayout.setBackground(
                                                new BitmapDrawable(
                                                        getResources(),
                                                        mListBlurBitmap));
                                    } else {
                                        //noinspection deprecation
                                        mGalleryLayout.setBackgroundDrawable(
                                                new BitmapDrawable(
                                                        getResources(),
                                                        mListBlurBitmap));
                                    }
                                }
                                startFadeOut();
                                if (mRunning) {
                                    // Re-checked because startFadeOut just ran; while running, the
                                    // action bar background goes transparent so the blurred
                                    // gallery shows under it.
                                    setActionBarBg(mListBlurBitmap);
                                }
                            }
                        } finally {
                            // Always releases the data source's reference, whether or not the
                            // bitmap was usable or the blur threw.
                            imageReference.close();
                        }
                    }
                }
            };
    /**
     * Passed, wrapped in a Messenger, to UserActionService by addCollection and cancelCollection,
     * so the service's replies come back here on this fragment's thread.
     */
    public FragmentHandler mHandler = new FragmentHandler(this);

    /**
     * Holds the fragment weakly so a pending service reply does not keep a destroyed fragment in
     * memory; messages that arrive after the fragment is collected are dropped.
     */
    protected static class FragmentHandler extends Handler {

        private WeakReference<VideoDetailsFragment> fragmentRef;

        public FragmentHandler(VideoDetailsFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragmentRef.get() == null) {
                return;
            }
            VideoDetailsFragment fragment = fragmentRef.get();
            // The reply code travels in arg1. Codes 0 to 3 are only logged, while 8 and 9 retry
            // the add or the cancel with a freshly picked access token.
            switch (msg.arg1) {
                case 0:
                    Log.d(TAG, "add success !");
                    break;
                case 1:
                    Log.d(TAG, "add failed !");
                    break;
                case 2:
                    Log.d(TAG, "cancel success !");
                    break;
                case 3:
                    Log.d(TAG, "cancel failed !");
                    break;
                case 8:
                    // Example: with the counter at 1, the first failure retries and sets it to 2,
                    // the next to 3, the next to 4, and a fourth failure only logs. The log line
                    // runs after a retry as well.
                    if (fragment.mTokenRetryCount <= MAX_TOKEN_RETRY_COUNT) {
                        fragment.mTokenRetryCount++;
                        fragment.addCollection(fragment.mLoginStrategyContext.pickAccountInfo(fragment.getActivity()).getAccess_token());
                    }
                    Log.d(TAG, "add failed, invalid token !");
                    break;
                case 9:
                    if (fragment.mTokenRetryCount <= MAX_TOKEN_RETRY_COUNT) {
                        fragment.mTokenRetryCount++;
                        fragment.cancelCollection(fragment.mLoginStrategyContext.pickAccountInfo(fragment.getActivity()).getAccess_token());
                    }
                    Log.d(TAG, "cancel failed, invalid token !");
                    break;
                default:
                    Log.d(TAG, "Error msg !");
                    break;
            }
            super.handleMessage(msg);

        }
    }

    public static VideoDetailsFragment newInstance() {
        return new VideoDetailsFragment();
    }

    /**
     * Builds the view tree: the pull-to-zoom group with its gallery and title, the bottom play
     * bar, and one list header holding the info and recommendation sections. It then shows either
     * the no-network state or the loading state.
     */
    @Override
    protected View createContentView(LayoutInflater inflater) {
        View root = inflater.inflate(
                R.layout.fragment_video_details,
                null);

        mPullToZoomGroup = (PullToZoomGroup2) root.findViewById(R.id.video_details_pulltozoom_groupview);
        mPullToZoomListView = mPullToZoomGroup.getListView();
        // Over-scroll glow is turned off so pulling at the top is left to the pull-to-zoom group.
        mPullToZoomListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mGalleryLayout = mPullToZoomGroup.getGalleryLayout();

        mTitleContainer = mPullToZoomGroup.getTitleContainer();
        mVipIcon = mTitleContainer.findViewById(R.id.vip_icon);
        mTitleText = (TextView) mTitleContainer.findViewById(R.id.title_text);
        mDoubanIcon = mTitleContainer.findViewById(R.id.douban_icon);
        mStarView = (BaseStarRateWidget) mTitleContainer.findViewById(R.id.app_star_view);
        mScoreText = (TextView) mTitleContainer.findViewById(R.id.score_text);
        mTypeText = (TextView) mTitleContainer.findViewById(R.id.type_text);
        mTitleIcon = (SimpleDraweeView) mTitleContainer.findViewById(R.id.title_icon);

        // Reacts to pull progress, where value grows toward 1 as the header opens. The gallery
        // background, the install bar alpha and the install bar slide all follow it.
        mPullToZoomGroup.setPullGroupListener(
                new PullGroupListener() {
                    @Override
                    public void onPullChanged(float value) {
                        if (getActivity() == null) {
                            return;
                        }
                        // At 0.5 and above the blurred cover shows with alpha value*255 (0.75
                        // gives 191); below 0.5 the background is black with alpha (1-value)*255
                        // (0.25 also gives 191), so opacity dips in the middle and rises toward
                        // both ends.
                        if (value >= 0.5) {
                            //noinspection deprecation
                            mGalleryLayout.setBackgroundDrawable(
                                    new BitmapDrawable(
                                            getResources(),
                                            mListBlurBitmap));
                            mGalleryLayout.getBackground().setAlpha((int) (value * 255));
                        } else {
                            //noinspection deprecation
                            mGalleryLayout.setBackgroundDrawable
                                    (getResources().getDrawable(android.R.color.black));
                            mGalleryLayout.getBackground().setAlpha((int) ((1 - value) * 255));
                        }
                        mInstallLayout.getBackground().
                                setAlpha((int) (value * 255));

                        // Between 0 and 0.8 the bar slides up in proportion: with value 0.4 and a
                        // height of 200 px it sits (0.8-0.4)/0.8*200 = 100 px down. The other
                        // branches pin it fully shown at 0.8 or above and fully hidden at 0 or
                        // below.
                        if (value <= 0.8 && value >= 0) {
                            mInstallLayout.setTranslationY(
                                    (0.8f - value) / 0.8f * mInstallLayout.getHeight());
                        } else if (value >= 0.8 && mInstallLayout.getTranslationY()
                                != 0) {
                            mInstallLayout.setTranslationY(0);
                        } else if (value <= 0 && mInstallLayout.getTranslationY()
                                != mInstallLayout.getHeight()) {
                            mInstallLayout.setTranslationY(mInstallLayout.getHeight());
                        }

                        if (Float.floatToRawIntBits(value) !=
                                Float.floatToRawIntBits(1f) && getActionBar().isShowing()) {
                        }

                        Log.i("bottomViewAlphaListener", "" + value);

                        // Records the install bar's window y once the header is fully open, when
                        // the bar is in its resting place.
                        if (value == 1) {
                            setInstallLayoutY();
                        }
                    }
                }
        );
        // Switches the action bar title by scroll position: blank while the first list child's top
        // is at or below the list's top, and the album name once it has scrolled above it.
        mPullToZoomListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                if (getActivity() == null) {
                    return;
                }
                if (mPullToZoomListView.getChildCount() > 0 &&
                        mPullToZoomListView.getChildAt(0).getTop() >= 0) {
                    mActionBarTitle = "";
                    getActionBar().setTitle(mActionBarTitle);
                } else if (mPullToZoomListView.getChildCount() > 0 &&
                        mPullToZoomListView.getChildAt(0).getTop() < 0) {
                    mActionBarTitle = createAtionTitle();
                    getActionBar().setTitle(mActionBarTitle);
                }
                if (mPullToZoomListView.getChildAt(0) != null) {
                    Log.i("mPullToZoomListView",
                            "" + mPullToZoomListView.getChildAt(0).getTop());
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any scroll state change is another chance to record the install bar's y if it
                // was not captured yet.
                setInstallLayoutY();
            }
        });

        mTopView = (RelativeLayout) root.findViewById(R.id.video_details_topview);
        // Pads the top view for the status bar so the overlaid content is not drawn under it.
        DeviceUtils.applyStatusBarPadding(getContext(), mTopView);

        mInstallLayout = (RelativeLayout) mTopView.findViewById(R.id.install_container);
        mRoundBtn = (AnimDownloadProgressButton) mTopView.findViewById(R.id.round_corner_button);
        mRoundBtn.setOnClickListener(this);

        mInstallLayout.setVisibility(View.VISIBLE);
        mRoundBtn.setVisibility(View.VISIBLE);

        // Inflated without a parent because it becomes a list header; addHeaderView gives it list
        // layout params.
        View mainInfoView =
                LayoutInflater.from(getContext()).inflate(R.layout.video_detail_content_layout, null);
        initMainInfoView(mainInfoView);
        initRecomView(mainInfoView);

        mPullToZoomListView.addHeaderView(mainInfoView);

        // With no network the content area goes straight to the no-network state; otherwise the
        // loading state stays until onLoadFinished hides it.
        if (!DeviceUtils.isNetworkConnected(getContext())) {
            hideLoading(TYPE_NO_NETWORK);
        } else {
            showLoading();
        }
        return root;
    }

    /**
     * Wires the favorite button, the horizontal episode strip with 3.7 dp spacing, and the
     * introduction texts inside the header layout.
     */
    private void initMainInfoView(View rootView) {

        mMarkContainer = (ViewGroup) rootView.findViewById(R.id.mark_container);
        mUpdateTipText = (TextView) rootView.findViewById(R.id.update_tip_text);
        mMarkBtn = rootView.findViewById(R.id.mark_button);
        mMarkText = (TextView) rootView.findViewById(R.id.mark_text);
        mMarkImage = (ImageView) rootView.findViewById(R.id.mark_image);

        mVolumnsContainer = (ViewGroup) rootView.findViewById(R.id.volumns_container);
        mVolumnSeemoreText = (TextView) rootView.findViewById(R.id.volumns_seemore_text);
        mVolumnSeemoreText.setOnClickListener(this);
        mVolumnAdapter = new VolumnAdapter();
        mVolumnRecyclerView = (MzRecyclerView) rootView.findViewById(R.id.volumns_recyclerview);
        mVolumnRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mVolumnRecyclerView.setAdapter(mVolumnAdapter);
        mVolumnRecyclerView.addItemDecoration(new SpacingItemDecoration(DeviceUtils.dpToPx(getContext(), 3.7f)));
        mVolumnRecyclerView.setSelector(R.drawable.transparent_background);
        mVolumnRecyclerView.setOnItemClickListener(new VolumnItemClickListener());

        mIntroduceContainer = (ViewGroup) rootView.findViewById(R.id.introduce_container);
        mVolumDescriptionText = (TextView) rootView.findViewById(R.id.album_description_text);

        // Logged-in users toggle the favorite at once. Others go through login first, and
        // onSuccess then calls uploadCollection, so the toggle still happens after a successful
        // login.
        mMarkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mLoginStrategyContext.isLoginSuccess()) {
                    uploadCollection();
                } else {
                    mLoginStrategyContext.login(VideoDetailsFragment.this);
                }
            }
        });

        mDirectorText = (TextView) rootView.findViewById(R.id.director_text);
        mActorText = (TextView) rootView.findViewById(R.id.actor_text);

    }

    /**
     * Sets up the horizontal recommendation strip with 6 dp spacing; it stays empty until
     * updateRecommendView fills it.
     */
    private void initRecomView(View rootView) {

        mRecommendContainer = (ViewGroup) rootView.findViewById(R.id.recommend_container);
        mRecommendAdapter = new RecommendAdapter();
        mRecommendRecyclerView = (MzRecyclerView) rootView.findViewById(R.id.recommend_recyclerview);
        mRecommendRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRecommendRecyclerView.setAdapter(mRecommendAdapter);
        mRecommendRecyclerView.addItemDecoration(new SpacingItemDecoration
                (DeviceUtils.dpToPx(getContext(), 6)));
        mRecommendRecyclerView.setSelector(R.drawable.transparent_background);
        mRecommendRecyclerView.setOnItemClickListener(new RecommendItemClickListener());

    }

    /**
     * Name shown in the action bar after scrolling; empty when details or their album info have
     * not loaded.
     */
    protected String createAtionTitle() {
        return mDetailsValue != null && mDetailsValue.getAlbumDetail() != null ? mDetailsValue.getAlbumDetail().getName() : "";
    }

    /**
     * Starts loading the album. It is skipped while earlier loads are pending, and it drops to the
     * no-network state only when the cached data has expired and there is no connection; otherwise
     * the loaders run and may serve from cache.
     */
    @Override
    protected void initData() {
        if (mLoaderIdle == false) {
            return;
        }
        if (isDataExpried() && !DeviceUtils.isNetworkConnected(getContext())) {
            hideLoading(TYPE_NO_NETWORK);
        } else {
            Bundle bundle = getArguments();
            // getArguments is assumed non-null here; the -1 default marks a missing album id.
            mAlbumId = bundle.getInt("album_id", -1);
            mChannelId = bundle.getInt("album_channel_id");
            getLoaderManager().restartLoader(DETAIL_LOADER_ID, bundle, this);

            // Asks the server for the favorite state when logged in. The local-cache label set
            // below shows first and is replaced when that answer arrives.
            initFavoriteState(); //获取是否收藏当前video

            mAlbumFavoriteItemList = FavoriteCache.getInstance().getFavorites();
            boolean isFavorite = false;
            for (AlbumFavoriteItem item : mAlbumFavoriteItemList) {
                if (item.getAlbum_id() == mAlbumId) {
                    isFavorite = true;
                    break;
                }
            }
            if (isFavorite) {
                // Channels 2 and 4 use the mark and unMark strings, all others use favorite and
                // unFavorite. The same split appears in onLoadFinished and decides the branch in
                // uploadCollection.
                if (mChannelId == 2 || mChannelId == 4) {
                    mMarkText.setText(getResources().getString(R.string.video_unMark));
                } else {
                    mMarkText.setText(getResources().getString(R.string.video_unFavorite));
                }
            } else {
                if (mChannelId == 2 || mChannelId == 4) {
                    mMarkText.setText(getResources().getString(R.string.video_mark));
                } else {
                    mMarkText.setText(getResources().getString(R.string.video_favorite));
                }
            }
            // Blocks further initData calls until onLoadFinished sees the pending count reach
            // zero.
            mLoaderIdle = false;
        }
    }

    /**
     * Starts the favorite-state loader with the current access token and no redirect URL. It is a
     * no-op, apart from a log line, when not logged in.
     */
    public void initFavoriteState() {

        if (mLoginStrategyContext.isLoginSuccess()) {

            Bundle bundle;
            AccountInfo ai = mLoginStrategyContext.pickAccountInfo(getActivity());
            mToken = ai.getAccess_token();

            // initLoader would reuse an existing loader with its old token, so the old one is
            // destroyed first and the new arguments take effect.
            getLoaderManager().destroyLoader(FAVORITE_STATE_LOADER_ID);
            bundle = new Bundle();
            bundle.putString(KEY_TOKEN, mToken);
            bundle.putString(KEY_REDIRECT_URL, null);
            getLoaderManager().initLoader(FAVORITE_STATE_LOADER_ID, bundle, this);
        } else {

            Log.d(TAG, "not login, can not get favorite state");
        }
    }

    /**
     * Both URI getters assume getAlbumDetail is non-null whenever mDetailsValue is set, and return
     * an empty string before details load.
     */
    protected String getIconUri() {
        return mDetailsValue != null ? mDetailsValue.getAlbumDetail().getImage() : "";
    }

    protected String getFirstDetailIconUri() {
        return mDetailsValue != null ? mDetailsValue.getAlbumDetail().getImage() : "";
    }

    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);

        // Places the remote-control icon at the bottom right, using the dimension resources as
        // right and bottom margins.
        showControlIconAt(0, 0, getResources().getDimensionPixelOffset(R.dimen.remote_icon_marginRight),
                getResources().getDimensionPixelOffset(R.dimen.remote_icon_marginBottom), Gravity.RIGHT | Gravity.BOTTOM);
    }

    /**
     * Hands a successful login result to the login strategy. Request code 1 passes no token, while
     * code 2 reads it from the "access_token" extra, and any other code or a non-OK result is
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult: requestCode=" + requestCode);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                mLoginStrategyContext.resultOk(null);
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                String token = data.getStringExtra("access_token");
                mLoginStrategyContext.resultOk(token);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run before initData, because initData uses mLoginStrategyContext.
        init();
    }

    /**
     * With a blurred cover the action bar background goes fully transparent so the cover shows
     * through; with null it is restored to the alpha saved in init. Nothing happens when detached
     * or when the activity had no background.
     */
    private void setActionBarBg(Bitmap bitmap) {
        if (getActivity() == null || mDefaultActionBarBg == null) {
            return;
        }
        if (bitmap != null) {
            mDefaultActionBarBg.setAlpha(0);
            getActionBar().setBackgroundDrawable(mDefaultActionBarBg);
        } else {
            mDefaultActionBarBg.setAlpha(mDefaultActionBarBgAlpha);
            getActionBar().setBackgroundDrawable(mDefaultActionBarBg);
        }
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // Re-applies the background and title after the base class rebuilds the action bar, so
        // they match the current blur and scroll state.
        setActionBarBg(mListBlurBitmap);
        getActionBar().setTitle(mActionBarTitle);
    }

    /**
     * Builds the loader for the given id from its arguments. Detail and recommend loads bump
     * mLoaderCount, the favorite-state load does not, and an unknown id yields null.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        BaseLoader loader = null;
        if (DETAIL_LOADER_ID == id) {
            mLoaderCount.incrementAndGet();
            int albumId = args.getInt("album_id", -1);
            loader = new AlbumDetailsLoader(getContext(), new NetRetryPolicy(), albumId);
        } else if (RECOMMEND_LOADER_ID == id) {
            String name = args.getString("album_name");
            int channelId = args.getInt("album_channel_id");
            int albumId = args.getInt("album_id");
            // Recommendations are looked up by album name, so no loader is built, or counted,
            // without one.
            if (TextUtils.isEmpty(name)) {
                LogUtils.d("name is empty and retrun null AlbumRecommendLoader");
                loader = null;
            } else {
                mLoaderCount.incrementAndGet();
                loader = new RelatedRecommendLoader(getContext(), new NetRetryPolicy(), name, channelId, albumId);
            }
        } else if (FAVORITE_STATE_LOADER_ID == id) {
            String accessToken = args.getString(KEY_TOKEN);
            String redirectUrl = args.getString(KEY_REDIRECT_URL);
            // Built with the activity and the album id from the field rather than the arguments; a
            // non-null redirect URL comes from an earlier redirected answer.
            loader = new FavoriteAlbumDetailLoader(getActivity(),
                    new NetRetryPolicy(), mAlbumId, accessToken, redirectUrl);
        }
        return loader;
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * Selects and scrolls to an episode; out-of-range positions, including the -1 that
     * findCurrentVolumnPostion returns for no match, are ignored.
     */
    private void setVolumnSelection(int position) {

        if (mVolumnAdapter != null && !mVolumnAdapter.isOutOfRange(position)) {
            mVolumnAdapter.setSelectedPosition(position);
            mVolumnRecyclerView.scrollToPosition(position);
        }
    }

    /**
     * Dispatches each loader result. Details update the header and start recommendations,
     * recommendations fill their strip, and favorite state sets the mark label; then the pending
     * count decides the final empty or error state.
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        int loaderId = loader.getId();
        if (DETAIL_LOADER_ID == loaderId) {
            mLoaderCount.decrementAndGet();
            mDetailsValue = (AlbumDetailsValue) data;
            // The cast result is assumed non-null. An offline album shows the unavailable message
            // instead of its content.
            if (mDetailsValue.isSuccess()) {
                if (!mDetailsValue.getAlbumDetail().isOnline()) {
                    LogUtils.d("album is offline");
                    hideLoading(getString(R.string.video_undercarriage));
                } else {
                    hideLoading();
                    updateMainInfo();
                }
            }
            // Recommendations are requested whenever album info is present, even when isSuccess is
            // false, using the id, name and channel from the server instead of the arguments.
            Bundle arg = new Bundle();
            AlbumBaseInfo albumDetail = mDetailsValue.albumDetail;
            if (albumDetail != null) {
                String albumName = albumDetail.getName();
                int albumId = albumDetail.id;
                int channelId = albumDetail.getChannelId();
                arg.putInt("album_id", albumId);
                arg.putString("album_name", albumName);
                arg.putInt("album_channel_id", channelId);
                // The recommend load raises mLoaderCount again when onCreateLoader builds it,
                // unless the album name is empty.
                getLoaderManager().restartLoader(RECOMMEND_LOADER_ID, arg, this);
                LogUtils.d("video recommend request, channel id is [%d] album name is [%s]", channelId, albumName);
            }
        } else if (RECOMMEND_LOADER_ID == loaderId) {
            mLoaderCount.decrementAndGet();
            mRelateValue = (RelatedRecommendValue) data;
            if (mRelateValue.isSuccess()) {
                updateRecommendView();
            }
        } else if (FAVORITE_STATE_LOADER_ID == loaderId) {
            FavoriteAlbumDetailValue value = (FavoriteAlbumDetailValue) data;
            if (value.isSuccess()) {
                if (value.value != null) {
                    if (value.value.collected) {
                        if (mChannelId == 2 || mChannelId == 4) {
                            // The label is only set when it differs, which avoids redundant text
                            // updates when the local cache already chose the right label.
                            if (!mMarkText.getText().equals(getResources()
                                    .getString(R.string.video_unMark))) {
                                mMarkText.setText(getResources().getString(R.string.video_unMark));
                            }
                        } else {
                            if (!mMarkText.getText().equals(getResources()
                                    .getString(R.string.video_unFavorite))) {
                                mMarkText.setText(getResources()
                                        .getString(R.string.video_unFavorite));
                            }
                        }
                    } else {
                        if (mChannelId == 2 || mChannelId == 4) {
                            if (!mMarkText.getText().equals(getResources().getString(R.string.video_mark))) {
                                mMarkText.setText(getResources().getString(R.string.video_mark));
                            }
                        } else {
                            if (!mMarkText.getText().equals(getResources().getString(R.string.video_favorite))) {
                                mMarkText.setText(getResources().getString(R.string.video_favorite));
                            }
                        }
                    }
                } else {
                    Log.d(TAG, "get favorite state : no favorite state");
                }
            } else if (value.isRedirected()) {
                String redirectUrl = value.getRedirect();
                Bundle bundle = new Bundle();
                bundle.putString(KEY_TOKEN, mToken);
                bundle.putString(KEY_REDIRECT_URL, redirectUrl);
                getLoaderManager().destroyLoader(FAVORITE_STATE_LOADER_ID);
                getLoaderManager().initLoader(FAVORITE_STATE_LOADER_ID, bundle, this);
                Log.d(TAG, "get favorite state failed, redirectUrl: " + redirectUrl);
            } else {
                Log.d(TAG, "get favorite state failed");
            }
        }
        // Runs only once no counted load is pending. The favorite-state load is not counted, so it
        // does not delay this check.
        if (mLoaderCount.get() <= 0) {

            // Empty means details present but empty and recommendations present but empty, with a
            // null or empty album list counting as empty; one side missing keeps it false.
            boolean bothEmpty = (mDetailsValue != null && mDetailsValue.isEmpty()) &&
                    (mRelateValue != null && (mRelateValue.isEmpty() ||
                            mRelateValue.getAlbumList() == null || mRelateValue.getAlbumList().isEmpty()));

            // Error means neither side succeeded; a side that never loaded counts as not
            // successful, so both null also gives the error state.
            boolean bothError = (mDetailsValue == null || !mDetailsValue.isSuccess()) &&
                    (mRelateValue == null || !mRelateValue.isSuccess());

            if (bothEmpty) {
                hideLoading(TYPE_EMPTY);
            } else if (bothError) {
                hideLoading(TYPE_ERROR);
            }
            mLoaderIdle = true;
        }
        // Destroying the finished loader means a later init or restart with the same id builds a
        // new one instead of redelivering this result. A loader already built again under its id,
        // as for a redirect above, stays.
        if (getLoaderManager().getLoader(loader.getId()) == loader) {
            getLoaderManager().destroyLoader(loader.getId());
        }
    }

    @Override
    public void onError(int errorId, String message) {
    }

    /**
     * Handles the see-more text, which opens the episode menu at the current selection, and the
     * play button, which either opens the connect screen or sends the album to the TV and shows
     * the ready-to-play state.
     */
    @Override
    public void onClick(View v) {

        if (v == mVolumnSeemoreText) {

            int currAlbumId = mDetailsValue.albumDetail.id;
            VideoMenuDialog dialog = new VideoMenuDialog(getContext(), R.style.VideoAppTheme_MenuDialog, mDetailsValue, mVolumnAdapter.getSelectedPosition());
            dialog.setOnMenuItemClickListener(this);
            dialog.show();

        } else if (v == mRoundBtn) {
            // Without a remote connection nothing is sent; the user is sent to connect and must
            // press again afterward.
            if (!RemoteConnectUtil.isRemoteConnect) {
                RemoteConnectUtil.startConnectActivity(getContext());
            } else {
                if (mDetailsValue != null) {
                    startRemotePlay();
                }
                // State 2 and the ready text are set even when mDetailsValue is null and nothing
                // was sent; onAlbumEvent resets the button to state 0.
                mRoundBtn.setState(2);
                mRoundBtn.setCurrentText(getString(R.string.video_volumn_ready_play));
            }
        }
    }

    /**
     * Picks the episode with the chosen period and then runs the play button's path, so connection
     * checks and button state stay identical.
     */
    @Override
    public void onMenuItemClick(VideoItem videoItem) {

        int seletedPosition = findCurrentVolumnPostion(videoItem.getPeriod());
        setVolumnSelection(seletedPosition);
        onClick(mRoundBtn);


    }

    /**
     * Maps an episode period to a strip index. An empty period selects the first episode, or the
     * last one when the list displays reversed (10 items give index 9), and a period with no match
     * gives -1.
     */
    private int findCurrentVolumnPostion(String period) {

        int position = 0;
        if (!TextUtils.isEmpty(period)) {
            List<VideoItem> items = mDetailsValue.getVideoList();
            int itemSize = items == null ? 0 : items.size();
            // -1 when no episode matches the period
            position = -1;
            for (int i = 0; i < itemSize; ++i) {
                VideoItem item = items.get(i);
                if (TextUtils.equals(item.getPeriod(), period)) {
                    position = i;
                    break;
                }
            }
        } else {
            if (mDetailsValue.isNeedReverseDisplay()) {
                position = mDetailsValue.getVideoList().size() - 1;
            } else {
                position = 0;
            }
        }

        return position;
    }

    /**
     * Reports whether the arguments carry a channel id, with -1 as the missing default.
     */
    private boolean hasChannelData() {
        Bundle bundle = getArguments();
        int channelId = bundle.getInt("album_channel_id", -1);
        return channelId != -1;
    }

    /**
     * Sends the play command to the TV. Album id and show id come from the arguments, the episode
     * index from the strip, and the play is then recorded in local history.
     */
    private void startRemotePlay() {

        Bundle bundle = getArguments();
        int currAlbumId = bundle.getInt("album_id");
        String albumShowId = bundle.getString("album_showid");
        String albumJson = JSON.toJSONString(mDetailsValue);
        JSONObject jsonCommand = new JSONObject();
        jsonCommand.put("album_action", "android.intent.action.REMOTE_PLAY_ALBUM");
        jsonCommand.put("album_id", currAlbumId);
        jsonCommand.put("album_show_id", albumShowId);
        // The strip starts at -1 and is only set for multi-episode albums, so a single-episode
        // album sends -1 here and to the play history.
        jsonCommand.put("selected_episode", mVolumnAdapter.getSelectedPosition());
        jsonCommand.put("album_cp", 1);
        // The full details JSON is attached only when the connected server version is below 90.
        if (ServerVersion.CURRENT_VERSION < 90) {
            jsonCommand.put("album_detail_json", albumJson);
        }
        CommandPair pair = CommandPair.fromKey(Command.PLAY_ALBUM, jsonCommand.toJSONString());
        ControlManager.INSTANCE.getControlModel().getInputInstance().sendCommand(pair);
        PlayHistoryActions.addPlayHistory(getActivity(), mDetailsValue, mVolumnAdapter.getSelectedPosition());
    }

    /**
     * Fills the header from the loaded details: blur fetch, episodes with the history selection,
     * play button, description, VIP icon, title, rating, category and icon.
     */
    private void updateMainInfo() {

        if (mDetailsValue != null) {
            setBlurImage();

            if (!mDetailsValue.isMulti()) {
                mVolumnsContainer.setVisibility(View.GONE);
            } else {
                mVolumnsContainer.setVisibility(View.VISIBLE);
                mVolumnAdapter.setItems(mDetailsValue.getVideoList());
                int albumId = mDetailsValue.albumDetail.id;
                // The last played period from history decides which episode starts selected; with
                // no history the empty period selects the first or last episode.
                AlbumPlayHistoryItem history = PlayHistoryCache.getInstance().findPlayHistory(albumId);
                String pepoid = history == null ? "" : history.getCurrentplayperiod();
                int selectedPosition = findCurrentVolumnPostion(pepoid);
                setVolumnSelection(selectedPosition);
            }

            AlbumBaseInfo albumDet = mDetailsValue.getAlbumDetail();

            updateRoundBtn(getString(R.string.video_play_ontv));

            String description;
            // An inline description is shown at once. When a description URL is also present, the
            // fetched text later replaces it.
            if (!TextUtils.isEmpty(albumDet.description)) {
                description = albumDet.description;
                updateVideoInfoDescView(description);
            }

            if (!TextUtils.isEmpty(albumDet.descriptionUrl)) {
                description = albumDet.descriptionUrl;
                initDescriptionData(description);
            }

            if (albumDet.isFree()) {
                mVipIcon.setVisibility(View.GONE);
            } else {
                mVipIcon.setVisibility(View.VISIBLE);
            }

            // Falls back to the name passed in the arguments when the server omits it.
            String name = albumDet.getName();
            if (TextUtils.isEmpty(name)) {
                Bundle args = getArguments();
                name = args.getString("album_name");
            }
            mTitleText.setText(name);
            if (albumDet.getScoreFlag() == 2) {
                mDoubanIcon.setVisibility(View.VISIBLE);
            } else {
                mDoubanIcon.setVisibility(View.GONE);
            }
            // The score is halved for the star widget, so a score of 8.6 fills 4.3 stars, while
            // the text shows the full score.
            mStarView.setValue(albumDet.getScore() / 2f);
            mScoreText.setText(String.valueOf(albumDet.getScore()));

            if (!TextUtils.isEmpty(albumDet.category)) {
                mTypeText.setVisibility(View.VISIBLE);
                String category = albumDet.category;
                // Comma-separated categories are shown with slashes: "a,b" becomes "a/b" after the
                // category label.
                category = category.replaceAll(",", "/");
                category = getString(R.string.album_catetory) + "：" + category;
                mTypeText.setText(category);
            }
            Uri iconUri = Uri.parse(albumDet.getImage());
            mTitleIcon.setImageURI(iconUri);
            mUpdateTipText.setText(albumDet.getUpdateTips());

            mPullToZoomListView.setAdapter(null);
        }
    }

    /**
     * Resets the play button to state 0 with the given text and makes sure it is visible.
     */
    private void updateRoundBtn(String text) {
        mRoundBtn.setVisibility(View.VISIBLE);
        mRoundBtn.setState(0);
        mRoundBtn.setCurrentText(text);
    }

    /**
     * Shows director, actor and description lines, each indented by three tabs. The introduction
     * container is hidden only when all three are empty.
     */
    private void updateVideoInfoDescView(String description) {

        boolean hideDescription = true;
        if (mDetailsValue != null && mDetailsValue.getAlbumDetail() != null) {

            AlbumBaseInfo albumInfo = mDetailsValue.getAlbumDetail();
            String director = albumInfo.getDirector();
            String actor = albumInfo.getActor();
            boolean hiddenDirect = true, hiddenActor = true;
            if (!TextUtils.isEmpty(director)) {
                director = director.replaceAll(",", "/");
                director = getString(R.string.album_director) + "：" + director;
                director = "\t\t\t" + director;
                mDirectorText.setVisibility(View.VISIBLE);
                hiddenDirect = false;
                mDirectorText.setText(director);
            }
            if (!TextUtils.isEmpty(actor)) {
                actor = actor.replaceAll(",", "/");
                actor = getString(R.string.album_main_actor) + "：" + actor;
                actor = "\t\t\t" + actor;
                hiddenActor = false;
                mActorText.setVisibility(View.VISIBLE);
                mActorText.setText(actor);
            }

            hideDescription = hiddenDirect & hiddenActor;
        }
        if (!TextUtils.isEmpty(description)) {
            // The tab prefix is added only once, so passing the same text twice, inline and then
            // fetched, does not indent it twice.
            if (description.startsWith("\t\t\t") == false) {
                description = "\t\t\t" + description;
            }
            mVolumDescriptionText.setVisibility(View.VISIBLE);
            mVolumDescriptionText.setText(description);
            hideDescription = false;
        }
        if (hideDescription) {
            mIntroduceContainer.setVisibility(View.GONE);
        }

        mPullToZoomListView.setAdapter(null);
    }

    /**
     * Shows the recommendation strip only when the list has items; otherwise the whole section is
     * hidden.
     */
    private void updateRecommendView() {
        List<RelatedAlbumItem> relates = mRelateValue.getAlbumList();
        if (relates != null && !relates.isEmpty()) {
            mRecommendContainer.setVisibility(View.VISIBLE);
            mRecommendAdapter.setItems(relates);
        } else {
            mRecommendContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Restores the activity's action bar background before leaving, because the blurred state
        // left it transparent.
        setActionBarBg(null);
        // Pairs with the register call in init.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Stores the new account and finishes the favorite toggle that started the login.
     */
    @Override
    public void onSuccess(AccountInfo accountInfo) {
        mLoginStrategyContext.save(accountInfo);
        uploadCollection();
    }

    /**
     * Runs on the main thread for each album event. The play button is reset first, and the
     * success toast is shown only while visible and for result 10.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onAlbumEvent(AlbumEvent event) {
        updateRoundBtn(getString(R.string.video_play_ontv));
        if (isVisible()) {
            if (event.result == 10) {
                LogUtils.d("play album success");
                ImageView Iv = new ImageView(getContext());
                Iv.setImageResource(R.drawable.play_success_toast);
                Iv.setLayoutParams
                        (new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
                DialogHelper.showToast(getContext(), Iv);
            }
        }
    }

    /**
     * Starts a Fresco decode of the cover unless a blurred bitmap already exists. Any earlier
     * fetch is closed first so its result is dropped.
     */
    private void setBlurImage() {
        if (mListBlurBitmap == null) {
            if (mFirstPreviewSource != null) {
                mFirstPreviewSource.close();
            }

            ImageRequest imageRequest = ImageRequest.fromUri(getFirstDetailIconUri());

            DataSource<CloseableReference<CloseableImage>> dataSource =
                    Fresco.getImagePipeline().fetchDecodedImage(imageRequest,
                            getContext().getApplicationContext());

            // The immediate UI-thread executor delivers the result on the main thread, where the
            // callback touches views.
            dataSource.subscribe(
                    mBlurImageCallback,
                    UiThreadImmediateExecutorService.getInstance());
            mFirstPreviewSource = dataSource;

        }
    }

    /**
     * Checks cache expiry off the main thread and calls initData on the main thread only when the
     * cached details or recommendations have expired.
     */
    @Override
    public void onStart() {
        super.onStart();

        cacheCheckSubscription = Observable.just(null)
                .map(new Func1() {
                    @Override
                    public Boolean call(Object o) {
                        return isDataExpried();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean expried) {
                        if (expried) {
                            initData();
                        }
                    }
                });
    }

    /**
     * Builds the cache ids for the current album and reports whether either cache entry has
     * expired. Album 42 checks "album_detail.do_42" and "album_recommend.do_42"; without an album
     * id it reports not expired.
     */
    private boolean isDataExpried() {

        Bundle bundle = getArguments();
        int albumId = bundle == null ? -1 : bundle.getInt("album_id", -1);
        boolean expried = false;
        if (albumId != -1) {
            String detailCacheId = "album_detail.do_" + albumId;
            String recommendCacheId = "album_recommend.do_" + albumId;
            expried = checkExpried(detailCacheId) || checkExpried(recommendCacheId);
        }
        return expried;
    }

    @Override
    public void onResume() {
        super.onResume();
        // After onStop recycled the blur, mListBlurBitmap is null, so a returning screen fetches
        // the cover again instead of using a recycled bitmap.
        if (mListBlurBitmap != null) {
            setActionBarBg(mListBlurBitmap);
        } else {
            setBlurImage();
        }
    }

    /**
     * Stops the fade, makes the shared action bar background fully opaque again for other screens,
     * and leaves fullscreen.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mFadeoutAnimator != null && mFadeoutAnimator.isStarted()) {
            mFadeoutAnimator.cancel();
        }
        if (mDefaultActionBarBg != null) {
            mDefaultActionBarBg.setAlpha(255);
        }
        DeviceUtils.setFullscreen(getActivity(), false);
    }

    /**
     * Releases the image resources in an order that keeps drawing valid: the background is cleared
     * before the bitmap it showed is recycled, and the fetch and the cloned reference are closed.
     */
    @Override
    public void onStop() {
        super.onStop();

        mGalleryLayout.setBackground(null);

        if (mFirstPreviewSource != null) {
            mFirstPreviewSource.close();
            mFirstPreviewSource = null;
        }

        if (mFirstPreviewImg != null) {
            mFirstPreviewImg.close();
            mFirstPreviewImg = null;
        }

        if (mListBlurBitmap != null) {
            mListBlurBitmap.recycle();
            mListBlurBitmap = null;
        }
    }

    /**
     * Captures the install bar's window y the first time it is known; a value above 0 is never
     * overwritten.
     */
    private void setInstallLayoutY() {
        if (mInstallViewY <= 0 && mInstallLayout != null) {
            int[] outLocation = new int[2];
            mInstallLayout.getLocationInWindow(outLocation);
            mInstallViewY = outLocation[1];
            Log.i("test_view_position", "installViewInWindow: " + outLocation[1]);
        }
    }

    /**
     * Fades the gallery in and the action bar background out over 500 ms with an ease in-out
     * curve. At animated value 0.5 the gallery alpha is 0.5 and the bar alpha is 127.
     */
    public void startFadeOut() {

        // Cancelling first stops two animators from writing the same alphas when blur results
        // arrive in quick succession.
        if (mFadeoutAnimator != null) {
            mFadeoutAnimator.cancel();
        }

        mFadeoutAnimator = ValueAnimator.ofFloat(0, 1);
        mFadeoutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                if (getActivity() == null) {
                    return;
                }
                float alpha = (float) animation.getAnimatedValue();
                if (mGalleryLayout != null) {
                    mGalleryLayout.setAlpha(alpha);
                }
                // The bar background is only changed while running, since onPause restores it to
                // 255.
                if (mDefaultActionBarBg != null && mRunning) {
                    mDefaultActionBarBg.setAlpha((int) (255 - alpha * 255));
                }
            }
        });
        mFadeoutAnimator.setDuration(500);
        mFadeoutAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mFadeoutAnimator.start();
    }

    /**
     * Toggles the favorite based on the current label. The mark and favorite labels add it, save a
     * local record and switch to the opposite label, and the unMark and unFavorite labels cancel
     * it and remove it from the local cache. Any other text does nothing.
     */
    public void uploadCollection() {

        AccountInfo ai = mLoginStrategyContext.pickAccountInfo(getActivity());
        String token = ai.getAccess_token();
        String markText = mMarkText.getText().toString();
        Resources res = getResources();
        if (markText.equals(res.getString(R.string.video_mark))) {
            addCollection(token);
            FavoriteActions.saveFavoriteRecord(mDetailsValue);
            mMarkText.setText(res.getString(R.string.video_unMark));
        } else if (markText.equals(res.getString(R.string.video_favorite))) {
            addCollection(token);
            FavoriteActions.saveFavoriteRecord(mDetailsValue);
            mMarkText.setText(res.getString(R.string.video_unFavorite));
        } else if (markText.equals(res.getString(R.string.video_unMark))) {
            cancelCollection(token);
            FavoriteCache.getInstance().removeFavorite(mAlbumId);
            mMarkText.setText(res.getString(R.string.video_mark));
        } else if (markText.equals(res.getString(R.string.video_unFavorite))) {
            cancelCollection(token);
            FavoriteCache.getInstance().removeFavorite(mAlbumId);
            mMarkText.setText(res.getString(R.string.video_favorite));
        }
    }

    /**
     * Sends the add request to UserActionService with the album, the token and a Messenger for
     * mHandler; the reply code arrives in arg1.
     */
    protected void addCollection(String token) {
        Intent intent = new Intent(getActivity(), UserActionService.class);
        intent.setAction("com.meizu.flyme.tvvideo.service.action.ADD_FAVORITE");
        intent.putExtra("selected_video", mDetailsValue);
        intent.putExtra("extra_messager", new Messenger(mHandler));
        intent.putExtra("extra_token", token);
        getActivity().startService(intent);
    }

    /**
     * Same as addCollection but with the cancel action; a reply of 9 makes FragmentHandler retry
     * it.
     */
    protected void cancelCollection(String token) {
        Intent intent = new Intent(getActivity(), UserActionService.class);
        intent.setAction("com.meizu.flyme.tvvideo.service.action.CANCEL_FAVORITE");
        intent.putExtra("selected_video", mDetailsValue);
        intent.putExtra("extra_messager", new Messenger(mHandler));
        intent.putExtra("extra_token", token);
        getActivity().startService(intent);
    }

    //获取简介
    private void initDescriptionData(final String url) {
        // Reads the whole response on an io thread, one line separator per line. Any failure
        // yields null, which the subscriber ignores, and the current description is kept, as it is
        // when the screen has gone before the text comes.
        Observable.just(url)
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String url) {
                        HttpURLConnection connection = null;
                        InputStreamReader in = null;
                        try {
                            URL mURL = new URL(url);
                            connection = (HttpURLConnection) mURL.openConnection();
                            in = new InputStreamReader(connection.getInputStream());
                            BufferedReader bufferedReader = new BufferedReader(in);
                            StringBuilder stringBuilder = new StringBuilder();
                            String line = null;
                            while ((line = bufferedReader.readLine()) != null) {
                                stringBuilder.append(line)
                                        .append(System.getProperty("line.separator"));
                            }
                            String result = stringBuilder.toString();
                            LogUtils.d("get album description [%s]", result);

                            return result;
                        } catch (Exception e) {
                            LogUtils.e(e);
                        } finally {
                            if (in != null) {
                                try {
                                    in.close();
                                } catch (Exception e) {
                                    // ignore
                                }
                            }
                            if (connection != null) {
                                connection.disconnect();
                            }
                        }
                        // Reached only after an exception.
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String description) {
                        if (!TextUtils.isEmpty(description) && getActivity() != null) {
                            updateVideoInfoDescView(description);
                        }
                    }
                });
    }

    /**
     * Holds the icon and name views of one recommended album.
     */
    class RecommendViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView iconView;
        private TextView nameText;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            iconView = (SimpleDraweeView) itemView.findViewById(R.id.recommend_icon);
            nameText = (TextView) itemView.findViewById(R.id.recommend_name);
        }


        public void bindItem(RelatedAlbumItem item) {
            Uri iconUri = Uri.parse(item.getImage());
            iconView.setImageURI(iconUri);
            nameText.setText(item.getName());
        }
    }

    /**
     * Owns its item list; setItems copies the given items, so later changes to the caller's list
     * do not affect the strip.
     */
    class RecommendAdapter extends RecyclerView.Adapter<RecommendViewHolder> {

        List<RelatedAlbumItem> items = new ArrayList<>();

        public RecommendViewHolder createItemHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext())
                    .inflate(R.layout.video_detail_recommend_item, parent, false);
            return new RecommendViewHolder(view);
        }

        public RelatedAlbumItem getItem(int pos) {
            return items.get(pos);
        }

        public void bindItemHolder(RecommendViewHolder holder, int position) {
            holder.bindItem(items.get(position));
        }

        public void setItems(List<RelatedAlbumItem> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecommendViewHolder holder, int position) {
            bindItemHolder(holder, position);
        }

        @Override
        public RecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

    }

    /**
     * Opens a new details screen for the tapped recommendation, using its id, show id, name and
     * channel.
     */
    class RecommendItemClickListener implements MzRecyclerView.OnItemClickListener {

        @Override
        public void onItemClick(RecyclerView parent, View view, int position, long id) {
            RelatedAlbumItem item = mRecommendAdapter.getItem(position);
            Intent intent = VideoDetailsActivity.createIntent(getContext(), item.getId(), item.getShowId(),
                    item.getName(), item.getChannelId());
            getContext().startActivity(intent);
        }
    }

    /**
     * Binds one episode cell. Mode 1 shows the period and mode 2 the episode name, and the mode
     * follows the view type chosen by the adapter.
     */
    class VolumnViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private View vipTip;
        private int mode = 1;

        public VolumnViewHolder(View itemView, int mode) {

            this(itemView);
            this.mode = mode;
        }

        public VolumnViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.volumn_name);
            vipTip = itemView.findViewById(R.id.vip_tip);
        }

        public void bindItem(VideoItem item) {
            if (mode == 1) {
                nameText.setText(item.getPeriod());
            } else {
                nameText.setText(item.getName());
            }
            // A pay type of 0 hides the VIP tip with INVISIBLE, so the cell keeps its size.
            if (item.getPayType() == 0) {
                vipTip.setVisibility(View.INVISIBLE);
            } else {
                vipTip.setVisibility(View.VISIBLE);
            }

            // Selection is drawn from the item's own flag, which setSelectedPosition keeps in step
            // with the adapter.
            itemView.setSelected(item.isSelected);
        }
    }

    /**
     * Episode strip adapter. selectedPosition is -1 until something is selected, and the chosen
     * item carries isSelected.
     */
    class VolumnAdapter extends RecyclerView.Adapter<VolumnViewHolder> {

        private int selectedPosition = -1;
        private List<VideoItem> items = new ArrayList<>();

        public int getSelectedPosition() {
            return selectedPosition;
        }

        /**
         * View type 1 inflates the plain cell and 2 the cell with a name; any other type returns
         * null.
         */
        public VolumnViewHolder createItemHolder(ViewGroup parent, int viewType) {

            VolumnViewHolder holder = null;
            if (viewType == 1) {
                View view = LayoutInflater.from(getContext())
                        .inflate(R.layout.video_volumn_normal, parent, false);
                holder = new VolumnViewHolder(view, 1);
            } else if (viewType == 2) {
                View view = LayoutInflater.from(getContext())
                        .inflate(R.layout.video_volumn_hasname, parent, false);
                holder = new VolumnViewHolder(view, 2);
            }

            return holder;
        }

        public void bindItemHolder(VolumnViewHolder holder, int position) {

            VideoItem item = items.get(position);
            holder.bindItem(item);

        }

        public void setItems(List<VideoItem> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        public boolean isOutOfRange(int pos) {
            return pos < 0 || pos >= items.size();
        }

        /**
         * Moves the selection. Example: going from 2 to 5 clears item 2's flag, sets item 5's, and
         * refreshes both cells. Out-of-range positions map to null items, so nothing is refreshed
         * for them, but the position is still stored.
         */
        public void setSelectedPosition(int pos) {

            if (selectedPosition != pos) {
                VideoItem oldItem = getItem(selectedPosition);
                VideoItem newItem = getItem(pos);
                if (oldItem != null) {
                    oldItem.isSelected = false;
                    notifyItemChanged(selectedPosition);
                }
                if (newItem != null) {
                    newItem.isSelected = true;
                    notifyItemChanged(pos);
                }
                selectedPosition = pos;
            }
        }

        public VideoItem getItem(int pos) {

            return !isOutOfRange(pos) ? items.get(pos) : null;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // All cells share one type taken from the details, so mDetailsValue must be loaded
            // before the strip binds.
            return !mDetailsValue.isTitleType() ? 1 : 2;
        }

        @Override
        public void onBindViewHolder(VolumnViewHolder holder, int position) {
            bindItemHolder(holder, position);
        }

        @Override
        public VolumnViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }
    }

    /**
     * Tapping an episode selects it first and then behaves like the play button, so
     * startRemotePlay sends the tapped index.
     */
    class VolumnItemClickListener implements MzRecyclerView.OnItemClickListener {

        @Override
        public void onItemClick(RecyclerView parent, View view, int position, long id) {

            setVolumnSelection(position);
            if (!RemoteConnectUtil.isRemoteConnect) {
                RemoteConnectUtil.startConnectActivity(getContext());
            } else {
                if (mDetailsValue != null) {
                    startRemotePlay();
                }

                mRoundBtn.setState(2);
                mRoundBtn.setCurrentText(getString(R.string.video_volumn_ready_play));
            }
        }
    }

    /**
     * Horizontal spacing for the strips: the first item gets the container padding on its left,
     * later items get the fixed spacing, and the last item also gets the container padding on its
     * right. With three items, item 0 gets padding on the left, item 1 spacing, and item 2 spacing
     * on the left and padding on the right.
     */
    class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {

            int pos = parent.getChildAdapterPosition(view);
            if (pos != 0) {
                outRect.left = spacing;
            } else {
                outRect.left = getResources()
                        .getDimensionPixelOffset(R.dimen.video_info_container_paddingLeft);
            }
            RecyclerView.Adapter adapter = parent.getAdapter();
            if (adapter != null && pos == adapter.getItemCount() - 1) {
                outRect.right = getResources()
                        .getDimensionPixelOffset(R.dimen.video_info_container_paddingLeft);
            }
        }
    }

    /**
     * Called from onCreate. It records the action bar background and its alpha, registers for
     * EventBus album events, and picks the login strategy: SDK-based when the system supports it,
     * web-based otherwise.
     */
    private void init() {

        mNeedResetActionbar = true;
        mDefaultActionBarBg = Utils.getActionBarBackground(getActivity());
        // Drawable.getAlpha exists only from API 19, so older devices assume fully opaque.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //noinspection ConstantConditions
            mDefaultActionBarBgAlpha = mDefaultActionBarBg != null ? mDefaultActionBarBg.getAlpha() : 255;
        } else {
            mDefaultActionBarBgAlpha = 255;
        }

        EventBus.getDefault().register(this);

        mLoginStrategyContext = new LoginStrategyContext();
        if (Utils.isFlymeOS() && Utils.isSupportFlymeLogin(getContext())) {
            mLoginStrategyContext.setStrategy(new FlymeSDKLoginStrategy(this));
        } else {
            mLoginStrategyContext.setStrategy(new FlymeH5LoginStrategy(getActivity().getApplicationContext()));
        }
        mLoginStrategyContext.setOnLoginListener(this);
    }
}
