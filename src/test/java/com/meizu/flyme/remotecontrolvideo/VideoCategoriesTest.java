package com.meizu.flyme.remotecontrolvideo;

import static com.meizu.flyme.remotecontrolvideo.VideoSteps.until;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;

import com.meizu.flyme.common.ui.CenterMainActivity;
import com.meizu.flyme.remotecontrolvideo.activity.ChannelCategoryActivity;
import com.meizu.flyme.remotecontrolvideo.activity.VideoCategoryActivity;
import com.meizu.flyme.remotecontrolvideo.fragment.CategoryAlbumFragment;
import com.meizu.flyme.remotecontrolvideo.fragment.VideoCategoryMainFragment;
import com.meizu.flyme.remotecontrolvideo.fragment.VideoMainFragment;
import com.meizu.flyme.tvassistant.FromStart;
import com.meizu.flyme.tvassistant.R;
import com.meizu.flyme.tvassistant.StandIn;

import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The "all" shortcut, its channels and a channel's categories, from the app's start against the catalogue stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VideoCategoriesTest {
    @Rule
    public StandIn catalogue = new StandIn("catalogue");

    /** The page shown in the category pager. */
    private static CategoryAlbumFragment shown(VideoCategoryMainFragment main) {
        for (Fragment f : main.getChildFragmentManager().getFragments()) {
            if (f instanceof CategoryAlbumFragment && f.getUserVisibleHint()) {
                return (CategoryAlbumFragment) f;
            }
        }
        return null;
    }

    private static RecyclerView albums(CategoryAlbumFragment page) {
        return (RecyclerView) page.getView().findViewById(R.id.album_list_recyclerview);
    }

    /** Channels, one tab per category with its paged albums; the category the server fails drops its tab with its page. */
    @Test
    public void allShortcutOpensChannelsAndAChannelsCategoryTabs() throws Exception {
        CenterMainActivity home = FromStart.mainScreen();
        RecyclerView list = (RecyclerView) VideoSteps.fragment(home, VideoMainFragment.class).getView().findViewById(R.id.appmain_recyclerview);
        until("the home page loads", () -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.icon_item4) != null);
        list.getChildAt(0).findViewById(R.id.icon_item4).performClick();
        ChannelCategoryActivity channels = FromStart.next(ChannelCategoryActivity.class);
        MzRecyclerView grid = (MzRecyclerView) channels.findViewById(R.id.classify_recyclerview);
        until("the channels load", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3 && grid.getChildCount() == 3);
        grid.performItemClick(grid.getChildAt(0));
        VideoCategoryActivity films = FromStart.next(VideoCategoryActivity.class);
        assertEquals(1, films.getIntent().getIntExtra("channelId", 0));

        VideoCategoryMainFragment main = VideoSteps.fragment(films, VideoCategoryMainFragment.class);
        ViewPager pager = (ViewPager) main.getView().findViewById(R.id.view_page);
        ActionBar bar = films.getSupportActionBar();
        until("the withdrawn category is dropped", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);
        List<String> tabs = new ArrayList<>(), pages = new ArrayList<>();
        for (int i = 0; i < bar.getTabCount(); i++) {
            tabs.add(bar.getTabAt(i).getText().toString());
            pages.add(pager.getAdapter().getPageTitle(i).toString());
        }
        assertEquals("[全部, 动作, 喜剧, 科幻, 爱情]", tabs.toString());
        assertEquals(tabs, pages);

        RecyclerView all = albums(shown(main));
        until("the first page of albums", () -> all.getAdapter().getItemCount() == 30);
        all.scrollToPosition(29);
        until("the next page as the list scrolls", () -> all.getAdapter().getItemCount() == 32);

        bar.getTabAt(1).select();
        until("the action tab shows its page", () -> pager.getCurrentItem() == 1 && shown(main) != null
                && shown(main).getArguments().getInt("category_id") == 102 && albums(shown(main)).getAdapter().getItemCount() == 10);
    }
}
