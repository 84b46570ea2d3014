/*
 * Bottom-anchored dialog that lists an album's videos as pages of 30 in a ViewPager, each page a
 * recycler view, with tabs shown only when there is more than one page. The constructor stores the
 * album details and the starting index, then initViews marks that video selected, fills the pager,
 * jumps to the page holding it and sizes the window. MenuPagerAdapter slices the full list into
 * per-page sublists. For each page, a MenuItemAdapter and MenuItemViewHolder bind either names in
 * a one-column list or period labels in a five-column grid, chosen by isTitleType. Item taps reach
 * onItemClick, which hands the VideoItem to the registered OnMenuItemClickListener until the
 * dialog stops.
 */
package com.meizu.flyme.remotecontrolvideo.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.meizu.flyme.common.widget.MenuTab;
import com.meizu.flyme.remotecontrolphone.widget.DividerItemDecoration;
import com.meizu.flyme.remotecontrolvideo.model.AlbumDetailsValue;
import com.meizu.flyme.remotecontrolvideo.model.VideoItem;
import com.meizu.flyme.tvassistant.R;

import flyme.support.v7.widget.GridLayoutManager;
import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class VideoMenuDialog extends Dialog implements ViewPager.OnPageChangeListener,View.OnClickListener,MzRecyclerView.OnItemClickListener{
    /**
     * Items per pager page; getCount, getPageSublist, getPageTitle, showSelectedPage and the tab
     * visibility check all divide or compare by this.
     */
    private static final int PAGE_SIZE = 30;
    private View cancelButton;
    private TextView updateTipView;
    private View divider;
    private MenuTab tabs;
    private ViewPager contentPager;
    private MenuPagerAdapter pagerAdapter;
    /**
     * Position of the starting video in the full list; -1 is turned into 0 by initSelectedItem.
     */
    private int selectedIndex = 0;
    private AlbumDetailsValue albumDetails;
    private OnMenuItemClickListener menuItemClickListener;
    /**
     * All view setup runs here, so albumDetails must already hold a video list with an entry at
     * selectedIndex (or at 0 when it is -1), otherwise initSelectedItem throws.
     */
    public VideoMenuDialog(Context context,int theme,AlbumDetailsValue albumDetails,int selectedIndex) {
        super(context, theme);
        this.albumDetails = albumDetails;
        this.selectedIndex = selectedIndex;
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.volumn_menu_dialog, null);
        setContentView(view);
        cancelButton = view.findViewById(R.id.cancel_btn);
        updateTipView = (TextView) view.findViewById(R.id.update_tip);
        divider = view.findViewById(R.id.divider);
        tabs = (MenuTab) view.findViewById(R.id.tabs);
        contentPager = (ViewPager) view.findViewById(R.id.content_pager);
        contentPager.addOnPageChangeListener(this);
        // Tabs only appear when there is more than one page: 31 items make two pages and show the
        // tabs, while exactly 30 fit one page, so the tabs are hidden and the plain divider is
        // shown instead.
        if(albumDetails.getVideoList().size() > PAGE_SIZE){
            tabs.setVisibility(View.VISIBLE);
            divider.setVisibility(View.GONE);
        }else{
            tabs.setVisibility(View.GONE);
            divider.setVisibility(View.VISIBLE);
        }
        cancelButton.setOnClickListener(this);
        // Runs before the pager adapter exists, so the first bind of each page already sees the
        // isSelected flag.
        initSelectedItem();
        
        pagerAdapter = new MenuPagerAdapter();
        updateTipView.setText(albumDetails.getAlbumDetail().getUpdateTips());
        contentPager.setAdapter(pagerAdapter);
        // The tab strip takes its page titles from this adapter, and setItems then calls
        // tabs.notifyDataSetChanged so the strip picks up the real page count.
        tabs.setViewPager(contentPager);
        pagerAdapter.setItems(albumDetails.getVideoList());
        // Must follow setItems: before it the adapter has zero pages and the jump to the selected
        // page would have nowhere to land.
        showSelectedPage();
        
        Window dialogWindow = getWindow();
        Display display = dialogWindow.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        
        // The window fills the screen width and the screen height minus this dimension, anchored
        // at the bottom; on a 1920-pixel-high screen with a 150-pixel dimension the dialog is 1770
        // pixels high, leaving the top strip uncovered.
        int statusBarHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.video_info_title_background_height);
        int height = dm.heightPixels - statusBarHeight;
        int width = dm.widthPixels;
        
        dialogWindow.setLayout(width, height);
        dialogWindow.setGravity(Gravity.BOTTOM);
    }

    private void initSelectedItem() {
        List<VideoItem> videoList = albumDetails.getVideoList();
        // -1 maps to the first video; any other value is used as given.
        selectedIndex = selectedIndex == -1 ? 0 : selectedIndex;
        
        // Throws IndexOutOfBoundsException when the list is empty or selectedIndex is past its
        // end; a null entry is simply not marked.
        VideoItem videoItem = videoList.get(selectedIndex);
        if(videoItem != null){
            videoItem.isSelected = true;
        }
    }

    private void showSelectedPage() {
        // Integer division finds the page: index 45 with 30 per page lands on page 1, and false
        // jumps there without a scroll animation.
        int page = selectedIndex/PAGE_SIZE;
        contentPager.setCurrentItem(page, false);
    }
    
    /**
     * The listener is cleared in onStop, so it has to be set again before each new showing.
     */
    public void setOnMenuItemClickListener(OnMenuItemClickListener listener){
        this.menuItemClickListener = listener;
    }
    /**
     * Pager adapter over its own copy of the full video list; each page is built on demand as a
     * new MzRecyclerView showing that page's slice, and the page view itself is the key object the
     * pager tracks.
     */
    class MenuPagerAdapter extends PagerAdapter{
        private List<VideoItem> pageItems = new ArrayList<VideoItem>();
        public MenuPagerAdapter() {
        }
        
        /**
         * Returns a subList view of pageItems for one page, clamping the end to the list size:
         * with 65 items, page 2 gives indices 60 up to 65, so five items.
         */
        private List<VideoItem> getPageSublist(int position){
            int startIndex = position * PAGE_SIZE;
            int endIndex = startIndex + PAGE_SIZE;
            if(endIndex >= pageItems.size()){
                endIndex = pageItems.size();
            }
            return pageItems.subList(startIndex, endIndex);
        }
        
        /**
         * Copies the items, so later changes to the caller's list do not reach the pager until
         * setItems is called again; both the pager and the tab strip are told to refresh.
         */
        public void setItems(List<VideoItem> items){
            pageItems.clear();
            pageItems.addAll(items);
            notifyDataSetChanged();
            tabs.notifyDataSetChanged();
        }
        
        @Override
        public int getCount() {
            // Rounds up so a partial last page counts: 65 items give ceil(2.17) = 3 pages, and an
            // empty list gives 0.
            return (int) Math.ceil(pageItems.size() / (float)PAGE_SIZE);
        }

        /**
         * Builds one-based range titles from the same clamped bounds as getPageSublist: with 65
         * items the tabs read 1-30, 31-60 and 61-65.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            String title ;
            int startIndex = position * PAGE_SIZE;
            int endIndex = startIndex + PAGE_SIZE;
            if(endIndex >= pageItems.size()){
                endIndex = pageItems.size();
            }
            if(startIndex==endIndex){
                title = String.valueOf(startIndex);
            }else{
                title = String.format("%d-%d", startIndex+1,endIndex);
            }
            return title;
        }

        /**
         * instantiateItem returns the page view itself, so an identity check is enough.
         */
        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            List<VideoItem> items = getPageSublist(position);
            
            MzRecyclerView recyclerView = new MzRecyclerView(getContext());
            // Number-style albums get a five-column grid with side padding and per-cell offsets;
            // title-style albums get a single column with thin dividers inset from both edges.
            if(!albumDetails.isTitleType()){
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
                recyclerView.addItemDecoration(new MenuGridItemDecoration());
                recyclerView.setPadding(getContext().getResources().getDimensionPixelSize(R.dimen.volumn_menu_dialog_margin_left), 0,getContext().getResources().getDimensionPixelSize(R.dimen.volumn_menu_dialog_margin_right), 0);
            }else{
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                DividerItemDecoration decoration = new DividerItemDecoration(getContext(), 1);
                decoration.setLeftOffset(getContext().getResources().getDimensionPixelSize(R.dimen.video_menu_divider_padding_edge));
                decoration.setRightOffset(getContext().getResources().getDimensionPixelSize(R.dimen.video_menu_divider_padding_edge));
                decoration.setColor(getContext().getResources().getColor(R.color.black_10));
                decoration.setDividerSize(getContext().getResources().getDimensionPixelSize(R.dimen.srcpb_divider_width));
                recyclerView.addItemDecoration(decoration);
            }
            container.addView(recyclerView);
            // getLayoutParams is read only after addView, because a newly created view has no
            // layout params until its container assigns default ones; the page is then stretched
            // to fill the pager.
            ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
            params.width =  ViewGroup.LayoutParams.MATCH_PARENT;
            params.height =  ViewGroup.LayoutParams.MATCH_PARENT;
            recyclerView.setLayoutParams(params);
            // Every page's recycler view reports taps to the dialog, which finds the item through
            // the tapped parent's adapter.
            recyclerView.setOnItemClickListener(VideoMenuDialog.this);
            
            // Each page gets its own adapter holding a copy of its slice.
            MenuItemAdapter adapter = new MenuItemAdapter();
            adapter.setItems(items);
            recyclerView.setAdapter(adapter);
            
            return recyclerView;
        }
        
        /**
         * Removes the page view that instantiateItem added, since that view is also the key
         * object.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            (container).removeView((View)object);
        }
        
    }
    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
    }

    /**
     * Binds one page's videos; the view type follows the album's style, not the individual item.
     */
    class MenuItemAdapter extends RecyclerView.Adapter{
        private int viewType = 0;
        private List<VideoItem> items = new ArrayList<VideoItem>();
        
        public VideoItem getItem(int position){
            return items.get(position);
        }
        
        public void setItems(List<VideoItem> items){
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
        
        @Override
        public int getItemCount() {
            return items.size();
        }

        // 1: item with title, 2: item with number only
        @Override
        public int getItemViewType(int position) {
            // Same answer for every position, so a page never mixes the two layouts.
            return albumDetails.isTitleType() ? 1 : 2;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            VideoItem videoItem = items.get(position);
            if(videoItem != null){
                ((MenuItemViewHolder)holder).bindItem(videoItem);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            // Type 1 inflates the titled row against the parent; any other type inflates the
            // number-only cell.
            if(viewType == 1){
                view = getLayoutInflater().inflate(R.layout.video_volumn_hastitle, parent, false);
            }else{
                view = getLayoutInflater().inflate(R.layout.video_menu_item_notitle, null);
            }
          
            MenuItemViewHolder holder = new MenuItemViewHolder(view);
            return holder;
        }

    }
    /**
     * Looks up the name/period text view and the VIP tag view by id, so both item layouts must
     * provide both ids.
     */
    class MenuItemViewHolder extends RecyclerView.ViewHolder{
        private TextView titleView;
        private TextView vipTipView;
        public MenuItemViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.volumn_name);
            vipTipView = (TextView) itemView.findViewById(R.id.vip_tip);
        }

        /**
         * Title-style albums show the video name and others its period; the VIP tag is visible
         * only for VIP videos, and the row's selected state mirrors isSelected so the layout can
         * mark the current video.
         */
        public void bindItem(VideoItem videoItem){
            if(albumDetails.isTitleType()){
                String name = videoItem.getName();
                titleView.setText(name);
            }else{
                titleView.setText(videoItem.getPeriod());
            }
            if(videoItem.isVip()){
                vipTipView.setVisibility(View.VISIBLE);
            }else{
                vipTipView.setVisibility(View.GONE);
            }
            itemView.setSelected(videoItem.isSelected);
        }
    }
    
    /**
     * Gives every grid cell the same top and left offset from dimension resources; right and
     * bottom stay 0.
     */
    class MenuGridItemDecoration extends RecyclerView.ItemDecoration{

        @Override
        public void getItemOffsets(Rect outRect, View view,RecyclerView parent, flyme.support.v7.widget.RecyclerView.State state) {
            parent.getChildAdapterPosition(view);
            outRect.top = getContext().getResources().getDimensionPixelSize(R.dimen.video_info_menu_grid_margin_top);
            outRect.left = getContext().getResources().getDimensionPixelSize(R.dimen.video_info_menu_grid_margin_left);
            
        }
        
    }
    
    @Override
    public void onClick(View v) {
        // Only the cancel button is registered with this listener here; any other view passed in
        // must carry an Integer page index as its tag, and the pager then scrolls to that page
        // with animation.
        if(v == cancelButton){
            dismiss();
        }else{
            Integer index = (Integer) v.getTag();
            if(contentPager != null){
                contentPager.setCurrentItem(index,true);
            }
        }
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position,long id) {
        // The cast holds because instantiateItem gives every page a MenuItemAdapter; the listener
        // call is skipped when none is registered, including after onStop.
        MenuItemAdapter adapter = (MenuItemAdapter) parent.getAdapter();
        VideoItem item = adapter.getItem(position);
        if (item != null && menuItemClickListener != null) {
            menuItemClickListener.onMenuItemClick(item);
        }
        // Rebinds the tapped page so any change to isSelected made during the listener call shows
        // at once.
        adapter.notifyDataSetChanged();
    }

    /**
     * Receives the VideoItem the user tapped in any page.
     */
    public interface OnMenuItemClickListener{
        public void onMenuItemClick(VideoItem item);
    }

    @Override
    protected void onStop() {
        // Cleared here so taps no longer reach the caller once the dialog has stopped.
        menuItemClickListener = null;
        super.onStop();
    }
}
