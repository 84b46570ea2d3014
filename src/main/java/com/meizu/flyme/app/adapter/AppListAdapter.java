package com.meizu.flyme.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.flyme.app.model.SimpleApp;
import com.meizu.flyme.app.viewholder.AppViewHolder;
import com.meizu.flyme.tvassistant.R;

import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of store apps (AppViewHolder). Before a row is bound its app goes to the AppClickListener,
 * which brings the app's status up to date; a tap on the row's button goes to the
 * OnItemActionListener and the AppStatusListener; binding the last row asks the AppListCallback
 * for the next page.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppViewHolder> {

    public interface OnItemActionListener {
        void onItemAction(SimpleApp app, int position);
    }

    public interface AppClickListener {
        void onClick(SimpleApp app, int position);
    }

    public interface AppStatusListener {
        void onStatusChanged(SimpleApp app, int position);
    }

    public interface AppListCallback {
        void clearPending();
    }

    private List<SimpleApp> mApps = new ArrayList<>();
    private OnItemActionListener mItemActionListener;
    private AppClickListener mAppClickListener;
    private AppStatusListener mAppStatusListener;
    private AppListCallback mAppListCallback;

    public List<SimpleApp> getData() {
        return mApps;
    }

    public SimpleApp getItem(int position) {
        return position >= 0 && position < mApps.size() ? mApps.get(position) : null;
    }

    public SimpleApp getApp(int position) {
        return getItem(position);
    }

    public void setApps(List<SimpleApp> apps) {
        mApps.clear();
        if (apps != null) {
            mApps.addAll(apps);
        }
        notifyDataSetChanged();
    }

    public void addApps(ArrayList<SimpleApp> apps) {
        if (apps != null && !apps.isEmpty()) {
            int start = mApps.size();
            mApps.addAll(apps);
            notifyItemRangeInserted(start, apps.size());
        }
    }

    public void clearApps() {
        mApps.clear();
        notifyDataSetChanged();
    }

    public void setStatusListener(OnItemActionListener listener) {
        mItemActionListener = listener;
    }

    public void setAppClickListener(AppClickListener listener) {
        mAppClickListener = listener;
    }

    public void setAppStatusListener(AppStatusListener listener) {
        mAppStatusListener = listener;
    }

    public void setAppListCallback(AppListCallback callback) {
        mAppListCallback = callback;
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final AppViewHolder holder = new AppViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.app_list_item, parent, false));
        holder.progressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                SimpleApp app = getItem(position);
                if (app == null) {
                    return;
                }
                if (mItemActionListener != null) {
                    mItemActionListener.onItemAction(app, position);
                }
                if (mAppStatusListener != null) {
                    mAppStatusListener.onStatusChanged(app, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        SimpleApp app = mApps.get(position);
        if (mAppClickListener != null) {
            mAppClickListener.onClick(app, position);
        }
        holder.bind(app);
        if (position == mApps.size() - 1 && mAppListCallback != null) {
            mAppListCallback.clearPending();
        }
    }

    @Override
    public int getItemCount() {
        return mApps.size();
    }
}
