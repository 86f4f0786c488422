/*
 * Reads and writes string values in the private SharedPreferences file named subscribe, with one
 * key constant per stored item. Every getter goes through getPref and returns null for a key never
 * written. ImageDownloadTask trusts its cached image only when getRecommendVer equals
 * getStandTabLastModify.
 */
package com.obvirio.epaper.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class SubscribePrefs {

	private final String PREFS_NAME = "subscribe";

	private final String newUidKey = "newuid";
	private final String lastReadKey = "last_read";

	private final String standTabLastModifyKey = "stand_tab_last_modify";
	private final String onlineNewsTabLastModifyKey = "online_news_tab_last_modify";

	private final String recommendVerKey = "recommend_ver";
	private final String moreVerKey = "more_ver";
	private final String subMoreVerKey = "sub_more_ver";
	private final String onlineNewsTabVerKey = "online_news_tab_ver";

	private final String onlineNewsTitleVerKey = "online_news_title_ver";
	
	private Context context;

	public SubscribePrefs(Context context) {
		this.context = context;
	}

	/**
	 * Looks up the preferences file on each call, and a missing key yields null rather than an
	 * empty string.
	 */
	private String getPref(String key) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getString(key, null);
	}

	public String getNewUid() {
		return getPref(newUidKey);
	}

	public void setNewUid(String newUid) {
		putPref(newUidKey, newUid);
	}

	public void putPref(String key, String value) {
		SharedPreferences.Editor ed = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE).edit();
		ed.putString(key, value);
		// commit writes synchronously on the calling thread, and its boolean result is ignored.
		// Passing a null value removes the key.
		ed.commit();
	}

	public String getLastRead() {
		return getPref(lastReadKey);
	}

	public void setMoreVer(String moreVer) {
		putPref(moreVerKey, moreVer);
	}

	public String getStandTabLastModify() {
		return getPref(standTabLastModifyKey);
	}

	public void setSubMoreVer(String subMoreVer) {
		putPref(subMoreVerKey, subMoreVer);
	}

	public String getOnlineNewsTabLastModify() {
		return getPref(onlineNewsTabLastModifyKey);
	}
	
	public String getRecommendVer() {
		return getPref(recommendVerKey);
	}
	
	public String getMoreVer() {
		return getPref(moreVerKey);
	}
	
	public String getSubMoreVer() {
		return getPref(subMoreVerKey);
	}
	
}
