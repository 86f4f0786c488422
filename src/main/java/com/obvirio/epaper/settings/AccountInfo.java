/*
 * Serializable holder of one user's profile and login token: nickname, avatar address, token, uid
 * and mobile, plus an enabled flag.
 */
package com.obvirio.epaper.settings;

import java.io.Serializable;

/**
 * 用户的信息
 * 
 * 
 */
public final class AccountInfo implements Serializable {
	/**
	 * 用户的昵称
	 */
	private String nickname;
	/**
	 * 用户的头像的地址
	 */
	private String avatarUrl;
	/**
	 * 是否可用
	 */
	private boolean enabled = true;

	/**
	 * 用户的登录认证令牌
	 */
	private String token;

	private String uid;

	private String mobile;

	public final String getNickname() {
		return nickname;
	}

	public final void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * enabled starts true, so an account stays enabled until setEnabled(false) is called.
	 */
	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final String getAvatarUrl() {
		return avatarUrl;
	}

	public final void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public final String getToken() {
		return token;
	}

	/**
	 * The token is an ordinary field that is not marked transient, so it is included whenever the
	 * object is serialized.
	 */
	public final void setToken(String token) {
		this.token = token;
	}

	public final String getUid() {
		return uid;
	}

	public final void setUid(String uid) {
		this.uid = uid;
	}

	public final void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
