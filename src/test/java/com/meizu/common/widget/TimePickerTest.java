package com.meizu.common.widget;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.meizu.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimePickerTest {

    private static void drag(View column, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = column.getWidth() / 2f, y = column.getHeight() / 2f;
        column.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        column.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        column.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    @Test
    public void draggingColumnsChangesTheTimeInTwelveHourMode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TimePicker picker = new TimePicker(activity);
        picker.setTime(15, 5, false);
        final int[] reported = new int[2];
        picker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                reported[0] = hourOfDay;
                reported[1] = minute;
            }
        });
        activity.setContentView(picker);
        picker.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST));
        picker.layout(0, 0, picker.getMeasuredWidth(), picker.getMeasuredHeight());

        View hours = picker.findViewById(R.id.mc_scroll1);
        drag(hours, -hours.getHeight() / 3);
        assertEquals(16, reported[0]);
        assertEquals(5, reported[1]);

        View amPm = picker.findViewById(R.id.mc_scroll3);
        drag(amPm, amPm.getHeight() / 3);
        assertEquals(4, reported[0]);
        assertEquals(4, picker.getCurrentHour());
    }

    @Test
    public void verticalSeekBarInALayoutFollowsTheFingerUpAndStopsOnItsBreakPoint() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VerticalSeekBar bar = new VerticalSeekBar(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.mcBreakPoint, "50").build(), 0);
        final StringBuilder reported = new StringBuilder();
        bar.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
                reported.append(progress).append(fromUser ? " " : "? ");
            }

            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekBar) {
                reported.append("start ");
            }

            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekBar) {
                reported.append("stop");
            }
        });
        FrameLayout layout = new FrameLayout(activity);
        layout.addView(bar, new FrameLayout.LayoutParams(40, 216));
        activity.setContentView(layout);
        layout.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 320, 470);

        drag(bar, -98);
        assertEquals("start 50 stop", reported.toString());
        assertEquals(50, bar.getProgress());
    }
}
