/*
 * Shows a help page for either connecting or input, chosen by the help_type extra, with a list of
 * devices and an image that plays a help video. onCreate uses that extra to pick the analytics
 * page name and a problem id, then starts a DeviceLoader for that id. onLoadFinished hands the
 * loaded list to a DeviceListAdapter and resizes the list to fit it. Tapping a device opens
 * DeviceHelpActivity with the device and the same problem id, and tapping the image opens an
 * external video player. onStart and onStop report page visibility, and onStart reloads if the
 * last load gave no devices.
 */
package com.meizu.flyme.remotecontrolphone.activity;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.flyme.remotecontrolphone.adapter.DeviceListAdapter;
import com.meizu.flyme.remotecontrolphone.analytics.Analytics;
import com.meizu.flyme.remotecontrolphone.entity.Device;
import com.meizu.flyme.remotecontrolphone.loader.DeviceLoader;
import com.meizu.flyme.remotecontrolphone.widget.DividerItemDecoration;
import com.meizu.flyme.tvassistant.R;

import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

import java.util.List;

public class ActivateConnectHelpActivity extends BaseActivity implements LoaderManager.LoaderCallbacks,
        View.OnClickListener, MzRecyclerView.OnItemClickListener {

    private final String videoUrl = "http://download.vendor.example/firmware/video/RHelp.mp4";
    /**
     * The same id is used by initLoader in onCreate and by restartLoader in onStart, so a restart
     * replaces the loader that was created first.
     */
    private final int loaderId = 2;
    private DeviceListAdapter devicesAdapter;
    private MzRecyclerView devicesView;
    private ImageView playVideoView;
    private String helpType;
    private int problemId;
    /**
     * Static, so play counts build up across every instance of this activity for the life of the
     * process, and each play sends the new total to analytics.
     */
    private static int connectHelpPlayCount;
    private static int inputHelpPlayCount;
    private String pageName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_active_connect_help);

        Intent intent = getIntent();
        helpType = intent.getStringExtra("help_type");
        // The help type is matched against the localized connect-help string, and any other value
        // falls into the else branch.
        if (helpType.equals(getString(R.string.connect_help))) {
            pageName = Analytics.PAGE_CONNECT_HELP;
            // problemId has to be set before initLoader below, because initLoader may call
            // onCreateLoader right away and that reads it to build the DeviceLoader.
            problemId = 6;
        } else {
            pageName = Analytics.PAGE_INPUT_HELP;
            problemId = 7;
        }

        getLoaderManager().initLoader(loaderId, null, this);

        setupToolbar();
        setupViews();
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Inflated without attaching, so that addView below places it inside the toolbar as a
        // custom title with a back button.
        View mTitleView = LayoutInflater.from(this).inflate(R.layout.toolbar_only_with_navigationicon_title,
                toolbar, false);
        TextView titleView = (TextView) mTitleView.findViewById(R.id.title_view);
        // The title shows the raw help_type extra.
        titleView.setText(helpType);
        mTitleView.findViewById(R.id.back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.addView(mTitleView);

    }

    private void setupViews() {
        devicesView = (MzRecyclerView) findViewById(R.id.devices_list);
        devicesView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        devicesView.scrollToPosition(0);
        devicesView.setSelector(R.drawable.btn_background_ripple_white);

        DividerItemDecoration decoration = new DividerItemDecoration(this, 1);
        // Both divider insets use the same horizontal layout margin, so dividers are inset equally
        // on both sides.
        decoration.setLeftOffset(getApplicationContext().getResources().getDimensionPixelSize(R.dimen.layout_margin_horizontal));
        decoration.setRightOffset(getApplicationContext().getResources().getDimensionPixelSize(R.dimen.layout_margin_horizontal));

        devicesView.addItemDecoration(decoration);
        devicesView.setOnItemClickListener(this);

        playVideoView = (ImageView) findViewById(R.id.play_video_image_view);
        playVideoView.setOnClickListener(this);
    }

    @Override
    public Loader<List<Device>> onCreateLoader(int id, Bundle args) {
        DeviceLoader loader = new DeviceLoader(getApplicationContext(), problemId);

        return loader;
    }

    /**
     * The first result creates the adapter and attaches it, and later results, for example after
     * restartLoader in onStart, swap in the new list and refresh. In both cases the list height is
     * then fitted to every row. This relies on devicesView having been set in setupViews.
     */
    public void onDevicesLoaded(Loader<List<Device>> loader, List<Device> data) {
        if (devicesAdapter == null) {
            devicesAdapter = new DeviceListAdapter(getApplicationContext(), data);
            devicesView.setAdapter(devicesAdapter);
        } else {
            devicesAdapter.setDevices(data);
            devicesAdapter.notifyDataSetChanged();
        }
        devicesAdapter.fitListHeight(devicesView);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The callbacks are declared with raw types, so the loaded object is cast back to the
        // device list here.
        onDevicesLoaded(loader, (List<Device>) data);

    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_video_image_view:
                playVideo(this, videoUrl);
                break;
        }
    }

    private void playVideo(Context context, String url) {

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(url), "video/*");
            intent.putExtra("video_title", helpType);
            intent.putExtra("android.intent.extra.TITLE", helpType);
            // Only an Activity context starts the player and counts the play. The counter for the
            // current help type is raised before its value is sent, so the first play reports 1.
            if (context instanceof Activity) {
                ((Activity) context).startActivity(intent);
                if (helpType.equals(getString(R.string.connect_help))) {
                    connectHelpPlayCount++;
                    Analytics.onEvent(Analytics.EVENT_PLAY_CONNECT_HELP_VIDEO, String.valueOf(connectHelpPlayCount), null, null, null);
                } else {
                    inputHelpPlayCount++;
                    Analytics.onEvent(Analytics.EVENT_PLAY_INPUT_HELP_VIDEO, String.valueOf(inputHelpPlayCount), null, null, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {
        // The position comes from the clicked row, so it indexes the adapter's current list.
        Device device = devicesAdapter.getDevice(position);
        Intent intent = new Intent(this, DeviceHelpActivity.class);
        intent.putExtra("device_id", device.id);
        intent.putExtra("device_name", device.getName());
        intent.putExtra("problem_id", problemId);
        // The click is tagged with box for connect help and input otherwise, together with the
        // device id.
        if (helpType.equals(getString(R.string.connect_help))) {
            Analytics.onEvent(Analytics.EVENT_CLICK_HELP_DEVICE, String.valueOf(0), "box", null, String.valueOf(device.id));
        } else {
            Analytics.onEvent(Analytics.EVENT_CLICK_HELP_DEVICE, String.valueOf(0), "input", null, String.valueOf(device.id));
        }
        startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (pageName != null) {
            Analytics.onPageStart(pageName);
        }

        // If an earlier load produced an empty list, returning to the page reloads through
        // restartLoader. A null adapter means no result has arrived yet, so nothing is restarted.
        if (devicesAdapter != null && devicesAdapter.getItemCount() == 0) {
            getLoaderManager().restartLoader(loaderId, null, this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with onPageStart in onStart, so each visible period is reported under the same
        // page name.
        if (pageName != null) {
            Analytics.onPageStop(pageName);
        }
    }
}
