package com.meizu.flyme.app.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.ActionBar;
import android.view.View;

import com.meizu.flyme.tvassistant.FromStart;
import com.meizu.flyme.tvassistant.R;
import com.meizu.flyme.tvassistant.StandIn;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The App tab's new and hot shortcuts open LatestAppActivity, whose list pages on (three apps a
 * page) as its last row shows; "All categories" opens CategoryActivity with a tab and a paged list
 * per nav header but the first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1800dp")
public class AppListTest {
    @Rule
    public StandIn store = new StandIn("appstore");

    private static String list(Activity screen, int rows) throws InterruptedException {
        String text = "";
        for (int i = 0; i < 200 && text.split("\\(").length <= rows; i++) {
            FromStart.idle(50);
            View shown = screen.findViewById(R.id.recyclerView);
            text = shown == null ? "" : StoreSteps.rows(shown);
        }
        return text;
    }

    @Test
    public void newHotAndCategoryListsPageOn() throws Exception {
        View page = StoreSteps.appTab();
        page.findViewById(R.id.newapp_item).performClick();
        assertEquals(" Space Shooter (Install) Music Box (Install) Racing Star (Install) Word Garden (Install)"
                + " Kids Cartoon (Install) Star Cinema (Install) File Manager (Install) Live TV (Install)"
                + " Chess Master (Install) Speed Test (Install)", list(FromStart.next(LatestAppActivity.class), 10));
        page.findViewById(R.id.hotapp_item).performClick();
        assertEquals(" Live TV (Install) Star Cinema (Install) File Manager (Install) Kids Cartoon (Install)"
                + " Racing Star (Install) Space Shooter (Install) Music Box (Install) Chess Master (Install)"
                + " Word Garden (Install) Speed Test (Install)", list(FromStart.next(LatestAppActivity.class), 10));

        page.findViewById(R.id.allapp_item).performClick();
        AppCompatActivity categories = FromStart.next(CategoryActivity.class);
        assertEquals(" Star Cinema (Install) Kids Cartoon (Install) Live TV (Install) Music Box (Install)", list(categories, 4));
        ActionBar bar = categories.getSupportActionBar();
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < bar.getTabCount(); i++) {
            tabs.add(bar.getTabAt(i).getText().toString());
        }
        assertEquals("[Video, Games, Tools, Education]", tabs.toString());
        bar.selectTab(bar.getTabAt(1));
        FromStart.idle(500);
        View games = ((android.support.v4.view.ViewPager) categories.findViewById(R.id.view_page)).getChildAt(1);
        assertEquals(" Racing Star (Install) Chess Master (Install) Space Shooter (Install)", StoreSteps.rows(games));
    }
}
