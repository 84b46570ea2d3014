/*
 * Shows search results for a chosen hotword in a ViewPager with up to two pages, video albums and
 * apps, plus matching action bar tabs. loadData starts one loader per kind, and onCreateLoader
 * builds each loader and counts it in pendingCount. onLoadFinished stores or appends each list in
 * resultMap, updates the matching paging holder and calls updateTabs. updateTabs rebuilds the
 * pages from resultMap, video first and then app, so tab index and page index match. Once every
 * started loader has answered and resultMap is still empty, the empty-search message is shown.
 */
package com.meizu.flyme.remotecontrolvideo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.flyme.app.loader.SearchLoader;
import com.meizu.flyme.app.model.SearchResultValue;
import com.meizu.flyme.common.NetRetryPolicy;
import com.meizu.flyme.remotecontrolphone.util.LogUtils;
import com.meizu.flyme.remotecontrolvideo.appstate.HotwordHolder;
import com.meizu.flyme.remotecontrolvideo.appstate.SearchHolder;
import com.meizu.flyme.remotecontrolvideo.loader.HotwordSearchLoader;
import com.meizu.flyme.remotecontrolvideo.model.HotwordItem;
import com.meizu.flyme.remotecontrolvideo.model.HotwordSearchValue;
import com.meizu.flyme.tvassistant.R;
import com.meizu.flyme.util.PinyinUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The tabs live on the host's action bar, so they are removed whenever this fragment is hidden or
 * destroyed and rebuilt when it is shown again.
 */
public class SearchResultFragment extends SearchBaseFragment implements
        LoaderManager.LoaderCallbacks,
        ActionBar.TabListener {
    // key
    private static final int KEY_VIDEO = 1;
    /**
     * These values serve as loader ids, as the values of TYPE_VIDEO and TYPE_APP, and through
     * those as pager item ids: 1 for video, 2 for app.
     */
    private static final int KEY_APP = 2;

    private SearchResultPagerAdapter pagerAdapter;
    // page types, compared by identity in the pager adapter
    public static final Integer TYPE_VIDEO = new Integer(KEY_VIDEO);
    /**
     * new Integer gives objects distinct from autoboxed ones. resultMap lookups use equals, but
     * getItem and getPageTitle match only these exact objects, so pages must be keyed with these
     * constants.
     */
    public static final Integer TYPE_APP = new Integer(KEY_APP);
    /**
     * A type is present only after a successful, non-empty result, so containsKey means that page
     * exists. The map is cleared only when loadData starts a new hotword search.
     */
    private Map<Integer, List> resultMap = new HashMap<>();
    /**
     * Counts loaders created but not yet finished for the current search: onCreateLoader
     * increments it, onLoadFinished decrements it and loadData resets it to zero.
     */
    private AtomicInteger pendingCount = new AtomicInteger(0);

    private ActionBar actionBar;
    private ViewPager viewPager;
    /**
     * search paging state for video and app results
     */
    public HotwordHolder videoSearchState;
    /**
     * onCreateLoader reads both holders' positions, so it relies on loadData having created them
     * first.
     */
    public SearchHolder appSearchState;

    public static SearchResultFragment newInstance() {
        return new SearchResultFragment();
    }

    /**
     * The null check covers calls made before initActionBar has run, or when the host has no
     * action bar.
     */
    private void clearTabs() {
        if (actionBar != null) {
            actionBar.removeAllTabs();
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        }
    }

    /**
     * Tabs appear only when both types have results. With videos only, pages holds one pair, the
     * bar stays in standard mode and the pager shows one page. With both, tab 0 is video and tab 1
     * is app, the same order as pages.
     */
    private void updateTabs() {
        List<Pair<Integer, List>> pages = new ArrayList<>();
        if (resultMap.containsKey(TYPE_VIDEO)) {
            pages.add(new Pair<Integer, List>(TYPE_VIDEO, resultMap.get(TYPE_VIDEO)));
        }
        if (resultMap.containsKey(TYPE_APP)) {
            pages.add(new Pair<Integer, List>(TYPE_APP, resultMap.get(TYPE_APP)));
        }

        if (actionBar != null) {
            if (pages.size() < 2) {
                actionBar.removeAllTabs();
                actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            } else {
                // Old tabs are removed before new ones are added, so calling this after each
                // appended result never duplicates tabs.
                actionBar.removeAllTabs();
                actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
                actionBar.addTab(actionBar.newTab()
                        .setText(getString(R.string.tab_video))
                        .setTabListener(this));
                actionBar.addTab(actionBar.newTab()
                        .setText(getString(R.string.tab_app))
                        .setTabListener(this));
            }
        }

        if (pagerAdapter != null) {
            pagerAdapter.setPages(pages);
        }
    }

    /**
     * Page fragments belong to this fragment's child FragmentManager, and the page listener keeps
     * the selected tab in step with swipes.
     */
    @Override
    protected View createContentView(LayoutInflater inflater) {
        View viewContent = LayoutInflater.from(getContext())
                .inflate(R.layout.fragment_search_result, null);
        viewPager = (ViewPager) viewContent.findViewById(R.id.view_page);
        pagerAdapter = new SearchResultPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new PageChangeListener());
        return viewContent;
    }

    @Override
    protected void destoryLoader() {
        getLoaderManager().destroyLoader(KEY_VIDEO);
        getLoaderManager().destroyLoader(KEY_APP);
    }

    @Override
    protected void initActionBar() {
        actionBar = getActionBar();
        if (actionBar != null) {
            // The plain appcompat shows the tabs in their own row below the bar, as setDisplayShowTabEnabled(false) asked.
        }
    }

    /**
     * Acts only when the base class accepts the args and they carry a "hotword_item". Both holders
     * are created or reset to position 1, the value of KEY_VIDEO. An item with an empty name shows
     * the empty-search message instead of starting loaders. Always returns false.
     */
    @Override
    public boolean loadData(Bundle args) {
        if (super.loadData(args)) {
            if (args != null && args.getParcelable("hotword_item") != null) {
                if (videoSearchState == null) {
                    videoSearchState = new HotwordHolder(KEY_VIDEO);
                } else {
                    videoSearchState.setPosition(KEY_VIDEO);
                }
                if (appSearchState == null) {
                    appSearchState = new SearchHolder(KEY_VIDEO);
                } else {
                    appSearchState.setPosition(KEY_VIDEO);
                }
                HotwordItem hotword = (HotwordItem) args.getParcelable("hotword_item");
                if (hotword != null && !TextUtils.isEmpty(hotword.getItemName())) {
                    videoSearchState.setEnabled(true);
                    videoSearchState.setChecked(false);
                    videoSearchState.setVisible(false);
                    videoSearchState.setHotword(hotword);
                    appSearchState.setEnabled(true);
                    appSearchState.setChecked(false);
                    appSearchState.setVisible(false);
                    appSearchState.setSearchObject(hotword);

                    // Clearing before restartLoader keeps the previous hotword's results from
                    // being appended to the new ones.
                    resultMap.clear();
                    pendingCount.set(0);
                    showLoading();
                    // video
                    getLoaderManager().restartLoader(KEY_VIDEO, args, this);
                    // app
                    if (!TextUtils.isEmpty(PinyinUtil.getFullSpell(hotword.getItemName()))) {
                        getLoaderManager().restartLoader(KEY_APP, args, this);
                    }
                } else {
                    hideLoading(getString(R.string.search_empty));
                }
            }
        }
        return false;
    }

    /**
     * The video loader gets the name, the hotword type and the video holder's position. The app
     * loader gets the pinyin spelling and the app holder's position. A name that is empty yields
     * no loader and no count.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        Loader loader = null;
        HotwordItem hotword = args.getParcelable("hotword_item");
        if(TextUtils.isEmpty(hotword.getItemName())) {
            LogUtils.d("hotword is empty and return null hotword loader");
            return loader;
        }
        if (hotword != null) {
            if (id == KEY_VIDEO) {
                pendingCount.incrementAndGet();
                loader = new HotwordSearchLoader(getContext(), hotword.getItemName(),
                        hotword.type, videoSearchState.getPosition(), new NetRetryPolicy());
            } else if (id == KEY_APP) {
                pendingCount.incrementAndGet();
                String spell = PinyinUtil.getFullSpell(hotword.getItemName());
                loader = new SearchLoader(getContext(), spell, appSearchState.getPosition());
            }
        }
        return loader;
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public void onDestroy() {
        clearTabs();
        super.onDestroy();
    }

    /**
     * Tabs are rebuilt on show only if some results exist, so an empty search leaves the bar in
     * standard mode.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            clearTabs();
        } else {
            if (resultMap != null && !resultMap.isEmpty()) {
                updateTabs();
            }
        }
    }

    /**
     * A successful, non-empty result is stored under its type the first time, or appended on later
     * pages. Then the holder takes the paging data, loading is hidden and the pages are rebuilt.
     * An empty or failed result changes only the pending count.
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        int key = loader.getId();
        if (key == KEY_VIDEO) {
            pendingCount.decrementAndGet();
            HotwordSearchValue value = (HotwordSearchValue) data;
            if (value != null && value.isSuccess()) {
                if (value.result.isEmpty() || value.isEmpty()) {
                    LogUtils.d("album search result empty");
                } else {
                    // set loader result
                    if (!resultMap.containsKey(TYPE_VIDEO)) {
                        LogUtils.d("video search result first back");
                        // The loader's list object itself is stored, so a later page's addAll
                        // grows this same list.
                        resultMap.put(TYPE_VIDEO, value.getResult());
                    } else {
                        LogUtils.d("video search result back and append to list");
                        resultMap.get(TYPE_VIDEO).addAll(value.getResult());
                    }

                    // update loader info
                    videoSearchState.setVisible(false);
                    videoSearchState.setEnabled(false);
                    // The next video request starts from the page this result reported, and
                    // setChecked records whether it was the last page.
                    videoSearchState.setPosition(value.getPage());
                    videoSearchState.setChecked(value.last);

                    hideLoading();
                    updateTabs();
                }
            }
        } else if (key == KEY_APP) {
            pendingCount.decrementAndGet();
            SearchResultValue entity = (SearchResultValue) data;
            if (entity != null && entity.isSuccess()) {
                if (entity.isEmpty() || entity.getApps().isEmpty()) {
                    LogUtils.d("app search result empty");
                } else {
                    if (!resultMap.containsKey(TYPE_APP)) {
                        LogUtils.d("app search result first back");
                        resultMap.put(TYPE_APP, entity.getApps());
                    } else {
                        LogUtils.d("app search result back and append to list");
                        resultMap.get(TYPE_APP).addAll(entity.getApps());
                    }
                    // update loader info
                    appSearchState.setVisible(false);
                    appSearchState.setEnabled(false);
                    appSearchState.setChecked(entity.isLast());

                    hideLoading();
                    updateTabs();
                }
            }
        }
        // empty
        if (pendingCount.get() <= 0 && resultMap.size() == 0) {
            hideLoading(getString(R.string.search_empty));
        }
        // Destroying the loader after each delivery means the next restartLoader for this id
        // builds a fresh loader through onCreateLoader and counts it again.
        getLoaderManager().destroyLoader(key);
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        if (viewPager == null) {
            return;
        }
        // Skips a tab whose page is not yet in the adapter.
        if (tab.getPosition() < pagerAdapter.getCount()) {
            viewPager.setCurrentItem(tab.getPosition(), true);
        }
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    class SearchResultPagerAdapter extends FragmentPagerAdapter {
        List<Pair<Integer, List>> pages = new ArrayList<>();

        public SearchResultPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Together with POSITION_NONE from getItemPosition, notifying makes every page count as
         * changed so it gets rebound.
         */
        public void setPages(List<Pair<Integer, List>> newPages) {
            pages.clear();
            pages.addAll(newPages);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Fragment getItem(int position) {
            Fragment f = null;
            Pair<Integer, List> item = pages.get(position);
            // A pair keyed by any other Integer object yields a null fragment.
            if (item.first == TYPE_VIDEO) {
                f = SearchAlbumsResultFragment.newInstance();
                ((SearchAlbumsResultFragment) f).setAlbumItems(item.second);
                ((SearchAlbumsResultFragment) f).setListOnTouchListener(mListTouchListener);
            } else if (item.first == TYPE_APP) {
                f = SearchAppResultFragment.newInstance();
                ((SearchAppResultFragment) f).setResults(item.second);
                ((SearchAppResultFragment) f).setListOnTouchListener(mListTouchListener);
            }
            return f;
        }

        /**
         * Using the type as id makes FragmentPagerAdapter find fragments by type rather than
         * position. If pages go from [app] to [video, app], the app fragment with id 2 is found
         * again at position 1, and a new video fragment with id 1 is built.
         */
        @Override
        public long getItemId(int position) {
            Pair<Integer, List> item = pages.get(position);
            long id;
            if (item != null) {
                id = (long) item.first.intValue();
            } else {
                LogUtils.d("search result is null and return default type video");
                id = TYPE_VIDEO.intValue();
            }
            return id;
        }

        @Override
        public int getItemPosition(Object target) {
            return FragmentPagerAdapter.POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            CharSequence title;
            Pair<Integer, List> item = pages.get(position);
            if (item.first == TYPE_VIDEO) {
                title = getString(R.string.tab_video);
            } else if (item.first == TYPE_APP) {
                title = getString(R.string.tab_app);
            } else {
                title = "";
            }
            return title;
        }

        /**
         * super may return a fragment already held by the FragmentManager without calling getItem,
         * so the current list is set on it again here.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (fragment instanceof SearchAlbumsResultFragment) {
                List result = resultMap.get(TYPE_VIDEO);
                if (result != null) {
                    ((SearchAlbumsResultFragment) fragment).setAlbumItems(result);
                }
            } else if (fragment instanceof SearchAppResultFragment) {
                List result = resultMap.get(TYPE_APP);
                if (result != null) {
                    ((SearchAppResultFragment) fragment).setResults(result);
                }
            }
            return fragment;
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The plain appcompat tabs have no scroll indicator to move; onPageSelected selects the tab.
        }

        @Override
        public void onPageSelected(int position) {
            // With a single page there are no tabs, so tabCount is 0 and nothing is selected.
            int tabCount = actionBar == null ? 0 : actionBar.getTabCount();
            int pageCount = pagerAdapter == null ? 0 : pagerAdapter.getCount();
            if (position < tabCount && position < pageCount) {
                actionBar.selectTab(actionBar.getTabAt(position));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
        }
    }
}
