/*
 * Shared base for the search result fragments: it keeps a reference to the hosting SearchActvity
 * and forwards paging, global search, fragment switching and result display to it. The reference
 * is set in onActivityCreated and cleared in onDestroy, and every forwarding method checks it for
 * null, so calls outside that window do nothing. loadData stores its bundle for initData to replay
 * and reports false when there is no network. destoryLoader is an empty hook run on destroy, on
 * detach and when hidden.
 */
package com.meizu.flyme.remotecontrolvideo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.meizu.flyme.remotecontrol.util.DeviceUtils;
import com.meizu.flyme.remotecontrolvideo.activity.SearchActvity;
import com.meizu.flyme.remotecontrolvideo.data.SearchHistoryCache;
import com.meizu.flyme.remotecontrolvideo.model.SearchObject;
import com.meizu.flyme.remotecontrolvideo.service.UserActionService;
import com.meizu.flyme.remotecontrolphone.util.LogUtils;

public class SearchBaseFragment extends LoadingBaseFragment {

    private SearchActvity mSearchActivity;
    /**
     * Last bundle given to loadData, replayed by initData.
     */
    protected Bundle mParmsBundle;
    /**
     * Set by the activity through setListOnTouchListener; subclasses call it whenever their list
     * is touched.
     */
    protected SearchActvity.ListTouchListener mListTouchListener;

    public void setListOnTouchListener(SearchActvity.ListTouchListener listener){
        mListTouchListener = listener;
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        // Supplies no content view; the subclasses shown build their views in onCreateView
        // instead.
        return null;
    }

    protected void destoryLoader(){}

    public SearchActvity getSearchActivity() {
        return mSearchActivity;
    }

    @Override
    protected void hideControlIcon() {
        if(mSearchActivity != null){
            mSearchActivity.hideControlIcon();
        }
    }

    @Override
    protected void initData() {
        if(mParmsBundle != null){
            loadData(mParmsBundle);
        }
    }

    public boolean loadData(Bundle bundle) {
        mParmsBundle = bundle;
        // The bundle is kept even when offline, so a later initData can retry with it.
        if (!DeviceUtils.isNetworkConnected(getContext())) {
            hideLoading(TYPE_NO_NETWORK);
            return false;
        }
        return true;
    }

    private void saveSearchHistory(SearchObject searchObj){
        // Records the search in two places: an intent to UserActionService carrying the word, type
        // and media type extras, and SearchHistoryCache.
        Intent intent = new Intent(getActivity(), UserActionService.class);
        intent.setAction("com.meizu.flyme.tvvideo.service.action.RECORD_SEARCHHISTORY");
        intent.putExtra("searchword", searchObj.getItemName());
        intent.putExtra("searchwordtype", searchObj.getType());
        intent.putExtra("searchwordmediatype", searchObj.getMediaType());
        getActivity().startService(intent);

        SearchHistoryCache.getInstance().addSearch(searchObj);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSearchActivity = (SearchActvity) getActivity();
    }

    @Override
    public void onDestroy() {
        destoryLoader();
        mSearchActivity = null;
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        destoryLoader();
    }

    protected void onFetchGlobalSearchNextPage(){
        if(mSearchActivity != null){
            mSearchActivity.loadMoreGlobal();
        }
    }

    /**
     * Asks the activity through onSearchEmpty; both result lists make this call when scrolling
     * stops near the end.
     */
    protected void onFetchHotwordSearchNextPage(){
        if(mSearchActivity != null){
            mSearchActivity.onSearchEmpty();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            destoryLoader();
        }
    }

    @Override
    protected void showControlIcon() {
        if(mSearchActivity != null){
            mSearchActivity.showControlIcon();
        }
    }

    protected void showFragment(String fragmentName, Object... args) {
        if(mSearchActivity != null){
            mSearchActivity.showFragment(fragmentName, args);
        }
    }

    protected void startGlobalSearch() {
        if(mSearchActivity != null){
            mSearchActivity.showGlobalSearch();
        }
    }

    protected void startSearch(SearchObject searchObj) {
        // Null objects or empty words are logged and dropped before any history is saved.
        if (searchObj == null || TextUtils.isEmpty(searchObj.getItemName())) {
            LogUtils.d("search word is empty and can't not search");
            return;
        }

        // History is saved before results are shown, even when the activity reference is already
        // gone.
        saveSearchHistory(searchObj);

        if(mSearchActivity != null){
            mSearchActivity.showSearchResult(searchObj);
        }

    }
}
