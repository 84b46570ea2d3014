/*
 * Holds the client-side payment parameters built from a successful pre-order reply. HttpCenter
 * always sets channelId, fills the WeChat fields for channel "2001" or only alipayInfo for channel
 * "2002", and hands the object to the listener as the success payload. Fields not filled for the
 * chosen channel stay null, and a field whose key is missing from the reply becomes an empty
 * string.
 */
package com.renmevex.cashier.entity;

import com.renmevex.cashier.util.LogUtil;

/**
 * 接口返回参数信息
 *  
 *
 */
public class PrePayParam {

	private String channelId;// 渠道类型
	private String strAppId;// 微信分配的公众账号ID
	private String strPartnerId;// 微信支付分配的商户号
	private String strNonce;// 微信返回的随机字符串
	private String strPrepayId;// 微信返回的交易会话ID
	private String strSign;// 微信返回的签名
	private String strTimeStamp;// 微信返回的时间戳
	private String strPackage;// 微信返回的商家数据包
	/**
	 * For channel "2002" this is the raw payInfo string, stored without being parsed.
	 */
	private String alipayInfo;// 支付宝返回的结果集

	public String getAlipayInfo() {
		return alipayInfo;
	}

	/**
	 * Decides which other fields are meaningful: "2001" means the WeChat fields, "2002" means
	 * alipayInfo, and any other value means only this one.
	 */
	public String getChannelId() {
		return channelId;
	}

	public String getStrAppId() {
		return strAppId;
	}

	public String getStrNonce() {
		return strNonce;
	}

	public String getStrPackage() {
		return strPackage;
	}

	public String getStrPartnerId() {
		return strPartnerId;
	}

	public String getStrPrepayId() {
		return strPrepayId;
	}

	public String getStrSign() {
		return strSign;
	}

	public String getStrTimeStamp() {
		return strTimeStamp;
	}

	public void setAlipayInfo(String alipayInfo) {
		this.alipayInfo = alipayInfo;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setStrAppId(String strAppId) {
		this.strAppId = strAppId;
	}

	public void setStrNonce(String strNonce) {
		this.strNonce = strNonce;
	}

	public void setStrPackage(String strPackage) {
		this.strPackage = strPackage;
	}

	public void setStrPartnerId(String strPartnerId) {
		// Unlike the other setters, this logs the value on each call.
		LogUtil.d("strPartnerId = "+strPartnerId );
		this.strPartnerId = strPartnerId;
	}

	public void setStrPrepayId(String strPrepayId) {
		this.strPrepayId = strPrepayId;
	}

	public void setStrSign(String strSign) {
		this.strSign = strSign;
	}

	public void setStrTimeStamp(String strTimeStamp) {
		this.strTimeStamp = strTimeStamp;
	}


	@Override
	public String toString() {
		// alipayInfo is printed under the label nonPayParam, and the sign value is included in the
		// output.
		return "PrePayParam [channelId=" + channelId + ", strAppId=" + strAppId
				+ ", strPartnerId=" + strPartnerId + ", strNonce=" + strNonce
				+ ", strPrepayId=" + strPrepayId + ", strSign=" + strSign
				+ ", strTimeStamp=" + strTimeStamp + ", strPackage="
				+ strPackage + ", nonPayParam=" + alipayInfo + "]";
	}

	

}
