/*
 * Shows a paged list of apps fetched from one URL, loading one page per loader run and appending
 * each page to the adapter. The arguments set by newInstance give the URL and a from value that
 * picks the layout. initData wires the adapter and list callbacks, then starts loader 1000 for
 * page 1. onLoadFinished advances mPageMeta.mPageIndex only after a page arrives, records whether
 * it was the last one, and destroys the loader so the next restart builds a fresh NavContentLoader
 * with the new index. clearPending asks for the next page unless the last was reached, and the
 * refresh icon resets paging to page 1.
 */
package com.meizu.flyme.app.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;

import com.meizu.flyme.app.adapter.AppListAdapter;
import com.meizu.flyme.app.loader.NavContentLoader;
import com.meizu.flyme.app.model.AppPageMetaData;
import com.meizu.flyme.app.model.NavigationValue;
import com.meizu.flyme.app.model.SimpleApp;
import com.meizu.flyme.tvassistant.R;

import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoryFragment extends AppCommonFragment implements AppListAdapter.AppListCallback {

    private MzRecyclerView mRecyclerView;
    private AppListAdapter mAdapter;
    /**
     * Paging state: mPageIndex is the page the next loader will request, and mIsLast stops
     * clearPending from asking for more.
     */
    private AppPageMetaData mPageMeta;
    private HashMap<String, Pair<SimpleApp, Integer>> mAppPairs;
    private String mUrl;
    /**
     * Becomes true once any page has been shown; after that, failed or empty loads no longer
     * replace the list with an error or empty state.
     */
    private boolean mLoaded;
    private boolean mNetworkAvailable;
    private int mFrom;

    /**
     * Packs url and from into the fragment arguments, which onCreate reads back, so they survive
     * fragment recreation.
     */
    public static CategoryFragment newInstance(String url, int from) {
        CategoryFragment fragment = new CategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putInt("from", from);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * restartLoader discards any loader 1000 still running, so repeated calls do not stack
     * requests for the same page.
     */
    @Override
    public void clearPending() {
        if (!mPageMeta.mIsLast) {
            getLoaderManager().restartLoader(1000, null, this);
        }
    }

    /**
     * position must be the adapter position of app, since only that row is rebound.
     */
    @Override
    protected void setItemStatus(SimpleApp app, int position, int status) {
        app.setStatus(status);
        mAdapter.notifyItemChanged(position);
    }

    /**
     * from 1 inflates the latest-app layout and 2 the category layout; any other value returns
     * null and leaves mRecyclerView unset.
     */
    @Override
    protected View createContentView(LayoutInflater inflater) {
        View view = null;
        if (mFrom == 1) {
            view = inflater.inflate(R.layout.fragment_latest_app, null);
        } else if (mFrom == 2) {
            view = inflater.inflate(R.layout.fragment_category, null);
        }
        if (view != null) {
            mRecyclerView = (MzRecyclerView) view.findViewById(R.id.recyclerView);
        }
        return view;
    }

    @Override
    protected void initData() {
        super.initData();
        mAppPairs = new HashMap<>();
        mAdapter = new AppListAdapter();
        // Clicks on an item's own button go to bindAppStatus, while a tap on the row itself opens
        // the detail page through the item click listener below.
        mAdapter.setAppClickListener(new AppListAdapter.AppClickListener() {
            @Override
            public void onClick(SimpleApp app, int position) {
                bindAppStatus(app, position);
            }
        });

        mAdapter.setAppListCallback(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setOnItemClickListener(new MzRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                SimpleApp app = mAdapter.getApp(position);
                openAppDetails(app);
            }
        });
        mAdapter.setAppStatusListener(new AppListAdapter.AppStatusListener() {
            @Override
            public void onStatusChanged(SimpleApp app, int position) {
                onAppClick(mAdapter, app, position);
            }
        });
        // Paging starts at page 1 and not last; this must be set before restartLoader, because
        // onCreateLoader reads mPageIndex.
        mPageMeta = new AppPageMetaData(1, false, false, true);
        showLoading();
        getLoaderManager().restartLoader(1000, null, this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mUrl = bundle.getString("url");
            mFrom = bundle.getInt("from");
        }
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        if (id == 1000) {
            return new NavContentLoader(getActivity(), mUrl, mPageMeta.mPageIndex);
        }
        return super.onCreateLoader(id, args);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        int id = loader.getId();
        if (id == 1000) {
            NavigationValue navValue = (NavigationValue) data;
            // Null data counts as an error even when pages are already shown.
            if (navValue == null) {
                hideLoading(TYPE_ERROR);
                return;
            }
            if (navValue.isSuccess()) {
                mPageMeta.mIsLast = navValue.isLast();
                // Only an empty first page shows the empty state; an empty later page takes the
                // else branch, bumps the index and adds no rows. For example, page 1 with apps
                // sets the index to 2, so the next clearPending loads page 2.
                if (navValue.isEmpty() && !mLoaded) {
                    hideLoading(TYPE_EMPTY);
                } else {
                    mPageMeta.mPageIndex += 1;
                    mLoaded = true;
                    hideLoading();

                    ArrayList<SimpleApp> appList = navValue.getApps();
                    mAdapter.addApps(appList);
                }
            } else {
                // A failed later page keeps the rows already shown.
                if (!mLoaded) {
                    hideLoading(TYPE_ERROR);
                }
            }
        } else {
            super.onLoadFinished(loader, data);
        }
        // Destroying the finished loader makes the next restartLoader call onCreateLoader again,
        // so the updated page index is used.
        getLoaderManager().destroyLoader(id);
    }

    @Override
    public void onNetworkAvailable() {
        mNetworkAvailable = true;
        if (!mLoaded) {
        }
    }

    @Override
    public void onNetworkUnAvailable() {
        mNetworkAvailable = false;
        // Only the first load switches to the no-network state; a list already on screen stays.
        if (!mLoaded) {
            hideLoading(TYPE_NO_NETWORK);
        }
    }

    @Override
    protected void onRefreshIconClick() {
        // Rows, pending apps and paging are all reset before page 1 is fetched again; pendingApps
        // belongs to the base class.
        showLoading();
        mAdapter.clearApps();
        pendingApps.clear();
        mPageMeta.mPageIndex = 1;
        mPageMeta.mIsLast = false;
        getLoaderManager().restartLoader(1000, null, this);
    }
}
