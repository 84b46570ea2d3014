package com.meizu.flyme.app.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.meizu.flyme.remotecontrolvideo.activity.SearchActvity;
import com.meizu.flyme.tvassistant.FromStart;
import com.meizu.flyme.tvassistant.R;
import com.meizu.flyme.tvassistant.StandIn;

import flyme.support.v7.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A word searched from the main screen's search bar gives the store's apps on the results' app page; one opens its details. */
@RunWith(RobolectricTestRunner.class)
public class AppSearchTest {
    @Rule
    public StandIn store = new StandIn("appstore");

    @Test
    public void searchGivesStoreApps() throws Exception {
        FromStart.mainScreen().findViewById(R.id.mc_search_edit).performClick();
        SearchActvity search = FromStart.next(SearchActvity.class);
        EditText word = (EditText) search.findViewById(R.id.mc_search_edit);
        word.setText("Star");
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        store.waitFor("GET /api/public/search");
        View apps = null;
        for (int i = 0; i < 200 && (apps == null || ((RecyclerView) apps).getChildCount() < 2); i++) {
            FromStart.idle(50);
            apps = search.findViewById(R.id.search_result_content);
        }
        assertEquals(" Star Cinema Racing Star", StoreSteps.rows(apps));
        ((RecyclerView) apps).getChildAt(1).performClick();
        Intent details = FromStart.nextIntent();
        assertEquals(AppDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(201, details.getBundleExtra("app_key").getInt("appid"));
    }
}
