/*
 * Shows a header row made of an auto-playing image carousel and four fixed shortcut tiles. The
 * constructor finds the pager, wraps the four tile layouts in ChannelViewHolder objects and builds
 * the pager adapter. It also feeds every touch on the pager through a gesture detector, so a
 * single tap opens the page currently shown. bind fills the carousel and the tiles only while the
 * inherited value is still null. A carousel tap opens a video details page or a web page,
 * depending on the item's type. A tile click opens a screen chosen by the shortcut's target
 * string, and the favourites screen is opened only after a successful login.
 */
package com.meizu.flyme.remotecontrolvideo.viewholder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.flyme.my.fragment.LoginStrategyContext;
import com.meizu.flyme.remotecontrolphone.util.LogUtils;
import com.meizu.flyme.remotecontrolvideo.activity.ChannelCategoryActivity;
import com.meizu.flyme.remotecontrolvideo.activity.FavoriteActivity;
import com.meizu.flyme.remotecontrolvideo.activity.LocalSearchActivity;
import com.meizu.flyme.remotecontrolvideo.activity.PlayHistoryActivity;
import com.meizu.flyme.remotecontrolvideo.activity.VideoDetailsActivity;
import com.meizu.flyme.remotecontrolvideo.activity.WebViewActivity;
import com.meizu.flyme.remotecontrolvideo.model.CenterCarouseItem;
import com.meizu.flyme.remotecontrolvideo.model.CenterCarouselResponseData;
import com.meizu.flyme.remotecontrolvideo.model.CenterShortcutItem;
import com.meizu.flyme.remotecontrolvideo.model.CenterShortcutResponseData;
import com.meizu.flyme.remotecontrolvideo.model.CenterTitleItem;
import com.meizu.flyme.remotecontrolvideo.widget.BannerViewPager;
import com.meizu.flyme.tvassistant.R;

import java.util.ArrayList;
import java.util.List;

public class BannerViewHolder extends BaseViewHolder<View, CenterTitleItem> implements ViewPager.OnPageChangeListener, GestureDetector.OnGestureListener {
    BannerViewPager banner;
    /**
     * Becomes true when the pager enters the dragging state and false when it returns to idle; the
     * settling state leaves it unchanged.
     */
    private boolean dragging = false;
    /**
     * Holds the four tile holders in layout order icon_item1 to icon_item4, so index i of this
     * list shows shortcut i from bind.
     */
    private List<ChannelViewHolder> shortcutViews = new ArrayList<>();
    private BannerPagerAdapter bannerAdapter;
    /**
     * Used only by the ACTIVITY_MARK tile, which checks whether login succeeded and otherwise
     * starts login from the fragment below.
     */
    private LoginStrategyContext loginStrategyContext;
    private Fragment fragment;

    public BannerViewHolder(View itemView, LoginStrategyContext loginStrategyContext, final Fragment fragment) {
        super(itemView);

        this.loginStrategyContext = loginStrategyContext;
        this.fragment = fragment;

        banner = (BannerViewPager) itemView.findViewById(R.id.banner);

        // shortcut item 1
        LinearLayout shortcutView = (LinearLayout) itemView.findViewById(R.id.icon_item1);
        // Each tile holder finds its own image and title children and installs its own click
        // listener, so no other wiring is needed here.
        ChannelViewHolder shortcutViewHolder = new ChannelViewHolder(shortcutView);
        shortcutViews.add(shortcutViewHolder);

        // shortcut item 2
        shortcutView = (LinearLayout) itemView.findViewById(R.id.icon_item2);
        shortcutViewHolder = new ChannelViewHolder(shortcutView);
        shortcutViews.add(shortcutViewHolder);

        // shortcut item 3
        shortcutView = (LinearLayout) itemView.findViewById(R.id.icon_item3);
        shortcutViewHolder = new ChannelViewHolder(shortcutView);
        shortcutViews.add(shortcutViewHolder);

        // shortcut item 4
        shortcutView = (LinearLayout) itemView.findViewById(R.id.icon_item4);
        shortcutViewHolder = new ChannelViewHolder(shortcutView);
        shortcutViews.add(shortcutViewHolder);

        // Must run before bind, because bind calls bannerAdapter.setItems. If the banner view is
        // missing, the adapter stays null.
        initBanner();

        // Keeps RecyclerView from reusing this holder for other positions, so the attached pager,
        // its auto-play and the bind-once state stay with this row.
        setIsRecyclable(false);

        // The detector only observes touches. Of its callbacks, only onSingleTapUp acts, turning a
        // tap into opening the current page.
        final GestureDetectorCompat gestureDetector = new GestureDetectorCompat(banner.getContext(), this);
        banner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);

                // Returning false lets the ViewPager still handle the same events itself, so
                // swiping keeps working alongside tap detection.
                return false;
            }
        });
    }

    private void initBanner() {
        if (banner != null) {
            bannerAdapter = new BannerPagerAdapter();
            banner.addOnPageChangeListener(this);
            // The page margin comes from a dimension resource and sets the gap between
            // neighbouring carousel pages.
            banner.setPageMargin(getItemView().getResources().getDimensionPixelSize(R.dimen.video_main_banner_page_margin));
        }
    }

    @Override
    public void bind(CenterTitleItem item) {
        // Only the first bind does any work. Once value is set, later calls return without
        // touching the carousel or the tiles.
        if (value == null) {
            super.bind(item);

            CenterCarouselResponseData.CenterCarouselValue carouselValue = item.getCarouselValue();
            CenterShortcutResponseData.CenterShortcutValue shortcutValue = item.getShortcutValue();

            if (carouselValue != null && carouselValue.getCarousels() != null) {
                List<CenterCarouseItem> items = carouselValue.getCarousels();
                bannerAdapter.setItems(items);
                // The adapter is attached at most once. Attaching it selects page 0 and starts
                // auto-play; an empty or missing carousel list leaves the pager without an
                // adapter.
                if (banner.getAdapter() == null) {
                    banner.setAdapter(bannerAdapter);
                    banner.setCurrentItem(0);
                    banner.startAutoPlay();
                }
            }
            // Tiles past the list size are hidden, and shortcuts past the fourth are ignored. For
            // example, with 2 shortcuts, tiles 1 and 2 are bound and shown while tiles 3 and 4 are
            // set to GONE. If no shortcut data arrives, the tiles keep their layout defaults.
            if (shortcutValue != null && shortcutValue.getShortcuts() != null) {
                List<CenterShortcutItem> items = shortcutValue.getShortcuts();
                int size = items.size();
                int vm_size = shortcutViews.size();
                ChannelViewHolder viewHolder;
                for (int i = 0; i < vm_size; i++) {
                    viewHolder = shortcutViews.get(i);
                    if (i < size) {
                        viewHolder.setVisibility(View.VISIBLE);
                        viewHolder.bind(items.get(i));
                    } else {
                        viewHolder.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            dragging = false;
        } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            dragging = true;
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    /**
     * Acts on the page the pager currently shows, not on the touch position. Type 2 opens details
     * by entity id, type 3 opens the H5 url when it is non-empty, type 1 only logs, and any other
     * type does nothing. It returns true in every case.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        int position = banner.getCurrentItem();
        // getItem returns null for an out-of-range position. For example, position 0 with no items
        // gives null, so the tap opens nothing.
        CenterCarouseItem item = bannerAdapter.getItem(position);
        if (item != null) {
            switch (item.getType()) {
                case 1://专题
                    LogUtils.d("subject is not support in this version");
                    break;
                case 2://单视频
                    Context context = banner.getContext();
                    Intent intent = VideoDetailsActivity.createIntent(context, item.getEntityId());
                    context.startActivity(intent);
                    break;
                case 3://h5
                    if (!TextUtils.isEmpty(item.getH5url())) {
                        context = banner.getContext();
                        intent = WebViewActivity.createIntent(context, item.getTitle(), item.getH5url());
                        context.startActivity(intent);
                    } else {
                        LogUtils.d("current item's h5 url is empty, can not open web page", true);
                    }
                    break;
            }
        }

        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Inflates a new page view for each instantiateItem call and removes it again in destroyItem.
     * The view object itself serves as the page key.
     */
    class BannerPagerAdapter extends PagerAdapter {
        LayoutInflater inflater;
        /**
         * Keeps its own list: setItems clears it and copies the given entries in, so later changes
         * to the caller's list do not reach the pager.
         */
        List<CenterCarouseItem> items = new ArrayList<>();

        public BannerPagerAdapter() {
            super();
            inflater = LayoutInflater.from(getItemView().getContext());
        }

        public CenterCarouseItem getItem(int position) {
            // Bounds-checked, so a negative position or one at or beyond the size returns null
            // instead of throwing.
            return position >= 0 && position < items.size() ? items.get(position) : null;
        }

        public void setItems(List<CenterCarouseItem> items) {
            this.items.clear();
            this.items.addAll(items);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view is inflated with attachToRoot false and then added explicitly below,
            // because a PagerAdapter must itself add the page view to the container.
            View itemView = inflater.inflate(R.layout.center_banner_item, container, false);
            CenterCarouseItem item = items.get(position);
            BannerItemViewHolder viewHolder = new BannerItemViewHolder(itemView);
            viewHolder.bind(item);
            itemView.setTag(viewHolder);
            container.addView(itemView);

            // Returning the view itself is what lets isViewFromObject match pages with a plain
            // identity comparison.
            return itemView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    class BannerItemViewHolder {
        SimpleDraweeView image;
        TextView title;
        TextView subtitle;

        public BannerItemViewHolder(View itemView) {
            image = (SimpleDraweeView) itemView.findViewById(R.id.banner_img);
            title = (TextView) itemView.findViewById(R.id.banner_title);
            subtitle = (TextView) itemView.findViewById(R.id.banner_des);
        }

        CenterCarouseItem item;

        public void bind(CenterCarouseItem item) {
            this.item = item;
            // The image string is parsed into a Uri and handed to the Fresco view, which loads it.
            Uri uri = Uri.parse(item.getImage());
            image.setImageURI(uri);
            title.setText(item.getTitle());
            subtitle.setText(item.getSubTitle());
        }
    }

    class ChannelViewHolder {
        ViewGroup container;
        SimpleDraweeView image;
        TextView title;

        /**
         * Picks its image and title by scanning the direct children by type. If several children
         * match, the last one wins; with no TextView child, title stays null.
         */
        public ChannelViewHolder(final ViewGroup container) {
            this.container = container;

            // obtain views
            int size = container.getChildCount();
            View child;
            for (int i = 0; i < size; i++) {
                child = container.getChildAt(i);
                if (child instanceof SimpleDraweeView) {
                    image = (SimpleDraweeView) child;
                } else if (child instanceof TextView) {
                    title = (TextView) child;
                }
            }

            // set views' click listeners
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // shortcut stays null until bind runs, so a click on a tile before binding
                    // does nothing.
                    if (shortcut != null) {

                        Context context = container.getContext();
                        // The target is trimmed before matching, so surrounding whitespace still
                        // selects a case. Unknown targets fall through to default and do nothing.
                        switch (shortcut.getTarget().trim()) {
                            case "ACTIVITY_TOUPING":
                                context.startActivity(LocalSearchActivity.newIntent(context, 2));
                                break;
                            case "ACTIVITY_MARK":
                                // Without a successful login, the click starts login from the
                                // fragment instead, and the favourites screen does not open on
                                // that click.
                                if (loginStrategyContext.isLoginSuccess()) {
                                    context.startActivity(FavoriteActivity.createIntent(context));
                                } else {
                                    loginStrategyContext.login(fragment);
                                }
                                break;
                            case "ACTIVITY_HISTORY":
                                context.startActivity(PlayHistoryActivity.newIntent(context));
                                break;
                            case "ACTIVITY_ALBUM_ALL":
                                context = container.getContext();
                                context.startActivity(ChannelCategoryActivity.createIntent(context));
                                break;
                            default:
                                break;
                        }
                    }
                }

            });
        }

        public void setVisibility(int visibility) {
            // Guards against a tile layout that findViewById could not find.
            if (container != null) {
                container.setVisibility(visibility);
            }
        }

        CenterShortcutItem shortcut;

        public void bind(CenterShortcutItem item) {
            this.shortcut = item;

            Uri uri = Uri.parse(item.getImage());
            image.setImageURI(uri);

            // The title is made visible on every bind, whatever its visibility in the layout.
            title.setVisibility(View.VISIBLE);
            title.setText(item.getTitle());
        }
    }
}
