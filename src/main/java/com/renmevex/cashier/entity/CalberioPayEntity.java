/*
 * Plain holder of public string fields describing a pay request; toString prints all of them for
 * logging.
 */
package com.renmevex.cashier.entity;

/**
 * 接口请求参数类
 *  
 *
 */
public class CalberioPayEntity {
	public String strAppId;
	public String strGoodsName;
	public String strCPOrderId;
	public String strPerPrice;
	public String strTotalPrice;
	public String strOpenId;
	public String strSearchId;

	@Override
	public String toString() {
		// strCPOrderId is printed under the label strOrderId, so log lines show that name rather
		// than the field's.
		return "CalberioPayEntity [strAppId=" + strAppId + ", strGoodsName="
				+ strGoodsName + ", strOrderId=" + strCPOrderId
				+ ", strPerPrice=" + strPerPrice + ", strTotalPrice="
				+ strTotalPrice + ", strOpenId=" + strOpenId
				+ ", strSearchId=" + strSearchId + "]";
	}


}
