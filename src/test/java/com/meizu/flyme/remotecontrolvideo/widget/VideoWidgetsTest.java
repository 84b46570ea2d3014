package com.meizu.flyme.remotecontrolvideo.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.meizu.flyme.common.widget.MenuTab;
import com.meizu.flyme.remotecontrolvideo.fragment.VideoMenuDialog;
import com.meizu.flyme.remotecontrolvideo.model.AlbumBaseInfo;
import com.meizu.flyme.remotecontrolvideo.model.AlbumDetailsValue;
import com.meizu.flyme.remotecontrolvideo.model.VideoItem;
import com.meizu.flyme.tvassistant.R;
import com.meizu.flyme.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoWidgetsTest {

    private Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The episode dialog's tab strip names each page of 30 and follows and turns the pager. */
    @Test
    public void episodeDialogTabsFollowItsPages() {
        AlbumDetailsValue details = new AlbumDetailsValue();
        details.albumDetail = new AlbumBaseInfo();
        for (int i = 0; i < 65; i++) {
            details.videoList.add(new VideoItem());
        }
        VideoMenuDialog dialog = new VideoMenuDialog(activity(), 0, details, 45);
        MenuTab tabs = (MenuTab) dialog.findViewById(R.id.tabs);
        ViewPager pager = (ViewPager) dialog.findViewById(R.id.content_pager);
        LinearLayout strip = (LinearLayout) tabs.getChildAt(0);
        assertEquals(3, strip.getChildCount());
        assertEquals("61-65", ((TextView) strip.getChildAt(2)).getText().toString());
        assertTrue(strip.getChildAt(1).isSelected());
        strip.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(strip.getChildAt(2).isSelected() && !strip.getChildAt(1).isSelected());
    }

    /** Auto-play goes from the last banner back to the first. */
    @Test
    public void bannerAutoPlayWrapsAfterTheLastPage() throws Exception {
        Activity activity = activity();
        BannerViewPager banner = new BannerViewPager(activity);
        banner.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = new View(container.getContext());
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        activity.setContentView(banner);
        banner.setCurrentItem(2, false);
        banner.startAutoPlay();
        Thread.sleep(activity.getResources().getInteger(R.integer.banner_play_timeout) + 500);
        shadowOf(Looper.getMainLooper()).idle();
        banner.stopAutoPlay();
        assertEquals(0, banner.getCurrentItem());
    }

    /** Pulled down past a third, the details gallery fills the group; collapse brings it back. */
    @Test
    public void pullToZoomGalleryExpandsAndCollapses() {
        Activity activity = activity();
        Fresco.initialize(activity);
        View root = LayoutInflater.from(activity).inflate(R.layout.fragment_video_details, null);
        activity.setContentView(root, new ViewGroup.LayoutParams(480, 800));
        PullToZoomGroup2 group = (PullToZoomGroup2) root.findViewById(R.id.video_details_pulltozoom_groupview);
        final List<Float> values = new ArrayList<>();
        group.setPullGroupListener(new PullGroupListener() {
            @Override
            public void onPullChanged(float value) {
                values.add(value);
            }
        });
        FrameLayout gallery = group.getGalleryLayout();
        assertTrue(group.getTitleContainer().findViewById(R.id.title_text) instanceof TextView);
        group.getListView().setAdapter(null);
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        assertSame(group.getListView(), gallery.getParent().getParent());
        int rest = gallery.getLayoutParams().height;

        long t = SystemClock.uptimeMillis();
        group.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        group.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 150, 0));
        group.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 600, 0));
        group.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 600, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PullToZoomGroup.STATE_EXPANDED, group.getViewState());
        assertEquals(group.getHeight(), gallery.getLayoutParams().height);
        assertEquals(0f, values.get(values.size() - 1), 0.001f);

        group.collapse();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PullToZoomGroup.STATE_NORMAL, group.getViewState());
        assertEquals(rest, gallery.getLayoutParams().height);
        assertEquals(1f, values.get(values.size() - 1), 0.001f);
    }

    /** The default bar background that the details screens keep and set back draws without recursing. */
    @Test
    public void defaultActionBarBackgroundCanBeSetBackOnTheBar() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Drawable background = Utils.getActionBarBackground(activity);
        background.setAlpha(0);
        activity.getSupportActionBar().setBackgroundDrawable(background);
        View bar = activity.findViewById(android.support.v7.appcompat.R.id.action_bar_container);
        bar.getBackground().getOutline(new Outline());
        assertEquals(0, background.getAlpha());
    }

    /** Hot words run left to right and go on to a new row when the next one does not fit. */
    @Test
    public void hotwordsWrapIntoRows() {
        Activity activity = activity();
        HotwordTipContainer container = new HotwordTipContainer(activity);
        container.setItemLevelInterval(10);
        container.setItemVerticalInterval(5);
        container.setAdapter(new HotwordTipContainer.HotwordTipAdapter() {
            @Override
            public HotwordTipContainer.HotwordItemHolder createViewHolder() {
                View view = new View(activity);
                view.setLayoutParams(new ViewGroup.LayoutParams(120, 40));
                return new HotwordTipContainer.HotwordItemHolder(view);
            }

            @Override
            public void bindViewHolder(HotwordTipContainer.HotwordItemHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        container.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        container.layout(0, 0, 300, container.getMeasuredHeight());
        assertEquals(85, container.getMeasuredHeight());
        assertEquals(130, container.getChildAt(1).getLeft());
        assertEquals(0, container.getChildAt(2).getLeft());
        assertEquals(45, container.getChildAt(2).getTop());
    }
}
