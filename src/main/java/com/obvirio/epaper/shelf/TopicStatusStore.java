/*
 * Marks topics in the shared preferences file topic_status, storing the time of saving as a
 * yyyyMMddHHmmss string under the topic's name. hasTopic treats any non-empty stored value as
 * marked. Empty or null topics are never saved, and hasTopic reports false for them.
 */
package com.obvirio.epaper.shelf;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class TopicStatusStore implements TopicStatus
{
	private Context context;
	private final String prefsName = "topic_status";

	public TopicStatusStore(Context ctx)
	{
		this.context = ctx;
	}

	@Override
	public final boolean saveTopic(String topic)
	{
		boolean flag = false;
		if (!TextUtils.isEmpty(topic))
		{
			// Mode 0 is the private mode, so the file belongs to this app alone.
			SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, 0);
			String format = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			android.content.SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString(topic, format);
			// commit writes synchronously and returns whether it succeeded, and that becomes the
			// method's result.
			flag = editor.commit();
		}
		return flag;
	}

	@Override
	public final boolean hasTopic(String topic)
	{
		if (TextUtils.isEmpty(topic))
		{
			return false;
		}
		else
		{
			SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, 0);

			String v = sharedPreferences.getString(topic, null);

			return !TextUtils.isEmpty(v);
		}
	}
}
