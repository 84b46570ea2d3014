package com.meizu.flyme.remotecontrolvideo.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.meizu.flyme.remotecontrolphone.activity.demo.DemoSteps;
import com.meizu.flyme.tvassistant.FromStart;
import com.meizu.flyme.tvassistant.R;
import com.meizu.flyme.tvassistant.StandIn;

import flyme.support.v7.widget.MzRecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

/** The album demo lists the catalogue album's episodes; a row plays that episode on the TV, the menu cancels the favourite. */
@RunWith(RobolectricTestRunner.class)
public class AlbumDetailDemoActivityTest {
    @Rule
    public StandIn tv = new StandIn("tvbox");
    @Rule
    public StandIn catalogue = new StandIn("catalogue");

    @Test
    public void episodesListAndPlayOnTheTv() throws Exception {
        DemoSteps.connect(tv);
        AlbumDetailDemoActivity album = DemoSteps.open(AlbumDetailDemoActivity.class, new Intent().putExtra("album_id", 2001));
        MzRecyclerView episodes = (MzRecyclerView) album.findViewById(R.id.contentView);
        for (int i = 0; i < 200 && episodes.getChildCount() < 3; i++) {
            FromStart.idle(50);
        }
        assertEquals(24, episodes.getAdapter().getItemCount());
        assertEquals("长安秘闻 第3集", ((TextView) episodes.getChildAt(2)).getText().toString());
        episodes.performItemClick(episodes.getChildAt(2));
        tv.waitFor("PLAY_ALBUM android.intent.action.REMOTE_PLAY_ALBUM album 2001 episode 2");

        RoboMenu menu = new RoboMenu(album);
        album.onCreateOptionsMenu(menu);
        album.onOptionsItemSelected(menu.getItem(1));
        tv.waitFor("PLAY_ALBUM android.intent.action.REMOTE_CANCELFAVORITES album 2001");
    }
}
