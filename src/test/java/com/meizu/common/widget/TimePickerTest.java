package com.meizu.common.widget;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.meizu.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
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
}
