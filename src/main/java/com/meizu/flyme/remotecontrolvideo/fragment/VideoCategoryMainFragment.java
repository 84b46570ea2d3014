/*
 * Shows one channel's categories as action bar tabs paired with ViewPager pages, each page being a
 * CategoryAlbumFragment. A single loader, id 0, fetches the category list for the channelId
 * carried by the activity's intent. On success the list is sorted by order, one tab is added per
 * category, and the page for categoryId is selected. categories, the tabs and albumFragments are
 * parallel by index, and onLoadError removes the same index from all three. Tab selection and page
 * selection follow each other through onTabSelected and PageChangeListener.
 */
package com.meizu.flyme.remotecontrolvideo.fragment;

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

import com.meizu.flyme.common.NetRetryPolicy;
import com.meizu.flyme.remotecontrolphone.util.LogUtils;
import com.meizu.flyme.remotecontrolvideo.loader.ChannelCategorysLoader;
import com.meizu.flyme.remotecontrolvideo.model.CategoryItem;
import com.meizu.flyme.remotecontrolvideo.model.ChannelCategorysValue;
import com.meizu.flyme.tvassistant.R;
import com.meizu.flyme.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Also receives load errors from each page it creates; getItem registers it as each page's
 * listener.
 */
public class VideoCategoryMainFragment extends LoadingBaseFragment implements LoaderManager.LoaderCallbacks,
        ActionBar.TabListener, CategoryAlbumFragment.LoadErrorListener {

    private List<CategoryItem> categories;
    private ActionBar actionBar;
    /**
     * Caches page fragments indexed like categories; a slot stays null until its page is created
     * or re-attached, and is cleared when the pager destroys that page.
     */
    private CategoryAlbumFragment[] albumFragments;
    private ViewPager viewPager;
    private CategoryPagerAdapter pagerAdapter;
    // 获取频道id
    private int channelId;
    /**
     * The category to open first, or -1 for none.
     */
    private int categoryId;
    private ChannelCategorysValue categoryData;
    /**
     * Set only when the last load failed while offline; onNetworkAvailable checks it to decide
     * whether to retry.
     */
    private boolean loadFailed;
    private Context context;

    /**
     * Moves the pager to the given category, doing nothing when there are no pages or the id is
     * -1; an id missing from the list falls back to page 0 through getPositionById.
     */
    private void selectCategoryPage(int categoryId) {
        LogUtils.d("select current category page, category id is [%d]", categoryId);

        if (pagerAdapter == null || pagerAdapter.getCount() == 0) {
            return;
        }
        if (categoryId == -1) {
            return;
        }

        int indexOfCategory = pagerAdapter.getPositionById(categoryId);

        viewPager.setCurrentItem(indexOfCategory, true);
    }

    /**
     * Searches the categories linearly by id, returning null when the list is empty or has no
     * match.
     */
    private CategoryItem findCategory(int id) {
        if (categories == null || categories.isEmpty()) {
            return null;
        }
        for (CategoryItem c : categories) {
            if (c.getId() == id) {
                return c;
            }
        }
        return null;
    }

    // 根据id判断哪一个网络请求失败，去掉那一页，刷新页面
    @Override
    public void onLoadError(int categoryId) {
        CategoryItem category = findCategory(categoryId);
        // Unknown ids change nothing, so a repeated error for a category that was already removed
        // is ignored.
        if (category != null) {
            // The category's tab and cached page go with it.
            int position = categories.indexOf(category);
            categories.remove(category);
            actionBar.removeTabAt(position);
            // Arrays.asList returns a fixed-size list, so the array is copied into an ArrayList to
            // allow removal and then converted back.
            List<CategoryAlbumFragment> pages = new ArrayList<>(Arrays.asList(albumFragments));
            pages.remove(position);
            albumFragments = pages.toArray(new CategoryAlbumFragment[pages.size()]);
            // After this, getItemPosition reports the removed fragment as POSITION_NONE and
            // reports the following pages at their new indexes.
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        context = getActivity();
        View v = inflater.inflate(R.layout.fragment_video_main_category, null);
        categories = new ArrayList<CategoryItem>();
        // Precondition: the starting intent must carry extras containing channelId, because both
        // the extras and the unboxed Integer are dereferenced directly.
        Bundle args = getActivity().getIntent().getExtras();
        channelId = (Integer) args.get("channelId");
        categoryId = (int) args.getInt("categoryId", -1);
        actionBar = getActionBar();

        viewPager = (ViewPager) v.findViewById(R.id.view_page);
        viewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.page_margin));
        viewPager.setOnPageChangeListener(new PageChangeListener());

        // Loader 0 is restarted each time the view is created; onCreateLoader ignores the id.
        getLoaderManager().restartLoader(0, null, this);
        showLoading();
        return v;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new ChannelCategorysLoader(context, channelId, new NetRetryPolicy());
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        ChannelCategorysValue value = (ChannelCategorysValue) data;
        categoryData = value;
        // Reset on every result, so only the latest offline failure can trigger a retry.
        loadFailed = false;
        if (value.isSuccess()) {
            hideLoading();
            // 页签名称
            categories.clear();
            // The old list is emptied, the reference is replaced by the loaded list, and that list
            // is then sorted in place.
            categories = value.getCategoryList();

            // sort category list with category order
            Collections.sort(categories, new CategoryOrderComparator());

            // The array is sized only on the first successful load.
            if (albumFragments == null) {
                albumFragments = new CategoryAlbumFragment[categories.size()];
            }

            if (pagerAdapter == null) {
                pagerAdapter = new CategoryPagerAdapter(getChildFragmentManager());
                viewPager.setAdapter(pagerAdapter);
            } else {
                pagerAdapter.notifyDataSetChanged();
            }

            // Tabs are added in sorted order, so tab i matches categories[i] and page i.
            for (CategoryItem c : categories) {
                ActionBar.Tab tab = actionBar.newTab().setText(c.getTitle()).setTabListener(this);
                actionBar.addTab(tab);
            }

            selectCategoryPage(categoryId);
        } else {
            // A result with this code shows the empty view; other failures show the no-network
            // view when offline and a generic error otherwise.
            if (value.getCode().equals("900409")) {
                hideLoading(TYPE_EMPTY);
            } else if (!Utils.isNetworkAvailable(context)) {
                loadFailed = true;
                hideLoading(TYPE_NO_NETWORK);
            } else {
                hideLoading(TYPE_ERROR);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public void onNetworkAvailable() {
        super.onNetworkAvailable();
        // Retries the category load only after an offline failure; pages are notified below either
        // way.
        if (loadFailed) {
            getLoaderManager().destroyLoader(0);
            getLoaderManager().restartLoader(0,
                    null, this);
        }
        // Forwards the notification to every page that currently has a cached fragment.
        for (int i = 0; i < categories.size(); i++) {
            CategoryAlbumFragment f = albumFragments[i];
            if (f != null) {
                f.onNetworkAvailable();
            }
        }
    }

    @Override
    public void onTabReselected(ActionBar.Tab arg0, FragmentTransaction arg1) {
    }


    /**
     * Tab to page: scrolls the pager to the selected tab's index.
     */
    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction arg1) {
        if (viewPager != null) {
            viewPager.setCurrentItem(tab.getPosition(), true);
        }
    }

    @Override
    public void onTabUnselected(ActionBar.Tab arg0, FragmentTransaction arg1) {
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        private int scrollState;

        @Override
        public void onPageScrollStateChanged(int state) {
            this.scrollState = state;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The plain appcompat tabs have no scroll indicator to move; onPageSelected selects the tab.
        }

        /**
         * Page to tab: selects the tab at the same index, so swipes and tab taps stay in step.
         */
        @Override
        public void onPageSelected(int position) {
            actionBar.selectTab(actionBar.getTabAt(position));
        }
    }

    /**
     * Creates pages lazily from categories and keeps albumFragments in step with the fragments the
     * FragmentPagerAdapter actually holds.
     */
    private class CategoryPagerAdapter extends FragmentPagerAdapter {

        public CategoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Creates and caches the page on first request, registering this fragment for its load
            // errors.
            if (albumFragments[position] == null) {
                int catId = categories.get(position).getId();
                CategoryAlbumFragment f = CategoryAlbumFragment.newInstance(channelId, catId);
                albumFragments[position] = f;
                f.setListener(VideoCategoryMainFragment.this);
            }
            return albumFragments[position];
        }

        // Pages are known by their category.
        @Override
        public long getItemId(int position) {
            return categories.get(position).getId();
        }

        @Override
        public int getItemPosition(Object object) {
            // A page's position is its index in albumFragments; a fragment no longer in the array
            // gets POSITION_NONE, so the pager removes it.
            int position = Arrays.asList(albumFragments).indexOf(object);
            return position < 0 ? POSITION_NONE : position;
        }

        /**
         * Returns the index of the first category with the given id, or 0 when none matches.
         */
        public int getPositionById(int categoryId) {
            int count = getCount();
            int result = 0;
            for (int i = 0; i < count; i++) {
                if (categoryId == categories.get(i).getId()) {
                    result = i;
                    break;
                }
            }
            return result;
        }

        @Override
        public int getCount() {
            return categories == null ? 0 : categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            CategoryItem category = categories.get(position);
            return category.getTitle();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            // A re-attached fragment is found by tag without getItem, so cache it here too.
            albumFragments[position] = (CategoryAlbumFragment) item;
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Clears the cached slot; instantiateItem fills it again when the page returns.
            if (position < albumFragments.length && albumFragments[position] == object) {
                albumFragments[position] = null;
            }
        }
    }

    /**
     * Sorts ascending by getOrder; for example, orders 3 and 1 give 3 - 1 = 2, so the category
     * with order 1 comes first.
     */
    private class CategoryOrderComparator implements Comparator {

        public int compareOrder(CategoryItem a, CategoryItem b) {
            return a.getOrder() - b.getOrder();
        }

        @Override
        public int compare(Object o1, Object o2) {
            CategoryItem a = (CategoryItem) o1;
            CategoryItem b = (CategoryItem) o2;
            return compareOrder(a, b);
        }
    }
}
