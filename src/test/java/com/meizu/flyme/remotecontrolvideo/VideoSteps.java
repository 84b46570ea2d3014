package com.meizu.flyme.remotecontrolvideo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meizu.flyme.common.ui.CenterMainActivity;
import com.meizu.flyme.remotecontrolvideo.activity.VideoDetailsActivity;
import com.meizu.flyme.remotecontrolvideo.fragment.VideoMainFragment;
import com.meizu.flyme.remotecontrolvideo.service.UserActionService;
import com.meizu.flyme.tvassistant.R;
import com.meizu.flyme.tvassistant.FromStart;

import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Steps the video guide tests share. */
public final class VideoSteps {
    private VideoSteps() {
    }

    /** Runs the main looper until the condition holds (up to 10 s). */
    public static void until(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            FromStart.idle(50);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /** A finger taps the view (down and up in its middle). */
    public static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A finger slowly drags the view's content up by half its height and lets go (no fling). */
    public static void dragUp(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() * 3 / 4f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y - i * view.getHeight() / 20f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x, y - view.getHeight() / 2f, 0));
    }

    /** The texts of the TextViews under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The view under root that shows the text, or null. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the album of that name in the Video tab's blocks and shows the details screen it opens. */
    public static VideoDetailsActivity openFromHome(CenterMainActivity home, String album) throws InterruptedException {
        RecyclerView list = (RecyclerView) fragment(home, VideoMainFragment.class).getView().findViewById(R.id.appmain_recyclerview);
        until("the home page loads", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        View name = null;
        for (int i = 1; i < 5 && name == null; i++) {
            list.scrollToPosition(i);
            FromStart.idle(10);
            name = withText(list.getLayoutManager().findViewByPosition(i), album);
        }
        while (!name.hasOnClickListeners()) {
            name = (View) name.getParent();
        }
        name.performClick();
        return FromStart.next(VideoDetailsActivity.class);
    }

    /** The Video tab's shortcut tile (icon_item1 to 4), the list scrolled back to it. */
    public static View homeTile(CenterMainActivity home, int id) throws InterruptedException {
        RecyclerView list = (RecyclerView) fragment(home, VideoMainFragment.class).getView().findViewById(R.id.appmain_recyclerview);
        until("the home page loads", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        list.scrollToPosition(0);
        FromStart.idle(10);
        return list.getLayoutManager().findViewByPosition(0).findViewById(id);
    }

    /** The fragment of that class in the activity, or in a fragment's own fragments. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager().getFragments(), type);
    }

    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            T found = type.isInstance(f) ? type.cast(f) : f.isAdded() ? find(f.getChildFragmentManager().getFragments(), type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Runs the UserActionService requests that the screens have started so far, in order, each on a worker as IntentService does. */
    public static List<String> runUserActions() throws InterruptedException {
        List<String> actions = new ArrayList<>();
        for (Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); next != null;
             next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) {
            if (!UserActionService.class.getName().equals(next.getComponent().getClassName())) {
                continue;
            }
            final Intent intent = next;
            final UserActionService service = Robolectric.buildIntentService(UserActionService.class, intent).create().get();
            Thread worker = new Thread(() -> ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, intent)));
            worker.start();
            while (worker.isAlive()) {
                FromStart.idle(10);
            }
            FromStart.idle(10);
            actions.add(intent.getAction().substring(intent.getAction().lastIndexOf('.') + 1));
        }
        return actions;
    }
}
