package com.meizu.flyme.my;

import com.meizu.flyme.common.ui.CenterMainActivity;
import com.meizu.flyme.tvassistant.FromStart;

/** The later start's main screen with its Mine tab chosen, as the user picks it. */
public final class MineTab {
    private MineTab() {
    }

    public static CenterMainActivity open() throws InterruptedException {
        CenterMainActivity main = FromStart.mainScreen();
        main.getSupportActionBar().selectTab(main.getSupportActionBar().getTabAt(2));
        FromStart.idle(50);
        return main;
    }
}
