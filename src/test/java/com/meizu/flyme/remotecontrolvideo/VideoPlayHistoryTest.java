package com.meizu.flyme.remotecontrolvideo;

import static com.meizu.flyme.remotecontrolvideo.VideoSteps.runUserActions;
import static com.meizu.flyme.remotecontrolvideo.VideoSteps.texts;
import static com.meizu.flyme.remotecontrolvideo.VideoSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.meizu.flyme.common.ui.CenterMainActivity;
import com.meizu.flyme.remotecontrolphone.activity.demo.DemoSteps;
import com.meizu.flyme.remotecontrolvideo.activity.PlayHistoryActivity;
import com.meizu.flyme.remotecontrolvideo.activity.VideoDetailsActivity;
import com.meizu.flyme.tvassistant.FromStart;
import com.meizu.flyme.tvassistant.R;
import com.meizu.flyme.tvassistant.StandIn;

import flyme.support.v7.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The play history screen, after two albums were played on the TV stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayHistoryTest {
    @Rule
    public StandIn tv = new StandIn("tvbox");
    @Rule
    public StandIn catalogue = new StandIn("catalogue");

    private void play(CenterMainActivity home, String album, int id) throws Exception {
        VideoDetailsActivity details = VideoSteps.openFromHome(home, album);
        until("the album loads", () -> album.equals(((TextView) details.findViewById(R.id.title_text)).getText().toString()));
        details.findViewById(R.id.round_corner_button).performClick();
        tv.waitFor("album " + id + " episode");
        assertTrue(runUserActions().contains("RECORD_PLAYHISTORY"));
        Thread.sleep(5);
    }

    /** The history lists the played albums newest first; a row opens its album's details. */
    @Test
    public void historyListsThePlayedAlbumsNewestFirstAndOpensDetails() throws Exception {
        DemoSteps.connect(tv);
        CenterMainActivity home = FromStart.mainScreen();
        runUserActions(); // the histories that the start caches
        play(home, "长安秘闻", 2001);
        play(home, "星际远航", 1001);

        VideoSteps.homeTile(home, R.id.icon_item3).performClick();
        PlayHistoryActivity history = FromStart.next(PlayHistoryActivity.class);
        RecyclerView list = (RecyclerView) history.findViewById(R.id.play_history_recyclerview);
        until("the history lists both", () -> {
            try {
                runUserActions(); // the history cache
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return list.getAdapter() != null && list.getChildCount() == 2;
        });
        assertTrue(texts(list.getChildAt(0)).contains("星际远航"));
        assertTrue(texts(list.getChildAt(1)).contains("长安秘闻"));
        list.getChildAt(1).performClick();
        assertEquals(2001, FromStart.next(VideoDetailsActivity.class).getIntent().getIntExtra("album_id", 0));
    }
}
