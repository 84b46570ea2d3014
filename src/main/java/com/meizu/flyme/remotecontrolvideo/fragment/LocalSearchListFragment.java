/*
 * Lists local APK, image or video files for a type read from the fragment arguments, merging two
 * sources: a MediaStore query run through a CursorLoader, and a background MediaScanThread whose
 * results arrive as a ScanCompleteEvent on the EventBus. Each source sets its own finish flag and
 * then calls onScanFinish, which acts only once both flags are set, so the list or empty view
 * appears after the later of the two reports. Each item carries a transfer state (0, 1 or 2 as set
 * here) that changes through button taps, the long-click cancel dialog, and events from
 * TransferService, VerifyEvent and the connection listener. Tapping an APK renames the file,
 * refreshes the media database and asks TransferService to send it; tapping a video asks the
 * control model to play its content URI.
 */
package com.meizu.flyme.remotecontrolvideo.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;

import com.meizu.flyme.app.scan.MediaScanThread;
import com.meizu.flyme.app.scan.ScanCompleteEvent;
import com.meizu.flyme.app.ui.OffsetDividerDecoration;
import com.meizu.flyme.remotecontrol.entity.ServerVersion;
import com.meizu.flyme.remotecontrolphone.callback.ConnectionListener;
import com.meizu.flyme.remotecontrolphone.core.ControlManager;
import com.meizu.flyme.remotecontrolphone.entity.DeviceType;
import com.meizu.flyme.remotecontrolphone.entity.DlnaEvent;
import com.meizu.flyme.remotecontrolphone.entity.VerifyEvent;
import com.meizu.flyme.remotecontrolphone.service.TransferService;
import com.meizu.flyme.remotecontrolphone.util.DialogHelper;
import com.meizu.flyme.remotecontrolphone.util.LogUtils;
import com.meizu.flyme.remotecontrolphone.util.NetworkUtils;
import com.meizu.flyme.remotecontrolvideo.model.MediaItem;
import com.meizu.flyme.remotecontrolvideo.viewholder.ApkViewHolder;
import com.meizu.flyme.remotecontrolvideo.viewholder.BaseViewHolder;
import com.meizu.flyme.remotecontrolvideo.viewholder.LocalVideoViewHolder;
import com.meizu.flyme.remotecontrolvideo.viewholder.VideoViewHolder;
import com.meizu.flyme.tvassistant.R;
import com.meizu.flyme.util.RemoteConnectUtil;
import com.meizu.flyme.util.Utils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalSearchListFragment extends LoadingBaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Positions of the columns in mProjection; onLoadFinished indexes mProjection with literal
     * numbers that match these.
     */
    public static final int ID_INDEX = 0;
    public static final int PATH_INDEX = 1;
    public static final int DATE_INDEX = 2;
    public static final int SIZE_INDEX = 3;
    public static final int TITLE_INDEX = 4;
    /**
     * The same values serve as the loader id (restartLoader uses mType), the adapter's holder mode
     * and the argument under KEY_SEARCH_TYPE; with no arguments mType stays 0, which is TYPE_APK.
     */
    public static final int TYPE_APK = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    //搜索的类型
    public static String KEY_SEARCH_TYPE = "type";
    private Drawable mDefaultActionBarBg;
    //数据查询的uri地址
    private Uri FILE_URI = Uri.parse("content://media/external/object").buildUpon().build();
    private Uri VIDEO_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon().build();
    private Uri IMAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().build();
    private int mType;
    private MzRecyclerView mRecyclerView;
    /**
     * One placeholder, filled with the APK MIME type in onCreateLoader; the image and video
     * queries pass no selection.
     */
    private String selectionMimeType = MediaStore.MediaColumns.MIME_TYPE + "=?";
    private String[] mProjection = {
            MediaStore.Files.FileColumns._ID, //id
            MediaStore.MediaColumns.DATA, //文件路径
            MediaStore.MediaColumns.DATE_MODIFIED, //文件时间
            MediaStore.MediaColumns.SIZE, //文件大小
            MediaStore.MediaColumns.DISPLAY_NAME //文件标题
    };
    private MediaItemAdapter mAdapter;
    /**
     * Adapter position written by the long-click handler and read back when the cancel dialog's
     * first entry is chosen.
     */
    private int mCurLongClickIndex;
    /**
     * Registered with the control model in onCreate and removed in onDestroy; only the failure
     * callback does anything.
     */
    private ConnectionListener mConnectCallback = new ConnectionListener() {
        @Override
        public void onConnecting(DeviceType type) {

        }

        @Override
        public void onConnectedSuccess(DeviceType type) {

        }

        @Override
        public void onConnectedFail(DeviceType type) {
            //设备断开后取消所有的任务
            resetAllItemState();
            EventBus.getDefault().post(new TransferService.CancelTaskEvent(null));
            LogUtils.d("LocalSearch", "device disconnect clear all task");
        }
    };
    //扫描线程
    private MediaScanThread mScanThread;
    //扫描线程是否扫描完成
    private boolean mIsThreadScanFinish;
    //媒体库是否查询完成
    private boolean mIsMediaScanFinish;

    /**
     * True when the character encodes to exactly one byte in the platform default charset; for
     * example 'a' gives one byte in UTF-8.
     */
    public static boolean isChineseChar(char c) {
        return String.valueOf(c).getBytes().length == 1;
    }

    /**
     * Returns true as soon as one character encodes to more than one byte; a null or empty string
     * gives false.
     */
    public static boolean isContainChinese(String str) {
        if (str != null) {
            for (int i = 0; i < str.length(); i++) {
                if (!isChineseChar(str.charAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    public static LocalSearchListFragment newInstance() {
        return new LocalSearchListFragment();
    }

    /**
     * 是否扫描结束，并做相应的处理
     */
    private void onScanFinish() {
        // onLoadFinished and onScanCompleteEvent each set one flag, so whichever of them runs
        // second triggers this block. An empty image list only hides the loading view and shows no
        // empty text.
        if (mIsThreadScanFinish && mIsMediaScanFinish) {
            if (mAdapter.getItemCount() == 0) {
                //显示空数据
                if (mType == TYPE_APK) {
                    showEmptyView(getString(R.string.local_search_app_empty));
                } else if (mType == TYPE_VIDEO) {
                    showEmptyView(getString(R.string.local_search_video_empty));
                } else {
                    hideLoading();
                }
            } else {
                hideLoading();
            }
            // Both sources add to the adapter's list without notifying, so the refresh here is
            // what first shows their items.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 删除文件在媒体库的数据库
     */
    private void removeMedia(File file) {
        // Deletes every files-table row whose DATA equals the absolute path; renameMediaFile calls
        // this after a successful rename so the old path leaves the media database.
        getActivity().getContentResolver().delete(FILE_URI,
                MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
    }

    /**
     * 重新设置所有的item为初始状态
     */
    private void resetAllItemState() {
        // State 0 is the idle state that lets the APK button start a transfer again.
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            mAdapter.getItem(i).setState(0);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Two entries shown as a bottom dialog; only the first one changes anything.
     */
    private void showCancelTaskDialog() {
        CharSequence[] menuArr = new CharSequence[]{
                getString(R.string.cancel_task),
                getString(R.string.cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity(), R.style.Theme_Flyme_AppCompat_Light_Dialog_Alert_ShowAtBottom);
        builder.setItems(menuArr, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // The item under mCurLongClickIndex goes back to idle and a cancel event
                        // carries its path; any other choice only dismisses.
                        mAdapter.getItem(mCurLongClickIndex).setState(0);
                        mAdapter.notifyDataSetChanged();
                        String path = mAdapter.getItem(mCurLongClickIndex).getPath();
                        EventBus.getDefault().post(new TransferService.CancelTaskEvent(path));
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        // mType must already be set when this runs, because the adapter copies it and picks its
        // view holders from it.
        View view = inflater.inflate(R.layout.fragment_local_app_list, null);
        mRecyclerView = (MzRecyclerView) view.findViewById(R.id.list);
        mAdapter = new MediaItemAdapter(mType);
        if (mType == TYPE_APK) {
            // Videos get a divider with an offset argument, APKs the default one, and images none.
            mRecyclerView.addItemDecoration(new OffsetDividerDecoration(getContext()));
        } else if (mType == TYPE_VIDEO) {
            mRecyclerView.addItemDecoration(new OffsetDividerDecoration(getContext(), 118));
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
        return view;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        //设置toolbar背景和标题
        getActionBar().setBackgroundDrawable(mDefaultActionBarBg);
        switch (mType) {
            case TYPE_APK:
                getActionBar().setTitle(getString(R.string.toolbar_title_local_app));
                break;
            case TYPE_IMAGE:
                getActionBar().setTitle(getString(R.string.toolbar_title_local_img));
                break;
            case TYPE_VIDEO:
                getActionBar().setTitle(getString(R.string.toolbar_title_local_video));
                break;
        }
    }

    @Override
    protected void initData() {
        // The loader id is mType, which is why onCreateLoader switches on the type constants.
        showLoading();
        //加载数据
        getLoaderManager().restartLoader(mType, null, this);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onChangeTaskState(TransferService.TransferStatusEvent statusEvent) {
        if (statusEvent.succeeded) {
            resetAllItemState();
        } else {
            setItemStateByPath(statusEvent.resultType, statusEvent.filePath);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNeedResetActionbar = true;
        //获取默认的toolbar颜色
        mDefaultActionBarBg = Utils.getActionBarBackground(getActivity());
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key also yields 0, the APK type.
            mType = bundle.getInt(KEY_SEARCH_TYPE, 0);
        }
        // Registering before the scan thread starts means the thread's completion event has a
        // subscriber to reach; onDestroy undoes both steps.
        EventBus.getDefault().register(this);
        ControlManager.INSTANCE.getControlModel().addConnectListener(mConnectCallback);
        //启动扫描线程
        mScanThread = new MediaScanThread();
        mScanThread.start();
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        CursorLoader cl = null;
        switch (id) {
            case LocalSearchListFragment.TYPE_APK:
                MimeTypeMap mMimeTypeMap = MimeTypeMap.getSingleton();
                // The MIME type comes from the extension table, and the selection matches the
                // files table on that exact value.
                String mimeType = mMimeTypeMap.getMimeTypeFromExtension("apk");
                cl = new CursorLoader(getActivity(), FILE_URI, mProjection, selectionMimeType,
                        new String[]{mimeType},
                        MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");
                break;
            case LocalSearchListFragment.TYPE_IMAGE:
                cl = new CursorLoader(getActivity(), IMAGE_URI, mProjection, null, null,
                        MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");
                break;
            case LocalSearchListFragment.TYPE_VIDEO:
                cl = new CursorLoader(getActivity(), VIDEO_URI, mProjection, null, null,
                        MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");
                break;
        }
        return cl;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        ControlManager.INSTANCE.getControlModel().removeConnectListener(mConnectCallback);
        //关闭扫描线程
        mScanThread.stopScan();
        mScanThread = null;
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onDlnaPlay(DlnaEvent event) {
        // A null event and a failed one both show the tip dialog.
        if (event == null || !event.success) {
            showDlnaTipDialog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onGetTaskList(TransferService.TaskQueueState queueState) {
        int taskSize = queueState.taskPaths.size();
        if (taskSize != 0) {
            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                final MediaItem item = mAdapter.getItem(i);
                if (queueState.taskPaths.contains(item.getPath())) {
                    item.setState(1);
                }
            }
            mAdapter.notifyDataSetChanged();
        }
        setItemStateByPath(2, queueState.currentPath);
    }

    @Override
    public void onLoadFinished(Loader loader, Cursor data) {
        // A null cursor shows the error view, but the media flag below is still set, so
        // onScanFinish can still run once the scan thread also reports.
        if (data == null) {
            hideLoading(TYPE_ERROR);
        } else {
            MediaItem item;
            while (data.moveToNext()) {
                item = new MediaItem();
                item.setId(data.getInt(data.getColumnIndex(mProjection[0])));
                item.setUri(FILE_URI.buildUpon()
                        .appendPath(data.getInt(data.getColumnIndex(mProjection[0])) + "").build());
                item.setPath(data.getString(data.getColumnIndex(mProjection[1])));
                item.setSize(data.getString(data.getColumnIndex(mProjection[3])));
                item.setDisplayTitle(data.getString(data.getColumnIndex(mProjection[4])));
                // Rows with an empty path are dropped, APK rows also need ".apk" in the path, and
                // only files that exist on disk are kept.
                if (!TextUtils.isEmpty(item.getPath()) &&
                        (mType != TYPE_APK || item.getPath().contains(".apk"))) {
                    File tmp = new File(item.getPath());
                    if (tmp.exists()) {
                        mAdapter.items.add(item);
                    }
                }
            }
            data.close();
            // The task-list request is sent only when a cursor came back.
            Intent intent = new Intent(getContext(), TransferService.class);
            intent.setAction("com.meizu.flyme.remotecontrol.GET_TASK");
            getActivity().startService(intent);
        }
        // The item list is never cleared, so destroying the loader after one delivery keeps a
        // later media change from redelivering the cursor and appending duplicates.
        getLoaderManager().destroyLoader(loader.getId());
        mIsMediaScanFinish = true;
        onScanFinish();
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onScanCompleteEvent(ScanCompleteEvent scanEvent) {
        // The image type keeps the empty list, so for it this handler only sets the flag.
        List<MediaItem> scanList = new ArrayList<MediaItem>();
        switch (mType) {
            case TYPE_APK:
                scanList = scanEvent.apkList;
                break;
            case TYPE_VIDEO:
                scanList = scanEvent.videoList;
                break;
        }
        MediaItem item;
        for (MediaItem scan : scanList) {
            item = scan;
            boolean isExist = false;
            // A scanned item is added only if no current item has the same path (exact match), so
            // files already returned by the media query are not listed twice.
            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                if (TextUtils.equals(item.getPath(), mAdapter.getItem(i).getPath())) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                mAdapter.items.add(item);
            }
        }
        mIsThreadScanFinish = true;
        onScanFinish();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onVerifyResult(VerifyEvent verifyEvent) {
        String action = verifyEvent.keyAction;
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if (action.equals("action_requeset")) {
            switch (verifyEvent.resultType) {
                case 5:
                    setItemStateByPath(2, verifyEvent.resultData);
                    break;
            }
        } else if (action.equals("action_cancel")) {
            setItemStateByPath(0, verifyEvent.resultData);
        }
    }

    /**
     * On success the old path's media row is deleted and the new file is sent to the media
     * scanner; on failure nothing in the media database changes and false is returned.
     */
    public boolean renameMediaFile(File sourceFile, File destFile) {
        if (sourceFile.renameTo(destFile)) {
            removeMedia(sourceFile);
            updateMediaFile(destFile);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Matching is by containment, so a call with "a.apk" updates an item at "/sdcard/a.apk"; only
     * the first match changes before the loop stops.
     */
    public void setItemStateByPath(int stateTransfer, String path) {
        if (path == null) {
            return;
        }
        MediaItem item;
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            item = mAdapter.getItem(i);
            String itemPath = item.getPath();
            if (path != null) {
                if (itemPath.contains(path)) {
                    item.setState(stateTransfer);
                    mAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * The dialog closes only through its positive button.
     */
    public void showDlnaTipDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dlna_tips_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DlnaDilaogTheme);
        builder.setView(view).setPositiveButton(getString(R.string.i_have_already_known), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();

    }

    /**
     * Broadcasts a scan request for the file's URI so the media database indexes the renamed file.
     */
    public void updateMediaFile(File file) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        intent.setData(contentUri);
        getActivity().sendBroadcast(intent);
    }

    /**
     * The fragment adds to items directly and calls notifyDataSetChanged itself; the holder kind
     * comes from the type given at construction, not from the view-type argument.
     */
    class MediaItemAdapter extends RecyclerView.Adapter {

        private List<MediaItem> items;
        //当前的模式
        int type;

        public MediaItemAdapter(int type) {
            this.type = type;
            items = new ArrayList<>();
        }

        public BaseViewHolder createItemViewHolder(ViewGroup parent, int type) {
            BaseViewHolder baseViewHolder = null;
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Images use VideoViewHolder on the search-item layout, and an unknown type falls back
            // to the APK holder.
            switch (this.type) {
                case TYPE_APK:
                    View localItemApk = inflater.inflate(R.layout.local_search_item, parent, false);
                    baseViewHolder = new ApkViewHolder(localItemApk);
                    break;
                case TYPE_IMAGE:
                    View localItemImage = inflater.inflate(R.layout.local_search_item, parent, false);
                    baseViewHolder = new VideoViewHolder(localItemImage);
                    break;
                case TYPE_VIDEO:
                    View localItemVideo = inflater.inflate(R.layout.local_video_item, parent, false);
                    baseViewHolder = new LocalVideoViewHolder(localItemVideo);
                    break;
                default:
                    View localItem = inflater.inflate(R.layout.local_search_item, parent, false);
                    baseViewHolder = new ApkViewHolder(localItem);
                    break;
            }
            return baseViewHolder;
        }

        public MediaItem getItem(int position) {
            return items.get(position);
        }


        /**
         * Listeners are set again on every bind, so each holder's callbacks capture the item and
         * position it currently shows.
         */
        public void bindItemViewHolder(BaseViewHolder rawHolder, final int position) {
            final MediaItem item = this.items.get(position);
            rawHolder.bind(item);
            if (rawHolder instanceof ApkViewHolder) {
                ApkViewHolder holder = (ApkViewHolder) rawHolder;
                holder.button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Checks run in order: no connection opens the connect screen, a server
                        // version below 90 shows the update dialog, and only an idle item starts a
                        // transfer and moves to 1; other states ignore the tap.
                        if (!RemoteConnectUtil.isRemoteConnect) {
                            RemoteConnectUtil.startConnectActivity(v.getContext());
                        } else if (ServerVersion.CURRENT_VERSION < 90) {
                            DialogHelper.showUpdateDialog(getContext());
                        } else if (item.getState() == 0) {
                            startTransferFile(item);
                            //修改状态
                            item.setState(1);
                            notifyDataSetChanged();
                        }
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // The position is stored even for idle items, where no dialog opens;
                        // returning true consumes the long press.
                        mCurLongClickIndex = position;
                        if (item.getState() != 0) {
                            showCancelTaskDialog();
                        }
                        return true;
                    }
                });
            } else if (rawHolder instanceof LocalVideoViewHolder) {
                //绑定播放按钮的点击事件
                LocalVideoViewHolder localVideoViewHolder = (LocalVideoViewHolder) rawHolder;
                localVideoViewHolder.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!RemoteConnectUtil.isRemoteConnect) {
                            RemoteConnectUtil.startConnectActivity(view.getContext());
                        } else {
                            // Return values other than 101 are ignored.
                            int ret = ControlManager.INSTANCE.getControlModel().processLocalFile(item.getUri());
                            switch (ret) {
                                //DLNA播放失败
                                case 101:
                                    showDlnaTipDialog();
                                    break;
                            }
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemViewHolder((BaseViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            return createItemViewHolder(parent, type);
        }
    }

    /**
     * 修改文件名称并开始传输
     */
    private void startTransferFile(MediaItem item) {
        // The path is split at its last slash, e.g. "/sdcard/Download/app.apk" gives title
        // "app.apk" and parent "/sdcard/Download", and the new name joins the title hash and the
        // device identifier hash. With no slash both parts stay empty and the new path starts at
        // "/"; a negative hash puts a "-" in the name.
        String path = item.getPath();
        File apk = new File(path);
        String title = "";
        String parentPath = "";
        int splitPos = path.lastIndexOf("/");
        if (splitPos != -1) {
            title = path.substring(splitPos + 1, path.length());
            parentPath = path.substring(0, splitPos);
        }
        String newTitle = title.hashCode() + "_" + NetworkUtils.getDeviceIdentifier().hashCode() + ".apk";
        String newPath = parentPath + "/" + newTitle;
        if (renameMediaFile(apk, new File(newPath))) {
            // The item's path is updated only on a successful rename. The service below is given
            // the item's current path.
            item.setPath(newPath);
            Log.d("wtf", "rename success path is " + apk.getAbsolutePath());
        } else {
            Log.d("wtf", "rename failed " + apk.getAbsolutePath());
        }
        // The transfer request is sent whether or not the rename worked.
        Intent intent = new Intent(getContext(), TransferService.class);
        intent.setAction("com.meizu.flyme.remotecontrol.transfer");
        intent.putExtra("file_name", item.getPath());
        getActivity().startService(intent);
    }
}
