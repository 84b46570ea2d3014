/*
 * Sends payment-server POST requests on a cached thread pool and returns their results to the
 * caller through a static Handler. Each public async method stores its listener in the shared
 * static field, builds a form map with a responseType, and submits a runnable. The runnable calls
 * HttpHelper, parses the JSON envelope and posts a message code that the handler turns into
 * onRequestSucccess or onRequestFailed. Because the listener field is shared, a second request
 * started before the first reply arrives also receives the first reply. The two order queries
 * decrypt a payload with a key rebuilt from the server's timestamp.
 */
package com.renmevex.cashier.http;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.renmevex.cashier.callback.HttpRequestListener;
import com.renmevex.cashier.constant.Constants;
import com.renmevex.cashier.entity.HttpResponseBaseEntity;
import com.renmevex.cashier.entity.PrePayParam;
import com.renmevex.cashier.util.LogUtil;
import com.renmevex.cashier.util.Secret;
import com.renmevex.cashier.util.StringUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: http异步请求类
 * 
 * 
 */
public class HttpCenter {

	/** 消息码 10:微信获取pay参数信息成功 11：微信获取pay参数信息失败12:微信查询订单状态成功
	 * 13: 微信查询订单状态失败 14:PayPal查询订单状态成功 15: PayPal查询订单状态失败16:支付宝查询订单状态成功17: 支付宝查询订单状态失败 */
	private static final int MESSAGE_GET_WECHAT_PAY_SUCCESS = 10;
	private static final int MESSSAGE_GET_WECHAT_PAY_FAILED = 11;
	private static final int MESSAGE_QUERY_WECHAT_ORDERINFO_SUCCESS = 12;
	private static final int MESSSAGE_QUERY_WECHAT_ORDERINFO_FAILED = 13;
	private static final int MESSAGE_QUERY_PAYPAL_ORDERINFO_SUCCESS = 14;
	private static final int MESSSAGE_QUERY_PAYPAL_ORDERINFO_FAILED = 15;
	private static final int MESSAGE_QUERY_ALIPAY_ORDERINFO_SUCCESS = 16;
	private static final int MESSAGE_QUERY_ALIPAY_ORDERINFO_FAILED = 17;
	/**
	 * For pre-order and status report, each failure path puts a String reason in obj, which the
	 * handler reads with toString.
	 */
	private static final int MESSAGE_PRE_ORDER_SUCCESS = 20;
	private static final int MESSAGE_PRE_ORDER_FAILED = 21;
	private static final int MESSAGE_REPOST_ORDER_STATUS_FAILED = 22;
	private static final int MESSAGE_REPOST_ORDER_STATUS_SUCCESS = 23;

	/** Http请求类型 )**/
	public static final int HTTP_TYPE_REPOST_ORDER_STATUS = 2;
	/**
	 * Both order queries send responseType 4; they differ only in the payChannelId passed and in
	 * the PayPal query's combined cpOrderId.
	 */
	public static final int HTTP_TYPE_GET_WECHAT_ORDER_INFO = 4;
	public static final int HTTP_TYPE_GET_PAYPAL_PAY_ID = 4;


	/**
	 * Each of the four public methods overwrites this, and the handler calls whichever listener
	 * was set last, not necessarily the one passed with the request that produced the message.
	 */
	static HttpRequestListener mHttpRequestListener;
	/**
	 * 线程池，保证一定数量的线程复用
	 */
	private static ExecutorService threadPool = HttpCenter.getDefaultThreadPool();;
	/**
	 * Created when the class initializes, it binds to the Looper of that thread, so first use must
	 * happen on a thread that has one, such as the main thread. Messages posted from pool threads
	 * are then delivered there, so listener callbacks run on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Success payloads differ by code: pre-order and Alipay messages pass obj, the WeChat
			// and PayPal status queries pass arg1 boxed as an Integer, and the status report
			// passes the Message itself.
			switch (msg.what) {
			case MESSAGE_GET_WECHAT_PAY_SUCCESS: {
				mHttpRequestListener.onRequestSucccess(msg.obj);
				break;
			}
			case MESSSAGE_GET_WECHAT_PAY_FAILED: {
				mHttpRequestListener.onRequestFailed(msg.obj.toString());
				break;
			}
			case MESSAGE_QUERY_WECHAT_ORDERINFO_SUCCESS: {
				mHttpRequestListener.onRequestSucccess(msg.arg1);
				break;
			}
			case MESSSAGE_QUERY_WECHAT_ORDERINFO_FAILED: {
				mHttpRequestListener.onRequestFailed(msg.obj.toString());
				break;
			}
			case MESSAGE_QUERY_PAYPAL_ORDERINFO_SUCCESS: {
				mHttpRequestListener.onRequestSucccess(msg.arg1);
				break;
			}
			case MESSSAGE_QUERY_PAYPAL_ORDERINFO_FAILED: {
				mHttpRequestListener.onRequestFailed(msg.obj.toString());
				break;
			}
			case MESSAGE_QUERY_ALIPAY_ORDERINFO_SUCCESS: {
				mHttpRequestListener.onRequestSucccess(msg.obj);
				break;
			}
			case MESSAGE_QUERY_ALIPAY_ORDERINFO_FAILED: {
				mHttpRequestListener.onRequestFailed(msg.obj.toString());
				break;
			}
			case MESSAGE_PRE_ORDER_SUCCESS: {
				LogUtil.d("MESSAGE_PRE_ORDER_SUCCESS.........");
				mHttpRequestListener.onRequestSucccess(msg.obj);
				break;
			}
			case MESSAGE_PRE_ORDER_FAILED: {
				LogUtil.d("MESSAGE_PRE_ORDER_FAILED........." + msg.obj.toString());
				mHttpRequestListener.onRequestFailed(msg.obj.toString());
				break;
			}
			case MESSAGE_REPOST_ORDER_STATUS_FAILED: {
				mHttpRequestListener.onRequestFailed(msg.obj.toString());
				break;
			}
			case MESSAGE_REPOST_ORDER_STATUS_SUCCESS: {
				// The Message's obj is null here because the success is sent with
				// sendEmptyMessage.
				mHttpRequestListener.onRequestSucccess(msg);
				break;
			}
			}
		}
	};

	/**
	 * 请求返回数据解析出data
	 */
	private static HttpResponseBaseEntity analysisResponseBaseEntity(String responseResult, int messageCode) {
		// Returns null for an empty body. For malformed JSON it also returns null but first posts
		// a failure with messageCode; each caller then posts its own failure on null, so the
		// listener gets two failure callbacks.
		HttpResponseBaseEntity responseBaseEntity = null;
		try {
			if (!StringUtil.isEmpty(responseResult)) {
				JSONObject jsonObject = new JSONObject(responseResult);
				responseBaseEntity = new HttpResponseBaseEntity();
				// The opt accessors give 0 or an empty string for missing keys instead of
				// throwing, so only unparsable text reaches the catch.
				responseBaseEntity.setiStatus(jsonObject.optInt("Status"));
				responseBaseEntity.setStrResult(jsonObject.optString("Result"));
				responseBaseEntity.setiErrCode(jsonObject.optInt("ErrCode"));
				responseBaseEntity.setStrErrMsg((jsonObject.optString("ErrMsg")));
			} 
		} catch (JSONException e) {
			handler.sendMessage(Message.obtain(handler, messageCode,"请求数据为空"));
			e.printStackTrace();
		}
		return responseBaseEntity;
	}

	/**
	 * 向服端请求
	 */
	public static void asynPreOrderWithChannel(final String channelId, final String searchId,HttpRequestListener pHttpRequestListener) {
		mHttpRequestListener = pHttpRequestListener;
		final Map<String, String> requestParams = new HashMap<String, String>();
		// The literal 2 equals HTTP_TYPE_REPOST_ORDER_STATUS, so pre-order and status report send
		// the same responseType; the report also sends orderStatus.
		requestParams.put("responseType", String.valueOf(2));
		requestParams.put("searchId", searchId);
		requestParams.put("payChannelId", channelId);
		threadPool.submit(new Runnable() {
			String responseResult = "";

			@Override
			public void run() {
				// 调用网络请求接口
				responseResult = HttpHelper.requestByHttpPost(Constants.CALBERIO_BASE_PAY_URL, requestParams);
				LogUtil.i("responseResult = " + responseResult);
				// HttpHelper returns an empty string for a non-2xx status and for I/O errors, so
				// both are reported here as one failure.
				if (StringUtil.isEmpty(responseResult)) {
					handler.sendMessage(Message.obtain(handler, MESSAGE_PRE_ORDER_FAILED, "数据请求为空！"));

				} else {
					try {
						HttpResponseBaseEntity responseBaseEntity = analysisResponseBaseEntity(responseResult, MESSAGE_PRE_ORDER_FAILED);
						// 状态 1 表示请求成功
						if (responseBaseEntity != null && responseBaseEntity.getiStatus() == 1) {
							PrePayParam payParam = new PrePayParam();
							payParam.setChannelId(channelId);
							// channelId must be non-null. For channel "2002", payInfo is kept as a
							// string. For "2001", payInfo must itself be JSON text; if it is
							// absent, optString yields "" and the next JSONObject constructor
							// throws, which is reported as a parse error.
							if (channelId.equals("2002")) {
								JSONObject jsonObject = new JSONObject(responseBaseEntity.getStrResult());
								String alipayInfo = jsonObject.optString("payInfo");
								payParam.setAlipayInfo(alipayInfo);
								LogUtil.d("alipayInfo = " + alipayInfo);
							} else if (channelId.equals("2001")) {
								JSONObject resultObject = new JSONObject(responseBaseEntity.getStrResult());
								JSONObject jsonObject = new JSONObject(resultObject.optString("payInfo"));
								LogUtil.d("WECHAT jsonObj = " + jsonObject.toString());

								payParam.setStrAppId(jsonObject.optString("appid"));
								payParam.setStrNonce(jsonObject.optString("noncestr"));
								payParam.setStrPackage(jsonObject.optString("package"));
								payParam.setStrPartnerId(jsonObject.optString("partnerid"));
								payParam.setStrPrepayId(jsonObject.optString("prepayid"));
								payParam.setStrSign(jsonObject.optString("sign"));
								payParam.setStrTimeStamp(jsonObject.optString("timestamp"));
							}
							LogUtil.i("payParam = " + payParam.toString());
							// A Message obtained without a target is still delivered, because
							// handler.sendMessage sets itself as the target.
							Message msg = Message.obtain();
							msg.what = MESSAGE_PRE_ORDER_SUCCESS;
							msg.obj = payParam;
							handler.sendMessage(msg); 
						} else {
							handler.sendMessage(Message.obtain(handler, MESSAGE_PRE_ORDER_FAILED, "数据请求失败！"));
						}
					} catch (JSONException e) {
						handler.sendMessage(Message.obtain(handler, MESSAGE_PRE_ORDER_FAILED, "解析结果错误"));
						e.printStackTrace();
					}
				}
			}
		});
		
	}

	/**
	 * 向服务端查询PayPal订单状态
	 */
	public static void asynQueryPayPalOrderInfo(final String payChannelId, final String orderId, final String paypalId,
			HttpRequestListener pHttpRequestListener) {
		mHttpRequestListener = pHttpRequestListener;
		LogUtil.d(" orderId = " + orderId);
		LogUtil.d(" paypal_id = " + paypalId);

		final Map<String, String> params = new HashMap<String, String>();

		// The order id and PayPal id are joined with a literal plus sign, for example "A1" and
		// "P9" give "A1+P9"; form encoding sends the plus as %2B.
		params.put("responseType", String.valueOf(HTTP_TYPE_GET_PAYPAL_PAY_ID));
		params.put("cpOrderId", orderId + "+" + paypalId);
		params.put("payChannelId", payChannelId);

		threadPool.submit(new Runnable() {
			String responseResult = "";

			@Override
			public void run() {
				// 调用网络请求接口
				responseResult = HttpHelper.requestByHttpPost(Constants.CALBERIO_BASE_PAY_URL, params);
				LogUtil.i("responseResult = " + responseResult);

				if (StringUtil.isEmpty(responseResult)) {
					handler.sendMessage(Message.obtain(handler, MESSSAGE_QUERY_PAYPAL_ORDERINFO_FAILED, "数据请求失败！"));
				} else {
					HttpResponseBaseEntity responseBaseEntity = analysisResponseBaseEntity(responseResult, MESSSAGE_QUERY_PAYPAL_ORDERINFO_FAILED);
					// Unlike the pre-order, success here needs only a non-empty Result; Status and
					// ErrCode are not checked.
					if (responseBaseEntity != null && !StringUtil.isEmpty(responseBaseEntity.getStrResult())) {
						try {
							JSONObject object = new JSONObject(responseBaseEntity.getStrResult());
							// time is in seconds and is multiplied by 1000 for Date, so 1000
							// becomes 1,000,000 ms after the epoch; a missing time gives 0, and
							// the key is then built from the epoch itself.
							long time = object.optLong("time");
							String data = object.optString("data");
							// 生成服务器时间key----服务器当前生成的密钥
							Date date = new Date(time * 1000L);
							String key = Secret.createServerKey(date);

							data = Secret.DESDecrypt(data, key);
							LogUtil.d("PayPal OrderInfo  data = " + data);
							JSONObject jsonObject = new JSONObject(data);
							String payStatus = jsonObject.optString("payStatus");

							Message message = Message.obtain();
							message.what = MESSAGE_QUERY_PAYPAL_ORDERINFO_SUCCESS;
							// Integer.valueOf throws NumberFormatException for a missing or
							// non-numeric payStatus (for example ""), and the generic catch
							// reports that as a parse error; exceptions from decryption end up
							// there too.
							message.arg1 = Integer.valueOf(payStatus);
							handler.sendMessage(message);
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendMessage(Message.obtain(handler, MESSSAGE_QUERY_PAYPAL_ORDERINFO_FAILED, "解析结果错误"));
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendMessage(Message.obtain(handler, MESSSAGE_QUERY_PAYPAL_ORDERINFO_FAILED, "解析结果错误"));
						}
					} else {
						handler.sendMessage(Message.obtain(handler, MESSSAGE_QUERY_PAYPAL_ORDERINFO_FAILED, "请求失败！"));
					}
				}
			}
		});
	}

	/**
	 * 向服端查询微信订单状态
	 */
	public static void asynQueryWechatOrderInfo(final String payChannelId, final String cpOrderId, HttpRequestListener pHttpRequestListener) {
		// Same flow as the PayPal query, except cpOrderId is sent unchanged and the
		// still-encrypted data is logged before decryption.
		mHttpRequestListener = pHttpRequestListener;
		final Map<String, String> params = new HashMap<String, String>();
		params.put("responseType", String.valueOf(HTTP_TYPE_GET_WECHAT_ORDER_INFO));
		params.put("cpOrderId", cpOrderId);
		params.put("payChannelId", payChannelId);

		threadPool.submit(new Runnable() {
			String responseResult = "";

			@Override
			public void run() {
				// 调用网络请求接口
				responseResult = HttpHelper.requestByHttpPost(Constants.CALBERIO_BASE_PAY_URL, params);
				LogUtil.i("responseResult = " + responseResult);

				if (StringUtil.isEmpty(responseResult)) {
					handler.sendMessage(Message.obtain(handler, MESSSAGE_QUERY_WECHAT_ORDERINFO_FAILED, "数据请求失败！"));
				} else {
					HttpResponseBaseEntity responseBaseEntity = analysisResponseBaseEntity(responseResult, MESSSAGE_QUERY_WECHAT_ORDERINFO_FAILED);
					if (responseBaseEntity != null && !StringUtil.isEmpty(responseBaseEntity.getStrResult())) {
						try {
							JSONObject object = new JSONObject(responseBaseEntity.getStrResult());
							long time = object.optLong("time");
							String data = object.optString("data");
							// 生成服务器时间key----服务器当前生成的密钥
							Date date = new Date(time * 1000L);
							String key = Secret.createServerKey(date);
							LogUtil.d("encryptData = " + data);
							data = Secret.DESDecrypt(data, key);
							LogUtil.d("WeChat OrderInfo  data = " + data);
							JSONObject jsonObject = new JSONObject(data);
							String payStatus = jsonObject.optString("payStatus");

							Message message = Message.obtain();
							message.what = MESSAGE_QUERY_WECHAT_ORDERINFO_SUCCESS;
							message.arg1 = Integer.valueOf(payStatus);
							handler.sendMessage(message);
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendMessage(Message.obtain(handler, MESSSAGE_QUERY_WECHAT_ORDERINFO_FAILED, "解析结果错误"));
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendMessage(Message.obtain(handler, MESSSAGE_QUERY_WECHAT_ORDERINFO_FAILED, "解析结果错误"));
						}
					} else {
						handler.sendMessage(Message.obtain(handler, MESSSAGE_QUERY_WECHAT_ORDERINFO_FAILED, "请求失败！"));
					}
				}
			}
		});
	}

	/**
	 * 向服端上报订单状态
	 */
	public static void asynRepostOrderCancel(final String payChannelId, final String searchId, final String orderStatus, HttpRequestListener pHttpRequestListener) {
		// Reports orderStatus for the order identified by searchId. Success means Status 1, and
		// the listener then receives only the empty Message, with no reply data.
		mHttpRequestListener = pHttpRequestListener;
		final Map<String, String> params = new HashMap<String, String>();
		params.put("responseType", String.valueOf(HTTP_TYPE_REPOST_ORDER_STATUS));
		params.put("searchId", searchId);
		params.put("payChannelId", payChannelId);
		params.put("orderStatus", orderStatus);

		threadPool.submit(new Runnable() {
			String responseResult = "";

			@Override
			public void run() {
				// 调用网络请求接口
				responseResult = HttpHelper.requestByHttpPost(Constants.CALBERIO_BASE_PAY_URL, params);
				LogUtil.i("responseResult = " + responseResult);

				if (StringUtil.isEmpty(responseResult)) {
					handler.sendMessage(Message.obtain(handler, MESSAGE_REPOST_ORDER_STATUS_FAILED, "数据请求失败！"));
				} else {
					HttpResponseBaseEntity responseBaseEntity = analysisResponseBaseEntity(responseResult, MESSAGE_REPOST_ORDER_STATUS_FAILED);
					// 状态 1 表示请求成功
					if (responseBaseEntity != null && responseBaseEntity.getiStatus() == 1) {
						handler.sendEmptyMessage(MESSAGE_REPOST_ORDER_STATUS_SUCCESS);
					} else {
						handler.sendMessage(Message.obtain(handler, MESSAGE_REPOST_ORDER_STATUS_FAILED, "请求失败！"));
					}
				}
			}
		});
	}

	/**
	 * 创建缓存线程池
	 * 
	 * @return the ExecutorService
	 */
	private static ExecutorService getDefaultThreadPool() {
		// Idle threads are reused and new ones are started without limit when all are busy, so
		// concurrent requests never queue behind each other.
		return Executors.newCachedThreadPool();
	}

}
