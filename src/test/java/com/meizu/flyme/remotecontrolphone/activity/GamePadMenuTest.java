package com.meizu.flyme.remotecontrolphone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.meizu.flyme.remotecontrolvideo.activity.GameHandleActivity;
import com.meizu.flyme.tvassistant.FromStart;
import com.meizu.flyme.tvassistant.R;
import com.meizu.flyme.tvassistant.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The remote's game-pad item connects the game socket; its answer opens the pad for the running game
 * and ends the item's connecting dialog; the TV's game message opens the pad for its game.
 */
@RunWith(RobolectricTestRunner.class)
public class GamePadMenuTest {
    @Rule
    public StandIn tv = new StandIn("tvbox");
    @Rule
    public StandIn games = new StandIn("gameservice");

    @Test
    public void gamePadItemAndTheTvsGameOpenThePad() throws Exception {
        ControlActivity remote = GamePadSteps.remote(tv);
        GamePadSteps.menuItem(remote, R.id.action_theme_gamepad);
        games.waitFor("device: connect from 127.0.0.1");
        Intent pad = FromStart.nextIntent();
        assertEquals(GameHandleActivity.class.getName(), pad.getComponent().getClassName());
        assertEquals("com.example.racer", pad.getStringExtra("packageName"));
        FromStart.idle(100);
        assertFalse(ShadowDialog.getLatestDialog().getClass() + " gone", ShadowDialog.getLatestDialog().isShowing());
        GamePadSteps.tvStartsGame("com.example.skier");
        pad = FromStart.nextIntent();
        assertEquals(GameHandleActivity.class.getName(), pad.getComponent().getClassName());
        assertEquals("com.example.skier", pad.getStringExtra("packageName"));
    }
}
