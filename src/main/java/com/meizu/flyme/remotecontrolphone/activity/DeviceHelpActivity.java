/*
 * Shows a scrolling list of Help entries for one problem and device, taken from the launching
 * intent, with the device name as the toolbar title. onCreate reads the ids and starts loader 3,
 * then builds the list and a custom toolbar view. The loader is a HelpLoader built from problemId
 * and deviceId, and its result reaches updateHelpList through onLoadFinished. The adapter is
 * created on the first result and refreshed in place after that. onStart and onStop pair analytics
 * page start and stop calls for problem ids 6 and 7.
 */
package com.meizu.flyme.remotecontrolphone.activity;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.meizu.flyme.remotecontrolphone.adapter.HelpAdapter;
import com.meizu.flyme.remotecontrolphone.analytics.Analytics;
import com.meizu.flyme.remotecontrolphone.entity.Help;
import com.meizu.flyme.remotecontrolphone.loader.HelpLoader;
import com.meizu.flyme.tvassistant.R;

import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.MzRecyclerView;

import java.util.List;

public class DeviceHelpActivity extends BaseActivity implements LoaderManager.LoaderCallbacks{
    /**
     * The same id is used by initLoader in onCreate and restartLoader in onStart, so a restart
     * replaces this loader instead of adding a second one.
     */
    private final int loaderId = 3;
    /**
     * Both ids default to -1 when their extra is missing, and the activity finishes only when both
     * are -1.
     */
    private int problemId;
    private int deviceId;
    private HelpAdapter helpAdapter;
    private MzRecyclerView helpRecyclerView;

    /**
     * An empty list finishes the activity, and the adapter is still created or updated with that
     * list below.
     */
    public void updateHelpList(Loader<List<Help>> loader, List<Help> data) {
        if(data.isEmpty()){
            this.finish();
        }
        // The first result creates the adapter and attaches it. Later results, for example after
        // restartLoader, reuse it through setHelps and a full notifyDataSetChanged.
        if(helpAdapter == null){
            helpAdapter = new HelpAdapter(getApplicationContext(), data);
            helpRecyclerView.setAdapter(helpAdapter);
        }else{
            helpAdapter.setHelps(data);
            helpAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        problemId = intent.getIntExtra("problem_id",-1);
        deviceId = intent.getIntExtra("device_id",-1);
        String device_name = intent.getStringExtra("device_name");
        if(problemId == -1 && deviceId == -1){
            this.finish();
        }
        getLoaderManager().initLoader(loaderId,null,this);
        setContentView(R.layout.activity_device_help);
        helpRecyclerView = (MzRecyclerView) findViewById(R.id.device_help_recyclerview);
        helpRecyclerView.setLayoutManager(new LinearLayoutManager(this.getApplicationContext()));
        helpRecyclerView.scrollToPosition(0);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // The layout is inflated against the toolbar for its layout params but not attached
        // (false); it is added by addView at the end.
        View view = LayoutInflater.from(this).inflate(R.layout.toolbar_only_with_navigationicon_title, toolbar, false);
        TextView titleView = (TextView) view.findViewById(R.id.title_view);
        titleView.setText(device_name);

        View backView = view.findViewById(R.id.back_view);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceHelpActivity.this.finish();
            }
        });
        toolbar.addView(view);
    }

    @Override
    public Loader<List<Help>> onCreateLoader(int i, Bundle bundle) {
        // The loader arguments are ignored, and the ids come from the fields set in onCreate.
        return new HelpLoader(getApplicationContext(),problemId,deviceId);
    }

    @Override
    public void onLoadFinished(Loader loader, Object o) {
        // The cast is unchecked because the class implements the raw LoaderCallbacks;
        // onCreateLoader returns a HelpLoader typed as Loader<List<Help>>.
        updateHelpList(loader, (List<Help>) o);
    }

    @Override
    public void onLoaderReset(Loader loader) {}


    @Override
    protected void onStart() {
        super.onStart();
        // Reloads only when an adapter exists and holds zero items. On a first start there is no
        // adapter yet, so the data comes from initLoader.
        if(helpAdapter != null && helpAdapter.getItemCount() == 0){
            getLoaderManager().restartLoader(loaderId, null, this);
        }
        // Only problem ids 6 and 7 map to analytics pages, and any other id records nothing.
        // onStop uses the same mapping, so each page that is started is also stopped.
        switch (problemId){
            case 6:
                Analytics.onPageStart(Analytics.PAGE_PASSWORD_ERROR_HELP);
                break;
            case 7:
                Analytics.onPageStart(Analytics.PAGE_EXCESS_DEVICE_HELP);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        switch (problemId){
            case 6:
                Analytics.onPageStop(Analytics.PAGE_PASSWORD_ERROR_HELP);
                break;
            case 7:
                Analytics.onPageStop(Analytics.PAGE_EXCESS_DEVICE_HELP);
                break;
            default:
                break;
        }
    }
}
