package com.meizu.flyme.remotecontrolvideo;

import static com.meizu.flyme.remotecontrolvideo.VideoSteps.fragment;
import static com.meizu.flyme.remotecontrolvideo.VideoSteps.runUserActions;
import static com.meizu.flyme.remotecontrolvideo.VideoSteps.texts;
import static com.meizu.flyme.remotecontrolvideo.VideoSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.meizu.flyme.common.ui.CenterMainActivity;
import com.meizu.flyme.remotecontrolvideo.activity.SearchActvity;
import com.meizu.flyme.remotecontrolvideo.fragment.GlobalSearchAlbumsResultFragment;
import com.meizu.flyme.remotecontrolvideo.fragment.SearchAlbumsResultFragment;
import com.meizu.flyme.remotecontrolvideo.fragment.SearchAppResultFragment;
import com.meizu.flyme.remotecontrolvideo.fragment.SearchSuggestedWordResultFragment;
import com.meizu.flyme.remotecontrolvideo.fragment.SearchTipFragment;
import com.meizu.flyme.tvassistant.FromStart;
import com.meizu.flyme.tvassistant.R;
import com.meizu.flyme.tvassistant.StandIn;

import flyme.support.v7.widget.RecyclerView;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Search from the main screen's search bar, with the catalogue (four albums a search page) and app store stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class VideoSearchTest {
    @Rule
    public StandIn catalogue = new StandIn("catalogue", "--search-page", "4");
    @Rule
    public StandIn appstore = new StandIn("appstore");

    private static RecyclerView list(View page, int id) {
        return (RecyclerView) page.findViewById(id);
    }

    /** Tips, suggestions, video and app results, global search paging; searches are recorded, the history cleared; an empty query is not searched. */
    @Test
    public void searchTipsSuggestionsResultsAndHistory() throws Exception {
        CenterMainActivity home = FromStart.mainScreen();
        runUserActions(); // the histories that the start caches
        home.getSupportActionBar().getCustomView().findViewById(R.id.mc_search_edit).performClick();
        SearchActvity search = FromStart.next(SearchActvity.class);
        EditText edit = (EditText) search.getSupportActionBar().getCustomView().findViewById(R.id.mc_search_edit);
        until("hot words of videos and apps", () -> fragment(search, SearchTipFragment.class) != null
                && texts(fragment(search, SearchTipFragment.class).getView()).containsAll(Arrays.asList("长安秘闻", "Star Cinema")));

        edit.setText("星");
        until("suggestions while typing", () -> fragment(search, SearchSuggestedWordResultFragment.class) != null
                && list(fragment(search, SearchSuggestedWordResultFragment.class).getView(), R.id.search_queryword).getChildCount() == 7);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        until("video results and the global search row", () -> fragment(search, SearchAlbumsResultFragment.class) != null
                && list(fragment(search, SearchAlbumsResultFragment.class).getView(), R.id.search_result_content).getAdapter() != null
                && list(fragment(search, SearchAlbumsResultFragment.class).getView(), R.id.search_result_content).getAdapter().getItemCount() == 5);
        RecyclerView videos = list(fragment(search, SearchAlbumsResultFragment.class).getView(), R.id.search_result_content);
        assertTrue(texts(videos.getChildAt(0)).contains("星际远航"));
        assertEquals("[RECORD_SEARCHHISTORY]", runUserActions().toString());

        videos.scrollToPosition(4);
        FromStart.idle(10);
        videos.getLayoutManager().findViewByPosition(4).performClick();
        until("global results, first page", () -> fragment(search, GlobalSearchAlbumsResultFragment.class) != null
                && list(fragment(search, GlobalSearchAlbumsResultFragment.class).getView(), R.id.search_result_content).getAdapter().getItemCount() == 4);
        RecyclerView global = list(fragment(search, GlobalSearchAlbumsResultFragment.class).getView(), R.id.search_result_content);
        VideoSteps.dragUp(global);
        until("the next page as the list is scrolled", () -> global.getAdapter().getItemCount() == 7);
        global.scrollBy(0, global.getHeight() * 2);
        until("the next page's rows shown", () -> global.findViewHolderForAdapterPosition(6) != null);

        edit.setText("Star");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        until("app results", () -> fragment(search, SearchAppResultFragment.class) != null
                && texts(fragment(search, SearchAppResultFragment.class).getView()).containsAll(Arrays.asList("Star Cinema", "Racing Star")));
        assertEquals("[RECORD_SEARCHHISTORY]", runUserActions().toString());

        int requests = catalogue.log.size();
        edit.setText("  ");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        FromStart.idle(500);
        assertEquals("[]", runUserActions().toString());
        assertFalse(catalogue.log.subList(requests, catalogue.log.size()).toString().contains("hotword_search"));

        search.getSupportActionBar().getCustomView().findViewById(R.id.mc_search_icon_input_clear).performClick();
        until("the history, newest first", () -> texts(fragment(search, SearchTipFragment.class).getView()).toString().contains("Star, 星"));
        fragment(search, SearchTipFragment.class).getView().findViewById(R.id.search_tip_item_delete).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        FromStart.idle(10);
        assertEquals("[CLEAR_SEARCHHISTORY]", runUserActions().toString());
        until("no history", () -> !texts(fragment(search, SearchTipFragment.class).getView()).contains("星"));
    }
}
