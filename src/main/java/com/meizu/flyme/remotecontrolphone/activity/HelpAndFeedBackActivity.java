/*
 * Shows a help screen with an expandable list of problems, an instructional video, a link to the
 * feedback screen, and pages for "no network" and "network error". The list comes from a
 * ProblemLoader started in onCreate, and RCSaveService.loadHelpData asks for fresh help data. Two
 * local broadcasts are received only between onStart and onStop: one ends loading by dismissing
 * loadingDialog, and one shows the error page when nothing is listed yet. A global connectivity
 * receiver stays registered from onCreate to onDestroy and reloads whenever a network appears. A
 * row click records which row to expand, and a posted task then runs the close and open animators,
 * whose per-frame callback resizes the ListView.
 */
package com.meizu.flyme.remotecontrolphone.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.meizu.common.a.a_2;
import com.meizu.flyme.remotecontrolphone.RCSaveService;
import com.meizu.flyme.remotecontrolphone.adapter.ProblemAdapter;
import com.meizu.flyme.remotecontrolphone.analytics.Analytics;
import com.meizu.flyme.remotecontrolphone.entity.Problem;
import com.meizu.flyme.remotecontrolphone.loader.ProblemLoader;
import com.meizu.flyme.remotecontrolphone.util.CollapsibleViewAnimator;
import com.meizu.flyme.remotecontrolphone.util.NetworkUtils;
import com.meizu.flyme.tvassistant.R;

import java.util.List;

public class HelpAndFeedBackActivity extends BaseActivity implements LoaderManager.LoaderCallbacks,
        View.OnClickListener, AdapterView.OnItemClickListener{

    //加载列表数据的loader id
    private final int loaderId = 1;
    /**
     * Created lazily on the first non-empty load and then reused through setProblems. While it is
     * null, the receivers and onStart treat the list as empty.
     */
    private ProblemAdapter problemAdapter;
    private ListView problemsList;
    private Button feedbackButton;
    private RelativeLayout toastNoNetworkLayout;
    private FrameLayout playVideoLayout;
    private ScrollView helpContent;

    private FrameLayout noNetworkLayout;
    private TextView noNetworkText;

    private FrameLayout networkExceptionLayout;
    private TextView networkExceptionText;

    private a_2 loadingDialog;
    /**
     * Set to true in onStart and false in onStop, so showDialogTask cannot show the dialog on a
     * stopped screen.
     */
    private boolean started;
    /**
     * Posted through the handler so it runs after the current callback. It does nothing before the
     * dialog exists, while it is already showing or while the screen is stopped, so repeated posts
     * show it only once.
     */
    private Runnable showDialogTask = new Runnable() {
        @Override
        public void run() {
            if(started && loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    };

    /**
     * Row whose description is currently open. updateExpandTask replaces it with clickedItemView.
     */
    private View openedItemView;
    /**
     * Row from the latest click, or null when that click collapsed the open row.
     */
    private View clickedItemView;
    private boolean itemExpanding;
    private LinearLayout openedDescLayout;
    private LinearLayout clickedDescLayout;

    private CollapsibleViewAnimator openAnimator = new CollapsibleViewAnimator();
    private CollapsibleViewAnimator closeAnimator = new CollapsibleViewAnimator();
    private Handler handler = new Handler();

    /**
     * Posted from onItemClick so it runs after the click is handled. If the clicked row differs
     * from the open one, the open row is animated closed and replaced. Clicking the open row again
     * sets clickedItemView to null, so that row closes, openedItemView becomes null and, because
     * itemExpanding is false, nothing opens.
     */
    Runnable updateExpandTask = new Runnable() {
        @Override
        public void run() {
            if (openedItemView != clickedItemView) {
                //设置已展开列表项为收起状态
                if (openedItemView != null) {
                    ImageView pullIcon =
                            (ImageView) openedItemView.findViewById(R.id.pull_icon);
                    openedDescLayout = (LinearLayout) openedItemView.findViewById(
                            R.id.help_des_layout);
                    startCloseAnimation(openedDescLayout, pullIcon);
                }
                openedItemView = clickedItemView;
            }

            if (itemExpanding) {
                clickedDescLayout = (LinearLayout) clickedItemView.findViewById(
                        R.id.help_des_layout);
                ImageView pullIcon =
                        (ImageView) clickedItemView.findViewById(R.id.pull_icon);
                startOpenAnimation(clickedDescLayout, pullIcon);
            }
        }
    };
    /**
     * Static, so the count keeps growing across instances of this screen within one process. Each
     * successful launch sends the running total as the event value.
     */
    private static int playCount = 0;
    private void playVideo(Context context, String videoFilePath) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(videoFilePath);
            intent.setDataAndType(uri, "video/*");
            if (context instanceof Activity) {
                ((Activity) context).startActivity(intent);
                playCount++;
                Analytics.onEvent(Analytics.EVENT_PLAY_VIDEO, String.valueOf(playCount),null, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on every animation frame of either animator so that the ListView's height follows the
     * changing description heights.
     */
    private CollapsibleViewAnimator.OnAnimationUpdateCallback animationListener = new CollapsibleViewAnimator.OnAnimationUpdateCallback() {
        @Override
        public void onUpdate(View view) {
            // When one row closes while another opens, the taller of the two current descriptions
            // is passed, so the list does not shrink below the row still being shown.
            if (openAnimator.isAnimating() && closeAnimator.isAnimating()) {
                LinearLayout.LayoutParams clickedParams = ((LinearLayout.LayoutParams)
                        clickedDescLayout.getLayoutParams());
                int clickedItemDescHeight = clickedParams.height;
                LinearLayout.LayoutParams openedParams = ((LinearLayout.LayoutParams)
                        openedDescLayout.getLayoutParams());
                int openedItemDescHeight = openedParams.height;
                int updateHeight = clickedItemDescHeight > openedItemDescHeight
                        ? clickedItemDescHeight : openedItemDescHeight;
                problemAdapter.updateListViewHeight(problemsList, updateHeight);
            } else {
                // With a single animation, the view's height plus both of its margins is passed.
                // For example, height 120, bottomMargin 4 and topMargin 6 give 130.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                int averageHeight = params.height + params.bottomMargin;
                problemAdapter.updateListViewHeight(problemsList, averageHeight + params.topMargin);
            }
        }
    };

    /**
     * Any network type other than -1 counts as connected here, so mobile data also hides the
     * banner and starts a reload. Posting showDialogTask lets the dialog appear after this
     * callback and only while the screen is started.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isNetworkConnected = NetworkUtils.getNetworkType(
                    getApplicationContext())!= -1;
            updateNetworkState(isNetworkConnected);
            if (isNetworkConnected) {
                RCSaveService.loadHelpData(getApplicationContext());
                handler.post(showDialogTask);
            }
        }
    };

    private BroadcastReceiver dataLoadedReceiver  = new BroadcastReceiver() {//广播接收，关闭加载框
        @Override
        public void onReceive(Context context, Intent intent) {
            // Receives only between onStart and onStop. The dialog is closed whichever way loading
            // ended.
            if(loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    };

    private BroadcastReceiver networkErrorReceiver = new BroadcastReceiver() {//广播接收，加载帮助和反馈出现网络错误
        @Override
        public void onReceive(Context context, Intent intent) {
            // Replaces the help content with the error page only when no problems are shown yet. A
            // list that is already shown stays visible.
            if(problemAdapter == null || problemAdapter.getCount() <= 0) {
                networkExceptionLayout.setVisibility(View.VISIBLE);
                helpContent.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // All clicks on this screen's views are sent here by ID.
        switch (v.getId()) {
            case R.id.to_feedback:
                Analytics.onEvent(Analytics.EVENT_TO_FEEDBACK);
                startActivity( new Intent(HelpAndFeedBackActivity.this,FeedBackActivity.class));
                break;
            // Tapping the no-network page or the no-network banner opens the system settings
            // screen.
            case R.id.no_network_page_view:
            case R.id.toast_no_network_top_layout:
                startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                break;
            case R.id.play_video_image_view:
                // Plays at once only on Wi-Fi. Any other result, including no network, asks first
                // through showMobileDataDialog.
                if (NetworkUtils.getNetworkType(this) == ConnectivityManager.TYPE_WIFI) {
                    playVideo(this, "http://media.example/help/0920.mp4");
                } else {
                    showMobileDataDialog();
                }
                break;
            // Retry from the error page requests the data again, shows the dialog and hides the
            // error page.
            case R.id.network_exception_page_view:
                RCSaveService.loadHelpData(getApplicationContext());
                handler.post(showDialogTask);
                networkExceptionLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * "No" only cancels the dialog. "Yes" plays the same video over the current connection.
     */
    private void showMobileDataDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.use_mobile_tip);
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                playVideo(HelpAndFeedBackActivity.this, "http://media.example/help/0920.mp4");
            }
        });
       builder.create();
        builder.show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_and_feedback);
        setupToolbar();
        initViews();

        //初始化进度条
        loadingDialog = new a_2(this);
        loadingDialog.setCancelable(true);
        loadingDialog.b(R.color.theme_color);
        //监听网络变化
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        getLoaderManager().initLoader(loaderId, null, this);

        if (NetworkUtils.getNetworkType(getApplicationContext()) == ConnectivityManager.TYPE_WIFI) {
            RCSaveService.loadHelpData(getApplicationContext());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate. The two local receivers are removed separately,
        // in onStop.
        unregisterReceiver(connectivityReceiver);
    }

    private void setupToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        View view = LayoutInflater.from(this).inflate(R.layout.toolbar_only_with_navigationicon_title, toolbar, false);
        ((TextView) view.findViewById(R.id.title_view)).setText(R.string.help_and_feedback);
        view.findViewById(R.id.back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.addView(view);
    }

    /**
     * Shows the banner and disables video clicks when there is no connection. INVISIBLE, rather
     * than GONE, keeps the banner's space in the layout.
     */
    private void updateNetworkState(boolean isNetworkConnected) {
        if (!isNetworkConnected) {
            toastNoNetworkLayout.setVisibility(View.VISIBLE);
            playVideoLayout.setClickable(false);
        } else {
            toastNoNetworkLayout.setVisibility(View.INVISIBLE);
            playVideoLayout.setClickable(true);
        }
    }
    /**
     * The feedback button stays hidden until onProblemsLoaded has a non-empty list. Both animators
     * share animationListener.
     */
    private void initViews() {
        problemsList = (ListView) findViewById(R.id.problems_list);
        problemsList.setOnItemClickListener(this);
        feedbackButton = (Button) findViewById(R.id.to_feedback);
        feedbackButton.setOnClickListener(this);
        feedbackButton.setVisibility(View.GONE);
        toastNoNetworkLayout = (RelativeLayout) findViewById(R.id.toast_no_network_top_layout);
        toastNoNetworkLayout.setOnClickListener(this);
        playVideoLayout = (FrameLayout) findViewById(R.id.play_video_image_view);
        playVideoLayout.setOnClickListener(this);

        closeAnimator.setUpdateCallback(animationListener);
        openAnimator.setUpdateCallback(animationListener);

        helpContent = (ScrollView)findViewById(R.id.help_content);

        noNetworkText = (TextView)findViewById(R.id.no_network_page_view);

        noNetworkLayout = (FrameLayout)findViewById(R.id.no_network_page_layout);

        noNetworkText.setOnClickListener(this);

        networkExceptionText = (TextView)findViewById(R.id.network_exception_page_view);

        networkExceptionLayout = (FrameLayout) findViewById(R.id.network_exception_page_layout);

        networkExceptionText.setOnClickListener(this);

        // The first state counts only Wi-Fi as connected, while connectivityReceiver later accepts
        // any network type.
        updateNetworkState(NetworkUtils.getNetworkType(getApplicationContext()) == ConnectivityManager.TYPE_WIFI);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        Loader loader = null;
        loader = new ProblemLoader(getApplicationContext());
        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The data is cast unchecked to a problem list because the callbacks are declared with raw
        // types.
        onProblemsLoaded(loader, (List<Problem>) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * Three outcomes are possible: a non-empty list is shown, there is no Wi-Fi and no data so the
     * no-network page is shown, or there is Wi-Fi but no data yet so the dialog is shown while
     * waiting for the data-loaded broadcast.
     */
    public void onProblemsLoaded(Loader<List<Problem>> loader, List<Problem> problems) {
        boolean isNetworkConnected = NetworkUtils.getNetworkType(
                getApplicationContext()) == ConnectivityManager.TYPE_WIFI;
        if (problems != null && !problems.isEmpty()) {
            helpContent.setVisibility(View.VISIBLE);
            noNetworkLayout.setVisibility(View.GONE);
            if(problemAdapter == null) {
                problemAdapter = new ProblemAdapter(getApplicationContext(), problems);
                problemsList.setAdapter(problemAdapter);
            } else {
                problemAdapter.setProblems(problems);
            }
            // The list height is recomputed with an extra height of 0 after every data change,
            // because the list sits inside a ScrollView.
            problemAdapter.updateListViewHeight(problemsList, 0);
            if(problemAdapter.getCount() > 0) {
                feedbackButton.setVisibility(View.VISIBLE);
            }
        } else if(!isNetworkConnected) {
            helpContent.setVisibility(View.GONE);
            noNetworkLayout.setVisibility(View.VISIBLE);
        } else {
            noNetworkLayout.setVisibility(View.GONE);
            handler.post(showDialogTask);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only rows with a non-empty description can be expanded. Clicks on other rows are
        // ignored.
        TextView textView = (TextView) view.findViewById(R.id.help_des);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(
                R.id.help_des_layout);
        if (textView.getText().length() > 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                    linearLayout.getLayoutParams();
            // The target height is the lines times the line height, minus the extra spacing for
            // each gap, plus the top and bottom padding. For example, line height 40, 3 lines and
            // extra spacing 10 give 120 - 20 = 100, and paddings of 8 each bring it to 116.
            int descHeight = textView.getLineHeight() * textView.getLineCount()
                    - ((int) textView.getLineSpacingExtra() * (textView.getLineCount() - 1));
            descHeight += textView.getPaddingBottom();//textView底部的padding
            params.height = textView.getPaddingTop() + descHeight;
            // A click on a row that is not expanded selects it, and a click on the expanded row
            // clears the selection to -1.
            if (problemAdapter.getExpandedPosition() != position) {
                Analytics.onEvent(Analytics.EVENT_CLICK_PROBLEM);
                problemAdapter.setExpandedPosition(position);
                clickedItemView = view;
                itemExpanding = true;
            } else {
                problemAdapter.setExpandedPosition(-1);
                clickedItemView = null;
                itemExpanding = false;
            }
            handler.post(updateExpandTask);
        }
    }

    private void startOpenAnimation(View view, View icon) {
        // Both animators get the same 400L argument and differ only in the 0 or 1 mode value.
        openAnimator.setup(view, icon,
                0, 400L);
        openAnimator.start();
    }

    private void startCloseAnimation(View view, View icon) {
        closeAnimator.setup(view, icon,
                1, 400L);
        closeAnimator.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
        Analytics.onPageStart(Analytics.PAGE_HELP_AND_FEEDBACK);
        if (problemAdapter != null && problemAdapter.getCount() == 0) {
            getLoaderManager().restartLoader(loaderId, null, this);
        }
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(dataLoadedReceiver, new IntentFilter("action_help_data_loading_finished"));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(networkErrorReceiver, new IntentFilter("action_network_exception"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        started = false;
        Analytics.onPageStop(Analytics.PAGE_HELP_AND_FEEDBACK);
        if(loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(dataLoadedReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(networkErrorReceiver);
    }
}
