/*
 * Shows one category of a channel as a paged three-column grid of albums fetched by a loader.
 * createContentView builds the grid and adapter and starts loader 512 with the first page index.
 * onCreateLoader turns the arguments bundle into a CategoryAlbumsLoader, and onLoadFinished
 * appends each page, re-sorts and redisplays, or picks an empty, error or no-network state. The
 * paging state in pageMetaData is shared by onLoadFinished, onLoadMore and onNetworkAvailable,
 * which write the next page index into the fragment's own arguments bundle before restarting the
 * same loader. createContentView must run first, since it creates the list, adapter and page state
 * the others use.
 */
package com.meizu.flyme.remotecontrolvideo.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;

import com.meizu.flyme.app.model.AppPageMetaData;
import com.meizu.flyme.common.NetRetryPolicy;
import com.meizu.flyme.remotecontrolvideo.activity.VideoDetailsActivity;
import com.meizu.flyme.remotecontrolvideo.adapter.AlbumAdapter;
import com.meizu.flyme.remotecontrolvideo.loader.CategoryAlbumsLoader;
import com.meizu.flyme.remotecontrolvideo.model.AlbumItem;
import com.meizu.flyme.remotecontrolvideo.model.CategoryAlbumsValue;
import com.meizu.flyme.tvassistant.R;
import com.meizu.flyme.util.Utils;

import flyme.support.v7.widget.GridLayoutManager;
import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CategoryAlbumFragment extends LoadingBaseFragment implements LoaderManager.LoaderCallbacks,
        AlbumAdapter.OnLoadMoreListener{

    private MzRecyclerView recyclerView;
    private AlbumAdapter adapter;
    /**
     * Read from the arguments in createContentView and passed to the details screen when an album
     * is tapped.
     */
    private int channelId;
    private AppPageMetaData pageMetaData;
    private Context context;
    /**
     * Set in onCreateLoader from the request bundle so a failed load can report which category
     * failed.
     */
    private int categoryId;
    /**
     * Set only when a load failed with no network, so onNetworkAvailable knows to re-request.
     */
    private boolean pendingRetry;
    public LoadErrorListener listener = null;
    /**
     * Every page loaded so far, accumulated in memory; its size tells onLoadFinished whether
     * anything is already on screen.
     */
    private List<AlbumItem> albumItems;

    /**
     * Orders albums ascending by getOrder(): orders 3 and 5 give 3 - 5 = -2, so the album with
     * order 3 comes first.
     */
    private class AlbumOrderComparator implements Comparator {
        public int compareByOrder(AlbumItem obj1, AlbumItem obj2) {
            return obj1.getOrder() - obj2.getOrder();
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareByOrder((AlbumItem) o1, (AlbumItem) o2);
        }
    }


    /**
     * The keys "channelId" and "category_id" must match the ones read in createContentView and
     * onCreateLoader.
     */
    public static CategoryAlbumFragment newInstance(int channelId, int categoryId) {
        CategoryAlbumFragment fragment = new CategoryAlbumFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("channelId", channelId);
        arguments.putInt("category_id", categoryId);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Receives the category id when a load fails while the network is up and nothing is shown yet.
     */
    public interface LoadErrorListener {
        void onLoadError(int errorId);
    }

    private MzRecyclerView.OnItemClickListener itemClickListener = new MzRecyclerView.OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView parent, View view, int position, long id) {
            // getAlbum may give null for a position without an album, so nothing opens then.
            AlbumItem albumItem = adapter.getAlbum(position);
            if (albumItem != null) {
                Intent intent = VideoDetailsActivity.createIntent(context, albumItem.getId(), null, null, channelId);
                view.getContext().startActivity(intent);
            }
        }
    };

    @Override
    protected View createContentView(LayoutInflater inflater) {
        context = getActivity();
        albumItems = new ArrayList<>();
        View view = inflater.inflate(R.layout.category_album_fragment_layout, null);
        recyclerView = (MzRecyclerView) view.findViewById(R.id.album_list_recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3, 1, false));
        adapter = new AlbumAdapter();
        adapter.setLoadMoreListener(this);
        recyclerView.setAdapter(adapter);
        Bundle arguments = getArguments();
        // The arguments bundle is reused for every later request, so channelId and category_id
        // stay in it while only page_index changes.
        channelId = (Integer) arguments.get("channelId");
        recyclerView.setOnItemClickListener(itemClickListener);
        showLoading();
        pageMetaData = new AppPageMetaData(1, false, false, true);
        // This writes into the fragment's own arguments, so the first request uses the page index
        // pageMetaData starts with.
        arguments.putInt("page_index", pageMetaData.mPageIndex);
        getLoaderManager().initLoader(512, arguments, this);
        return view;
    }

    @Override
    public android.support.v4.content.Loader onCreateLoader(int id, Bundle args) {
        Loader loader = null;
        switch (id) {
            case 512:
                int pageIndex = args.getInt("page_index");
                // This local value, not the field, goes to the loader; it comes from the same
                // arguments bundle.
                int channelId = args.getInt("channelId");
                categoryId = args.getInt("category_id");
                loader = new CategoryAlbumsLoader(context, channelId,categoryId,pageIndex, new
                        NetRetryPolicy());
                break;
            default:
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        switch (loader.getId()) {
            case 512:
                CategoryAlbumsValue albumsValue = (CategoryAlbumsValue) data;
                // Failure is assumed first, so any path other than a non-empty successful page
                // leaves mIsFailed true and the next request repeats the same page index.
                pageMetaData.mIsLoading = false;
                pageMetaData.mIsFailed = true;
                pageMetaData.mIsLast = albumsValue.isLast();
                hideLoading();
                pendingRetry = false;
                if (albumsValue.isSuccess() && albumsValue.getAlbumList() != null && albumsValue.getAlbumList().size() != 0) {
                    pageMetaData.mIsLoading = false;
                    pageMetaData.mIsFailed = false;
                    pageMetaData.mIsLast = albumsValue.isLast();
                    // New items go to the end, then the whole list is re-sorted, so an item from a
                    // later page with a lower order moves ahead of earlier ones.
                    albumItems.addAll(albumItems.size(), albumsValue.getAlbumList());
                    Collections.sort(albumItems, new AlbumOrderComparator());
                    adapter.setAlbums(albumItems);
                } else {
                    // Code "1001" is handled as a no-data reply; the empty view shows only if
                    // nothing was loaded before, otherwise the grid keeps its items.
                    if (albumsValue.getCode().equals("1001")) {// no data
                        if (albumItems.size() == 0) {//no album to display
                            hideLoading(TYPE_EMPTY);
                        }
                    } else {
                        if (Utils.isNetworkAvailable(context)) {// request exception
                            // A failure with the network up reaches the listener only when the
                            // grid is empty; with items already shown it is silent.
                            if (albumItems.size() == 0) {
                                if (listener != null) {
                                    listener.onLoadError(categoryId);
                                }
                            }

                        } else {// no network available
                            // Marks the load for retry once onNetworkAvailable fires.
                            pendingRetry = true;
                            if (albumItems.size() == 0) {//no cache data in memory then display NO_NETWORK status
                                hideLoading(TYPE_NO_NETWORK);
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public void onNetworkAvailable() {
        super.onNetworkAvailable();
        if (pendingRetry) {
            Bundle bundle = getArguments();
            // After a no-network failure mIsFailed is still true, so the same page is asked for
            // again rather than the next one.
            if (pageMetaData.mIsFailed) {
                bundle.putInt("page_index", pageMetaData.mPageIndex);
            } else if (!pageMetaData.mIsLast) {
                pageMetaData.mPageIndex++;
                bundle.putInt("page_index", pageMetaData.mPageIndex);
            }
            // Destroying first makes restartLoader build a fresh CategoryAlbumsLoader from the
            // updated bundle.
            getLoaderManager().destroyLoader(512);
            getLoaderManager().restartLoader(512, bundle, this);
        }
    }

    @Override
    public void onLoadMore() {
        // mIsLoading blocks repeated load-more calls while a request is in flight; onLoadFinished
        // clears it.
        if (pageMetaData != null && !pageMetaData.mIsLast && !pageMetaData.mIsLoading && !pageMetaData.mIsLast) {
            Bundle bundle = getArguments();
            if (pageMetaData.mIsFailed) {//if loading more data in former time is failed then reload it
                bundle.putInt("page_index", pageMetaData.mPageIndex);
            } else {
                // After a successful page the index moves on, e.g. 1 becomes 2, and is written to
                // the bundle that onCreateLoader reads.
                pageMetaData.mPageIndex++;
                bundle.putInt("page_index", pageMetaData.mPageIndex);
            }
            pageMetaData.mIsLoading = true;
            getLoaderManager().restartLoader(512, bundle, this);
        }
    }

    public void setListener(LoadErrorListener listener) {
        this.listener = listener;
    }
}
