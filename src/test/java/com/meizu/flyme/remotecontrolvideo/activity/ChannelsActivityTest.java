package com.meizu.flyme.remotecontrolvideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meizu.flyme.remotecontrolphone.activity.demo.DemoSteps;
import com.meizu.flyme.tvassistant.FromStart;
import com.meizu.flyme.tvassistant.R;
import com.meizu.flyme.tvassistant.StandIn;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The two-column channel grid, opened by its intent, shows the catalogue's channels. */
@RunWith(RobolectricTestRunner.class)
public class ChannelsActivityTest {
    @Rule
    public StandIn catalogue = new StandIn("catalogue");

    @Test
    public void showsTheCataloguesChannels() throws Exception {
        ChannelsActivity channels = DemoSteps.open(ChannelsActivity.class, new Intent());
        ViewGroup grid = (ViewGroup) channels.findViewById(R.id.content);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 200 && titles.size() < 3; i++) {
            FromStart.idle(50);
            titles.clear();
            for (int c = 0; c < grid.getChildCount(); c++) {
                titles.add(((TextView) grid.getChildAt(c).findViewById(R.id.channel_title)).getText().toString());
            }
        }
        assertEquals("[电影, 电视剧, 动漫]", titles.toString());
        catalogue.waitFor("/channel");
        channels.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_backicon).performClick();
        assertTrue(channels.isFinishing());
    }
}
