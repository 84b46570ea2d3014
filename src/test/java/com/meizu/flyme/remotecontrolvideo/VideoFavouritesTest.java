package com.meizu.flyme.remotecontrolvideo;

import static com.meizu.flyme.remotecontrolvideo.VideoSteps.runUserActions;
import static com.meizu.flyme.remotecontrolvideo.VideoSteps.texts;
import static com.meizu.flyme.remotecontrolvideo.VideoSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.meizu.flyme.common.ui.CenterMainActivity;
import com.meizu.flyme.my.activity.LoginActivity;
import com.meizu.flyme.remotecontrolvideo.activity.FavoriteActivity;
import com.meizu.flyme.remotecontrolvideo.activity.VideoDetailsActivity;
import com.meizu.flyme.remotecontrolvideo.service.UserActionService;
import com.meizu.flyme.tvassistant.FromStart;
import com.meizu.flyme.tvassistant.R;
import com.meizu.flyme.tvassistant.StandIn;

import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Favourites from the details screen and the favourites screen, with the catalogue and the sign-in stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class VideoFavouritesTest {
    @Rule
    public StandIn catalogue = new StandIn("catalogue");

    /** The favourite uploads the stand-in has had so far. */
    private List<String> uploads() {
        List<String> out = new ArrayList<>();
        synchronized (catalogue.log) {
            for (String line : catalogue.log) {
                if (line.contains("/api/playlist/")) {
                    out.add(line);
                }
            }
        }
        return out;
    }

    /** With no login the toggle signs in first, then adds once with the token; next it cancels, then adds again; the favourites screen lists it. */
    @Test
    public void favouriteTogglesWithTheAccountsTokenAndIsListed() throws Exception {
        CenterMainActivity home = FromStart.mainScreen();
        runUserActions(); // the histories that the start caches
        VideoDetailsActivity details = VideoSteps.openFromHome(home, "星际远航");
        TextView mark = (TextView) details.findViewById(R.id.mark_text);
        until("the album loads", () -> "星际远航".equals(((TextView) details.findViewById(R.id.title_text)).getText().toString()));
        assertEquals("Favorite", mark.getText().toString());

        details.findViewById(R.id.mark_button).performClick();
        Intent signIn = FromStart.nextIntent();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, signIn).setup().get();
        until("the sign-in answers", login::isFinishing);
        shadowOf(details).receiveResult(signIn, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertEquals("[ADD_FAVORITE]", runUserActions().toString());
        assertEquals(1, uploads().size());
        assertTrue(uploads().get(0), uploads().get(0).matches(".*/1001/.*/local-token-tester/.*/5/1/.*"));
        assertEquals("Unfavorite", mark.getText().toString());

        details.findViewById(R.id.mark_button).performClick();
        assertEquals("[CANCEL_FAVORITE]", runUserActions().toString());
        assertTrue(uploads().get(1), uploads().get(1).matches(".*/1001/.*/local-token-tester/.*/5/0/.*"));
        details.findViewById(R.id.mark_button).performClick();
        assertEquals("[ADD_FAVORITE]", runUserActions().toString());
        assertEquals(3, uploads().size());

        VideoSteps.homeTile(home, R.id.icon_item2).performClick();
        FavoriteActivity favourites = FromStart.next(FavoriteActivity.class);
        // The screen's request to read the local favourites, run at once, as a phone reads its table
        // before the catalogue answers: FavoriteActivity drops an account list that comes first.
        Intent cache = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        ReflectionHelpers.callInstanceMethod(Robolectric.buildIntentService(UserActionService.class, cache).create().get(),
                "onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, cache));
        RecyclerView list = (RecyclerView) favourites.findViewById(R.id.video_collection_recyclerview);
        until("the favourites list", () -> list.getAdapter() != null && list.getChildCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(texts(list.getChildAt(0)).contains("星际远航"));
        catalogue.waitFor("/user/collect/list");
    }
}
