/*
 * Defines the content URIs for the app's remote-control database and maps device types to stored
 * integer codes and display labels. The path segment of each nested table class matches a table
 * that DatabaseHelper creates, so provider code can address a table by URI. LocalDevice also
 * translates between the DeviceType enum and the integer stored in the local_device type column,
 * and resolves a localized label for a type through the application instance.
 */
package com.meizu.flyme.remotecontrolphone.database;

import android.net.Uri;
import android.provider.BaseColumns;

import com.meizu.flyme.remotecontrolphone.RCApplication;
import com.meizu.flyme.remotecontrolphone.entity.DeviceType;
import com.meizu.flyme.tvassistant.R;

public class DatabaseContract {

    /**
     * Base authority URI; every table URI below is built by appending one path segment to it.
     */
    public static final Uri contentUri = Uri.parse("content://com.meizu.flyme.remotecontrolphone.database");

    public static final class LocalDevice implements BaseColumns {
        public static final Uri contentUri = Uri.withAppendedPath(DatabaseContract.contentUri, "local_device");

        /**
         * Codes run from 1 to 11 in a fixed order and are persisted in the type column, so
         * reordering or renumbering them would change the meaning of rows already stored. A null
         * argument throws NullPointerException, because Java switches on an enum value.
         */
        public static int getTypeCode(DeviceType deviceType) {
            switch (deviceType) {
                case ALI:
                    return 1;
                case MIBOX:
                    return 2;
                case HONOR:
                    return 3;
                case BAIDU:
                    return 4;
                case HAIMEIDI:
                    return 5;
                case KONKA:
                    return 6;
                case TCL:
                    return 7;
                case COCAA:
                    return 8;
                case LESHI:
                    return 9;
                case IQIYI:
                    return 10;
                case HAIER:
                    return 11;
                default:
                    // Any type not listed, such as UNKNOWN or WEBSOCKET, is stored as -1.
                    return -1;
            }
        }

        /**
         * Inverse of getTypeCode for the eleven listed types. Any other code, including the -1
         * written for unlisted types, comes back as UNKNOWN. For example, WEBSOCKET maps to -1 and
         * then back to UNKNOWN, so that type does not survive a round trip through the table.
         */
        public static DeviceType fromTypeCode(int typeCode) {
            switch (typeCode) {
                case 1:
                    return DeviceType.ALI;
                case 2:
                    return DeviceType.MIBOX;
                case 3:
                    return DeviceType.HONOR;
                case 4:
                    return DeviceType.BAIDU;
                case 5:
                    return DeviceType.HAIMEIDI;
                case 6:
                    return DeviceType.KONKA;
                case 7:
                    return DeviceType.TCL;
                case 8:
                    return DeviceType.COCAA;
                case 9:
                    return DeviceType.LESHI;
                case 10:
                    return DeviceType.IQIYI;
                case 11:
                    return DeviceType.HAIER;
                default:
                    return DeviceType.UNKNOWN;
            }
        }

        /**
         * Each branch looks up a string resource through the RCApplication singleton, so the
         * result follows the current locale.
         */
        public static String getDisplayName(DeviceType deviceType) {
            switch (deviceType) {
                case ALI:
                    return RCApplication.getInstance().getString(R.string.device_ali_box);
                case MIBOX:
                    return RCApplication.getInstance().getString(R.string.device_mi_box);
                case HONOR:
                    return RCApplication.getInstance().getString(R.string.device_honor_box);
                case BAIDU:
                    return RCApplication.getInstance().getString(R.string.device_baidu_box);
                case HAIMEIDI:
                    return RCApplication.getInstance().getString(R.string.device_haimeidi_box);
                case KONKA:
                    return RCApplication.getInstance().getString(R.string.device_konka_tv);
                case TCL:
                    return RCApplication.getInstance().getString(R.string.device_tcl_tv);
                case COCAA:
                    return RCApplication.getInstance().getString(R.string.device_cocaa_box);
                case LESHI:
                    return RCApplication.getInstance().getString(R.string.device_letv);
                case IQIYI:
                    return RCApplication.getInstance().getString(R.string.device_iqiyi_box);
                case HAIER:
                    // HAIER returns the same unknown-device label as the default branch.
                    return RCApplication.getInstance().getString(R.string.device_unknown);
                default:
                    return RCApplication.getInstance().getString(R.string.device_unknown);
            }
        }
    }

    public static final class RemoteDevice implements BaseColumns {
        /**
         * Address of the remote_device table, which stores a device_id and a name per row.
         */
        public static final Uri contentUri = Uri.withAppendedPath(DatabaseContract.contentUri, "remote_device");
    }

    public static final class Problem2 implements BaseColumns {
        /**
         * Address of the problem table.
         */
        public static final Uri contentUri = Uri.withAppendedPath(DatabaseContract.contentUri, "problem");
    }

    public static final class Help2 implements BaseColumns {
        /**
         * Address of the help table, whose rows are keyed by problem_id and device_id.
         */
        public static final Uri contentUri = Uri.withAppendedPath(DatabaseContract.contentUri, "help");
    }

    public static final class LatestUpdateTime implements BaseColumns {
        /**
         * Address of the latest_update_time table, which stores one update_time per type string.
         */
        public static final Uri contentUri = Uri.withAppendedPath(DatabaseContract.contentUri, "latest_update_time");
    }
}
