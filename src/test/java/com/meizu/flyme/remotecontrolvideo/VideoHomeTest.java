package com.meizu.flyme.remotecontrolvideo;

import static com.meizu.flyme.remotecontrolvideo.VideoSteps.tap;
import static com.meizu.flyme.remotecontrolvideo.VideoSteps.texts;
import static com.meizu.flyme.remotecontrolvideo.VideoSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.meizu.flyme.common.ui.CenterMainActivity;
import com.meizu.flyme.remotecontrolvideo.activity.VideoDetailsActivity;
import com.meizu.flyme.remotecontrolvideo.activity.WebViewActivity;
import com.meizu.flyme.remotecontrolvideo.fragment.VideoMainFragment;
import com.meizu.flyme.remotecontrolvideo.widget.BannerViewPager;
import com.meizu.flyme.tvassistant.FromStart;
import com.meizu.flyme.tvassistant.R;
import com.meizu.flyme.tvassistant.StandIn;

import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The Video tab from the app's start, against the catalogue stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class VideoHomeTest {
    @Rule
    public StandIn catalogue = new StandIn("catalogue");

    /** Carousel (auto-play wraps), four shortcut tiles, recommendation blocks; banners of type 2 and 3 open details and the web page. */
    @Test
    public void videoTabShowsTheCatalogueAndItsBannersOpenTheirScreens() throws Exception {
        CenterMainActivity main = FromStart.mainScreen();
        RecyclerView list = (RecyclerView) VideoSteps.fragment(main, VideoMainFragment.class).getView().findViewById(R.id.appmain_recyclerview);
        until("the home page loads", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        BannerViewPager banner = (BannerViewPager) list.getChildAt(0).findViewById(R.id.banner);
        assertEquals(5, banner.getAdapter().getCount());
        assertTrue(texts(banner).toString(), texts(banner).contains("月球背面"));
        List<String> tiles = new ArrayList<>();
        for (int id : new int[]{R.id.icon_item1, R.id.icon_item2, R.id.icon_item3, R.id.icon_item4}) {
            tiles.addAll(texts(list.getChildAt(0).findViewById(id)));
        }
        assertEquals("[投屏, 收藏, 历史, 全部]", tiles.toString());
        List<String> blocks = new ArrayList<>();
        for (int i = 1; i < 5; i++) {
            list.scrollToPosition(i);
            FromStart.idle(10);
            View block = list.getLayoutManager().findViewByPosition(i);
            blocks.add(texts(block.findViewById(R.id.category_title)).get(0));
            assertTrue(texts(block).contains(new String[]{"星际远航", "长安秘闻", "乡村教师", "熊猫一家"}[i - 1]));
        }
        assertEquals("[科幻大片, 热播好剧, 轻松喜剧, 动漫乐园]", blocks.toString());
        list.scrollToPosition(0);
        FromStart.idle(10);

        banner.setCurrentItem(4, false);
        until("auto-play wraps to the first banner", () -> banner.getCurrentItem() == 0);
        tap(banner);
        VideoDetailsActivity details = FromStart.next(VideoDetailsActivity.class);
        assertEquals(1012, details.getIntent().getIntExtra("album_id", 0));

        banner.setCurrentItem(4, false);
        tap(banner);
        WebViewActivity web = FromStart.next(WebViewActivity.class);
        assertEquals("暑期片单", web.getSupportActionBar().getTitle().toString());
        WebView page = (WebView) web.findViewById(R.id.web_view);
        assertEquals("http://127.0.0.1:18095/h5/summer.html", shadowOf(page).getLastLoadedUrl());
        web.onBackPressed(); // no web history: back leaves the page
        assertTrue(web.isFinishing());
    }
}
