package com.meizu.flyme.remotecontrolphone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.meizu.flyme.my.MineTab;
import com.meizu.flyme.remotecontrolphone.RCApplication;
import com.meizu.flyme.remotecontrolphone.RCSaveService;
import com.meizu.flyme.remotecontrolphone.database.DatabaseContract;
import com.meizu.flyme.remotecontrolphone.database.DatabaseHelper;
import com.meizu.flyme.remotecontrolphone.database.RCProvider;
import com.meizu.flyme.remotecontrolphone.util.RemoteApiClient;
import com.meizu.flyme.tvassistant.FromStart;
import com.meizu.flyme.tvassistant.R;
import com.meizu.flyme.tvassistant.StandIn;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * From the settings, on Wi-Fi, the help screen syncs the FAQ from the help stand-in into
 * RCProvider, lists it, an answer opens on a tap, and the feedback form a tap away posts its signed
 * form, which the stand-in checks and accepts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RCApplication.class)
public class HelpAndFeedBackActivityTest {
    @ClassRule
    public static StandIn help = new StandIn("helpserver");

    /**
     * Robolectric gives each test a new Application, but the database helper and the API client
     * are process singletons that keep the first test's (whose files are gone): start them afresh.
     */
    @Before
    public void freshDatabase() throws Exception {
        for (Class<?> singleton : new Class<?>[]{DatabaseHelper.class, RemoteApiClient.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Robolectric.setupContentProvider(RCProvider.class, "com.meizu.flyme.remotecontrolphone.database");
    }

    @Test
    public void faqSyncsListsAndExpands() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        MineTab.open().findViewById(R.id.my_settings).performClick();
        FromStart.next(SettingActivity.class).findViewById(R.id.help_and_feedback).performClick();
        Activity activity = FromStart.next(HelpAndFeedBackActivity.class);
        Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!"com.meizu.flyme.rc_phone.UPDATE_HELP_DATA".equals(sync.getAction())) { // the app's start runs other services
            sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        Robolectric.buildIntentService(RCSaveService.class, sync).create().startCommand(0, 1); // on its worker thread

        ListView list = (ListView) activity.findViewById(R.id.problems_list);
        TextView answer = null;
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
            answer = list.getChildCount() == 0 ? null : (TextView) list.getChildAt(0).findViewById(R.id.help_des);
            if (list.getCount() == 5 && answer.length() > 0) {
                break;
            }
        }
        assertEquals(5, list.getCount());
        View row = list.getChildAt(0);
        assertEquals("The phone finds no TV", ((TextView) row.findViewById(R.id.help_title)).getText().toString());
        assertEquals("Join the phone and the TV to the same Wi-Fi.\nTap rescan, or connect by the TV's IP address.", answer.getText().toString());

        list.performItemClick(row, 0, list.getItemIdAtPosition(0));
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        View opened = row.findViewById(R.id.help_des_layout);
        assertEquals(View.VISIBLE, opened.getVisibility());
        assertTrue(opened.getLayoutParams().height > 0);

        activity.findViewById(R.id.to_feedback).performClick();
        Activity feedback = FromStart.next(FeedBackActivity.class);
        feedback.findViewById(R.id.question_keypress_no_response).performClick();
        ((EditText) feedback.findViewById(R.id.question_description)).setText("Keys stop working after a minute");
        ((EditText) feedback.findViewById(R.id.contact_info)).setText("someone@mail.example");
        feedback.findViewById(R.id.commit_button).performClick();
        String line = help.waitFor("des': 'Keys stop working after a minute'");
        assertTrue(line, line.contains("'type': '2'") && line.contains("someone@mail.example") && line.endsWith("-> 200"));
        for (long end = System.currentTimeMillis() + 5000; !feedback.isFinishing() && System.currentTimeMillis() < end; ) {
            FromStart.idle(20);
        }
        assertEquals(feedback.getString(R.string.submit_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void answersSyncedAfterTheirProblemsStillShow() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        resolver.delete(DatabaseContract.Problem2.contentUri, null, null);
        resolver.delete(DatabaseContract.Help2.contentUri, null, null);
        ContentValues problem = new ContentValues();
        problem.put("problem_id", 4);
        problem.put("name", "Sound but no picture");
        problem.put("type", "0");
        resolver.insert(DatabaseContract.Problem2.contentUri, problem); // RCSaveService syncs problems first
        Activity activity = Robolectric.buildActivity(HelpAndFeedBackActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.problems_list);
        for (long end = System.currentTimeMillis() + 5000; list.getChildCount() == 0 && System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
        }
        ContentValues step = new ContentValues();
        step.put("problem_id", 4);
        step.put("device_id", 0);
        step.put("step", 1);
        step.put("des", "Switch the TV to the box's HDMI input.");
        resolver.insert(DatabaseContract.Help2.contentUri, step); // ... and the help steps last
        TextView answer = (TextView) list.getChildAt(0).findViewById(R.id.help_des);
        for (long end = System.currentTimeMillis() + 5000; answer.length() == 0 && System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
            answer = (TextView) list.getChildAt(0).findViewById(R.id.help_des);
        }
        assertEquals("Switch the TV to the box's HDMI input.", answer.getText().toString());
    }

    @Test
    public void aLostNetworkEndsTheListSyncInsteadOfCrashing() {
        String host = System.getProperty("tvassistant.host.help");
        System.setProperty("tvassistant.host.help", "http://127.0.0.1:9"); // nothing listens there
        try {
            assertTrue(RemoteApiClient.getInstance(RuntimeEnvironment.getApplication()).fetchProblems().isEmpty());
        } finally {
            System.setProperty("tvassistant.host.help", host);
        }
    }
}
