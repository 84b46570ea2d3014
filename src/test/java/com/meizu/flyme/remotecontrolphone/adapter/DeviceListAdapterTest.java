package com.meizu.flyme.remotecontrolphone.adapter;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meizu.flyme.remotecontrolphone.entity.Device;
import com.meizu.flyme.remotecontrolphone.widget.DividerItemDecoration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DeviceListAdapterTest {

    @Test
    public void helpDeviceListShowsEveryNameAndATapGivesThatDevice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Device> devices = new ArrayList<>();
        for (String name : new String[]{"Living room", "Bedroom", "Study"}) {
            Device device = new Device();
            device.name = name;
            devices.add(device);
        }
        final DeviceListAdapter adapter = new DeviceListAdapter(activity, devices);
        MzRecyclerView list = new MzRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.addItemDecoration(new DividerItemDecoration(activity, 1));
        list.setAdapter(adapter);
        final Device[] tapped = new Device[1];
        list.setOnItemClickListener(new MzRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                tapped[0] = adapter.getDevice(position);
            }
        });
        activity.setContentView(list, new ViewGroup.LayoutParams(320, ViewGroup.LayoutParams.WRAP_CONTENT));
        adapter.fitListHeight(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getLayoutParams().height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, list.getMeasuredHeight());

        // 64 dp rows, each followed by the 1 dp divider space, fill the fitted height exactly.
        assertEquals(3, list.getChildCount());
        assertEquals(65, list.getChildAt(1).getTop());
        assertEquals("Study", ((TextView) list.getChildAt(2)).getText().toString());

        long t = SystemClock.uptimeMillis();
        float y = list.getChildAt(1).getTop() + 20;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, y, 0));
        assertEquals("Bedroom", tapped[0].name);
    }
}
