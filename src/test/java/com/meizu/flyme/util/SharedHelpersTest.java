package com.meizu.flyme.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.meizu.flyme.remotecontrol.util.NumberFormatter;
import com.meizu.flyme.remotecontrolphone.util.NetworkUtils;
import com.meizu.flyme.remotecontrolvideo.model.FavoriteUploadResultValue;
import com.meizu.flyme.remotecontrolvideo.request.ChannelUrlBuilder;
import com.meizu.flyme.common.BaseUrlBuilder;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SharedHelpersTest {
    @BeforeClass
    public static void videoSecret() {
        // The app's start hands this setting to BaseUrlBuilder too, on its own thread.
        System.setProperty("tvassistant.msecurity.c", "secret");
    }

    /** The video API sign: lower-case MD5 of the values in key order (sign left out) plus the secret. */
    @Test
    public void videoRequestIsSignedWithMd5OfSortedValuesAndSecret() throws Exception {
        BaseUrlBuilder.setTVVideoSecrete("secret");
        ChannelUrlBuilder builder = new ChannelUrlBuilder();
        builder.addExtraParam("keyword", "电视");
        builder.build();
        JSONObject json = builder.getJsonRequest();
        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String key = it.next();
            if (!"sign".equals(key)) {
                keys.add(key);
            }
        }
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            sb.append(json.getString(key));
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest(sb.append("secret").toString().getBytes("UTF-8"));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), json.getString("sign"));
    }

    @Test
    public void parseGivesTheModelOrNullOnBadJson() {
        FavoriteUploadResultValue value = ParserUtils.parseObject("{\"code\":\"200\",\"value\":\"SUCCBUTINVALID\"}",
                FavoriteUploadResultValue.class);
        assertTrue(value.isSuccess() && value.isSuccessInvalid());
        assertNull(ParserUtils.parseObject("<html>502</html>", FavoriteUploadResultValue.class));
    }

    @Test
    public void sizesAndCountsAreFormattedInTheirUnits() {
        Context context = RuntimeEnvironment.getApplication();
        String[] units = {"B", "KB", "MB", "GB"};
        assertEquals("512B", FormatUtil.fileSizeFormat(512, units));
        assertEquals("1.5MB", FormatUtil.fileSizeFormat(1572864, units));
        assertEquals("9999", FormatUtil.formatAppDownloadCounts(context, 9999));
        assertEquals("2.5万", FormatUtil.formatAppDownloadCounts(context, 25000));
        assertEquals("1.2亿", FormatUtil.formatAppDownloadCounts(context, 120000000));
        assertEquals("1.5MB", NumberFormatter.formatSize(1572864, false));
        assertEquals("3万", NumberFormatter.formatCount(25000, true));
    }

    @Test
    public void networkTypeFollowsTheActiveNetwork() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(ConnectivityManager.TYPE_WIFI, NetworkUtils.getNetworkType(app));
        assertTrue(NetworkUtils.isWifiConnected(app) && Utils.isNetworkAvailable(app));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        assertEquals(-1, NetworkUtils.getNetworkType(app));
        assertTrue(!NetworkUtils.isWifiConnected(app) && !Utils.isNetworkAvailable(app));
    }

    @Test
    public void connectScreenOpensTheDeviceListInConnectOnlyMode() {
        Application app = RuntimeEnvironment.getApplication();
        RemoteConnectUtil.startConnectActivity(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.meizu.flyme.remotecontrolphone.activity.DeviceDiscoverActivity", intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("is_connect_only", false));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
