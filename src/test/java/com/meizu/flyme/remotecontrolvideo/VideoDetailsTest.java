package com.meizu.flyme.remotecontrolvideo;

import static com.meizu.flyme.remotecontrolvideo.VideoSteps.texts;
import static com.meizu.flyme.remotecontrolvideo.VideoSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.meizu.flyme.remotecontrolphone.activity.demo.DemoSteps;
import com.meizu.flyme.remotecontrolvideo.activity.VideoDetailsActivity;
import com.meizu.flyme.remotecontrolvideo.data.VideoContract;
import com.meizu.flyme.remotecontrolvideo.fragment.VideoMenuDialog;
import com.meizu.flyme.tvassistant.FromStart;
import com.meizu.flyme.tvassistant.R;
import com.meizu.flyme.tvassistant.StandIn;

import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** An album's details from the Video tab, with the catalogue and the TV box stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailsTest {
    @Rule
    public StandIn tv = new StandIn("tvbox");
    @Rule
    public StandIn catalogue = new StandIn("catalogue");

    /** Header, episodes (strip and dialog), related albums; play on TV sends PLAY_ALBUM and records the play; the episode dialog plays its pick. */
    @Test
    public void albumDetailsPlayOnTheTvAndTheEpisodeDialog() throws Exception {
        DemoSteps.connect(tv);
        VideoDetailsActivity details = VideoSteps.openFromHome(FromStart.mainScreen(), "长安秘闻");
        TextView title = (TextView) details.findViewById(R.id.title_text);
        until("the album loads", () -> "长安秘闻".equals(title.getText().toString()));
        assertEquals("8.2", ((TextView) details.findViewById(R.id.score_text)).getText().toString());
        assertTrue(((TextView) details.findViewById(R.id.type_text)).getText().toString().endsWith("古装"));
        RecyclerView episodes = (RecyclerView) details.findViewById(R.id.volumns_recyclerview);
        assertEquals(24, episodes.getAdapter().getItemCount());
        RecyclerView related = (RecyclerView) details.findViewById(R.id.recommend_recyclerview);
        until("related albums", () -> related.getAdapter().getItemCount() > 0 && related.getChildCount() > 0);
        assertFalse(texts(related).contains("长安秘闻"));

        details.findViewById(R.id.round_corner_button).performClick();
        tv.waitFor("PLAY_ALBUM android.intent.action.REMOTE_PLAY_ALBUM album 2001 episode 23");
        assertTrue(VideoSteps.runUserActions().contains("RECORD_PLAYHISTORY"));
        try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(VideoContract.PlayHistory.CONTENT_URI,
                new String[]{"album_currentplayperiod"}, "album_id = ?", new String[]{"2001"}, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("24", row.getString(0));
        }

        details.findViewById(R.id.volumns_seemore_text).performClick();
        VideoMenuDialog dialog = (VideoMenuDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewPager pages = (ViewPager) dialog.findViewById(R.id.content_pager);
        until("the dialog lists the episodes", () -> pages.getChildCount() == 1 && ((MzRecyclerView) pages.getChildAt(0)).getChildCount() > 4);
        MzRecyclerView page = (MzRecyclerView) pages.getChildAt(0);
        page.performItemClick(page.getChildAt(4));
        tv.waitFor("PLAY_ALBUM android.intent.action.REMOTE_PLAY_ALBUM album 2001 episode 4");
        dialog.findViewById(R.id.cancel_btn).performClick();
        assertFalse(dialog.isShowing());
    }
}
