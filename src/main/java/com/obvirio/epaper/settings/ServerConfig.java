/*
 * Plain holder of server settings: channel, version, app key and server address. Each is read and
 * written only through its own getter and setter.
 */
package com.obvirio.epaper.settings;

/**
 * 服务端配置信息
 * 
 * 
 */
public final class ServerConfig {

	/**
	 * app渠道
	 */
	private String channel;
	/**
	 * 版本标识
	 */
	private String version;
	/**
	 * 应用的key
	 */
	private String appKey;
	/**
	 * 服务端地址
	 */
	private String serverUrl;

	/**
	 * Unlike AccountInfo, this class is not Serializable, and every field stays null until its
	 * setter is called.
	 */
	public final String getServerUrl() {
		return serverUrl;
	}

	public final void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public final String getAppKey() {
		return appKey;
	}

	public final void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public final String getChannel() {
		return channel;
	}

	public final void setChannel(String channel) {
		this.channel = channel;
	}

	public final String getVersion() {
		return version;
	}

	public final void setVersion(String version) {
		this.version = version;
	}

}
