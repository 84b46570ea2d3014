package com.renmevex.remote;

/**
 * A large file found on the TV by a rubbish scan.
 */
public class BigFileEntity {
	private String filePath;
	private String fileSize;
	private String fileType;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
}
