/*
 * Keys, actions and codes for album requests: extra-key names, three actions for adding or
 * cancelling favorites and playing an album, provider ids under CP, and result codes under STATUS.
 */
package com.meizu.flyme.remotecontrol.entity;

public class AlbumKey {

	public static final String KEY_ACTION = "album_action";
	public static final String KEY_ALBUM_ID = "album_id";
	public static final String KEY_SELECTED_EPISODE = "selected_episode";
	public static final String KEY_ALBUM_DETAIL_JSON = "album_detail_json";
	public static final String KEY_ALBUM_SHOW_ID = "album_show_id";
	public static final String KEY_CP = "album_cp";

	public static final String ACTION_REMOTE_ADDFAVORITES = "android.intent.action.REMOTE_ADDFAVORITES";
	public static final String ACTION_REMOTE_CANCELFAVORITES = "android.intent.action.REMOTE_CANCELFAVORITES";
	public static final String ACTION_REMOTE_PLAY_ALBUM = "android.intent.action.REMOTE_PLAY_ALBUM";

	public static class CP {

		/**
		 * -1 marks an unrecognised provider; known providers are numbered from 1.
		 */
		public static final int CP_UNKNOWN = -1;

		public static final int CP_YOUKU = 1;
		public static final int CP_SOHU = 2;
		public static final int CP_YOUPENG = 3;
		public static final int CP_PPTV = 4;
	}

	public static class STATUS {
		/**
		 * Failures are 0x00 to 0x09 and also 0x0d, while successes are 0x0a to 0x0c. Success
		 * therefore cannot be tested with one range check; compare against each constant.
		 */
		public static final int FAILED_UNKNOW_CP = 0x0;
		public static final int FAILED_NO_DETAIL_INFO = 0x01;
		public static final int FAILED_NO_ID = 0x02;
		public static final int FAILED_PARSE_ERROR = 0x03;
		public static final int FAILED_NO_DETAIL_VALUE = 0x04;
		public static final int FAILED_NOT_CP_YOUKU = 0x05;
		public static final int FAILED_ADD_FAVORITES = 0x06;
		public static final int FAILED_CANCEL_FAVORITES = 0x07;
		public static final int FAILED_NO_ALBUMDETAIL = 0x08;
		public static final int FAILED_NO_VIDEOLIST = 0x09;

		public static final int SUCCED_PLAY = 0x0a;
		public static final int SUCCED_ADD_FAVORITES = 0x0b;
		public static final int SUCCED_CANCEL_FAVORITES = 0x0c;
		public static final int FAILED_PLAY = 0x0d;
	}

}
