package com.meizu.flyme.remotecontrolphone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.os.Looper;
import android.view.View;

import com.meizu.flyme.common.ui.CenterMainActivity;
import com.meizu.flyme.guidepager.GuidePageView;
import com.meizu.flyme.remotecontrolvideo.activity.GuidePagerActivity;
import com.meizu.flyme.tvassistant.FromStart;
import com.meizu.flyme.tvassistant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    private static Intent launch() throws InterruptedException {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void firstStartShowsTheGuideAndItsLastPageOpensTheMediaCenter() throws Exception {
        Intent next = launch();
        assertEquals(GuidePagerActivity.class.getName(), next.getComponent().getClassName());
        GuidePagerActivity guide = Robolectric.buildActivity(GuidePagerActivity.class, next).setup().get();
        GuidePageView pages = (GuidePageView) guide.findViewById(R.id.page_guide);
        assertEquals(4, pages.getViewPager().getAdapter().getCount());
        assertEquals(View.GONE, pages.getGuideButton().getVisibility());
        pages.getViewPager().setCurrentItem(3);
        assertEquals(View.VISIBLE, pages.getGuideButton().getVisibility());
        pages.getGuideButton().performClick();
        assertEquals("com.meizu.flyme.remotecontrol.openmediacenter", shadowOf(guide).getNextStartedActivity().getAction());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void laterStartOpensTheMainScreenWithItsThreeTabs() throws Exception {
        CenterMainActivity main = FromStart.mainScreen();
        assertEquals(3, main.getSupportActionBar().getTabCount());
        assertEquals(3, ((ViewPager) main.findViewById(R.id.content_pager)).getAdapter().getCount());
    }
}
