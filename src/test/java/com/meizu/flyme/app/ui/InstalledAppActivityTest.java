package com.meizu.flyme.app.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.meizu.flyme.remotecontrolphone.activity.demo.DemoSteps;
import com.meizu.flyme.tvassistant.R;
import com.meizu.flyme.tvassistant.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** InstalledAppActivity, opened by its intent once the TV is connected, lists the TV's apps; Open opens one there. */
@RunWith(RobolectricTestRunner.class)
public class InstalledAppActivityTest {
    @Rule
    public StandIn store = new StandIn("appstore");
    @Rule
    public StandIn tv = new StandIn("tvbox");

    @Test
    public void listsTheTvsAppsAndOpensOne() throws Exception {
        StoreSteps.appTab().findViewById(R.id.progress_btn).performClick();
        StoreSteps.connect(tv);
        View list = DemoSteps.open(InstalledAppActivity.class, new Intent()).findViewById(R.id.app_recyclerview);
        assertEquals(" Player Settings Live TV", StoreSteps.rows(list));
        list.findViewById(R.id.open_btn).performClick();
        tv.waitFor("OPEN APP com.tv.player installed");
    }
}
