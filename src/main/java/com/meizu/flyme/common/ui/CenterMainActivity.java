/*
 * Main screen activity that shows three fragment pages in a ViewPager, kept in step with three
 * action bar tabs, plus a search field that opens a search screen and a one-time hint. If the
 * current device's type is UNKNOWN at creation, a CursorLoader fetches the most recently connected
 * local device for the phone's Wi-Fi address. onLoadFinished stores that device in mDevice and
 * starts a scan, and the scan listener's onScanFinished looks up mDevice's address among the
 * devices found, makes the match current and starts the controller. mDevice is written by
 * onCreate, onLoadFinished and onScanFinished, and the scan listener stays registered from
 * onCreate until onDestroy.
 */
package com.meizu.flyme.common.ui;

import android.app.ActivityManager;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.meizu.common.widget.f;
import com.meizu.flyme.app.ui.AppMainFragment;
import com.meizu.flyme.my.fragment.MyMainFragment;
import com.meizu.flyme.remotecontrolphone.core.ControlManager;
import com.meizu.flyme.remotecontrolphone.database.DatabaseContract;
import com.meizu.flyme.remotecontrolphone.entity.Device;
import com.meizu.flyme.remotecontrolphone.entity.DeviceType;
import com.meizu.flyme.remotecontrolphone.helper.ActivityHelper;
import com.meizu.flyme.remotecontrolphone.scan.DeviceListener;
import com.meizu.flyme.remotecontrolphone.scan.ScanManager;
import com.meizu.flyme.remotecontrolphone.util.NetworkUtils;
import com.meizu.flyme.remotecontrolvideo.activity.ControlBaseActivity;
import com.meizu.flyme.remotecontrolvideo.activity.SearchActvity;
import com.meizu.flyme.remotecontrolvideo.fragment.VideoMainFragment;
import com.meizu.flyme.tvassistant.R;
import com.meizu.flyme.util.RemoteConnectUtil;
import com.meizu.update.c.b_2;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class CenterMainActivity extends ControlBaseActivity implements LoaderManager.LoaderCallbacks<Cursor>, ActionBar.TabListener, View.OnClickListener {
    private ActionBar mActionBar;
    private ViewPager mViewPager;
    private Device mDevice;
    /**
     * Only onAddDev and onScanFinished act: each device found is added to the device manager,
     * which lets onScanFinished find mDevice's address there.
     */
    private DeviceListener mScanCallback = new DeviceListener() {

        @Override
        public void onDataChanged() {

        }

        @Override
        public void onAddDev(Device device) {
            ControlManager.INSTANCE.getDeviceManager().addOrUpdateDevice(device);
        }

        @Override
        public void onRemoveDev(Device device) {

        }

        @Override
        public void onScanFinished() {
            // If no scanned device has this address, the current device and mDevice are left
            // unchanged and no controller is started.
            Device device = ControlManager.INSTANCE.getDeviceManager().findDevice(mDevice.ip);
            if (device != null) {
                ControlManager.INSTANCE.getDeviceManager().setCurrentDevice(device);
                ControlManager.INSTANCE.getControlModel().startController();
                mDevice = device;
            }
        }
    };

    private void handleSearchTextClick() {
        Intent intent = new Intent(this, SearchActvity.class);
        startActivity(intent);
    }

    /**
     * List order fixes the page order as video, app, mine (positions 0, 1, 2), which must match
     * the tab order in initActionBar because tab and page positions are used interchangeably.
     */
    private void initViewPager() {
        List<Fragment> fragments = new ArrayList<Fragment>();
        VideoMainFragment videoMainFragment = new VideoMainFragment();
        fragments.add(videoMainFragment);
        AppMainFragment appMainFragment = new AppMainFragment();
        fragments.add(appMainFragment);
        MyMainFragment myMainFragment = new MyMainFragment();
        fragments.add(myMainFragment);

        CenterFragmentPagerAadapter fragmentPagerAadapter = new CenterFragmentPagerAadapter(getSupportFragmentManager(),fragments);
        // With three pages, a limit of 3 keeps every page alive when it is swiped off screen.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(fragmentPagerAadapter);
        mViewPager.addOnPageChangeListener(new OnPageChangeListener());
    }

    /**
     * Writes false under the key that showControlTips reads with a default of true, so the hint is
     * scheduled only while the key is absent or true.
     */
    private void setIsFirstLoadParam() {
        SharedPreferences preferences = getSharedPreferences("remote_control_phone", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("is_app_first_load", false);
        editor.apply();
    }

    private f mGuidePopupWindow;

    /**
     * Runs from both onCreate and onStart. On a first run onCreate reads true, posts the hint and
     * stores false; onStart then reads false, and mGuidePopupWindow is still null because 600 ms
     * have not passed, so nothing is dismissed. On later starts, a hint that is still showing is
     * dismissed.
     */
    private void showControlTips()  {
        SharedPreferences preferences = getSharedPreferences("remote_control_phone", Context.MODE_PRIVATE);
        boolean isAppFirstLoad = preferences.getBoolean("is_app_first_load", true);
        if (isAppFirstLoad) {
            // The Handler is created on the calling thread, so the hint is built there 600 ms
            // later, anchored to the control_icon view.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mGuidePopupWindow = new f(CenterMainActivity.this);
                    mGuidePopupWindow.a(getResources().getString(R.string.click_to_connect_tv));
                    mGuidePopupWindow.b(android.R.color.white);
                    mGuidePopupWindow.setOutsideTouchable(false);
                    mGuidePopupWindow.a(4);
                    mGuidePopupWindow.a(findViewById(R.id.control_icon), 0, 0);
                }
            },600);
            // The flag is stored as soon as the hint is scheduled, not when it appears, so a
            // delayed hint that never shows is not retried.
            setIsFirstLoadParam();
        } else if(mGuidePopupWindow != null && mGuidePopupWindow.isShowing()) {
            mGuidePopupWindow.dismiss();
        }
    }

    @Override
    protected void initActionBar() {
        mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        View searchbar = LayoutInflater.from(this).inflate(R.layout.center_main_search, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        searchbar.setLayoutParams(params);
        EditText searchEdit = (EditText) searchbar.findViewById(R.id.mc_search_edit);
        searchEdit.setOnClickListener(this);
        // With no input type, no keyboard text entry happens; a click goes to onClick, which opens
        // the search screen.
        searchEdit.setInputType(InputType.TYPE_NULL);
        searchEdit.setHint(R.string.center_main_search_hint);
        mActionBar.setCustomView(searchbar);
        mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // The plain appcompat shows the tabs in their own row below the bar (setDisplayShowTabEnabled(false)); it has no collapsing scroll tabs.
        mActionBar.addTab(mActionBar.newTab().setText(getString(R.string.tab_video)).setTabListener(this));
        mActionBar.addTab(mActionBar.newTab().setText(getString(R.string.tab_app)).setTabListener(this));
        mActionBar.addTab(mActionBar.newTab().setText(getString(R.string.tab_mine)).setTabListener(this));
        mActionBar.show();
    }

    @Override
    protected View initContentView(ViewGroup parent) {
        return LayoutInflater.from(this).inflate(R.layout.activity_center_main, parent, false);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.mc_search_edit:
                handleSearchTextClick();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showControlTips();
        ActivityHelper.init(this);
        mViewPager = (ViewPager)findViewById(R.id.content_pager);
        initViewPager();
        // mDevice must be non-null here; loader 101 runs only when its type is UNKNOWN.
        mDevice = ControlManager.INSTANCE.getDeviceManager().getCurrentDevice();
        if (mDevice.type == DeviceType.UNKNOWN) {
            getLoaderManager().initLoader(101, null, this);
        }
        ScanManager.getInstance().addListener(mScanCallback);
    }

    /**
     * Column order fixes INDEX_IP at 0 and INDEX_TYPE at 1, the only two columns onLoadFinished
     * reads.
     */
    private static final String[] DEVICE_PROJECTION = new String[] {
            "ip",
            "type",
            "wifi_ip",
            "name",
    };

    private static final int INDEX_IP = 0;
    private static final int INDEX_TYPE = 1;

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader = null;
        // Any id other than 101 returns null.
        if (id == 101) {
            loader = new CursorLoader(this);
            loader.setUri(DatabaseContract.LocalDevice.contentUri);
            loader.setProjection(DEVICE_PROJECTION);
            // The phone's Wi-Fi address becomes a dotted host string, matched against stored
            // wifi_ip values; the LIMIT appended to the sort order keeps only the row with the
            // newest last_connect.
            String wifiIp = NetworkUtils.toInetAddress(NetworkUtils.getWifiIpAddress()).getHostAddress();
            loader.setSelection("wifi_ip=?");
            loader.setSelectionArgs(new String[]{wifiIp});
            loader.setSortOrder("last_connect DESC LIMIT 1");
        }
        return loader;
    }

    @Override
    protected void onDestroy() {
        ScanManager.getInstance().removeListener(mScanCallback);
        super.onDestroy();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
        if (!RemoteConnectUtil.isRemoteConnect) {
            // Skipped entirely while a remote connection is active. At most one row arrives
            // because of the LIMIT in the sort order, and the break ensures only the first row is
            // ever used. A cursor redelivered after recreation was already read, so it is rewound.
            c.moveToPosition(-1);
            while (c.moveToNext()) {
                mDevice = new Device();
                try {
                    // If the stored host cannot be resolved, ip stays null, so the device is still
                    // stored in mDevice but no scan is started.
                    mDevice.ip = InetAddress.getByName(c.getString(INDEX_IP));
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
                // Type and display name come from the stored type code rather than the name
                // column.
                mDevice.type = DatabaseContract.LocalDevice.fromTypeCode(c.getInt(INDEX_TYPE));
                mDevice.name = DatabaseContract.LocalDevice.getDisplayName(mDevice.type);
                if (mDevice.ip != null) {
                    ScanManager.getInstance().startScan();
                }
                break;
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // Guards against a tab being selected before onCreate assigns mViewPager.
        if(mViewPager != null) {
            mViewPager.setCurrentItem(tab.getPosition(), true);
        }
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    /**
     * Serves the prebuilt fragment list, so getItem returns the same three instances and getCount
     * is 3.
     */
    class CenterFragmentPagerAadapter extends FragmentPagerAdapter {
        private List<Fragment> mFragments;
        public CenterFragmentPagerAadapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            mFragments = fragments;
        }
        @Override
        public int getCount() {
            return mFragments.size();
        }
        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

    private class OnPageChangeListener implements ViewPager.OnPageChangeListener {
        private int mState;
        @Override
        public void onPageScrollStateChanged(int state) {
            mState = state;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Mirrors the pager scroll onto the action bar tabs, using the last scroll state seen.
            // The plain appcompat tabs have no scroll indicator to move; onPageSelected selects the tab.
        }

        @Override
        public void onPageSelected(int position) {
            // Selecting the tab calls onTabSelected, which asks the pager for the page it is
            // already on, so the two listeners do not loop.
            mActionBar.selectTab(mActionBar.getTabAt(position));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The reorder flag is tested as a single bit; on API 19 and later, when this activity is
        // not the task root, its whole task is brought to the front.
        int flag = intent.getFlags();
        if ((flag & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if(!isTaskRoot()) {
                ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                am.moveTaskToFront(getTaskId(),ActivityManager.MOVE_TASK_NO_USER_ACTION);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Repeats the hint check on every start, which dismisses a hint still showing from an
        // earlier start.
        showControlTips();
        //check update
        b_2.a(this);
    }

    @Override
    protected void onStop(){
        super.onStop();
        // Paired with the call in onStart, so each start of the activity is matched here on stop.
        b_2.b(this);
    }
}
