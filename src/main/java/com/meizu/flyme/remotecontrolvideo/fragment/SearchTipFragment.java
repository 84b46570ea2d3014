/*
 * Builds the search home screen as a vertical list of at most two sections: recent search history
 * and hot search words. History comes from the SearchHistoryCache singleton, which also calls back
 * through onChanged. Hot words come from two loaders, ids 1 and 2, whose results are merged into
 * one list. Sections are held as parallel state: tipTitles gives the display order, and tipData
 * holds each section's items under a fixed key, 0 for history and 1 for hot search. insertTip and
 * removeTip update both before refreshing SearchTipAdapter. loadingCount tracks outstanding
 * loaders, so the loading view is hidden only after both have reported.
 */
package com.meizu.flyme.remotecontrolvideo.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meizu.flyme.app.loader.AppHotwordLoader;
import com.meizu.flyme.app.model.AppHotwordResponseData;
import com.meizu.flyme.common.NetRetryPolicy;
import com.meizu.flyme.remotecontrolvideo.data.SearchHistoryCache;
import com.meizu.flyme.remotecontrolvideo.loader.HotwordListLoader;
import com.meizu.flyme.remotecontrolvideo.model.HotwordListValue;
import com.meizu.flyme.remotecontrolvideo.model.SearchObject;
import com.meizu.flyme.remotecontrolvideo.service.UserActionService;
import com.meizu.flyme.remotecontrolvideo.widget.CustomLinearLayout;
import com.meizu.flyme.remotecontrolvideo.widget.HotwordTipContainer;
import com.meizu.flyme.tvassistant.R;
import com.meizu.flyme.remotecontrolphone.util.LogUtils;

import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Serves as the loader callback for both hot word requests and as the history cache's change
 * listener; the listener is registered in initData and removed in onDestroy.
 */
public class SearchTipFragment extends SearchBaseFragment implements LoaderManager.LoaderCallbacks, SearchHistoryCache.OnChangeListener {

    /**
     * Holds up to three history entries and is refilled in place by loadSearchHistory; because
     * this same list object is handed to insertTip, tipData.get(0) sees those refills.
     */
    private List<SearchObject> searchHistory;
    /**
     * These hold the latest successful results of loader 1 and loader 2 respectively;
     * updateHotSearch replaces each list wholesale, and buildHotSearchList merges them.
     */
    private List<SearchObject> hotwords;
    private List<SearchObject> appHotwords;

    /**
     * Section titles in display order; a title appears at most once because insertTip removes any
     * earlier copy before adding it.
     */
    private ArrayList<String> tipTitles = new ArrayList<String>();
    /**
     * Section items are keyed by section kind, 0 for history and 1 for hot search, not by current
     * list position; hideIfEmpty, isAllEmpty and onBindViewHolder all read these fixed keys.
     */
    private Map<Integer, List<? extends SearchObject>> tipData = new HashMap<Integer, List<? extends SearchObject>>();

    private RecyclerView recyclerView;
    private SearchTipAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Counts loaders that have been created but have not yet finished; onCreateLoader raises it
     * and onLoadFinished lowers it, including for null or failed results.
     */
    private AtomicInteger loadingCount = new AtomicInteger(0);

    /**
     * Replaces one source list (from 1 means loader 1's list, from 2 means loader 2's list; any
     * other value changes neither) and rebuilds the hot search section. The section is removed
     * when the merged list is empty; removing a section that was never shown only logs an error in
     * removeTip.
     */
    private void updateHotSearch(int from, List<? extends SearchObject> data) {
        if (hotwords == null) {
            hotwords = new ArrayList<SearchObject>();
        }
        if (appHotwords == null) {
            appHotwords = new ArrayList<SearchObject>();
        }
        if (from == 1) {
            hotwords.clear();
            hotwords.addAll(data);
        } else if (from == 2) {
            appHotwords.clear();
            appHotwords.addAll(data);
        }
        List<SearchObject> hs = buildHotSearchList();
        if (hs == null || hs.isEmpty()) {
            removeTip(getString(R.string.hot_search));
        } else {
            insertTip(1, getString(R.string.hot_search), hs);
        }
    }

    /**
     * Merges both lists into at most ten entries. Up to ten in total, all entries are kept,
     * hotwords first. Above ten, each side gets five when both have at least five; otherwise the
     * shorter side is kept whole and the other fills the rest. Example: hotwords 8 and appHotwords
     * 3 give appListSize 8 and videoListSize 3, so the last branch adds all 3 appHotwords and then
     * the first 7 hotwords.
     */
    private List<SearchObject> buildHotSearchList() {
        List<SearchObject> res = new ArrayList<SearchObject>();
        // videoListSize counts appHotwords and appListSize counts hotwords; the branches below
        // depend on exactly this pairing.
        int videoListSize = appHotwords == null ? 0 : appHotwords.size();
        int appListSize = hotwords == null ? 0 : hotwords.size();
        if (videoListSize + appListSize > 10) {
            if (videoListSize >= 5 && appListSize >= 5) {
                res.addAll(hotwords.subList(0, 5));
                res.addAll(appHotwords.subList(0, 5));
            } else if (appListSize < 5) {
                // In this branch hotwords has fewer than five entries and the total exceeds ten,
                // so appHotwords holds more than 10 - appListSize entries and the subList end
                // stays in range.
                res.addAll(hotwords);
                res.addAll(appHotwords.subList(0, 10 - appListSize));
            } else {
                res.addAll(appHotwords);
                res.addAll(hotwords.subList(0, 10 - videoListSize));
            }
        } else {
            res.addAll(hotwords);
            res.addAll(appHotwords);
        }
        return res;
    }

    /**
     * Shows the history section at index 0 when it has entries; otherwise it removes the section.
     */
    private void refreshHistoryTip() {
        if (searchHistory != null) {
            if (!searchHistory.isEmpty()) {
                insertTip(0, getString(R.string.search_history), searchHistory);
                return;
            }
        }
        removeTip(getString(R.string.search_history));
    }

    /**
     * Refills searchHistory in place with the first three entries from the cache, or leaves it
     * empty when the cache returns null or nothing. For example, five cached entries yield entries
     * 0 to 2. This only updates the list; refreshHistoryTip must follow to update the screen.
     */
    private void loadSearchHistory() {
        List<SearchObject> histories = SearchHistoryCache.getInstance().getSearchHistory();
        if (searchHistory == null) {
            searchHistory = new ArrayList<SearchObject>();
        }
        searchHistory.clear();
        if (histories != null) {
            if (histories.size() > 0) {
                List<SearchObject> temp;
                if (histories.size() > 3) {
                    temp = histories.subList(0, 3);
                } else {
                    temp = histories;
                }
                // addAll copies the entries out of the subList view into the fragment's own list.
                searchHistory.addAll(temp);
            }
        }
    }


    /**
     * Clears history in three places: it sends the clear action to UserActionService, empties the
     * shared cache, and then drops both the section and the local list.
     */
    private void clearSearchHistory() {
        Intent intent = new Intent(getActivity(), UserActionService.class);
        intent.setAction("com.meizu.flyme.tvvideo.service.action.CLEAR_SEARCHHISTORY");
        getActivity().startService(intent);
        SearchHistoryCache.getInstance().clear();
        removeTip(getString(R.string.search_history));
        if (searchHistory != null) {
            searchHistory.clear();
        }
    }

    @Override
    public void onChanged() {
        LogUtils.d("onSearchHistoryChanged");
        // getString inside refreshHistoryTip needs the fragment to be attached to an activity, so
        // notifications that arrive while it is detached are ignored.
        if (getActivity() != null) {
            loadSearchHistory();
            refreshHistoryTip();
        }
    }

    /**
     * Fills the history section's CustomLinearLayout with one text row per entry; clicking a row
     * starts a search for that entry.
     */
    class HistoryListAdapter extends CustomLinearLayout.Adapter {
        private List<? extends SearchObject> items;
        private ViewGroup parent;

        public HistoryListAdapter(List<? extends SearchObject> data, ViewGroup viewGroup) {
            items = data;
            parent = viewGroup;
        }

        @Override
        public CustomLinearLayout.ViewHolder createViewHolder() {
            // The container is passed only to supply layout params; attachToRoot is false.
            View item = LayoutInflater.from(getActivity()).inflate(R.layout.search_history_tip_item_text, parent, false);
            return new HistoryTextHolder(item);
        }

        @Override
        public void bindViewHolder(CustomLinearLayout.ViewHolder holder, final int position) {
            HistoryTextHolder textHolder = (HistoryTextHolder) holder;
            SearchObject item = items.get(position);
            textHolder.titleView.setText(item.getItemName());
            textHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item is looked up again at click time from this adapter's list, using
                    // the position captured at bind time.
                    startSearch(items.get(position));
                }
            });
        }

        @Override
        public int getItemCount2() {
            return items == null ? 0 : items.size();
        }
    }

    class HistoryTextHolder extends CustomLinearLayout.ViewHolder {
        TextView titleView;

        public HistoryTextHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.search_tip_item_text);
        }
    }

    /**
     * Section row for history, holding a title, a delete action that asks for confirmation before
     * calling clearSearchHistory, and the container for the entries.
     */
    class HistorySectionHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView deleteView;
        CustomLinearLayout historyContainer;

        public HistorySectionHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.search_tip_item_title);
            deleteView = (TextView) itemView.findViewById(R.id.search_tip_item_delete);
            historyContainer = (CustomLinearLayout) itemView.findViewById(R.id.search_tip_item);
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(getResources().getString(R.string.delete_history));
                    builder.setPositiveButton(getResources().getString(R.string.sure),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    clearSearchHistory();
                                }
                            });
                    builder.setNegativeButton(getResources().getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                }
            });
        }

        /**
         * Hides the whole row when the history data under key 0 is null or empty, and shows it
         * otherwise; it returns true when hidden so the caller skips binding.
         */
        public boolean hideIfEmpty(){
            List<? extends SearchObject> tipData = SearchTipFragment.this.tipData.get(0);
            boolean empty = tipData == null ? true : tipData.isEmpty();
            if (empty){
                itemView.setVisibility(View.GONE);
            }else{
                itemView.setVisibility(View.VISIBLE);
            }
            return empty;
        }
    }

    /**
     * Feeds hot search entries into a HotwordTipContainer; each inflated item view is itself the
     * TextView, which is why bindViewHolder casts itemView.
     */
    class HotwordListAdapter extends HotwordTipContainer.HotwordTipAdapter {
        private List<? extends SearchObject> items;
        private ViewGroup parent;

        public HotwordListAdapter(List<? extends SearchObject> data, ViewGroup viewGroup) {
            items = data;
            parent = viewGroup;
        }

        @Override
        public HotwordTipContainer.HotwordItemHolder createViewHolder() {
            View item = LayoutInflater.from(getActivity()).inflate(R.layout.search_hotword_tip_item_text, parent, false);
            return new HotwordTextHolder(item);
        }

        @Override
        public void bindViewHolder(HotwordTipContainer.HotwordItemHolder holder, final int position) {
            HotwordTextHolder textHolder = (HotwordTextHolder) holder;
            SearchObject item = items.get(position);
            TextView title = (TextView) textHolder.itemView;
            title.setText(item.getItemName());
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startSearch(items.get(position));
                }
            });
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }
    }

    class HotwordTextHolder extends HotwordTipContainer.HotwordItemHolder {
        public HotwordTextHolder(View itemView) {
            super(itemView);
        }
    }

    class HotwordSectionHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        HotwordTipContainer tipContainer;

        public HotwordSectionHolder(View itemView) {
            super(itemView);
            titleView =  (TextView) itemView.findViewById(R.id.search_tip_item_title);
            tipContainer = (HotwordTipContainer) itemView.findViewById(R.id.search_tip_item);
            // Spacing between hot word items comes from dimension resources, truncated to whole
            // pixels by the int cast.
            Resources res = getActivity().getResources();
            int levelInterval = (int)res.getDimension(R.dimen.video_searchtip_item_horizontal_interval);
            int verticalInterval = (int)res.getDimension(R.dimen.video_searchtip_item_vertical_interval);
            tipContainer.setItemLevelInterval(levelInterval);
            tipContainer.setItemVerticalInterval(verticalInterval);
        }

        /**
         * Performs the same check as the history holder, but on key 1.
         */
        public boolean hideIfEmpty(){
            List<? extends SearchObject> tipData = SearchTipFragment.this.tipData.get(1);
            boolean empty = tipData == null ? true : tipData.isEmpty();
            if (empty){
                itemView.setVisibility(View.GONE);
            }else{
                itemView.setVisibility(View.VISIBLE);
            }
            return empty;
        }
    }

    /**
     * Adds or moves a section. Any existing copy of the title is removed first; the title then
     * goes to position, or to the end when position is out of range, and the items are stored with
     * position as the key. Example: hot search arriving first on an empty list lands at index 0;
     * history inserted at 0 then goes in front, giving the order history, hot search.
     */
    public void insertTip(int position, String title, List<? extends SearchObject> data) {
        int index = tipTitles.indexOf(title);
        if (index >= 0) {
            tipTitles.remove(index);
        }
        // The range check runs after the removal, so re-inserting an existing section is measured
        // against the shortened list.
        if (position < 0 || position >= tipTitles.size()) {
            tipTitles.add(title);
            tipData.put(position, data);
        } else {
            tipTitles.add(position, title);
            tipData.put(position, data);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes a section by title. Unknown titles only log an error. The tipData entry removed is
     * the one under the section's fixed key.
     */
    public void removeTip(String title) {
        // titles and tips info
        int index = tipTitles.indexOf(title);
        if (index == -1){
            LogUtils.e("No such tips found, tip name="+ title);
        }else {
            tipTitles.remove(index);
            // The key comes from the title alone: the history title maps to 0 and any other title
            // maps to 1.
            tipData.remove(title.equals(getString(R.string.search_history)) ? 0 : 1);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Shows one RecyclerView row per section, with view type 0 for history and 1 for hot search;
     * each bind creates a fresh inner adapter for the row's container.
     */
    public class SearchTipAdapter extends RecyclerView.Adapter{

        /**
         * Returns true when neither section has items; onLoadFinished uses it to choose the empty
         * state once all loaders are done.
         */
        public boolean isAllEmpty(){
            List<? extends SearchObject> tips = tipData.get(0);
            boolean header = tips == null ? true : tips.isEmpty();
            tips = tipData.get(1);
            boolean content = tips == null ? true : tips.isEmpty();
            return header && content;
        }

        @Override
        public int getItemCount() {
            int count = tipTitles.isEmpty() ? 0 : tipTitles.size();
            LogUtils.d("search head size : " + count);
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            // The view type depends only on the title at this position, so the order of tipTitles
            // and the keys in tipData must agree with it.
            String currentTitle = tipTitles.get(position);
            if (currentTitle.equals(getString(R.string.search_history))) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof HistorySectionHolder){
                HistorySectionHolder sectionHolder = (HistorySectionHolder) holder;
                // Binding is skipped when hideIfEmpty has hidden the row.
                if (!sectionHolder.hideIfEmpty()){
                    sectionHolder.titleView.setText(tipTitles.get(position));
                    sectionHolder.historyContainer.setAdapter(new HistoryListAdapter(tipData.get(0), sectionHolder.historyContainer));
                }
            }else if (holder instanceof HotwordSectionHolder){
                HotwordSectionHolder sectionHolder = (HotwordSectionHolder)holder;
                if (!sectionHolder.hideIfEmpty()){
                    sectionHolder.itemView.setVisibility(View.VISIBLE);
                    sectionHolder.titleView.setText(tipTitles.get(position));
                    sectionHolder.tipContainer.setAdapter(new HotwordListAdapter(tipData.get(1), sectionHolder.tipContainer));
                }
            }
        }

        /**
         * The int parameter receives the view type from getItemViewType, despite its name; any
         * value other than 0 or 1 yields null.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            RecyclerView.ViewHolder holder = null;
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            if (position == 0) {
                View view = inflater.inflate(R.layout.search_history_tip_item_view, viewGroup, false);
                holder = new HistorySectionHolder(view);
            } else if (position == 1) {
                View view = inflater.inflate(R.layout.search_hotword_tip_item_view, viewGroup, false);
                holder = new HotwordSectionHolder(view);
            }
            return holder;
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_searchhome, null);
        // The order matters here: the adapter must exist before initData so that insertTip can
        // notify it, and the loaders start before the loading view is shown.
        setupRecycler();
        initData();
        restartLoaders();
        showLoading();
        return recyclerView;
    }

    private void setupRecycler() {
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SearchTipAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Registers for cache changes, then shows whatever history is already cached.
     */
    protected void initData(){
        SearchHistoryCache.getInstance().setListener(this);
        loadSearchHistory();
        refreshHistoryTip();
    }

    /**
     * Restarts loaders 1 and 2, discarding any previous instances; these ids must match the cases
     * in onCreateLoader and onLoadFinished.
     */
    private void restartLoaders() {
        Bundle bundle = new Bundle();
        getLoaderManager().restartLoader(1, bundle, this);
        getLoaderManager().restartLoader(2, bundle, this);
    }

    /**
     * Counts each loader it creates; ids other than 1 and 2 return null and are not counted.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        AsyncTaskLoader loader = null;
        switch (id) {
            case 1:
                loader = new HotwordListLoader(getContext(), new NetRetryPolicy());
                loadingCount.incrementAndGet();
                break;
            case 2:
                loader = new AppHotwordLoader(getContext(), new NetRetryPolicy());
                loadingCount.incrementAndGet();
                break;
        }
        return loader;
    }

    /**
     * Merges a successful result into the hot search section and logs anything else; for ids 1 and
     * 2 it always decrements loadingCount. Once the count reaches zero, the loading view is
     * hidden, showing the empty state when both sections are empty. Each loader is destroyed after
     * its result is handled.
     */
    @Override
    public void onLoadFinished(Loader loader, Object o) {
        int id = loader.getId();
        switch (id) {
            case 1:
                if (o == null) {
                    LogUtils.d("Video hotword list is empty");
                } else {
                    HotwordListValue listValue = (HotwordListValue) o;
                    if (listValue.isSuccess()) {
                        updateHotSearch(1, listValue.getHotwordList());
                    } else {
                        LogUtils.d("Video hotword list load error, errormsg is : " + listValue.getErrorMsg());
                    }
                }
                loadingCount.decrementAndGet();
                break;
            case 2:
                if (o == null) {
                    LogUtils.d("App hotword list is empty");
                } else {
                    AppHotwordResponseData appData = (AppHotwordResponseData) o;
                    if (appData.isSuccess()) {
                        updateHotSearch(2, appData.getValue());
                    } else {
                        LogUtils.d("App hotword list load error, errormsg is : " + appData.getMessage());
                    }
                }
                loadingCount.decrementAndGet();
                break;
        }
        if (loadingCount.get() <= 0){
            if (adapter.isAllEmpty()){
                hideLoading(TYPE_EMPTY);
            }else {
                hideLoading();
            }
        }
        getLoaderManager().destroyLoader(id);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * Removes the cache listener so the singleton stops calling back into this fragment.
     */
    @Override
    public void onDestroy() {
        SearchHistoryCache.getInstance().removeListener();
        super.onDestroy();
    }
}
