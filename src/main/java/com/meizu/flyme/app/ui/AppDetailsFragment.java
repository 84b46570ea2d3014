/*
 * Shows one app's details. Loader 1 (AppDetailsLoader) fetches the app, and when it succeeds it
 * starts loader 2 (AppRecommendLoader) with the loaded app id. loadingCount tracks the loaders
 * still running, so the empty or error screen is chosen only after all of them finish. The first
 * gallery image is fetched through Fresco, blurred, and used as the gallery background while the
 * action bar background fades out. The install button mirrors AppInfoManager state through
 * installListener, and a click sends download or open commands as JSON through ControlManager.
 * Blur resources are fetched on resume or after loading and released in onStop.
 */
package com.meizu.flyme.app.ui;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.meizu.common.widget.FoldableTextView;
import com.meizu.flyme.app.loader.AppDetailsLoader;
import com.meizu.flyme.app.loader.AppRecommendLoader;
import com.meizu.flyme.app.model.AppRecommendData;
import com.meizu.flyme.app.model.SimpleApp;
import com.meizu.flyme.common.NetRetryPolicy;
import com.meizu.flyme.remotecontrol.entity.AppInfo;
import com.meizu.flyme.remotecontrol.entity.AppKey;
import com.meizu.flyme.remotecontrol.entity.Command;
import com.meizu.flyme.remotecontrol.entity.CommandPair;
import com.meizu.flyme.remotecontrol.util.DeviceUtils;
import com.meizu.flyme.remotecontrol.util.ViewBlurHelper;
import com.meizu.flyme.remotecontrolphone.core.ControlManager;
import com.meizu.flyme.remotecontrolphone.util.DialogHelper;
import com.meizu.flyme.remotecontrolphone.util.LogUtils;
import com.meizu.flyme.remotecontrolvideo.appstate.AppInfoManager;
import com.meizu.flyme.remotecontrolvideo.appstate.ButtonState;
import com.meizu.flyme.remotecontrolvideo.fragment.LoadingBaseFragment;
import com.meizu.flyme.remotecontrolvideo.model.DetailAppImage;
import com.meizu.flyme.remotecontrolvideo.model.DetailAppValue;
import com.meizu.flyme.remotecontrolvideo.widget.AnimDownloadProgressButton;
import com.meizu.flyme.remotecontrolvideo.widget.BaseStarRateWidget;
import com.meizu.flyme.remotecontrolvideo.widget.GalleryAdapter;
import com.meizu.flyme.remotecontrolvideo.widget.GalleryFlow;
import com.meizu.flyme.remotecontrolvideo.widget.PullGroupListener;
import com.meizu.flyme.remotecontrolvideo.widget.PullToZoomGroup;
import com.meizu.flyme.remotecontrolvideo.widget.PullToZoomListView;
import com.meizu.flyme.tvassistant.R;
import com.meizu.flyme.util.FormatUtil;
import com.meizu.flyme.util.RemoteConnectUtil;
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

/**
 * 应用详情界面<BR>
 */
public class AppDetailsFragment extends LoadingBaseFragment implements LoaderManager.LoaderCallbacks, View.OnClickListener {

    /**
     * Result of loader 1. It stays null until that loader finishes, and most update methods and
     * listener callbacks return early while it is null.
     */
    private DetailAppValue appValue;
    private RelativeLayout topView;
    private PullToZoomGroup pullToZoomGroup;
    private FrameLayout galleryLayout;
    private PullToZoomListView listView;
    private TextView appNameView;
    private TextView sizeInstallView;
    private BaseStarRateWidget starView;
    private SimpleDraweeView appImage;
    private GalleryFlow galleryFlow;
    private GalleryAdapter galleryAdapter;
    /**
     * Blurred copy of the first gallery image. The pull listener reuses it, onStop recycles it and
     * sets it to null, and loadBlurImage fetches again only while it is null.
     */
    private Bitmap blurBitmap;
    /**
     * Extra reference cloned from the Fresco result, so the decoded image outlives the close in
     * the subscriber's finally block. It is closed in onStop.
     */
    private CloseableReference<CloseableImage> blurRef;
    /**
     * Window decor background captured in onCreate before it is replaced; onDestroyView puts it
     * back.
     */
    private android.graphics.drawable.Drawable windowBackground;
    private RelativeLayout installContainer;
    private AnimDownloadProgressButton downloadButton;
    private FoldableTextView descView;
    private AppRecommendData.AppRecommendValue recommendValue;
    private LinearLayout recommendView;
    private MzRecyclerView recommendListView;
    private RelatedAppAdapter relatedAdapter;
    private LinearLayout mainInfoLayout;
    /**
     * Button color parsed from the app's theme color string, or the focused color if parsing
     * fails.
     */
    private int themeColor;
    /**
     * Current action bar title. The scroll listener switches it between the app name and empty,
     * and initActionBar applies it again.
     */
    protected String title = "";
    protected TextView moreView;
    protected ImageView floatingView;
    /**
     * Action bar background drawable. Its alpha is changed here by the fade animation, by
     * updateActionBarBackground and by onPause.
     */
    private Drawable actionBarBackground;
    /**
     * Number of loaders created but not yet finished. onCreateLoader increments it and
     * onLoadFinished decrements it, and the empty or error decision runs only at zero or below.
     */
    private AtomicInteger loadingCount = new AtomicInteger(0);
    /**
     * Lets initData start loading. It becomes false once loader 1 starts and true again when every
     * loader has finished, so overlapping reloads are skipped.
     */
    private boolean needLoad = true;
    /**
     * Action bar alpha captured in onCreate, used to restore the background when no blurred bitmap
     * is given.
     */
    private int actionBarAlpha;
    /**
     * Pending Fresco fetch for the blur image. Only one is kept: loadBlurImage closes the previous
     * one and onStop closes the current one.
     */
    private DataSource<CloseableReference<CloseableImage>> imageDataSource;
    private ValueAnimator alphaAnimator;
    /**
     * Read from the "is_error" argument in onCreate; initData shows the error state once and then
     * clears it.
     */
    private boolean isError;
    private TextView commentCountView;
    private View divider;
    /**
     * Window y of the install container. It is recorded only while it is still zero or negative,
     * so the first positive reading sticks.
     */
    private int installViewY;

    /**
     * Returns a fragment without arguments. onCreate calls getArguments() without a null check, so
     * the caller must set arguments before the fragment is created.
     */
    public static AppDetailsFragment newInstance() {
        AppDetailsFragment fragment = new AppDetailsFragment();
        return fragment;
    }

    /**
     * Receives the decoded first gallery image. loadBlurImage subscribes it on the UI-thread
     * executor, so views can be touched directly.
     */
    private BaseDataSubscriber<CloseableReference<CloseableImage>> imageSubscriber = new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
        @Override
        protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
            // A failed fetch is only logged; the gallery keeps its current background and no fade
            // starts.
            LogUtils.e("AppDetailsFragment", "onFailureImpl :" + dataSource.getFailureCause().getMessage());
        }

        @Override
        protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
            // Ignores results that arrive when mRunning is false or after the fragment has
            // detached from its activity.
            if (!mRunning) return;
            if (getActivity() == null) return;

            // Only the final result is used; intermediate results are skipped.
            if (dataSource.isFinished()) {
                CloseableReference<CloseableImage> image = dataSource.getResult();
                if (image != null) {
                    try {
                        CloseableImage closeableImage = image.get();
                        // The clone must be taken before image.close() in finally releases this
                        // reference; blurRef keeps the image alive until onStop.
                        blurRef = image.clone();
                        Bitmap bitmap = ((CloseableBitmap) closeableImage).getUnderlyingBitmap();
                        if (bitmap != null && !bitmap.isRecycled()) {
                            blurBitmap = ViewBlurHelper.blurView(bitmap, galleryLayout, false);
                            // State 3 is the one collapseIfExpanded collapses from. In lower
                            // states the blurred background is set immediately, while in state 3
                            // the pull listener sets it as the pull value changes.
                            if (pullToZoomGroup.getViewState() < 3) {
                                // setBackground exists from API 16, so older platforms use the
                                // older setBackgroundDrawable.
                                if (Build.VERSION.SDK_INT >= 16) {
                                    galleryLayout.setBackground(new BitmapDrawable(getResources(), blurBitmap));
                                } else {
                                    galleryLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), blurBitmap));
                                }
                            }

                            // Fades the gallery in from transparent while the action bar
                            // background fades out over the same 500 ms.
                            startAlphaAnimation();

                            // Checks mRunning again before touching the action bar, after the blur
                            // and animation setup.
                            if (mRunning){
                                updateActionBarBackground(blurBitmap);
                            }
                        }
                    } finally {
                        image.close();
                    }
                }
            }
        }
    };

    /**
     * With a bitmap, the action bar background is made fully transparent and installed, so the
     * blurred gallery shows through. With null, the alpha captured in onCreate is restored
     * instead. It does nothing when the activity is gone or there is no background drawable.
     */
    private void updateActionBarBackground(Bitmap bitmap){
        if (getActivity() == null) return;
        if (actionBarBackground != null) {
            if (bitmap != null) {
                actionBarBackground.setAlpha(0);
                getActionBar().setBackgroundDrawable(actionBarBackground);
            } else {
                actionBarBackground.setAlpha(actionBarAlpha);
            }
        }
    }

    /**
     * Finds the header views. The rating, count, size, floating and description views are looked
     * up inside mainInfoLayout, so that view must be found first. onClick acts only on
     * downloadButton.
     */
    private void bindViews(View view) {
        mainInfoLayout = (LinearLayout) view.findViewById(R.id.app_details_maininfo);
        appImage = (SimpleDraweeView) view.findViewById(R.id.app_image);
        appNameView = (TextView) view.findViewById(R.id.app_name);
        starView = (BaseStarRateWidget) mainInfoLayout.findViewById(R.id.app_star_view);
        commentCountView = (TextView) mainInfoLayout.findViewById(R.id.comment_count);
        sizeInstallView = (TextView) mainInfoLayout.findViewById(R.id.app_sizeinstall_count);
        floatingView = (ImageView) mainInfoLayout.findViewById(R.id.app_details_floating_view);
        floatingView.setOnClickListener(this);
        descView = (FoldableTextView) mainInfoLayout.findViewById(R.id.app_info_abridge_desc);
    }

    /**
     * A null AppInfo means the package is not tracked, so the button shows the not-installed
     * state.
     */
    private void updateInstallState(AppInfo appInfo) {
        if (appInfo == null) {
            showNotInstalled();
        } else {
            updateButtonState(appInfo);
        }
    }

    /**
     * Every branch sets state 0, the only state onClick acts on; only the label differs. OPEN and
     * any other value fall to the last branch and show the "open" text.
     */
    private void setInstallState(ButtonState buttonState) {
        if (buttonState == ButtonState.NOT_INSTALL) {
            downloadButton.setState(0);
            downloadButton.setCurrentText(getString(R.string.install_on_tv));
        } else if (buttonState == ButtonState.UPGRADE) {
            downloadButton.setState(0);
            downloadButton.setCurrentText(getString(R.string.update));
        } else {
            downloadButton.setState(0);
            downloadButton.setCurrentText(getString(R.string.open));
        }
    }

    /**
     * The recommendation section starts hidden until updateRecommend has items. Tapping an item
     * opens another details activity with no package and that item's id.
     */
    private void initRecommendView(View parentView) {
        divider = parentView.findViewById(R.id.divider);
        recommendView = (LinearLayout) parentView.findViewById(R.id.recommend_view);
        recommendView.setVisibility(View.GONE);
        moreView = (TextView) parentView.findViewById(R.id.more);
        moreView.setOnClickListener(this);
        recommendListView = (MzRecyclerView) parentView.findViewById(R.id.recommend_horizontial_listview);
        recommendListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Adds the configured left padding between cards; see RecommendItemDecoration for the
        // first and last item.
        recommendListView.addItemDecoration(new RecommendItemDecoration(getResources().getDimensionPixelOffset(R.dimen.app_info_recom_item_padding_left)));
        relatedAdapter = new RelatedAppAdapter();
        recommendListView.setAdapter(relatedAdapter);
        recommendListView.setOnItemClickListener(new MzRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                if (getActivity() == null) return;
                SimpleApp app = relatedAdapter.getItem(position);
                if (app != null) {
                    Intent intent = AppDetailsActivity.createIntent(getContext(), null, app.getId());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Checks run in order: canOpen, canInstall, downloading, installing. If none match, the button
     * keeps its previous state and text.
     */
    private void updateButtonState(AppInfo appInfo) {
        installContainer.setVisibility(View.VISIBLE);
        downloadButton.setVisibility(View.VISIBLE);
        int value;
        if (appInfo.canOpen()) {
            setInstallState(ButtonState.OPEN);
        } else if (appInfo.canInstall()) {
            setInstallState(ButtonState.NOT_INSTALL);
        } else if (appInfo.isDownloading()) {
            // State 1 shows the progress bar and state 2 the installing label, so a click in
            // either state does nothing.
            downloadButton.setState(1);
            value = appInfo.getDownloadProgress();
            // A progress of 0 or -1 becomes 1 so the bar shows as started. For example, -1 gives
            // "downloading" at 1.
            if (value == 0 || value == -1) {
                value = 1;
            }
            // A progress of exactly 100 switches to the installing state instead of showing a full
            // bar.
            if (value != 100) {
                downloadButton.setProgressText(getString(R.string.downloading), value);
            } else {
                downloadButton.setState(2);
                downloadButton.setCurrentText(getString(R.string.installing));
            }

        } else if (appInfo.isInstalling()) {
            downloadButton.setState(2);
            downloadButton.setCurrentText(getString(R.string.installing));
        }
    }


    /**
     * Registers the app as DOWNLOADING with AppInfoManager right after the download command is
     * sent, marked as added by the phone. Without appValue nothing is added.
     */
    private void addInstallTask() {
        if (appValue != null) {
            AppInfo app = new AppInfo();
            app.setPackageName(appValue.getPackage_name());
            app.setAppTitle(appValue.getName());
            app.setInstallStatus(AppKey.InstallStatus.DOWNLOADING);
            app.setAddByPhone(true);
            AppInfoManager.getInstance().addApp(app);
        }

    }


    /**
     * Builds cache keys from the request name and the app id. For example, appid 42 checks
     * "app_detail.do_42" and "app_recommend.do_42". It returns true if checkExpried reports either
     * key, and always false when there is no appid argument.
     */
    private boolean isCacheExpired() {
        Bundle args = getArguments();
        int appId = args == null ? -1 : args.getInt("appid", -1);
        return appId != -1 && (checkExpried("app_detail.do_" + appId) || checkExpried("app_recommend.do_" + appId));
    }

    /**
     * Builds the view tree. The list shows only a header holding the main info and
     * recommendations, and the install bar sits in topView outside the list.
     */
    @Override
    protected View createContentView(LayoutInflater inflater) {
        View contentView = inflater.inflate(R.layout.fragment_app_details, null);
        pullToZoomGroup = (PullToZoomGroup) contentView.findViewById(R.id.app_details_pulltozoom_groupview);
        listView = pullToZoomGroup.getListView();
        listView.setOverScrollMode(AbsListView.OVER_SCROLL_NEVER);
        galleryLayout = pullToZoomGroup.getGalleryLayout();
        galleryFlow = pullToZoomGroup.getGalleryFlow();
        // The pull value runs from 0 to 1. At 0.5 or more the blurred bitmap shows with alpha
        // value*255, for example 0.7 gives 178. Below 0.5, black shows with alpha (1-value)*255,
        // for example 0.3 gives 178.
        pullToZoomGroup.setPullGroupListener(new PullGroupListener() {
            @Override
            public void onPullChanged(float value) {
                if (getActivity() == null) return;
                if (value >= 0.5) {
                    galleryLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), blurBitmap));
                    galleryLayout.getBackground().setAlpha((int) (value * 255));
                } else {
                    galleryLayout.setBackgroundDrawable(getResources().getDrawable(android.R.color.black));
                    galleryLayout.getBackground().setAlpha((int) ((1 - value) * 255));
                }
                installContainer.setAlpha(value);
                // Between 0 and 0.8 the install bar slides from one full height below to its
                // place. For example, 0.4 gives (0.8-0.4)/0.8 = half its height. Outside that
                // range it is snapped to the end position only when it is not already there.
                if (value <= 0.8 && value >= 0) {
                    installContainer.setTranslationY((0.8f - value) / 0.8f * installContainer.getHeight());
                } else if (value >= 0.8 && installContainer.getTranslationY() != 0) {
                    installContainer.setTranslationY(0);
                } else if (value <= 0 && installContainer.getTranslationY() != installContainer.getHeight()) {
                    installContainer.setTranslationY(installContainer.getHeight());
                }
                // The exact bit comparison means only a value of exactly 1.0 shows the action bar
                // and leaves fullscreen. Any other value hides it and enters fullscreen once,
                // guarded by isShowing().
                if (Float.floatToRawIntBits(value) == Float.floatToRawIntBits(1.0f)) {
                    getActionBar().show();
                    DeviceUtils.setFullscreen(getActivity(), false);
                } else if (getActionBar().isShowing()) {
                    getActionBar().hide();
                    DeviceUtils.setFullscreen(getActivity(), true);
                }
                Log.i("bottomViewAlphaListener", " " + value);
                // Records the install bar's window position once the pull value reaches 1.0.
                if (value == 1.0) {
                    updateInstallViewPosition();
                }
            }
        });
        galleryFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Collapses the pull group only when the gallery's tag is "pullgroup_tag".
                if (parent.getTag().toString().equals("pullgroup_tag")) {
                    pullToZoomGroup.collapse();
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Each scroll-state change tries again to record the install bar position, in case
                // it was not measured yet.
                updateInstallViewPosition();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (getActivity() == null || appNameView == null)
                    return;
                // location[1] is the app name's screen y. Once it goes above the action bar
                // height, the name has scrolled under the bar and becomes the title.
                int location[] = new int[2];
                appNameView.getLocationOnScreen(location);
                if (location[1] < getActionBar().getHeight()) {
                    title = getTitleText();
                    getActionBar().setTitle(title);
                } else {
                    title = "";
                    getActionBar().setTitle("");
                }
            }
        });

        topView = (RelativeLayout) contentView.findViewById(R.id.app_details_topview);
        // Pads the top view by the status bar height so its content is not drawn beneath it.
        DeviceUtils.applyStatusBarPadding(getContext(), topView);
        installContainer = (RelativeLayout) topView.findViewById(R.id.install_container);
        downloadButton = (AnimDownloadProgressButton) topView.findViewById(R.id.round_corner_button);
        downloadButton.setOnClickListener(this);
        View listViewHeader = LayoutInflater.from(getContext()).inflate(R.layout.base_app_details_listview_header, null);
        bindViews(listViewHeader);
        initRecommendView(listViewHeader);
        // The header is added before any setAdapter call on the list, which older platform
        // versions require for header views.
        listView.addHeaderView(listViewHeader);
        return contentView;
    }

    /**
     * Reads the install bar's window y only while no positive value has been stored yet.
     */
    private void updateInstallViewPosition() {
        if (installViewY <= 0 && installContainer != null) {
            int[] outRect = new int[2];
            installContainer.getLocationInWindow(outRect);
            installViewY = outRect[1];
            Log.i("test_view_position", "installViewInWindow: " + outRect[1]);
        }
    }

    protected String getTitleText() {
        return appValue != null ? appValue.getName() : "";
    }

    /**
     * Fills the header from appValue. The install state is refreshed first so the button matches
     * the loaded package. Gallery images and the blur fetch are set up only when the image list is
     * non-empty.
     */
    private void updateMainInfo() {
        if (appValue == null)
            return;
        refreshInstallState();

        ArrayList<DetailAppImage> list = appValue.getImages();
        if (list != null && list.size() > 0) {
            // The first load creates the adapter, and later loads replace the images in the same
            // adapter.
            if (galleryAdapter == null) {
                galleryAdapter = new GalleryAdapter(getContext(), list, pullToZoomGroup);
                galleryFlow.setAdapter(galleryAdapter);
            } else {
                galleryAdapter.setImages(list);
            }
            // start near the middle of the looping gallery, on the first image
            int initPos = Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % list.size();
            galleryFlow.setSelection(initPos);
            // Fetches only if no blurred bitmap exists yet.
            loadBlurImage();
        }
        Uri uri = Uri.parse(appValue.getIcon());
        appImage.setImageURI(uri);
        appNameView.setText(appValue.getName());
        starView.setValue(appValue.getStars());
        // The comment-count text is the star value doubled, for example 4.5 stars shows "9.0".
        commentCountView.setText(String.valueOf(appValue.getStars() * 2.0f));
        // Fills the size and install-count template, using the size unit names from the resource
        // array.
        sizeInstallView.setText(String.format(getString(R.string.app_size_and_install_counts),
                FormatUtil.fileSizeFormat(appValue.getSize(), getResources().getStringArray(R.array.sizeUnit)),
                FormatUtil.formatAppDownloadCounts(getContext(), appValue.getDownload_count())));

        updateDesc();
        mainInfoLayout.setVisibility(View.VISIBLE);
        LogUtils.d("updateMainInfoView");
        // Resets the list with no adapter; all visible content lives in the header view.
        listView.setAdapter(null);

        // When the theme color string is present but Color.parseColor rejects it, the focused
        // color is used instead. The finally block applies whichever color was set, and with no
        // string the button keeps its default color.
        if (appValue.getTheme_color() != null) {
            try {
                themeColor = Color.parseColor(appValue.getTheme_color());
            } catch (Exception e) {
                LogUtils.e("AppDetailsFragment", e.getMessage());
                themeColor = getResources().getColor(R.color.common_focused_color);
            } finally {
                downloadButton.setRoundBtnColor(themeColor);
            }
        }

    }

    /**
     * Shows the section only when the result has items. Otherwise it hides the divider, and the
     * section stays gone as set in initRecommendView.
     */
    private void updateRecommend() {
        List<SimpleApp> recommendList = recommendValue != null ? recommendValue.getData() : null;
        if (recommendList != null && recommendList.size() > 0) {
            relatedAdapter.setItems(recommendList);
            recommendView.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }

        listView.setAdapter(null);
    }

    private void updateDesc() {
        String desc = appValue.getDesc();
        // Update notes are added only when they are non-blank after trimming, so a value of only
        // spaces is skipped. They follow the description after a blank line and a heading.
        if (!TextUtils.isEmpty(appValue.getUpdate_desc()) && !TextUtils.isEmpty(appValue.getUpdate_desc().trim())) {
            desc += "\n\n" + getString(R.string.app_info_update_title) + "\n" + appValue.getUpdate_desc() + "\n";
        }
        descView.setText(desc);
        descView.setVisibility(View.VISIBLE);
    }

    /**
     * Closes any earlier fetch so only one subscription is pending, then requests the decoded
     * first image for imageSubscriber. Nothing happens while a blurred bitmap already exists.
     */
    private void loadBlurImage() {
        if (blurBitmap == null) {
            if (imageDataSource != null) {
                imageDataSource.close();
            }
            ImageRequest request = ImageRequest.fromUri(getFirstImageUrl());
            DataSource dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, getContext().getApplicationContext());
            dataSource.subscribe(imageSubscriber, UiThreadImmediateExecutorService.getInstance());
            imageDataSource = dataSource;
        }
    }

    /**
     * Returns the URL of the first image, or an empty string when there is no app or no images.
     */
    protected String getFirstImageUrl() {
        String url = "";
        if (appValue != null) {
            List<DetailAppImage> list = appValue.getImages();
            if (list != null && list.size() > 0) {
                url = list.get(0).getImageUrl();
            }
        }
        return url;
    }

    /**
     * After the base setup, makes the action bar transparent again if a blurred bitmap exists and
     * applies the current title.
     */
    @Override
    protected void initActionBar() {
        super.initActionBar();
        updateActionBarBackground(blurBitmap);
        getActionBar().setTitle(title);
    }

    /**
     * A pending error from the arguments is shown once and consumed. Then the needLoad guard stops
     * a second load while one is running. If the cache is expired and there is no network, the
     * no-network state shows instead of loading. Otherwise loader 1 starts with the fragment
     * arguments.
     */
    @Override
    protected void initData() {
        if (isError) {
            hideLoading(TYPE_ERROR);
            isError = false;
            return;
        }

        if (!needLoad) {
            return;
        }

        if (isCacheExpired() && !DeviceUtils.isNetworkConnected(getContext())) {
            hideLoading(TYPE_NO_NETWORK);
            return;
        }
        showLoading();
        LoaderManager lm = getLoaderManager();
        lm.initLoader(1, getArguments(), this);
        needLoad = false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The remote icon is anchored at the bottom right, with margins from the dimension
        // resources.
        super.onActivityCreated(savedInstanceState);
        // show the float icon
        showControlIconAt(0, 0, getResources().getDimensionPixelOffset(R.dimen.remote_icon_marginRight),
                getResources().getDimensionPixelOffset(R.dimen.remote_icon_marginBottom), Gravity.BOTTOM | Gravity.RIGHT);
    }

    /**
     * Acts only on downloadButton, only with appValue loaded and only in state 0. Without a remote
     * connection it opens the connect screen instead. Apps that are untracked or installable get a
     * download command; openable apps get an open command and an image toast. Any other AppInfo
     * state does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v != downloadButton || appValue == null) {
            return;
        }
        final AppInfo appInfo = AppInfoManager.getInstance().getApp(appValue.getPackage_name());
        if (downloadButton.getState() == 0) {
            if (!RemoteConnectUtil.isRemoteConnect) { // 未连接设备
                RemoteConnectUtil.startConnectActivity(getContext());
                return;
            }
            if (appInfo == null || appInfo.canInstall()) {
                // Switches to progress at 1 before sending, so a second tap does not send another
                // command.
                downloadButton.setState(1);
                downloadButton.setProgressText(getString(R.string.downloading), 1);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("app_action", "com.meizu.flyme.tvappcenter.DOWNLOAD_APP");
                final JSONObject app = new JSONObject();
                app.put("key_package_name", appValue.getPackage_name());
                app.put("key_app_id", appValue.getId());
                app.put("key_download_path", appValue.getSoftware_file());
                app.put("key_icon",appValue.getIcon());
                app.put("key_name",appValue.getName());
                app.put("key_version_code",appValue.getVersion_code());
                // The inner app object is serialized to a string and stored under "app_value", so
                // the payload is JSON nested inside a JSON string.
                jsonObject.put("app_value", app.toJSONString());
                CommandPair commandPair = CommandPair.fromKey(
                        Command.DOWNLOAD_APK, jsonObject.toJSONString());
                ControlManager.INSTANCE.getControlModel().getInputInstance()
                        .sendCommand(commandPair);
                // Tracks the download locally after the command is sent.
                addInstallTask();
            } else if (appInfo.canOpen()) {
                if (!RemoteConnectUtil.isRemoteConnect) { // 未连接设备
                    RemoteConnectUtil.startConnectActivity(getContext());
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                // The open request reuses Command.DOWNLOAD_APK, told apart only by its
                // "app_action" value, and sends the package name as a plain string.
                jsonObject.put("app_action", "com.meizu.flyme.tvremotecontrol.APP_OPEN");
                jsonObject.put("app_value", appValue.getPackage_name());
                CommandPair commandPair = CommandPair.fromKey(
                        Command.DOWNLOAD_APK, jsonObject.toJSONString());
                ControlManager.INSTANCE.getControlModel().getInputInstance()
                        .sendCommand(commandPair);
                ImageView imageView = new ImageView(getContext());
                imageView.setImageResource(R.drawable.toast_open_app_success);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                DialogHelper.showToast(getContext(), imageView);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Captures the action bar alpha (getAlpha is read only on API 19 and above, otherwise
        // 255). It saves and replaces the window background, registers installListener (removed in
        // onDestroy) and reads "is_error".
        super.onCreate(savedInstanceState);
        mNeedResetActionbar = true;
        actionBarBackground = Utils.getActionBarBackground(getActivity());
        if (Build.VERSION.SDK_INT >= 19) {
            actionBarAlpha = actionBarBackground == null ? 255 : actionBarBackground.getAlpha();
        } else {
            actionBarAlpha = 255;
        }
        windowBackground = getActivity().getWindow().getDecorView().getBackground();
        Window window = getActivity().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(Utils.createBackgroud(getActivity(), 0xfffafafa));
        }
        AppInfoManager.getInstance().addListener(installListener);

        // Arguments must be non-null here, or this line throws.
        isError = getArguments().getBoolean("is_error", false);
    }

    /**
     * Loader 1 needs arguments. An appid of -1 is passed as null, so the loader works from the
     * "package" argument alone. Loader 2 needs appValue for its id. loadingCount rises only when a
     * loader is actually created; in any other case null is returned.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        if (id == 1) {
            if (args != null) {
                loadingCount.getAndIncrement();
                String packageName = args.getString("package");
                int appId = args.getInt("appid", -1);
                Integer finalAppId = null;
                if (appId != -1) {
                    finalAppId = appId;
                }
                AppDetailsLoader loader = new AppDetailsLoader(getContext(), new NetRetryPolicy(), packageName,
                        finalAppId);
                return loader;
            }
        } else if (id == 2 && appValue != null) {
            loadingCount.getAndIncrement();
            return new AppRecommendLoader(getContext(), new NetRetryPolicy(), appValue.getId());
        }
        return null;
    }

    @Override
    public void onDestroy() {
        AppInfoManager.getInstance().removeListener(installListener);
        super.onDestroy();
    }

    /**
     * Leaves fullscreen and restores the window background saved in onCreate.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DeviceUtils.setFullscreen(getActivity(), false);
        getActivity().getWindow().setBackgroundDrawable(windowBackground);
    }

    /**
     * After loader 1 succeeds, initLoader(2) calls onCreateLoader right away, so the count goes 1
     * to 0 to 1 and the final check below is skipped until loader 2 finishes. If loader 1 fails,
     * the count is 0, appValue failed and recommendValue is null, so the error state shows.
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        int loaderId = loader.getId();
        if (loaderId == 1) {
            loadingCount.getAndDecrement();
            appValue = (DetailAppValue) data;
            if (appValue.isSuccess()) {
                hideLoading();
                updateMainInfo();
                getLoaderManager().initLoader(2, null, this);
            }
        } else if (loaderId == 2) {
            loadingCount.getAndDecrement();
            recommendValue = (AppRecommendData.AppRecommendValue) data;
            if (recommendValue.isSuccess()) {
                hideLoading();
            }
            // Runs even when the recommendation request failed, so the divider is hidden.
            updateRecommend();
        }
        if (loadingCount.get() <= 0) {
            boolean isMainEmpty = appValue != null && appValue.isEmpty();
            boolean isRecommendEmpty = recommendValue != null && (recommendValue.isEmpty()
                    || recommendValue.getData() == null || recommendValue.getData().isEmpty());
            boolean isMainFail = appValue == null || !appValue.isSuccess();
            boolean isRecommendFail = recommendValue == null || !recommendValue.isSuccess();
            // The empty state needs both results present and empty; a null recommendation never
            // counts as empty. Error needs both to fail, and a null result counts as failed.
            if (isMainEmpty && isRecommendEmpty) {
                hideLoading(TYPE_EMPTY);
            } else if (isMainFail && isRecommendFail) {
                hideLoading(TYPE_ERROR);
            }
            needLoad = true;
        }
        // Destroying each loader once it finishes makes the next initLoader with the same id
        // create a new one.
        getLoaderManager().destroyLoader(loaderId);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * Stops the fade and makes the action bar background fully opaque while the fragment is
     * paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(alphaAnimator != null && alphaAnimator.isStarted()) {
            alphaAnimator.cancel();
        }
        if (actionBarBackground != null) {
            actionBarBackground.setAlpha(255);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Install state may have changed while paused, so it is read again.
        refreshInstallState();
        // onStop recycles the blurred bitmap, so after a stop this usually starts a new fetch.
        if (blurBitmap != null){
            updateActionBarBackground(blurBitmap);
        }else {
            loadBlurImage();
        }

    }


    /**
     * Checks cache expiry off the main thread and reloads on the main thread when it has expired;
     * initData's needLoad guard still applies.
     */
    @Override
    public void onStart() {
        super.onStart();
        cacheCheckSubscription = Observable.just(null).map(new Func1() {
            @Override
            public Boolean call(Object o) {
                return isCacheExpired();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean needRefreshData) {
                if (needRefreshData){
                    initData();
                }
            }
        });


    }

    private void refreshInstallState() {
        if (appValue != null) {
            AppInfo appInfo = AppInfoManager.getInstance().getApp(appValue.getPackage_name());
            updateInstallState(appInfo);
        }
    }

    /**
     * Shows the install bar and button with the "install on TV" label.
     */
    private void showNotInstalled() {
        ButtonState buttonState = ButtonState.NOT_INSTALL;
        installContainer.setVisibility(View.VISIBLE);
        downloadButton.setVisibility(View.VISIBLE);
        setInstallState(buttonState);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The background is detached before the bitmap it draws is recycled, since drawing a
        // recycled bitmap throws. Then the fetch, the cloned reference and the bitmap are released
        // in that order.
        galleryLayout.setBackground(null);
        if (imageDataSource != null) {
            imageDataSource.close();
            imageDataSource = null;
        }

        if (blurRef != null) {
            blurRef.close();
            blurRef = null;
        }
        if (blurBitmap != null) {
            blurBitmap.recycle();
            blurBitmap = null;
        }
    }

    /**
     * Each event is filtered by the loaded package name. A removed app is shown as not installed,
     * and a list change re-reads the state.
     */
    AppInfoManager.AppInfoListener installListener = new AppInfoManager.AppInfoListener() {
        @Override
        public void onListChanged() {
            refreshInstallState();
        }

        @Override
        public void onAppAdded(AppInfo app) {
            if (appValue == null) {
                return;
            }
            if (TextUtils.equals(appValue.getPackage_name(), app.getPackageName())) {
                updateInstallState(app);
            }
        }

        @Override
        public void onAppRemoved(AppInfo app) {
            if (appValue == null) {
                return;
            }
            if (TextUtils.equals(appValue.getPackage_name(), app.getPackageName())) {
                updateInstallState(null);
            }
        }

        @Override
        public void onAppUpdated(AppInfo app) {
            if (appValue == null) {
                return;
            }
            if (TextUtils.equals(appValue.getPackage_name(), app.getPackageName())) {
                updateInstallState(app);
            }
        }
    };

    /**
     * Collapses only from state 3 and returns true, telling the caller the call was used.
     */
    public boolean collapseIfExpanded() {
        if (pullToZoomGroup.getViewState() == 3) {
            pullToZoomGroup.collapse();
            return true;
        }
        return false;
    }

    /**
     * Animates 0 to 1 over 500 ms. The gallery alpha rises while the action bar background alpha
     * falls; for example, 0.5 gives 255-127.5, which truncates to 127. Each call creates a new
     * animator, and onPause cancels only the latest one.
     */
    public void startAlphaAnimation() {
        alphaAnimator = ValueAnimator.ofFloat(0, 1);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (getActivity() == null)
                    return;
                float alpha = (float) animation.getAnimatedValue();
                if (galleryLayout != null) {
                    galleryLayout.setAlpha(alpha);
                }
                if (actionBarBackground != null && mRunning) {
                    actionBarBackground.setAlpha((int) (255 - 255 * alpha));
                }
            }
        });
        alphaAnimator.setDuration(500);
        alphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        alphaAnimator.start();
    }

    /**
     * Holds its own list: setItems copies the given items and refreshes everything. Each position
     * is used as its item id.
     */
    protected class RelatedAppAdapter extends RecyclerView.Adapter {
        private List<SimpleApp> items = new ArrayList<>();

        public SimpleApp getItem(int index) {
            return items.get(index);
        }

        public RelatedAppViewHolder createItemHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.app_details_related_horzilistview_item, null);
            return new RelatedAppViewHolder(view);
        }

        public void bindItem(RelatedAppViewHolder viewHolder, int index) {
            viewHolder.bind(items.get(index));
        }

        public void setItems(List<SimpleApp> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items != null && items.size() > 0 ? items.size() : 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((RelatedAppViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }
    }

    /**
     * The first item gets 12dp on the left. The last item gets the spacing on the left and 12dp on
     * the right, and every other item gets only the spacing on the left. A single item matches the
     * first branch, so it gets just 12dp on the left.
     */
    public class RecommendItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public RecommendItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (position == 0) {
                outRect.left = DeviceUtils.dpToPx(getContext(), 12.0f);
            } else if (position == state.getItemCount() - 1) {
                outRect.left = spacing;
                outRect.right = DeviceUtils.dpToPx(getContext(), 12.0f);
            } else {
                outRect.left = spacing;
            }
        }
    }

    /**
     * Caches the icon and name views of one related-app card; bind loads the icon from its URI and
     * sets the name.
     */
    class RelatedAppViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView iconView;
        private TextView nameView;

        public RelatedAppViewHolder(View itemView) {
            super(itemView);
            iconView = (SimpleDraweeView) itemView.findViewById(R.id.related_horzilistview_item_icon);
            nameView = (TextView) itemView.findViewById(R.id.related_horzilistview_item_name);
        }

        public void bind(SimpleApp app) {
            Uri uri = Uri.parse(app.getIcon());
            iconView.setImageURI(uri);
            nameView.setText(app.getName());
        }
    }
}
