/*
 * Shows the episodes of one album as a plain text list and turns taps and menu choices into
 * remote-control commands. The album id comes from the launching intent. onCreate builds the
 * adapter and starts loader 1. onLoadFinished passes the result to onAlbumDetailsLoaded, which
 * stores it in albumDetails, destroys the loader, hides the loading view and fills the adapter.
 * Item clicks and both favourite menu entries serialize albumDetails with fastjson and do nothing
 * while it is still null. Each command carries the album id, the show id, the whole detail JSON
 * and a fixed provider value of 1.
 */
package com.meizu.flyme.remotecontrolvideo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.meizu.flyme.common.NetRetryPolicy;
import com.meizu.flyme.remotecontrol.entity.Command;
import com.meizu.flyme.remotecontrol.entity.CommandPair;
import com.meizu.flyme.remotecontrol.util.DeviceUtils;
import com.meizu.flyme.remotecontrolphone.core.ControlManager;
import com.meizu.flyme.remotecontrolvideo.loader.AlbumDetailsLoader;
import com.meizu.flyme.remotecontrolvideo.model.AlbumDetailsValue;
import com.meizu.flyme.remotecontrolvideo.model.VideoItem;
import com.meizu.flyme.remotecontrolvideo.widget.LoadDataView;
import com.meizu.flyme.tvassistant.R;

import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class AlbumDetailDemoActivity extends ControlBaseActivity implements LoaderManager.LoaderCallbacks ,MzRecyclerView.OnItemClickListener{
    LoadDataView loadingView;
    MzRecyclerView contentView;
    AlbumDetailAdapter adapter;

    /**
     * Null until the loader delivers; onItemClick and onOptionsItemSelected both check it before
     * building a command.
     */
    AlbumDetailsValue albumDetails;


    /**
     * Uses initLoader, so an existing loader with id 1 is reused rather than restarted;
     * onCreateLoader ignores the id and always builds an AlbumDetailsLoader.
     */
    private void loadData() {
        loadingView.setLoadingText("正在加载");
        loadingView.startLoading();
        loadingView.setVisibility(View.VISIBLE);
        getSupportLoaderManager().initLoader(1,null,this);
    }


    public void onAlbumDetailsLoaded (Loader<AlbumDetailsValue> loader, AlbumDetailsValue data) {
        albumDetails = data;
        // Destroying loader 1 here means a later loadData call creates a new AlbumDetailsLoader
        // instead of getting back the cached result.
        getSupportLoaderManager().destroyLoader(loader.getId());
        loadingView.stopLoading();
        loadingView.setVisibility(View.GONE);
        adapter.setAlbumDetails(data);
    }


    class AlbumDetailViewHolder extends RecyclerView.ViewHolder {
        public AlbumDetailViewHolder(View itemView) {
            super(itemView);
        }


        /**
         * The holder's view is the bare TextView made in onCreateViewHolder, which is why this
         * cast holds.
         */
        public void bind(VideoItem item) {
            TextView textView = (TextView) itemView;
            textView.setText(item.getName());
        }
    }


    public class  AlbumDetailAdapter extends RecyclerView.Adapter<AlbumDetailViewHolder> {

        AlbumDetailsValue albumDetails;
        /**
         * Local copy of the episode list; getItemCount and onBindViewHolder read only this list,
         * not albumDetails.
         */
        List<VideoItem> videos = new ArrayList<>();

        public void setAlbumDetails(AlbumDetailsValue albumDetails) {

            this.albumDetails = albumDetails;
            // Clearing first makes a second call replace the episodes rather than append to them.
            videos.clear();
            videos.addAll(albumDetails.getVideoList());

            notifyDataSetChanged();
        }

        @Override public void onBindViewHolder(AlbumDetailViewHolder holder, int position) {
            VideoItem videoItem = videos.get(position);
            holder.bind(videoItem);

        }

        @Override public int getItemCount() {
            return videos.size();
        }

        @Override public AlbumDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView itemView = new TextView(AlbumDetailDemoActivity.this);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(layoutParams);
            // The 20dp size is converted to pixels and applied with the pixel unit, so the text
            // keeps the same physical size across screen densities.
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtils.dpToPx(AlbumDetailDemoActivity.this,20.0F));

            return new AlbumDetailViewHolder(itemView);
        }
    }


    /**
     * onCreate uses contentView right after super.onCreate, so this inflation must already have
     * happened by then.
     */
    @Override protected View initContentView(ViewGroup parent) {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_app_detail_demo, parent, false);
        loadingView = (LoadDataView) view.findViewById(R.id.loadingView);
        contentView = (MzRecyclerView) view.findViewById(R.id.contentView);
        contentView.setLayoutManager(new LinearLayoutManager(this));
        return view;
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new AlbumDetailAdapter();
        contentView.setAdapter(adapter);
        contentView.setOnItemClickListener(this);
        hideControlIcon();

        loadData();
    }

    @Override
    public Loader<AlbumDetailsValue> onCreateLoader(int id, Bundle args) {
        // -1 is used when the launching intent has no album_id extra.
        int albumId = getIntent().getIntExtra("album_id",-1);
        return new AlbumDetailsLoader(this,new NetRetryPolicy(),albumId);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // The items have titles but no ids; onOptionsItemSelected tells them apart by exact title
        // match.
        menu.add("收藏");
        menu.add("取消收藏");
        return super.onCreateOptionsMenu(menu);
    }

    @Override public void onItemClick(RecyclerView parent, View view, int position, long id) {
        if(albumDetails != null) {
            String json = JSON.toJSONString(albumDetails);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("album_action", "android.intent.action.REMOTE_PLAY_ALBUM");
            jsonObject.put("album_id",Integer.valueOf(albumDetails.getAlbumDetail().id));
            jsonObject.put("album_show_id",getIntent().getStringExtra("album_showid"));
            jsonObject.put("album_detail_json",json);
            // position is the index of the tapped row; for example, tapping the third row sends 2.
            jsonObject.put("selected_episode",Integer.valueOf(position));
            jsonObject.put("album_cp",Integer.valueOf(1));

            CommandPair command = CommandPair.fromKey(Command.PLAY_ALBUM,jsonObject.toJSONString());

            ControlManager controlManager = ControlManager.INSTANCE;
            // Play commands go straight through the current control model's input instance rather
            // than through a broadcast.
            controlManager.getControlModel().getInputInstance().sendCommand(command);
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // Adding to favourites builds the same payload as playback but without selected_episode,
        // and uses the ADDFAVORITES action.
        if(item.getTitle().equals("收藏")) {
            // details are not loaded yet
            if (albumDetails == null) {
                return true;
            }
            String json = JSON.toJSONString(albumDetails);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("album_action", "android.intent.action.REMOTE_ADDFAVORITES");
            jsonObject.put("album_id",Integer.valueOf(albumDetails.getAlbumDetail().id));
            jsonObject.put("album_show_id",getIntent().getStringExtra("album_showid"));
            jsonObject.put("album_detail_json",json);
            jsonObject.put("album_cp",Integer.valueOf(1));

            CommandPair command = CommandPair.fromKey(Command.PLAY_ALBUM,jsonObject.toJSONString());

            // Unlike the other two actions, this one is handed off as a broadcast that carries the
            // CommandPair in the value extra.
            Intent intent = new Intent("com.meizu.flyme.remotecontrolphone.sendremote");
            intent.putExtra("value",command);
            sendBroadcast(intent);

        } else if(item.getTitle().equals("取消收藏")) {
            // details are not loaded yet
            if (albumDetails == null) {
                return true;
            }
            String json = JSON.toJSONString(albumDetails);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("album_action", "android.intent.action.REMOTE_CANCELFAVORITES");
            jsonObject.put("album_id",Integer.valueOf(albumDetails.getAlbumDetail().id));
            jsonObject.put("album_show_id",getIntent().getStringExtra("album_showid"));
            jsonObject.put("album_detail_json",json);
            jsonObject.put("album_cp",Integer.valueOf(1));

            CommandPair command = CommandPair.fromKey(Command.PLAY_ALBUM,jsonObject.toJSONString());

            ControlManager controlManager = ControlManager.INSTANCE;
            controlManager.getControlModel().getInputInstance().sendCommand(command);
        } else {
            // Any other item goes to the base class; items handled above fall through to return
            // true.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override public void onLoaderReset(Loader loader) {

    }

    @Override public void onLoadFinished(Loader loader, Object data) {
        // The raw LoaderCallbacks type delivers Object; the cast relies on onCreateLoader creating
        // only AlbumDetailsLoader.
        onAlbumDetailsLoaded(loader,(AlbumDetailsValue)data);
    }
}
