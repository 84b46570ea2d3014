package com.meizu.flyme.app.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.meizu.flyme.tvassistant.FromStart;
import com.meizu.flyme.tvassistant.R;
import com.meizu.flyme.tvassistant.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The App tab: the header shortcuts and the feed's blocks (not the banner, desktop, id-3 or
 * empty ones); each app's button follows the TV's app list once the TV is connected.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1800dp")
public class AppTabTest {
    @Rule
    public StandIn store = new StandIn("appstore");
    @Rule
    public StandIn tv = new StandIn("tvbox");

    @Test
    public void blocksShowAndButtonsFollowTheTv() throws Exception {
        View page = StoreSteps.appTab();
        ViewGroup header = (ViewGroup) page.findViewById(R.id.newapp_item).getParent();
        assertEquals(4, header.getChildCount());
        View feed = page.findViewById(R.id.appmain_recyclerview);
        assertEquals(" | Popular: Live TV (Install) Star Cinema (Install) File Manager (Install) Kids Cartoon (Install)"
                + " | Play together: Racing Star (Install) Space Shooter (Install) Chess Master (Install)"
                + " | Learn: Word Garden (Install) Kids Cartoon (Install)", StoreSteps.rows(feed));

        page.findViewById(R.id.progress_btn).performClick();
        StoreSteps.connect(tv);
        assertEquals(" | Popular: Live TV (Open) Star Cinema (Install) File Manager (Install) Kids Cartoon (Install)"
                + " | Play together: Racing Star (Install) Space Shooter (Install) Chess Master (Install)"
                + " | Learn: Word Garden (Install) Kids Cartoon (Install)", StoreSteps.rows(feed));
        page.findViewById(R.id.progress_btn).performClick();
        tv.waitFor("OPEN APP com.example.livetv installed");
    }
}
