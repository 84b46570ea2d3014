/*
 * Keeps one shared manager that sends remote-control requests to a box and turns the box's replies
 * into listener callbacks. Outgoing requests are forwarded to the SimpleRemoteControl singleton.
 * Replies arrive on a TCP server thread (AsynReceiverDataMessage). Each connection carries one
 * text message of "|"-separated fields, which is posted to a main-looper EventHandler; that
 * handler dispatches on the first field to the matching listener list. The application-list
 * request is paired with a timeout runnable on the same handler, and a volatile flag makes sure
 * that only one of reply or timeout is reported. Results of a device scan are kept in a static
 * string that a later clean request reuses.
 */
package com.renmevex.remote;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.renmevex.cashier.util.Secret;
import com.renmevex.game.AppInfoEntity;
import com.renmevex.game.GameManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户对盒子的控制
 *
 */
public class RemoteControlManager implements IRemoteControl {

	/** 开始扫描 */
	public static final int SCAN_START = 0;
	/** 扫描成功 */
	public static final int SCAN_SUCCEED = 1;
	/** 扫描失败 */
	public static final int SCAN_FAILED = -1;
	/** 开始安装 */
	public static final int INSTALL_START = 0;
	/** 安装成功 */
	public static final int INSTALL_SUCCEED = 1;
	/** 安装失败 */
	public static final int INSTALL_FAILURE = -1;
	/** 开始清理 */
	public static final int CLEAN_START = 16;
	/** 清理成功 */
	public static final int CLEAN_SUCCEED = 17;
	/** 取消清理 */
	public static final int CLEAN_CANCEL = -17;
	/** 开始下载应用 */
	public static final int DOWNLOAD_APP_START = 0;
	/** 下载失败原因-没有sd卡 */
	public static final int DOWNLOAD_APP_FAILURE_NO_SDCARD = -1;
	/** 下载失败原因-网络异常 */
	public static final int DOWNLOAD_APP_FAILURE_NETWORK_ABNORMAL = -2;
	/** 下载失败原因-已经存在相同文件 */
	public static final int DOWNLOAD_APP_FAILURE_ALREADY_DOWNLOAD = -3;

	/**
	 * Gates the SP_CONTEXT dispatch: SMS callbacks fire only while this is true. Being public
	 * static, any caller can switch it, and the value outlives release().
	 */
	public static boolean OPEN_SP = false;
	/**
	 * JSON part of the last successful scan reply, taken from its first "{". requestCleanDevice
	 * rebuilds it into the clean request. It is emptied when a scan starts or fails, but only
	 * while a scanning listener is registered.
	 */
	private static String cleanData = "";
	/**
	 * Timeout in milliseconds for requestApplicationList, 8000 = 8 s by default. It is static, so
	 * setGetApplicationListTime changes it for every later request.
	 */
	private static int GET_APPLICATION_LIST_TIME = 8000;
	
	/**
	 * Set by getInstance and reset to null by release(), so the next getInstance builds a fresh
	 * manager with new receiver threads.
	 */
	private static RemoteControlManager instance;

	/**
	 * Only one screenshot listener is held; setScreenshotListener replaces it and the screenshot
	 * Handler reads it on each new frame.
	 */
	private OnScreenshotListener mScreenshotListener;
	private OnSMSLisenter mSMSLisenter;
	/**
	 * The listener lists are plain ArrayLists walked with for-each on the main looper. A listener
	 * must not add or remove itself inside its callback. The add methods skip entries that
	 * contains() already finds, so each listener is called once per event.
	 */
	private List<OnDownloadListener> mDownloadListeners = new ArrayList<OnDownloadListener>(5);
	private List<OnGameOpenedListener> mOpenRemoteApplicationListeners = new ArrayList<OnGameOpenedListener>(5);
	private List<OnGetApplicationListListener> mGetApplicationListListeners = new ArrayList<OnGetApplicationListListener>(
			5);
	private List<OnOperateApplicationListener> mOperateApplicationListeners = new ArrayList<OnOperateApplicationListener>(
			5);
	private List<OnDeleteApplicationListener> mDeleteApplicationListener = new ArrayList<OnDeleteApplicationListener>(5);
	private List<OnScenarioChangeListener> mScenarioChangeListener = new ArrayList<OnScenarioChangeListener>(5);
	private List<OnGameClosedListener> mGameClosedListener = new ArrayList<OnGameClosedListener>(5);
	private List<OnGameDirectScenarioChangeListener> mGameDirectScenarioChangeListener = new ArrayList<OnGameDirectScenarioChangeListener>(5);
	private List<OnPayMessageListener> mPayMessageListener = new ArrayList<OnPayMessageListener>(5);
	
	private OnInputListener mInputListener;

	private List<OnCalibrationListener> mOnCalibrationListener = new ArrayList<OnCalibrationListener>(5);
	private AsynReceiverDataMessage mAsynReceiverDataMessage;
	private AsynReceiverScreenshot mAsynReceiverScreenshot;
	/**
	 * Target of every request method; set once in the constructor from
	 * SimpleRemoteControl.getInstance().
	 */
	private IRemoteControl mRemoteControl;
	/**
	 * True from requestApplicationList until the reply or the timeout clears it. Written on the
	 * caller's thread and read on the main looper, hence volatile.
	 */
	private volatile boolean is_getting_application_list = false;
	private OnAuthOnTVListener mAppAuthOnTVListener;
	private OnPayOnTVListener mAppPayOnTVListener;
	

	/**
	 * 设置电视上支付的监听器
	 * 
	 * @param listener
	 *            支付监听
	 */
	public void setPayOnTVListener(OnPayOnTVListener listener) {
		mAppPayOnTVListener = listener;
	}


	/**
	 * 设置电视上认证的监听器
	 * 
	 * @param listener
	 *            认证监听
	 */
	public void setAuthOnTVListener(OnAuthOnTVListener listener) {
		mAppAuthOnTVListener = listener;
	}

	/**
	 * 获取单例
	 * 
	 * @return 远程控制管理器
	 */
	public static RemoteControlManager getInstance() {
		// Double-checked creation. The first call also runs the constructor, which starts both
		// receivers, so it must come from a thread that has a Looper (see initScreenshot).
		if (instance == null) {
			synchronized (RemoteControlManager.class) {
				if (instance == null) {
					instance = new RemoteControlManager();
				}
			}
		}
		return instance;
	}

	private List<OnRequestCleanDeviceListener> mRequestCleanListeners = new ArrayList<OnRequestCleanDeviceListener>(5);
	private List<OnRequestScanningListener> mRequestScanningListeners = new ArrayList<OnRequestScanningListener>(5);

	/**
	 * Starts the data receiver thread first, then the screenshot receiver, then picks the request
	 * sender. After this, incoming replies can arrive even before any listener is registered;
	 * those replies find empty lists and are dropped.
	 */
	private RemoteControlManager() {
		if (null == mAsynReceiverDataMessage) {
			mAsynReceiverDataMessage = new AsynReceiverDataMessage();
			mAsynReceiverDataMessage.start();
		}
		
		initScreenshot();
		
		if (null == mRemoteControl) {
			mRemoteControl = SimpleRemoteControl.getInstance();
		}
	}

	/**
	 * Timeout half of requestApplicationList, posted on the receiver's main-looper handler. It
	 * reports a timeout only if the flag is still set. The APPLICATION_LIST reply clears that flag
	 * and removes this runnable, so a given request ends in exactly one of the two outcomes.
	 */
	private Runnable getApplicationListRunnable = new Runnable() {
		@Override
		public void run() {
			TL.d("CalberioLevelOneControl", "[requestApplicationList] time out, is_getting_application_list:"
					+ is_getting_application_list);
			if (is_getting_application_list) {
				is_getting_application_list = false;
				for (OnGetApplicationListListener l : mGetApplicationListListeners) {
					l.onApplicationListGetTimeout();
				}
			}
		}
	};

	/**
	 * 解析安装、启动游戏历史
	 * 
	 * @param json
	 *            历史游戏json数组
	 * @return 历史游戏列表
	 * @see GameInfo
	 * @throws JSONException
	 */
	static List<GameInfo> getRemoteHistoryApplication(String json) throws JSONException {
		// Reads only element 3 of the reply array. A shorter array gives an empty list, not an
		// error. A missing "historyApplications", "appName", "packageName", "verionName" or "date"
		// throws JSONException; only "verionCode" is optional.
		List<GameInfo> gameInfos = new ArrayList<GameInfo>(20);
		JSONArray jsonArray = new JSONArray(json);
		if (jsonArray.length() >= 4) {
			JSONObject jsonObject = jsonArray.getJSONObject(3);
			JSONArray applications = jsonObject.getJSONArray("historyApplications");

			for (int i = 0, size = applications.length(); i < size; i++) {
				JSONObject game = applications.getJSONObject(i);
				GameInfo gameInfo = new GameInfo();
				gameInfo.setGameName(game.getString("appName"));
				gameInfo.setPackageName(game.getString("packageName"));
				if(game.has("verionCode")){
					gameInfo.setVersionCode(game.getString("verionCode"));
				}
				gameInfo.setVersionName(game.getString("verionName"));
				gameInfo.setOpenDate(game.getString("date"));
				gameInfos.add(gameInfo);
			}
		}
		return gameInfos;
	}

	/**
	 * 解析已安装游戏列表
	 * 
	 * @param json
	 *            游戏列表json
	 * @param gameType
	 *            游戏类型
	 * @return 本地安装的游戏列表
	 * @see AppInfoEntity
	 */
	@SuppressWarnings({  "unused", "nls" })
    static List<AppInfoEntity> getRemoteInstalledApplication(String json, String gameType) throws JSONException {//游戏解析
		// Expects at least three elements: [0] holds arrays keyed by gameType, [1] holds
		// "FileNames", [2] holds "appState"/"appPackage". Fewer than three returns null, not an
		// empty list.
		JSONArray jsonArr = new JSONArray(json);
		List<AppInfoEntity> entityList = new ArrayList<AppInfoEntity>(20);

		if(jsonArr.length() < 3){
			TL.e("CalberioLevelOneControl", "[getRemoteInstalledApplication] illegal json array!");
			return null;
		}else{
			JSONObject appState = jsonArr.getJSONObject(2);
			
			// -1 stays when "appState" is absent, so the state>0 test below skips the pending
			// entry.
			int state = -1;//应用操作状态信息
			String packageNameWithAppState = "";
			if(appState.has("appState")){
				state = appState.getInt("appState");
			}
			
			if(appState.has("appPackage")){
				packageNameWithAppState = appState.getString("appPackage");
			}
			
			TL.d("CalberioLevelOneControl", "----------------------------\n"
					+" appState:" + state + ", packageName:"+packageNameWithAppState
					+ "\n----------------------------------\n");
			
			// Only for the game list: an appState of 1 becomes entity state 4 and 2 becomes 3.
			// Other positive values add nothing. The list is still empty here, so this entry
			// always goes in first, and later duplicates of the same package are skipped, giving
			// this state precedence.
			if(state > 0 && "applications_game".equals(gameType)){
				if (!isRepeatApplication(entityList, packageNameWithAppState)) {//不添加重复应用
					AppInfoEntity entity = new AppInfoEntity();
					entity.setPackageName(packageNameWithAppState);
					if(state == 1){
						entity.setState(4);
						entityList.add(entity);
					}else if (state == 2) {
						entity.setState(3);
						entityList.add(entity);
					}
				}
			}
			
			// Each entry is built by GameManager. An entry that throws is logged and skipped, so
			// one bad item doesn't drop the whole list. The first entry for a package wins.
			JSONArray infoJsonArr = jsonArr.getJSONObject(0).getJSONArray(gameType);
			for (int i = 0, size = infoJsonArr.length(); i < size; i++) {//解析应用信息
				AppInfoEntity entity = new AppInfoEntity();
				try {
					entity = GameManager.getInstance().compositeGameInfoEntity(infoJsonArr.getJSONObject(i));
					if (!isRepeatApplication(entityList, entity.getPackageName())) {//不添加重复应用
						if(entity != null) entityList.add(entity);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// Read for both game types, so a missing [1] or "FileNames" throws even when only
			// "applications" is asked for.
			JSONArray jsonArray = jsonArr.getJSONObject(1).getJSONArray("FileNames");//解析已下载文件
			
			//合并未安装游戏列表
			if("applications_game".equals(gameType)){
				int size = jsonArray.length();
				for (int i = 0; i < size; i++) {
					AppInfoEntity entity = new AppInfoEntity();
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String packageNameWithDownloaded = jsonObject.getString("fileName");
					// Downloaded files whose package isn't already listed are added with state 2,
					// apart from the one excluded name. For example, a file named like an
					// installed game is skipped because the installed entry came first.
					if (!isRepeatApplication(entityList, packageNameWithDownloaded) && !"com.renmevex.tv".equals(packageNameWithDownloaded)) {//不添加重复应用及box垃圾
						entity.setPackageName(packageNameWithDownloaded);
						entity.setState(2);
						TL.d("CalberioLevelOneControl", "[RemoteControlManager.getRemoteInstalledApplication] i:"+i
								+", appName:"+entity.getAppName()+", packageName:"+entity.getPackageName());
						entityList.add(entity);
					}
				}
			}
		}
		return entityList;
	}

	/**
	 * 计算盒子垃圾的总大小<br>
	 * 获得垃圾数量的单位为字节B
	 * 
	 * @param data
	 *            盒子垃圾json
	 * @return 垃圾大小(单位:字节B)
	 */
	static long getRubbishSize(String data) {
		// Adds only the package and cache sizes; "usedMemorySize" is logged but not counted. For
		// example, apkFileSize 1000, usedMemorySize 500 and cacheSize 200 give 1200. Missing keys
		// count as 0, and unparsable data gives 0 instead of an exception.
		long totalSize = 0;
		try {
			JSONObject JsonObj = new JSONObject(data);
			long apkSize = JsonObj.has("apkFileSize") ? JsonObj.optLong("apkFileSize") : 0;// 安装包
			long trashSize = JsonObj.has("usedMemorySize") ? JsonObj.optLong("usedMemorySize") : 0;// 内存垃圾
			long cacheSize = JsonObj.has("cacheSize") ? JsonObj.optLong("cacheSize") : 0;// 应用缓存
			totalSize = apkSize + cacheSize;
			TL.d("CalberioLevelOneControl", "[deviceRubbish] 盒子垃圾："+apkSize+","+trashSize+","+cacheSize);
		} catch (JSONException e) {
			TL.d("CalberioLevelOneControl", "[deviceRubbish] 盒子垃圾解析错误"+e.getMessage());
			e.printStackTrace();
		}
		return totalSize;
	}

	/**
	 * 判断list中是否已经包含指定packageName的应用
	 * 
	 * @param list
	 *            应用列表
	 * @param packageName
	 *            判断的应用包名
	 * @return true 已经包含 false 未包含
	 */
	static boolean isRepeatApplication(List<AppInfoEntity> list, String packageName) {
		// A null list or name counts as "not present". compareTo(...) == 0 matches exactly as
		// equals would, but an entity whose package name is null makes compareTo throw
		// NullPointerException.
		if (null == list || null == packageName) {
			return false;
		}
		for (AppInfoEntity e : list) {
			if (packageName.compareTo(e.getPackageName()) == 0) {// equals
				return true;
			}
		}
		return false;
	}

	/**
	 * 解析文件传输json
	 * 
	 * @param json
	 *            文件传输结构json
	 * @return 返回文件传输列表
	 * @see APKFileEntity
	 */
	static List<APKFileEntity> parseApkFile(String json) {
		// Null or empty input returns null. Any other input returns a list, empty when the key is
		// missing or parsing fails partway, though items read before the failure are kept. Missing
		// fields become "" through optString.
		if (null == json || json.length() < 1)
			return null;

		JSONObject jsonObject = null;
		JSONObject fileinfo = null;
		String key = "apkFileList";
		List<APKFileEntity> list = new ArrayList<APKFileEntity>();
		try {
			jsonObject = new JSONObject(json);
			if (jsonObject.has(key)) {
				JSONArray jsonArray = jsonObject.optJSONArray(key);

				int size = jsonArray.length();
				for (int i = 0; i < size; i++) {
					fileinfo = jsonArray.getJSONObject(i);
					APKFileEntity file = new APKFileEntity();
					file.setFileName(fileinfo.optString("fileName"));
					file.setFilePath(fileinfo.optString("filePath"));
					file.setFileSize(fileinfo.optString("fileSize"));
					file.setPackageName(fileinfo.optString("packageName"));
					file.setVersionCode(fileinfo.optString("versionCode"));
					file.setVersionName(fileinfo.optString("versionName"));
					list.add(file);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * 解析大文件传输json
	 * 
	 * @param data
	 *            大文件传输结构json
	 * @return 返回大文件传输列表
	 * @see BigFileEntity
	 */
	static List<BigFileEntity> parseBigFile(String data) {
		// Unlike parseApkFile, this has no null/empty guard: such input fails in the JSONObject
		// constructor, which is caught, and an empty list is returned.
		List<BigFileEntity> bigFileList = new ArrayList<BigFileEntity>();
		try {
			JSONObject jsonObject = new JSONObject(data);
			if (jsonObject.has("bigFileList")) {
				JSONArray jsonArray = jsonObject.optJSONArray("bigFileList");
				int length = jsonArray.length();
				for (int i = 0; i < length; i++) {
					BigFileEntity bigFile = new BigFileEntity();
					JSONObject fileinfo = jsonArray.getJSONObject(i);
					bigFile.setFilePath(fileinfo.optString("filePath"));
					bigFile.setFileSize(fileinfo.optString("fileSize"));
					bigFile.setFileType(fileinfo.optString("fileType"));
					bigFileList.add(bigFile);
				}

			}
		} catch (JSONException e) {
			Log.i("CalberioLevelOneControl", "parse bigFile error:"+e.getMessage());
			e.printStackTrace();
		}
		return bigFileList;
	}

	/**
	 * 解析已安装应用列表json
	 * 
	 * @param data
	 *            已安装应用列表json
	 * @return 已安装应用包名列表
	 * @see String
	 */
	static List<String> parseApplicationList(String data) {
		// Each entry contributes its "packageName", or "" when absent. A parse failure returns
		// whatever was collected so far.
		List<String> applicationList = new ArrayList<String>();
		try {
			JSONObject jsonObject = new JSONObject(data);
			String key = "applicationList";
			if (jsonObject.has(key)) {
				JSONArray jsonArray = jsonObject.optJSONArray(key);
				int length = jsonArray.length();
				for (int i = 0; i < length; i++) {
					JSONObject fileinfo = jsonArray.getJSONObject(i);
					applicationList.add(new String(fileinfo.optString("packageName")));
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return applicationList;
	}

	/**
	 * 构造盒子清理json
	 * 
	 * @param data
	 *            清理文件列表json
	 * @return 包装后的清理文件json
	 */
	static JSONObject constructCleanJson(String data) {
		// Rebuilds the scan data into a request that always sets isCleanCache true and carries
		// three arrays: APK files, big files and application package names. Each array is
		// re-serialized field by field from the parse helpers. requestCleanDevice calls this only
		// with non-empty data, so parseApkFile's null return for empty input never reaches the
		// size() loop here.
		JSONObject JsonObj = new JSONObject();
		try {
			JsonObj.put("isCleanCache", true);
			List<APKFileEntity> apkFilelist = parseApkFile(data);
			JSONArray apkjson = new JSONArray();
			for (int i = 0; i < apkFilelist.size(); i++) {
				APKFileEntity fileEntity = apkFilelist.get(i);
				JSONObject fileInfo = new JSONObject();
				fileInfo.put("fileName", fileEntity.getFileName());
				fileInfo.put("filePath", fileEntity.getFilePath());
				fileInfo.put("fileSize", fileEntity.getFileSize());
				fileInfo.put("packageName", fileEntity.getPackageName());
				fileInfo.put("versionCode", fileEntity.getVersionCode());
				fileInfo.put("versionName", fileEntity.getVersionName());
				apkjson.put(i, fileInfo);
			}
			JsonObj.put("apkFileList", apkjson);
			List<BigFileEntity> bigFileList = parseBigFile(data);
			JSONArray bigjson = new JSONArray();
			for (int i = 0; i < bigFileList.size(); i++) {
				BigFileEntity bigFile = bigFileList.get(i);
				JSONObject bigFileInfo = new JSONObject();
				bigFileInfo.put("filePath", bigFile.getFilePath());
				bigFileInfo.put("fileSize", bigFile.getFileSize());
				bigFileInfo.put("fileType", bigFile.getFileType());
				bigjson.put(i, bigFileInfo);
			}
			JsonObj.put("bigFileList", bigjson);
			List<String> applicationList = parseApplicationList(data);
			JSONArray applicationJson = new JSONArray();
			for (int i = 0; i < applicationList.size(); i++) {
				String packageName = applicationList.get(i);
				JSONObject apJsonInfo = new JSONObject();
				apJsonInfo.put("packageName", packageName);
				applicationJson.put(i, apJsonInfo);
			}
			JsonObj.put("applicationList", applicationJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return JsonObj;
	}

	/**
	 * 解析支付订单json<br>
	 * @param json 解析json数据
	 * @return 订单信息，无法解密时为null
	 * @throws Exception
	 */
	static OrderEntity parseOrder(String json) throws Exception {
		// Returns null when "time" is missing, or when "time" is present but "data" is not.
		// Otherwise "data" is decrypted with a key that Secret.createPayKey derives from the
		// message time, and each known order field is copied only if present. Errors from
		// decryption or from parsing the decrypted text are thrown to the caller.
		TL.d("CalberioLevelOneControl", "[parseOrder] origin data:"+json);
		JSONObject jsonObj = new JSONObject(json);
		String key,orderJson;
		OrderEntity orderEntity = null;
		if(jsonObj.has("time")){
			Date date = new Date(jsonObj.getLong("time"));
			key = Secret.createPayKey(date);
		}else{
			key = null;
		}
		
		if(null != key){
			if(jsonObj.has("data")){
				orderJson = Secret.DESDecrypt(jsonObj.getString("data"), key);
				TL.d("CalberioLevelOneControl", "[parseOrder] decrypt data:"+orderJson);
				JSONObject orderJsonObj = new JSONObject(orderJson);
				orderEntity = new OrderEntity();
				if(orderJsonObj.has("appName"))
					orderEntity.setAppName(orderJsonObj.getString("appName"));
				if(orderJsonObj.has("appId"))
					orderEntity.setAppId(orderJsonObj.getString("appId"));
				if(orderJsonObj.has("waresId"))
					orderEntity.setWaresId(orderJsonObj.getInt("waresId"));
				if(orderJsonObj.has("waresName"))
					orderEntity.setWaresName(orderJsonObj.getString("waresName"));
				if(orderJsonObj.has("cpOrderId"))
					orderEntity.setCpOrderId(orderJsonObj.getString("cpOrderId"));
				if(orderJsonObj.has("price"))
					orderEntity.setPrice((float)orderJsonObj.getDouble("price"));
				if(orderJsonObj.has("appUserId"))
					orderEntity.setAppUserId(orderJsonObj.getString("appUserId"));
				if(orderJsonObj.has("cpPrivateInfo"))
					orderEntity.setCpPrivateInfo(orderJsonObj.getString("cpPrivateInfo"));
				if(orderJsonObj.has("notifyUrl"))
					orderEntity.setNotifyUrl(orderJsonObj.getString("notifyUrl"));
				if(orderJsonObj.has("transData"))
					orderEntity.setTransData(orderJsonObj.getString("transData"));
			}
		}
		return orderEntity;
	}

	/**
	 * 添加校准的监听器<br>
	 * 多次添加只做一次处理
	 * 
	 * @param listener
	 *            校准监听器
	 */
	public void addCalibrationListener(OnCalibrationListener listener) {
		// Duplicate check relies on the listener's equals(); removal later uses the same test.
		if (!mOnCalibrationListener.contains(listener)) {
			mOnCalibrationListener.add(listener);
		}
	}

	/**
	 * 添加删除软件回馈的监听<br>
	 * 多次添加只做一次处理
	 * 
	 * @param listener
	 *            删除软件回馈监听器
	 */
	public void addDeleteApplicationListener(OnDeleteApplicationListener listener) {
		if (!mDeleteApplicationListener.contains(listener)) {
			mDeleteApplicationListener.add(listener);
		}
	}

	/**
	 * 添加下载进度的监听<br>
	 * 多次添加只做一次处理
	 * 
	 * @param listener
	 *            下载监听
	 */
	public void addDownloadListener(OnDownloadListener listener) {
		if (!mDownloadListeners.contains(listener)) {
			mDownloadListeners.add(listener);
		}
	}

	/**
	 * 添加关闭应用监听器<br>
	 * 多次添加只做一次处理<br>
	 * 
	 * @param listener
	 *            关闭应用的监听器
	 */
	public void addGameClosedListener(OnGameClosedListener listener) {
		if (!mGameClosedListener.contains(listener)) {
			mGameClosedListener.add(listener);
		}
	}

	/**
	 * 添加游戏直接场景变化的监听器<br>
	 * 多次添加只做一次处理<br>
	 * 
	 * @param listener
	 *            游戏直接场景变化的监听器
	 */
	public void addGameDirectScenarioChangeListener(OnGameDirectScenarioChangeListener listener) {
		if (!mGameDirectScenarioChangeListener.contains(listener)) {
			mGameDirectScenarioChangeListener.add(listener);
		}
	}


	/**
	 * 添加游戏列表更新监听器<br>
	 * 多次添加只做一次处理<br>
	 * 
	 * @param listener
	 *            游戏列表更新监听器
	 */
	public void addGetApplicationListListener(OnGetApplicationListListener listener) {
		if (!mGetApplicationListListeners.contains(listener)) {
			mGetApplicationListListeners.add(listener);
		}
	}

	/**
	 * 添加打开应用的监听器<br>
	 * 多次添加只做一次处理<br>
	 * 
	 * @param listener
	 *            打开应用的监听器
	 */
	public void addOpenRemoteApplicationListener(OnGameOpenedListener listener) {
		if (!mOpenRemoteApplicationListeners.contains(listener)) {
			mOpenRemoteApplicationListeners.add(listener);
		}
	}

	/**
	 * 添加安装、卸载软件的监听<br>
	 * 多次添加只做一次处理
	 * 
	 * @param listener
	 *            安装、卸载监听器
	 */
	public void addOperateApplicationListener(OnOperateApplicationListener listener) {
		if (!mOperateApplicationListeners.contains(listener)) {
			mOperateApplicationListeners.add(listener);
		}
	}

	
	/**
	 * 添加支付回调的监听器<br>
	 * 多次添加只做一次处理<br>
	 * 
	 * @param listener
	 *            消息支付回调
	 */
	public void addPayMessageListener(OnPayMessageListener listener) {
		if (!mPayMessageListener.contains(listener)) {
			mPayMessageListener.add(listener);
		}
	}
	/**
	 * 添加清理设备结果的监听<br>
	 * 多次添加只做一次处理
	 * 
	 * @param listener
	 *            清理设备结果监听器
	 */
	public void addRequestCleanListener(OnRequestCleanDeviceListener listener) {
		if (!mRequestCleanListeners.contains(listener)) {
			mRequestCleanListeners.add(listener);
		}
	}

	/**
	 * 添加扫描设备结果的监听<br>
	 * 多次添加只做一次处理
	 * 
	 * @param listener
	 *            扫描设备结果监听器
	 */
	public void addRequestScanningListener(OnRequestScanningListener listener) {
		if (!mRequestScanningListeners.contains(listener)) {
			mRequestScanningListeners.add(listener);
		}
	}
	
	/**
	 * 添加场景变化的监听器<br>
	 * 多次添加只做一次处理<br>
	 * 
	 * @param listener
	 *            场景变化的监听器
	 */
	public void addScenarioChangeListener(OnScenarioChangeListener listener) {
		if (!mScenarioChangeListener.contains(listener)) {
			mScenarioChangeListener.add(listener);
		}
	}

	/**
	 * 清除删除应用反馈的监听器
	 */
	public void clearDeletApplicationListener() {
		// Only this list is emptied; other listener kinds stay registered.
		mDeleteApplicationListener.clear();
	}

	/**
	 * 清除下载应用反馈的监听器
	 */
	public void clearDownloadListener() {
		mDownloadListeners.clear();
	}

	/**
	 * 清除当前的游戏列表更新监听器<br>
	 */
	public void clearGetApplicationListListener() {
		mGetApplicationListListeners.clear();
	}

	/***
	 * 清除输入反馈接口
	 */
	public void clearInputListener() {
		mInputListener = null;
	}

	/**
	 * 清除当前所有的监听器
	 */
	public void clearListeners() {
		// Empties six listener lists and drops the input and SMS listeners. The calibration,
		// scenario, game-closed, direct-scenario, clean and scanning lists are not touched, and
		// neither are the screenshot and TV pay/auth listeners.
		mDownloadListeners.clear();
		mGetApplicationListListeners.clear();
		mOperateApplicationListeners.clear();
		mOpenRemoteApplicationListeners.clear();
		mDeleteApplicationListener.clear();
		mPayMessageListener.clear();
		mInputListener = null;
		mSMSLisenter = null;
	}

	/**
	 * 清除当前远程打开应用的监听器<br>
	 */
	public void clearOpenRemoteApplicationListener() {
		mOpenRemoteApplicationListeners.clear();
	}

	/**
	 * 清除安装、卸载监听器
	 */
	public void clearOperateApplicationListeners() {
		mOperateApplicationListeners.clear();
	}



	/**
	 * 清除消息支付反馈的监听器
	 */
	public void clearPaymessageListener() {
		mPayMessageListener.clear();
		
	}
	/**
	 * 初始化截屏接收
	 */
	@SuppressLint("HandlerLeak")
	public void initScreenshot(){
		// The no-argument Handler binds to the calling thread's Looper, which throws if that
		// thread has none. Frames arrive there as EVT_NEW_SCREENSHOT with a Bitmap and go to the
		// single screenshot listener. The null check keeps a second call from starting another
		// receiver.
		if (null == mAsynReceiverScreenshot) {
			mAsynReceiverScreenshot = new AsynReceiverScreenshot(new Handler() {
				@Override
				public void handleMessage(android.os.Message msg) {
					switch (msg.what) {
					case AsynReceiverScreenshot.EVT_NEW_SCREENSHOT:
						if (mScreenshotListener != null) {
							mScreenshotListener.onScreenshot((Bitmap) msg.obj);
						}
						break;
					default:
						break;
					}
				};
			});
			mAsynReceiverScreenshot.start();
		}
	}

	/**
	 * 释放远程控制器资源
	 */
	public void release() {
		// Order matters: listeners are cleared before the receivers stop, so a message already
		// queued finds empty lists. Nulling the instance makes the next getInstance start new
		// threads. Static state (cleanData, OPEN_SP, timeout) is not reset.
		clearListeners();
		if (null != mAsynReceiverDataMessage) {
			mAsynReceiverDataMessage.stopReceiver();
			mAsynReceiverDataMessage = null;
		}
		if (null != mAsynReceiverScreenshot) {
			mAsynReceiverScreenshot.stopReceiverSrceenshot();
			mAsynReceiverScreenshot = null;
		}

		instance = null;
	}

	/**
	 * 移除校准监听器
	 * 
	 * @param listener
	 *            校准监听器
	 */
	public void removeCalibrationListener(OnCalibrationListener listener) {
		// Removes the first match by equals(); a listener that isn't registered is ignored.
		mOnCalibrationListener.remove(listener);
	}

	
	/**
	 * 移除删除软件回馈的监听
	 * 
	 * @param listener
	 *            删除软件回馈监听器
	 */
	public void removeDeleteApplicationListener(OnDeleteApplicationListener listener) {
		mDeleteApplicationListener.remove(listener);
	}

	/**
	 * 移除下载进度的监听<br>
	 * 
	 * @param listener
	 *            下载监听
	 */
	public void removeDownloadListener(OnDownloadListener listener) {
		mDownloadListeners.remove(listener);
	}

	/**
	 * 移除关闭应用监听器
	 * 
	 * @param listener
	 *            关闭应用的监听器
	 */
	public void removeGameClosedListener(OnGameClosedListener listener) {
		mGameClosedListener.remove(listener);
	}

	/**
	 * 移除游戏直接场景变化的监听器
	 * 
	 * @param listener
	 *            游戏直接场景变化的监听器
	 */
	public void removeGameDirectScenarioChangeListener(OnGameDirectScenarioChangeListener listener) {
		mGameDirectScenarioChangeListener.remove(listener);
	}

	/**
	 * 移除游戏列表更新时的监听<br>
	 * 
	 * @param listener
	 *            游戏列表更新时的监听
	 */
	public void removeGetApplicationListListener(OnGetApplicationListListener listener) {
		mGetApplicationListListeners.remove(listener);
	}

	/**
	 * 移除远程打开应用的监听器
	 * 
	 * @param listener
	 *            打开应用的监听器
	 */
	public void removeOpenRemoteApplicationListener(OnGameOpenedListener listener) {
		mOpenRemoteApplicationListeners.remove(listener);
	}

	/**
	 * 移除远程安装、卸载软件的监听器
	 * 
	 * @param listener
	 *            安装、卸载监听器
	 */
	public void removeOperateApplicationListener(OnOperateApplicationListener listener) {
		mOperateApplicationListeners.remove(listener);
	}

	/**
	 * 移除消息支付回调的监听器
	 * 
	 * @param listener
	 *            消息支付回调
	 */
	public void removePayMessageListener(OnPayMessageListener listener) {
		mPayMessageListener.remove(listener);
	}

	/**
	 * 移除清理设备结果的监听器
	 * 
	 * @param listener
	 *            清理设备结果监听器
	 */
	public void removeRequestCleanListener(OnRequestCleanDeviceListener listener) {
		mRequestCleanListeners.remove(listener);
	}

	/**
	 * 移除扫描设备的监听
	 * 
	 * @param listener
	 *            扫描设备的监听
	 */
	public void removeRequestScanningListener(OnRequestScanningListener listener) {
		mRequestScanningListeners.remove(listener);
	}

	/**
	 * 移除场景变化的监听器
	 * 
	 * @param listener
	 *            场景变化的监听器
	 */
	public void removeScenarioChangeListener(OnScenarioChangeListener listener) {
		mScenarioChangeListener.remove(listener);
	}

	/**
	 * This and the request/send methods below forward their arguments unchanged to the
	 * SimpleRemoteControl singleton. Answers are not returned here; they come back later as
	 * messages on the data port and reach the listener lists.
	 */
	@Override
	public void reportSPState(String DevId, boolean bMsgSp) {
		mRemoteControl.reportSPState(DevId, bMsgSp);
	}

	@Override
	public void requestApplicationList(String data) {
		// Only one list request may be in flight. A second call before the reply or timeout is
		// ignored and gets no separate callback.
		if (is_getting_application_list) {
			TL.d("CalberioLevelOneControl", "[requestApplicationList] 已在请求盒子应用列表，直接返回.");
			return ;
		}
		is_getting_application_list = true;
		// Posts the timeout before sending, so even a very fast reply finds the runnable already
		// queued and can cancel it.
		mAsynReceiverDataMessage.handler.postDelayed(getApplicationListRunnable, GET_APPLICATION_LIST_TIME);
		mRemoteControl.requestApplicationList(data);
		TL.d("CalberioLevelOneControl", "[requestApplicationList] is_getting_application_list:" + is_getting_application_list);
	}

	@Override
	public void requestCleanDevice(String devId, String file) {
		// The file argument is not used; the request is built from the cleanData of the last
		// successful scan. With no successful scan since the last start or failure, nothing is
		// sent.
		if (null != cleanData && cleanData.length() >= 1) {
			mRemoteControl.requestCleanDevice(devId, constructCleanJson(cleanData).toString());
		}
	}

	@Override
	public void requestDeleteApplicationFile(String data, String devId) {
		mRemoteControl.requestDeleteApplicationFile(data, devId);
	}

	@Override
	public void requestDownloadApplication(String url, String filePath, String packageName, String iconUri, String appName) {
		mRemoteControl.requestDownloadApplication(url, filePath, packageName, iconUri, appName);
	}

	@Override
	public void requestExitApplication(String data) {
		mRemoteControl.requestExitApplication(data);
	}

	@Override
	public void requestInstallApplication(String packageName, String appName, String iconUri, String url) {
		mRemoteControl.requestInstallApplication(packageName, appName, iconUri, url);
	}

	@Override
	public void requestOpenApplication(String packageName, String appName, String packageRemark) {
		mRemoteControl.requestOpenApplication(packageName, appName, packageRemark);
	}

	@Override
	public void requestScanDevice(String serialNo) {
		mRemoteControl.requestScanDevice(serialNo);
	}

	@Override
	public void requestScreenshot(String open) {
		mRemoteControl.requestScreenshot(open);
	}

	@Override
	public void requestUninstallApplication(String appName, String packageName) {
		mRemoteControl.requestUninstallApplication(appName, packageName);
	}

	@Override
	public void resetPort(int bitCount) {
		// The only forwarding method that checks the sender for null.
		if (mRemoteControl != null) {
			mRemoteControl.resetPort(bitCount);
		}
	}

	@Override
	public void sendCalibrationMsg(String DevId,  int bCalibration) {
		mRemoteControl.sendCalibrationMsg(DevId, bCalibration);
	}


	@Override
	public void sendPayMessageToTV(String data, String message) {
		mRemoteControl.sendPayMessageToTV(data, message);
	}

	@Override
	public void sendUserInfoToTV(String DevId, String sessionId) {
		mRemoteControl.sendUserInfoToTV(DevId, sessionId);
	}

	/**
	 * 设置输入的监听器
	 * 
	 * @param mLister
	 *            输入监听器
	 */
	public void setmInputListener(OnInputListener mLister) {
		this.mInputListener = mLister;
	}

	/**
	 * 设置远程SMS监听器
	 * 
	 * @param mLister
	 *            远程SMS监听器
	 */
	public void setSMSListener(OnSMSLisenter mLister) {
		this.mSMSLisenter = mLister;
	}

	/**
	 * 设置截屏的监听<br>
	 * 
	 * @param listener
	 *            截屏监听器
	 */
	public void setScreenshotListener(OnScreenshotListener listener) {
		mScreenshotListener = listener;
	}

	/**
	 * 设置获取应用列表的超时时间
	 * 
	 * @param timeSeconds
	 *            超时时间(单位:秒)
	 */
	public void setGetApplicationListTime(int timeSeconds){
		// Takes seconds and stores milliseconds: 10 becomes 10000. It affects only requests made
		// after the call, because an already-posted timeout keeps its delay.
		GET_APPLICATION_LIST_TIME = timeSeconds*1000;
	}
	
	/**
	 * 接收盒子的数据
	 */
	public static class AsynReceiverDataMessage extends Thread {
		/**
		 * TCP port the receiver listens on. The int codes below are matched against the first "|"
		 * field of each message; other codes reach the default branch and are ignored.
		 */
		public static final int DATA_PORT = 5057;
		private static final int PROGRESS_VALUE = 0;
		private static final int APPLICATION_LIST = 1;
		private static final int INSTALL_RESULT = 2;
		private static final int UNISTALL_RESULT = 3;
		private static final int OPEN_APPLICATION = 4;
		private static final int OPEN_INPUT = 5;
		private static final int GAME_CLOSED = 6;
		private static final int OPEN_APPLICATION_FAIL = 7;
		private static final int DELETE_APP_RESULT = 8;
		public static final int SP_CONTEXT = 9;
		private static final int VIBRATOR_FEEDBACK = 10;
		private static final int CALIBRATION_SENSOR = 11;
		private static final int SCENARIO = 13;
		private static final int GAME_DIRECT_SCENARIO = 15;
		private static final int SCAN_CLEAN_DEVICE = 17;
		public static final int REQUEST_PAY = 18;
		public static final int GAME_CLOSED_SUCCESS = 19;
		private static final int PAY_MESSAGE = 32;
		
		/**
		 * Static, so every receiver instance shares it. The constructor sets it true and
		 * stopReceiver sets it false, which ends the accept loop.
		 */
		private static volatile boolean flag = true;
		private ByteArrayOutputStream baos;
		private InputStream inputStream;
		/**
		 * Static, so a new receiver reuses a socket that is still bound instead of failing to bind
		 * the port again.
		 */
		private static ServerSocket serverSocket;
		/**
		 * EventHandler runs on the main looper, so all dispatch and the list-request timeout run
		 * on that thread.
		 */
		private Handler handler = new EventHandler(this);

		/**
		 * A bind failure here is only logged; run() tries again to create the socket while it is
		 * null.
		 */
		public AsynReceiverDataMessage() {
			flag = true;
			try {
				if (serverSocket == null) {
					serverSocket = new ServerSocket(DATA_PORT);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void run() {
			// 提高接收线程的优先级
			android.os.Process.setThreadPriority(-4);
			Socket socket = null;
			// Serves one connection at a time. Each connection is read to the end and sent as one
			// message. Any exception is logged, the connection is closed, and the loop goes on to
			// accept the next one.
			while (flag) {// 循环接收数据
				try {
					if (null == serverSocket) {
						serverSocket = new ServerSocket(DATA_PORT);
					}
					socket = serverSocket.accept();
					// 增大socket接收缓冲区
					socket.setReceiveBufferSize(5 * 1024 * 1024);
					if (!socket.getTcpNoDelay()) {
						socket.setTcpNoDelay(true);
					}
					inputStream = socket.getInputStream();
					baos = new ByteArrayOutputStream();
					byte[] b = new byte[1024];
					int len = 0;
					// Reads until the peer closes its side. The sender must close the connection
					// to mark the end of a message, or this call waits.
					while ((len = inputStream.read(b)) != -1) {
						baos.write(b, 0, len);
					}
					baos.flush();
					// Decoded with the platform default charset and trimmed, then handed to the
					// main thread. The what value is not used for dispatch; the type comes from
					// the text itself.
					String data = new String(baos.toByteArray()).trim();
					TL.d("CalberioLevelOneControl", "[AsynReceiverDataMessage.run] data:" + data);

					/*************************************************************************************
					 * 通知Handler接收数据
					 * 
					 *************************************************************************************/
					Message msg = handler.obtainMessage();
					msg.what = PROGRESS_VALUE;
					msg.obj = data;
					handler.sendMessage(msg);

				} catch (Exception e1) {
					e1.printStackTrace();
				} finally {
					try {
						if (baos != null) {
							baos.close();
							baos = null;
						}
						if (inputStream != null) {
							inputStream.close();
							inputStream = null;
						}
						if (socket != null) {
							socket.close();
							socket = null;
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}

		/**
		 * Closing the socket makes a blocked accept() throw. The exception is caught, and because
		 * flag is now false the loop ends.
		 */
		public void stopReceiver() {
			try {
				flag = false;
				if (serverSocket != null) {
					serverSocket.close();
					serverSocket = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		static class EventHandler extends Handler {

			/**
			 * Held softly; when the receiver has been collected, handleMessage drops the message
			 * without any callback.
			 */
			private SoftReference<AsynReceiverDataMessage> receiverMsg;
			private RemoteControlManager mRemoteControlResposeManager;
			/**
			 * Overwritten by each message. That works because all messages are handled one at a
			 * time on the main looper.
			 */
			private String[] params;

			public EventHandler(AsynReceiverDataMessage receiverMessage) {
				super(Looper.getMainLooper());
				receiverMsg = new SoftReference<AsynReceiverDataMessage>(receiverMessage);
			}

			@Override
			public void handleMessage(Message msg) {
				AsynReceiverDataMessage mAsynRecMsg = receiverMsg.get();
				if (null != mAsynRecMsg) {
					try {
						String receiverData = (String) msg.obj;
						TL.d("CalberioLevelOneControl", "[AsynReceiverDataMessage.EventHandler.handleMessage] receiverData:"+receiverData);
						// Splits "type|a|b|…" into fields. For example, "2|1|pkg" gives
						// INSTALL_RESULT with result 1 for package "pkg". Too few fields throws
						// ArrayIndexOutOfBounds, which the catch below logs, dropping the message.
						params = receiverData.split("\\|");
						if (null == mRemoteControlResposeManager) {
							mRemoteControlResposeManager = getInstance();
						}
						// A non-numeric type throws NumberFormatException, which is caught below,
						// so the message is dropped.
						int type = Integer.parseInt(params[0]);
						TL.d("CalberioLevelOneControl", "[AsynReceiverDataMessage.EventHandler.handleMessage] type:"+type);
						switch (type) {
						case PROGRESS_VALUE:
							// Fields: [1] download identifier, [2] integer progress. The progress
							// is parsed only when someone is listening.
							if (mRemoteControlResposeManager.mDownloadListeners.size() != 0) {
								int progress = Integer.parseInt(params[2]);
								for (OnDownloadListener l : mRemoteControlResposeManager.mDownloadListeners) {
									l.onDownloadCallback(params[1], progress);
								}
							}
							break;
						case APPLICATION_LIST:
							Log.i("CalberioLevelOneControl", "is enter parse:"+(mRemoteControlResposeManager.mGetApplicationListListeners.size() != 0));
							if (mRemoteControlResposeManager.mGetApplicationListListeners.size() != 0) {
								// The JSON starts at the first "[" of the message, so the "|"
								// prefix is skipped. With no "[" the substring call throws, the
								// message is dropped, and the pending timeout later reports
								// instead.
								String json = receiverData.substring(receiverData.indexOf("["), receiverData.length());
								JSONArray mInfoArr = new JSONArray(json);
								String tvVersionInfo = "";
								int tvVersionStart = 0;
								// The version value tells old boxes from new ones: 1 if the first
								// object has an "applications_game" array, otherwise -5. Both the
								// value and the first object's text are passed to the listeners.
								if (mInfoArr != null && mInfoArr.length() > 0) {
									JSONObject jsonVersion = mInfoArr.getJSONObject(0);
									tvVersionInfo = jsonVersion.toString();
									if (jsonVersion.has("applications_game")) {
										tvVersionStart = 1;
									} else {
										tvVersionStart = -5;
									}
								}
								Log.i("CalberioLevelOneControl", "tv version state:"+ tvVersionStart);
								List<AppInfoEntity> mInstalledGameList = null;
								List<AppInfoEntity> mInstalledApplicationList = null;
								List<GameInfo> mRemoteHistoryGameList = null;
								try {
									// The game list is parsed only when the version value is 1, so
									// listeners get null games from boxes without that array.
									if (tvVersionStart == 1) {
										mInstalledGameList = getRemoteInstalledApplication(json, "applications_game");
									}
									mInstalledApplicationList = getRemoteInstalledApplication(
											json, "applications");
									mRemoteHistoryGameList = getRemoteHistoryApplication(json);
								} catch (JSONException e) {
									e.printStackTrace();
									TL.e("CalberioLevelOneControl", "remote gameList json error:"+e.getCause());
									for (OnGetApplicationListListener l : mRemoteControlResposeManager.mGetApplicationListListeners) {
										l.onInstalledApplicationGetSucceed(null, null, null, -1);
									}
								} catch (Exception e) {
									TL.e("CalberioLevelOneControl", "remote gameList error:"+e.getCause());
									e.printStackTrace();
									for (OnGetApplicationListListener l : mRemoteControlResposeManager.mGetApplicationListListeners) {
										l.onInstalledApplicationGetSucceed(null, null, null, -1);
									}
								}
								
								/***************************************
								 * 停止获取应用超时控制
								 ***************************************/
								Log.i("CalberioLevelOneControl", "mRemoteControlResposeManager.is_getting_application_list:"+mRemoteControlResposeManager.is_getting_application_list);
								// Success is reported only while a request is pending. A late
								// reply after the timeout already fired is parsed but produces no
								// callback.
								if (mRemoteControlResposeManager.is_getting_application_list) {
									mRemoteControlResposeManager.is_getting_application_list = false;
									mAsynRecMsg.handler.removeCallbacks(mRemoteControlResposeManager.getApplicationListRunnable);
									
									if (mRemoteHistoryGameList != null) {
										for (OnGetApplicationListListener l : mRemoteControlResposeManager.mGetApplicationListListeners) {
											l.onInstalledApplicationGetSucceed(tvVersionInfo, mInstalledGameList,
													mInstalledApplicationList, tvVersionStart);
											l.onRemoteHistoryGameList(mRemoteHistoryGameList, tvVersionStart);
										}
									}
									
								}
							}
							break;
						case INSTALL_RESULT:
							if (mRemoteControlResposeManager.mOperateApplicationListeners.size() != 0) {
								// Fields: [1] integer result, [2] package name; UNISTALL_RESULT
								// below uses the same layout.
								int result = Integer.parseInt(params[1]);
								for (OnOperateApplicationListener l : mRemoteControlResposeManager.mOperateApplicationListeners) {
									l.onInstallApplicationCallback(params[2], result);
								}
							}
							break;
						case UNISTALL_RESULT:
							if (mRemoteControlResposeManager.mOperateApplicationListeners.size() != 0) {
								int result = Integer.parseInt(params[1]);
								for (OnOperateApplicationListener l : mRemoteControlResposeManager.mOperateApplicationListeners) {
									l.onUninstallApplicationCallback(params[2], result);
								}
							}
							break;
						case OPEN_APPLICATION:
							TL.d("CalberioLevelOneControl", "mRemoteControlResposeManager.mOpenRemoteApplicationListeners.size():"+mRemoteControlResposeManager.mOpenRemoteApplicationListeners.size());
							if (mRemoteControlResposeManager.mOpenRemoteApplicationListeners.size() != 0) {
								for (OnGameOpenedListener l : mRemoteControlResposeManager.mOpenRemoteApplicationListeners) {
									// A successful open reports 1 and OPEN_APPLICATION_FAIL
									// reports -1, both with the package from field [1].
									l.onGameOpened(params[1], 1);
								}
							}
							break;
						case OPEN_INPUT:
							if (null != mRemoteControlResposeManager.mInputListener) {
								mRemoteControlResposeManager.mInputListener.onInputCallback();
							}
							break;
						case GAME_CLOSED:
							TL.d("CalberioLevelOneControl", "mRemoteControlResposeManager.mGameClosedListener.size():"+mRemoteControlResposeManager.mGameClosedListener.size());
							if (0 != mRemoteControlResposeManager.mGameClosedListener.size()) {
								for (OnGameClosedListener l : mRemoteControlResposeManager.mGameClosedListener) {
									l.onGameClosed(params[1], 1);
								}
							}
							break;
						case OPEN_APPLICATION_FAIL:
							TL.d("CalberioLevelOneControl", "mRemoteControlResposeManager.mOpenRemoteApplicationListeners.size():"+mRemoteControlResposeManager.mOpenRemoteApplicationListeners.size());
							if (mRemoteControlResposeManager.mOpenRemoteApplicationListeners.size() != 0) {
								for (OnGameOpenedListener l : mRemoteControlResposeManager.mOpenRemoteApplicationListeners) {
									l.onGameOpened(params[1], -1);
								}
							}
							break;
						case DELETE_APP_RESULT:
							if (mRemoteControlResposeManager.mDeleteApplicationListener.size() != 0) {
								// Fields: [1] integer result, [2] file or package identifier
								// handed to each delete listener.
								int deleteAppResult = Integer.parseInt(params[1]);
								for (OnDeleteApplicationListener listener : mRemoteControlResposeManager.mDeleteApplicationListener) {
									listener.onDeleteApplicationCallback(params[2], deleteAppResult);
								}

							}
							break;
						case SP_CONTEXT:
							TL.d("CalberioLevelOneControl", "phone nunber:"+params[1]+", content:"+params[2]+", OPEN_SP:"+OPEN_SP);
							// Requires both the static OPEN_SP switch and an SMS listener; field
							// [1] is the number and [2] the content.
							if (OPEN_SP && null != mRemoteControlResposeManager.mSMSLisenter) {
								mRemoteControlResposeManager.mSMSLisenter.onSendMessage(params[1], params[2]);
							}
							break;
						case VIBRATOR_FEEDBACK:
							// 解析震动时长序列，结果暂未使用
							try {
								String[] strArr = params[1].split(",");
								if (null != strArr && strArr.length > 0) {
									long[] vibits = new long[strArr.length];
									for (int i = 0; i < strArr.length; i++) {
										vibits[i] = Long.valueOf(strArr[i]);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;

						case CALIBRATION_SENSOR:
							if (0 != mRemoteControlResposeManager.mOnCalibrationListener.size()) {
								// Needs at least two fields. Listeners get null as their first
								// argument and the integer from field [1] as their second; a
								// non-integer value throws NumberFormatException and drops the
								// message.
								if (params.length >= 2) {
									for (OnCalibrationListener l : mRemoteControlResposeManager.mOnCalibrationListener) {
										l.onCalibration(null, Integer.valueOf(params[1]));
									}
								}
							}
							break;
						case SCENARIO:
							if (0 != mRemoteControlResposeManager.mScenarioChangeListener.size()) {
								for (OnScenarioChangeListener l : mRemoteControlResposeManager.mScenarioChangeListener) {
									// The argument order differs from the wire order: fields [2]
									// and [3] go first and field [1] goes last.
									l.onScenarioChange(params[2], params[3], params[1]);
								}
							}
							break;
						case GAME_DIRECT_SCENARIO:
							Log.e("CalberioLevelOneControl", " GAME_DIRECT_SCENARIO");
							if (0 != mRemoteControlResposeManager.mGameDirectScenarioChangeListener.size()) {
								
								for (OnGameDirectScenarioChangeListener l : mRemoteControlResposeManager.mGameDirectScenarioChangeListener) {
									// Each listener gets field [1] only. Field [3] is then
									// decrypted as an order and logged, once per listener. An
									// exception from parseOrder leaves the loop, so listeners
									// later in the list are not notified.
									l.onScenarioChange(null, null, params[1]);
									
									String orderJson = params[3];
									Log.i("CalberioLevelOneControl", " GAME_DIRECT_SCENARIO params[3] = " + orderJson);
									OrderEntity orderEntity = parseOrder(orderJson);
									Log.i("CalberioLevelOneControl", " GAME_DIRECT_SCENARIO orderEntity = " + orderEntity);
								}
							}

							break;
						


						case SCAN_CLEAN_DEVICE:
							// The state value picks the branch: 0, 1 and -1 are scan states, while
							// 16, 17 and -17 are clean states. The scan constants share their
							// values with the install constants, so only this case gives them the
							// scan meaning. Any other value is ignored.
							int state = Integer.valueOf(params[1]);
							if ((RemoteControlManager.SCAN_START == state || RemoteControlManager.SCAN_SUCCEED == state || RemoteControlManager.SCAN_FAILED == state)
									&& 0 != mRemoteControlResposeManager.mRequestScanningListeners.size()) {
								long size = 0;
								// A successful scan stores the JSON from the first "{" for a later
								// clean request and reports its size in bytes. A start or failure
								// clears the stored data and reports 0.
								if (state == RemoteControlManager.SCAN_SUCCEED) {
									cleanData = receiverData.substring(receiverData.indexOf("{"));
									size = getRubbishSize(cleanData);
								} else {
									cleanData = ""; 
									size = 0;
								}

								for (OnRequestScanningListener l : mRemoteControlResposeManager.mRequestScanningListeners) {
									l.onScanResult(size, state);
								}
							} else if ((RemoteControlManager.CLEAN_START == state
									|| RemoteControlManager.CLEAN_SUCCEED == state || RemoteControlManager.CLEAN_CANCEL == state)
									&& 0 != mRemoteControlResposeManager.mRequestCleanListeners.size()) {
								// 清理状态转换为 0:开始 1:成功 -1:取消
								int cleanState = 0;
								// Maps the wire values to 0/1/-1: 16→0, 17→1, and -17→-1.
								if (state == RemoteControlManager.CLEAN_START) {
									cleanState = 0;
								} else if (state == RemoteControlManager.CLEAN_SUCCEED) {
									cleanState = 1;
								} else {
									cleanState = -1;
								}
								for (OnRequestCleanDeviceListener l : mRemoteControlResposeManager.mRequestCleanListeners) {
									l.onRequestCleanDeviceResult(cleanState);
								}
							}
							break;
						


						case REQUEST_PAY:
							if (null != mRemoteControlResposeManager.mAppPayOnTVListener) {
								
								// Field [1] is passed on as raw text without parsing.
								String payData = params[1];
								 
								mRemoteControlResposeManager.mAppPayOnTVListener.onRequestPayForApp(payData);
								
								
							}
							break;
						
						case GAME_CLOSED_SUCCESS:
							TL.d("CalberioLevelOneControl", "mRemoteControlResposeManager.mGameClosedListener.size():"+mRemoteControlResposeManager.mGameClosedListener.size());
							if (0 != mRemoteControlResposeManager.mGameClosedListener.size()) {
								for (OnGameClosedListener l : mRemoteControlResposeManager.mGameClosedListener) {
									// Maps the close result: 1 stays 1, 2 becomes -6, 3 becomes
									// -1, and any other number passes through unchanged. Listeners
									// get "" as the package name.
									int value = Integer.parseInt(params[1]);
									if (value == 1) {
										value = 1;
									} else if (value == 2) {
										value = -6;
									} else if (value == 3) {
										value = -1;
									}
									l.onGameClosed("", value);
								}
							}
							break;
						
						case PAY_MESSAGE:
							Log.e("CalberioLevelOneControl", " PAY_MESSAGE");
							Log.i("CalberioLevelOneControl", "0 != mRemoteControlResposeManager.mPayMessageListener.size():"+(0 != mRemoteControlResposeManager.mPayMessageListener.size()));
							Log.i("CalberioLevelOneControl", params[1]);
							if (0 != mRemoteControlResposeManager.mPayMessageListener.size()) {
								
								// Field [1] is passed to every pay listener as raw text.
								if (params[1] != null) {
									for (OnPayMessageListener l : mRemoteControlResposeManager.mPayMessageListener) {
										l.onPay(params[1]);
									}
								}
								
							}
							break;
						default:
							break;
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		}
	}
}
