package com.renmevex.remote;

/**
 * 游戏Control主接口
 */
public interface IRemoteControl {
	
	/**
	 * 设定网络UDP端口
	 */
	public abstract void resetPort(int udpPort);
	
	/**
	 * 请求扫描某个网段下可用的电视设备
	 */
	public abstract void requestScanDevice(String baseIp);
	
	/**
	 * 请求查询已安装的游戏
	 * @param hostAddress targetIp
	 */
	public abstract void requestApplicationList(String hostAddress);
	
	
	/**
	 * 报告智能插头的电源开关状态
	 * @param hostAddress targetIp
	 * @param status 
	 */
	public abstract void reportSPState(String hostAddress, boolean status);

	/**
	 * 请求下载游戏
	 * @param hostAddress targetIp
	 * @param appId
	 * @param appName
	 * @param packageName 游戏包名
	 * @param url
	 */
	public abstract void requestDownloadApplication(String hostAddress, String appId,
			String appName, String packageName, String url);

	/**
	 * 请求安装游戏
	 * @param hostAddress targetIp
	 * @param packageName 游戏包名
	 * @param versionName 游戏版本名称
	 * @param url
	 */
	public abstract void requestInstallApplication(String hostAddress, String packageName,
			String versionName, String url);
	
	
	/**
	 * 请求卸载游戏
	 * @param hostAddress targetIp
	 * @param packageName 游戏包名
	 */
	public abstract void requestUninstallApplication(String hostAddress, String packageName);

	/**
	 * 请求打开游戏
	 * @param hostAddress targetIp
	 * @param packageName 游戏包名
	 * @param className 游戏的首个activity,是唤起游戏的必要参数
	 */
	public abstract void requestOpenApplication(String hostAddress, String packageName,
			String className);
	
	/**
	 * 请求退出游戏
	 * @param hostAddress targetIp
	 */
	public abstract void requestExitApplication(String hostAddress);
	
	
	/**
	 * 请求删除文件
	 * @param hostAddress targetIp
	 * @param packageName 游戏包名
	 */
	public abstract void requestDeleteApplicationFile(String hostAddress, String packageName);
	
	/**
	 * 请求一键清理
	 * 
	 * @param hostAddress targetIp
	 */
	public abstract void requestCleanDevice(String hostAddress,
			String clearPkgs);
	
    /**
     * 请求截取电视屏幕
     * @param hostAddress targetIp
     */
    public abstract void requestScreenshot(final String hostAddress);
    
    /**
     * 请求电视进行校准
     */
    void sendCalibrationMsg(String targetAddress, int mode);
    
    /**
     * 发送用户信息
     */
    void sendUserInfoToTV(String targetAddress, String userInfo) ;
    
    /**
     * 通知电视端开始支付
     */
    void sendPayMessageToTV(String targetAddress, String payInfo) ;
}
