/*
 * Mutable record for one download entry, extending BaseItem: each of its six fields has a plain
 * getter and setter, with no validation, derived values or defaults beyond Java's zero and null.
 */
package com.obvirio.epaper.model;

import com.obvirio.epaper.model3.BaseItem;

public final class DownloadInfo extends BaseItem
{
	private String name;
	private String url;
	/**
	 * Stored exactly as given; nothing here limits progress to a range such as 0 to 1 or 0 to 100.
	 */
	private float progress;
	private long size;
	private int count;
	private int type;
	
	public final int getType()
	{
		return type;
	}
	public final void setProgress(float progress)
	{
		this.progress = progress;
	}
	public final void setType(int type)
	{
		this.type = type;
	}
	public final void setSize(long size)
	{
		this.size = size;
	}
	public final void setName(String name)
	{
		this.name = name;
	}
	public final String getName()
	{
		return name;
	}
	public final void setCount(int count)
	{
		this.count = count;
	}
	public final void setUrl(String url)
	{
		this.url = url;
	}
	public final int getCount()
	{
		return count;
	}
	public final float getProgress()
	{
		return progress;
	}
	public final String getUrl()
	{
		return url;
	}
	public final long getSize()
	{
		return size;
	}
}
