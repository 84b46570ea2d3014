/*
 * Holds what is known about one LAN device: its name, addresses, port, generated key, session and
 * channel data, and 3D support. Identity rests on IP and MAC address alone, which equals and
 * hashCode both use, so two entities with different keys or sessions still match. Setters fill
 * fields after construction as device replies are parsed.
 */
package com.renmevex.device;

/**
 * 功能详细描述：描述了局域网设备信息
 * 
 */
public class DeviceEntity implements Cloneable {
	private String name;
	private String ipAddress;
	private String macAddress;
	private String model;
	private String firmwareVersion;
	private String serialNumber;
	private String key;
	private String channelId;
	/**
	 * sessionId and packageName start empty rather than null, unlike the other strings.
	 */
	private String sessionId = "";
	private String rankingId;
	private String packageName = "";
	private boolean support3D;
	private int port;

	/**
	 * Constructor
	 */
	public DeviceEntity() {
	}

	/**
	 * Constructor
	 * 
	 * @param name
	 *            局域网设备名称
	 * @param ipAddress
	 *            设备IP地址
	 * @param macAddress
	 *            设备MAC地址
	 * @param port
	 *            提供服务的端口号
	 */
	public DeviceEntity(String name, String ipAddress, String macAddress, int port) {
		this.name = name;
		this.ipAddress = ipAddress;
		this.macAddress = macAddress;
		this.port = port;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setSupport3D(boolean support3d) {
		support3D = support3d;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	/**
	 * Set device IP address.
	 * 
	 * @param ipAddr
	 *            device IP address
	 */
	public void setIpAddress(String ipAddr) {
		this.ipAddress = ipAddr;
	}

	public String getMacAddress() {
		return macAddress;
	}

	/**
	 * Set device generated key.
	 * 
	 * @param key
	 *            device generated key.
	 */
	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public Object clone() {
		Object object = null;
		try {
			// The class implements Cloneable, so Object.clone copies every field into a new
			// instance; the catch path would return null.
			object = super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			CalberioLogger.error(e);
		}
		return object;
	}

	/**
	 * @param channleId
	 *            channel Id to set
	 */
	public void setChannelId(String channleId) {
		this.channelId = channleId;
	}

	public boolean isSupport3D() {
		return support3D;
	}

	/**
	 * @param rankingId
	 *            用户信价套餐ID
	 */
	public void setRankingId(String rankingId) {
		this.rankingId = rankingId;
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o != null) {
			// Both addresses go through a null-safe comparison, so two entities with null IP and
			// null MAC are equal.
			DeviceEntity entity = (DeviceEntity) o;
			if (same(getIpAddress(), entity.getIpAddress()) && same(getMacAddress(), entity.getMacAddress())) {
				result = true;
			}
		}
		return result;
	}

	@Override
	public int hashCode() {
		// Agrees with equals: the same IP and MAC give the same hash, and with both null the
		// result is 0.
		return 31 * (ipAddress == null ? 0 : ipAddress.hashCode()) + (macAddress == null ? 0 : macAddress.hashCode());
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * 会话ID
	 * 
	 * @param sessionId
	 */
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	@Override
	public String toString() {
		// Comma-joined dump for logging; sessionId is left out.
		return name + "," + ipAddress + "," + macAddress + "," + model + "," + firmwareVersion + "," + serialNumber + ","
				+ port + "," + key + "," + channelId + "," + rankingId + "," + packageName + "," + support3D;
	}

}
