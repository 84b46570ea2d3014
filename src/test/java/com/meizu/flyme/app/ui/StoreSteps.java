package com.meizu.flyme.app.ui;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meizu.flyme.common.ui.CenterMainActivity;
import com.meizu.flyme.remotecontrolphone.activity.DeviceDiscoverActivity;
import com.meizu.flyme.tvassistant.FromStart;
import com.meizu.flyme.tvassistant.R;
import com.meizu.flyme.tvassistant.StandIn;
import com.meizu.flyme.util.RemoteConnectUtil;

import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;


/** Steps the store tests share: the App tab from the app's start, and the TV stand-in picked in the device list. */
public final class StoreSteps {
    private StoreSteps() {
    }

    /** The App tab's page of the main screen on Wi-Fi (the device scan needs it), once the feed shows. */
    static View appTab() throws InterruptedException {
        FromStart.onWifi();
        CenterMainActivity main = FromStart.mainScreen();
        ActionBar bar = main.getSupportActionBar();
        bar.selectTab(bar.getTabAt(1));
        View page = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AppMainFragment) {
                page = fragment.getView();
            }
        }
        RecyclerView blocks = (RecyclerView) page.findViewById(R.id.appmain_recyclerview);
        for (int i = 0; i < 200 && blocks.getChildCount() < 2; i++) {
            FromStart.idle(50);
        }
        return page;
    }

    /** After a step that opened the device list: picks the TV there and waits for the link and the TV's app list. */
    public static void connect(StandIn tv) throws InterruptedException {
        DeviceDiscoverActivity discover = FromStart.next(DeviceDiscoverActivity.class);
        MzRecyclerView devices = (MzRecyclerView) discover.findViewById(R.id.deviceListView);
        for (int i = 0; i < 300 && devices.getChildCount() == 0; i++) {
            FromStart.idle(50);
        }
        devices.performItemClick(devices.getChildAt(0));
        tv.waitFor("app list requested");
        for (int i = 0; i < 100 && !discover.isFinishing(); i++) {
            FromStart.idle(50);
        }
        assertTrue("the link is up", RemoteConnectUtil.isRemoteConnect);
        assertTrue("the device list closed", discover.isFinishing());
        FromStart.idle(200);
    }

    /** Each store app row under the view: its name and its button's label. */
    static String rows(View view) {
        StringBuilder text = new StringBuilder();
        if (view.getId() == R.id.category_title) {
            text.append(" | ").append(((TextView) view).getText()).append(":");
        } else if (view.getId() == R.id.app_name || view.getId() == R.id.related_horzilistview_item_name) {
            text.append(" ").append(((TextView) view).getText());
        } else if (view.getId() == R.id.progress_btn) {
            text.append(" (").append(((TextView) view).getText()).append(")");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(rows(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }
}
