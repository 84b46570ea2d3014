/*
 * Plain value object for one config model, made of an id, a relative path, a version and a
 * description. All four are strings that default to empty rather than null.
 */
package com.renmevex.autoconfig.entity;

public class ConfigModelEntity {
	/**
	 * 配置模型ID
	 */
	private String modelId = "";
	/**
	 * 配置模型相对路径
	 */
	private String relativePath = "";
	/**
	 * 配置模型版本号
	 */
	private String version = "";
	/**
	 * 配置模型描述
	 */
	private String desc = "";

	public String getDesc() {
		return desc;
	}

	public String getModelId() {
		return modelId;
	}

	public String getRelativePath() {
		return relativePath;
	}

	public String getVersion() {
		return version;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
	}

	public void setRelativePath(String relativePath) {
		this.relativePath = relativePath;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	@Override
	public String toString() {
		// Writes space-led label and value pairs for logging. A field set to null through its
		// setter prints as the text null, because StringBuffer.append accepts null strings.
		StringBuffer buffer = new StringBuffer();
		buffer.append(" modelId:");
		buffer.append(modelId);
		buffer.append(" relativePath:");
		buffer.append(relativePath);
		buffer.append(" version:");
		buffer.append(version);
		buffer.append(" desc:");
		buffer.append(desc);

		return buffer.toString();
	}

}
