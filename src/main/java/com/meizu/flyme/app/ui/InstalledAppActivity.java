/*
 * Lists the installed apps held by the AppInfoManager singleton in a vertical list, with a
 * transparent gap between rows. initContentView inflates the layout, configures the list and
 * attaches AppInstalledAdapter. The adapter reads the manager's app list on every count and bind,
 * so rows follow that list by position. The action bar shows an up button, and a long press looks
 * up the app at the pressed position and returns false, leaving the event unconsumed.
 */
package com.meizu.flyme.app.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.flyme.remotecontrol.entity.AppInfo;
import com.meizu.flyme.remotecontrolvideo.activity.ControlBaseActivity;
import com.meizu.flyme.remotecontrolvideo.appstate.AppInfoManager;
import com.meizu.flyme.remotecontrolvideo.viewholder.BaseViewHolder;
import com.meizu.flyme.remotecontrolvideo.widget.DividerDecoration;
import com.meizu.flyme.app.viewholder.InstalledAppViewHolder;
import com.meizu.flyme.tvassistant.R;

import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

public class InstalledAppActivity extends ControlBaseActivity {

    private AppInstalledAdapter mAdapter;
    private MzRecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.show();
    }

    @Override
    protected View initContentView(ViewGroup container) {
        // The container supplies layout params only; with attachToRoot false, the view is returned
        // unattached.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_installed_app, container, false);
        mRecyclerView = (MzRecyclerView) view.findViewById(R.id.app_recyclerview);
        setupRecyclerView();
        mAdapter = new AppInstalledAdapter();
        mRecyclerView.setAdapter(mAdapter);
        return view;
    }

    private void setupRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A transparent divider acts as pure spacing, sized by the dimension set on the next line.
        DividerDecoration divider = new DividerDecoration(this,
                new ColorDrawable(getResources().getColor(R.color.transparent)));
        divider.setDividerSize(getResources().getDimensionPixelOffset(R.dimen.center_main_items_divider_height));
        mRecyclerView.addItemDecoration(divider);

        mRecyclerView.setOnItemLongClickListener(new MzRecyclerView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(RecyclerView parent, View view, int position, long id) {
                AppInfoManager manager = AppInfoManager.getInstance();
                // The index matches the adapter position because the adapter reads this same list.
                AppInfo info = manager.getApps().get(position);
                if (!info.isSystemApp()) {
                }
                return false;
            }
        });
    }

    private class AppInstalledAdapter extends RecyclerView.Adapter {

        /**
         * No copy is kept; counts and binds read the manager's current list directly, so changes
         * to that list show only after the adapter is notified.
         */
        private AppInfoManager mManager;

        public AppInstalledAdapter() {
            mManager = AppInfoManager.getInstance();
        }

        @Override
        public int getItemCount() {
            return mManager.getApps().size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindDetailViewHolder((BaseViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // There is a single view type, and every row is an InstalledAppViewHolder.
            return createDetailViewHolder(parent, viewType);
        }

        public BaseViewHolder createDetailViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.app_installed_detail_item, parent, false);
            return new InstalledAppViewHolder(view);
        }

        public void bindDetailViewHolder(BaseViewHolder holder, int position) {
            // The cast relies on createDetailViewHolder always producing an
            // InstalledAppViewHolder.
            AppInfo info = mManager.getApps().get(position);
            ((InstalledAppViewHolder) holder).bind(info);
        }
    }

}
