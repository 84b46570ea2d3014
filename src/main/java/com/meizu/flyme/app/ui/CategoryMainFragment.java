/*
 * Builds a swipeable set of category pages. createContentView sets up a ViewPager and starts
 * loader 0, whose LeftNavLoader result supplies the category headers. On success the first header
 * is dropped, and the rest back both the pager pages and one action bar tab each, with mFragments
 * resized to match. Selecting a tab moves the pager and swiping to a page selects its tab, which
 * keeps the two in step. Each page is a CategoryFragment that the pager adapter creates lazily and
 * caches in mFragments until the pager destroys it, so network-available events can be forwarded
 * to pages that still exist.
 */
package com.meizu.flyme.app.ui;

import com.meizu.flyme.app.network.AppResponseCode;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.flyme.app.loader.LeftNavLoader;
import com.meizu.flyme.app.model.LeftHeaderModel;
import com.meizu.flyme.app.model.LeftNavValue;
import com.meizu.flyme.remotecontrolvideo.fragment.LoadingBaseFragment;
import com.meizu.flyme.tvassistant.R;
import com.meizu.flyme.util.Utils;

import java.util.ArrayList;

public class CategoryMainFragment extends LoadingBaseFragment
                       implements LoaderManager.LoaderCallbacks,ActionBar.TabListener{

    private Context mContext;

    private ViewPager mViewPager;
    private ActionBar mActionBar;

    private CategoryPagerAdapter mPagerAdapter;
    private boolean mNoNetwork;
    /**
     * Categories shown as pages; the list starts empty, so getCount is 0 until the load finishes.
     */
    private ArrayList<LeftHeaderModel> mHeaders;
    /**
     * Indexed by page position and as long as mHeaders; a null slot is a page not yet created or
     * already destroyed.
     */
    private CategoryFragment[] mFragments;

    @Override
    protected View createContentView(LayoutInflater inflater) {
        mContext = getActivity();

        View view = inflater.inflate(R.layout.fragment_main_category,null);

        mHeaders = new ArrayList<>();
        mActionBar = getActionBar();

        mViewPager = (ViewPager) view.findViewById(R.id.view_page);
        mPagerAdapter = new CategoryPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.page_margin));
        mViewPager.setOnPageChangeListener(new PageChangeListener());

        // restartLoader rather than initLoader, so each new content view fetches fresh categories.
        getLoaderManager().restartLoader(0,null,this);
        showLoading();

        return view;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Only loader id 0 is ever started here, so the id is not checked.
        return new LeftNavLoader(mContext);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        LeftNavValue values = (LeftNavValue) data;
        mNoNetwork = false;
        if(values.isSuccess()){
            hideLoading();
            mHeaders.clear();
            // subList(1, size) skips the first nav entry; for example, 5 entries give 4 pages and
            // 4 tabs. addAll copies the sublist into mHeaders.
            mHeaders.addAll(values.getNav().subList(1,values.getNav().size()));

            // Fresh slots are allocated before notifyDataSetChanged, so getItem can index every
            // position up to the new count.
            mFragments = new CategoryFragment[mHeaders.size()];
            mPagerAdapter.notifyDataSetChanged();
            // Tabs are rebuilt in header order so that tab position equals page position, which
            // both selection listeners rely on.
            mActionBar.removeAllTabs();
            for(LeftHeaderModel headers : mHeaders){
                mActionBar.addTab(mActionBar.newTab().setText(headers.getName()).setTabListener(this));
            }

        }else if(values.getCode().equals(AppResponseCode.ERROR_HOME_CATEGORY_EMTPY)){
            // The server's empty-category code shows the empty state. Any other failure shows an
            // error if the network is up, or otherwise the no-network state, which sets mNoNetwork
            // so the next onNetworkAvailable reloads.
            hideLoading(TYPE_EMPTY);
        }else if(Utils.isNetworkAvailable(mContext)){
            hideLoading(TYPE_ERROR);
        }else{
            mNoNetwork = true;
            hideLoading(TYPE_NO_NETWORK);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public void onNetworkAvailable() {
        super.onNetworkAvailable();
        // Categories are reloaded only if the last load failed for lack of network; destroying the
        // loader first makes restartLoader run a new LeftNavLoader.
        if(mNoNetwork){
            getLoaderManager().destroyLoader(0);
            getLoaderManager().restartLoader(0,null,this);
        }
        // Forwards the event to every page that currently exists.
        for(int i = 0 ;i < mHeaders.size(); i++){
            CategoryFragment fragment = mFragments[i];
            if(fragment != null){
                fragment.onNetworkAvailable();
            }
        }
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        if (mViewPager != null) {
            // Smooth-scrolls the pager to the page at the tab's position.
            mViewPager.setCurrentItem(tab.getPosition(), true);
        }
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener{

        private int mScrollState;

        @Override
        public void onPageScrollStateChanged(int state) {
            mScrollState = state;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The plain appcompat tabs have no scroll indicator to move; onPageSelected selects the tab.
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the action bar tab in step when the user swipes between pages.
            mActionBar.selectTab(mActionBar.getTabAt(position));
        }
    }

    private class CategoryPagerAdapter extends FragmentPagerAdapter {

        public CategoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Clearing the slot lets getItem build a new CategoryFragment later and stops
            // onNetworkAvailable from reaching a removed page.
            mFragments[position] = null;
        }

        @Override
        public int getCount() {
            return mHeaders.size();
        }

        @Override
        public Fragment getItem(int position) {
            if(mFragments[position] == null){
                // Uses the URL of the header at the same position; 2 selects the category layout
                // in CategoryFragment.
                mFragments[position] = CategoryFragment.newInstance(mHeaders.get(position).getUrl(),
                        2);
            }
            return mFragments[position];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mHeaders.get(position).getName();
        }
    }
}
