/*
 * Carries the four top-level fields of a server reply (Status, Result, ErrCode, ErrMsg), filled by
 * HttpCenter's response parser; callers test the status or parse Result as further JSON.
 */
package com.renmevex.cashier.entity;

/**
 * @Description: 请求返回的BaseEntity
 *
 */
public class HttpResponseBaseEntity {
	/**********************  请求状态 **********************/
	int iStatus ;				
	/** 返回Result **/
	String strResult;
	/** 错误码  ***/
	int iErrCode;
	/** 错误信息 **/
	String strErrMsg;

	public String getStrErrMsg() {
		return strErrMsg;
	}
	public String getStrResult() {
		return strResult;
	}
	public int getiErrCode() {
		return iErrCode;
	}
	/**
	 * HttpCenter treats 1 as success; a reply with no Status key leaves this at 0 because the
	 * parser uses optInt.
	 */
	public int getiStatus() {
		return iStatus;
	}
	public void setStrErrMsg(String strErrMsg) {
		this.strErrMsg = strErrMsg;
	}
	public void setStrResult(String strResult) {
		this.strResult = strResult;
	}
	public void setiErrCode(int iErrCode) {
		this.iErrCode = iErrCode;
	}
	public void setiStatus(int iStatus) {
		this.iStatus = iStatus;
	}

}
