/*
 * Value object that binds an application, given by id and package name, to a config model id,
 * together with an integer tag. The strings default to empty and the tag defaults to -1.
 */
package com.renmevex.autoconfig.entity;

public class ConfigModelMapEntity {
	private String appId = "";
	private String appPackageName = "";
	private String modelId = "";
	private int tag = -1;

	public String getAppId() {
		return appId;
	}

	public String getAppPackageName() {
		return appPackageName;
	}

	public String getModelId() {
		return modelId;
	}

	public int getTag() {
		return tag;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppPackageName(String appPackageName) {
		this.appPackageName = appPackageName;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	@Override
	public String toString() {
		// Produces one line of space-led pairs, for example " appId:a appPackageName:p modelId:m
		// tag:-1" when the tag was never set.
		StringBuffer buffer = new StringBuffer();
		buffer.append(" appId:");
		buffer.append(appId);
		buffer.append(" appPackageName:");
		buffer.append(appPackageName);
		buffer.append(" modelId:");
		buffer.append(modelId);
		buffer.append(" tag:");
		buffer.append(tag);

		return buffer.toString();
	}
}
