/*
 * Shows suggested words for a typed search word as a vertical list, and starts a full search when
 * one is tapped. loadData restarts loader 1 with its args, and onCreateLoader builds a suggestion
 * loader from their "search_word". handleResult turns the answer into the list, an empty notice or
 * an error notice, then destroys the loader. The list starts from any "search_item_list" in the
 * fragment arguments.
 */
package com.meizu.flyme.remotecontrolvideo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meizu.flyme.app.ui.OffsetDividerDecoration;
import com.meizu.flyme.common.NetRetryPolicy;
import com.meizu.flyme.remotecontrolvideo.loader.SuggestedSearchLoader;
import com.meizu.flyme.remotecontrolvideo.model.SearchObject;
import com.meizu.flyme.remotecontrolvideo.model.SuggestWordItem;
import com.meizu.flyme.remotecontrolvideo.model.SuggestedSearchValue;
import com.meizu.flyme.tvassistant.R;

import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SearchSuggestedWordResultFragment extends SearchBaseFragment implements LoaderManager.LoaderCallbacks{
    public  RecyclerView recyclerView ;

    private SuggestWordAdapter adapter;

    public static SearchSuggestedWordResultFragment newInstance() {
        return new SearchSuggestedWordResultFragment();
    }


    /**
     * Falls back to an empty list when the arguments carry none, so the adapter always has a list
     * to clear and fill.
     */
    private void setupList(View contentView) {
        ArrayList<SuggestWordItem> list = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            list = bundle.getParcelableArrayList("search_item_list");
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        recyclerView = (RecyclerView) contentView.findViewById(R.id.search_queryword);
        // vertical list, not reversed
        LinearLayoutManager mLinerLayoutManager = new LinearLayoutManager(getActivity(), 1, false);
        recyclerView.setLayoutManager(mLinerLayoutManager);
        recyclerView.addItemDecoration(new OffsetDividerDecoration(getActivity(), 12));
        adapter = new SuggestWordAdapter(list);
        recyclerView.setAdapter(adapter);

        // Every touch is reported to mListTouchListener. Returning false lets the RecyclerView
        // still scroll and lets clicks reach the items.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (mListTouchListener != null) {
                    mListTouchListener.onListTouched();
                }
                return false;
            }
        });
    }

    /**
     * Only loader 1 is interpreted. Success with words shows them, success with none shows
     * TYPE_EMPTY, and a null or failed answer shows TYPE_ERROR. The loader is destroyed whatever
     * its id, so the next loadData builds a fresh one.
     */
    public void handleResult(Loader loader, SuggestedSearchValue entity) {
        int loaderId = loader.getId();
        if (loaderId == 1) {
            if (entity != null && entity.isSuccess()) {
                List<SuggestWordItem> names = entity.getResult();
                if (names == null || names.isEmpty()) {
                    hideLoading(TYPE_EMPTY);
                } else {
                    hideLoading();
                    showWords(names);
                }
            } else {
                hideLoading(TYPE_ERROR);
            }
        }
        getLoaderManager().destroyLoader(loaderId);
    }

    /**
     * Clearing first means addItems, which inserts at index 0, leaves the names in their given
     * order.
     */
    public void showWords(List<SuggestWordItem> names) {
        adapter.clearItems();
        adapter.addItems(names);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_search_queryword, null);
        setupList(view);
        return view;
    }

    @Override
    protected void destoryLoader() {
        getLoaderManager().destroyLoader(1);
    }

    /**
     * Always returns false. restartLoader replaces any earlier request under id 1 with one built
     * from these args.
     */
    @Override
    public boolean loadData(Bundle args) {
        if (super.loadData(args)) {
            getLoaderManager().restartLoader(1, args, this);
        }
        return false;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        Loader loader = null;
        if (id == 1) {
            // A missing or empty "search_word" yields no loader.
            String suggestedWord = args.getString("search_word", "");
            if (!TextUtils.isEmpty(suggestedWord)) {
                loader = new SuggestedSearchLoader(getContext(), suggestedWord, new NetRetryPolicy());
            }
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        handleResult(loader, (SuggestedSearchValue) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * The adapter keeps the list it was given, not a copy of its own, so clearItems and addItems
     * change that same list.
     */
    private class SuggestWordAdapter extends RecyclerView.Adapter   {
        private ArrayList<SuggestWordItem> items;

        public SuggestWordAdapter(ArrayList<SuggestWordItem> items) {
            this.items = items;
        }

        public void clearItems() {
            items.clear();
        }

        public void addItems(List<SuggestWordItem> newItems) {
            items.addAll(0, newItems);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            View convertView = LayoutInflater.from(context).inflate(R.layout.search_queryword_item, parent, false);
            return new WordViewHolder(convertView);
        }

        /**
         * A null item shows empty text. Tapping the text passes the item bound at this position to
         * startSearch.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            WordViewHolder viewHolder = (WordViewHolder) holder;

            final SearchObject item = items.get(position);
            String name = item== null? "" : item.getItemName();
            TextView textView = viewHolder.textView;
            textView.setText(name);
            textView.setTextColor(getResources().getColor(R.color.search_hotword_tip_text_color));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startSearch(item);
                }
            });
        }

        /**
         * The item layout's root must be a TextView, because the constructor casts the whole view
         * to one.
         */
        public class WordViewHolder extends RecyclerView.ViewHolder {
            public TextView textView;

            public WordViewHolder(View convertView) {
                super(convertView);
                textView = (TextView) convertView;
            }
        }
    }
}
