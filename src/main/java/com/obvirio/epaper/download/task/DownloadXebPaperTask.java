/*
 * Describes one paper download, adding to the base task a message id, a target file path with
 * start and end offsets, a paper title, a product id and name, a publish time, a locked flag, a
 * Wi-Fi-only flag and a skin id. It moves between Android components as a Parcelable:
 * writeToParcel writes every field in a fixed order, and the package-private Parcel constructor,
 * reached through CREATOR, reads them back in that same order. Equality and hashing both rest on
 * msgId alone, so tasks that share a msgId collapse to one key in sets and maps.
 */
package com.obvirio.epaper.download.task;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadXebPaperTask extends DownloadTask
{

	/**
	 * Android looks this field up by name to rebuild tasks from a Parcel; because the Creator is a
	 * raw type, createFromParcel returns Object and callers must cast the result.
	 */
	public static final Parcelable.Creator CREATOR = new DownloadXebPaperTaskCreator();

	private String msgId = "";
	private String filePath = "";
	private long startOffset = 0L;
	private long endOffset = 0L;

	private String paperTitle = "";
	private String productId = "";
	private String productName = "";

	private long pubTime = 0L;
	private boolean locked = false;

	private boolean wifiOnly;
	private int skinId;

	/**
	 * The implicit base constructor and the field initializers run before this body, so each read
	 * here overwrites a default. Base-class fields are read first and this class's own fields
	 * after them, with booleans arriving as ints in which any positive value means true.
	 */
	DownloadXebPaperTask(Parcel parcel)
	{
		this.name = parcel.readString();
		this.kind = parcel.readInt();

		this.priority = parcel.readInt();
		this.state = parcel.readInt();
		this.url = parcel.readString();
		this.createTaskTime = parcel.readLong();
		this.startDownloadTime = parcel.readLong();
		this.finishDownloadTime = parcel.readLong();
		this.retryCount = parcel.readInt();

		this.msgId = parcel.readString();
		this.filePath = parcel.readString();
		this.startOffset = parcel.readLong();
		this.endOffset = parcel.readLong();

		this.paperTitle = parcel.readString();
		this.productId = parcel.readString();
		this.productName = parcel.readString();
		this.pubTime = parcel.readLong();
		this.locked = parcel.readInt() > 0;
		this.wifiOnly = parcel.readInt() > 0;
		this.skinId = parcel.readInt();
		this.speed = parcel.readInt();
	}

	public final String getMsgId()
	{
		return msgId;
	}

	public final void setSkinId(int skinId)
	{
		this.skinId = skinId;
	}

	public final void setStartOffset(long startoffset)
	{
		this.startOffset = startoffset;
	}

	public final void setMsgId(String msgId)
	{
		this.msgId = msgId;
	}

	public final void setLocked(boolean locked)
	{
		this.locked = locked;
	}

	public final String getFilePath()
	{
		return filePath;
	}

	public final void setEndOffset(long endOffset)
	{
		this.endOffset = endOffset;
	}

	public final void setFilePath(String filePath)
	{
		this.filePath = filePath;
	}

	public final void setWifiOnly(boolean wifiOnly)
	{
		this.wifiOnly = wifiOnly;
	}

	public final long getStartOffset()
	{
		return startOffset;
	}

	public final void setPubTime(long pubTime)
	{
		this.pubTime = pubTime;
	}

	public final void setPaperTitle(String paperTitle)
	{
		this.paperTitle = paperTitle;
	}

	public final long getEndOffset()
	{
		return endOffset;
	}

	public final void setProductId(String productId)
	{
		this.productId = productId;
	}

	/**
	 * No file descriptors or other special objects are written, so no content flags are reported.
	 */
	@Override
	public int describeContents()
	{
		return 0;
	}

	public final String getPaperTitle()
	{
		return paperTitle;
	}

	public final void setProductName(String productName)
	{
		this.productName = productName;
	}

	@Override
	public boolean equals(Object obj)
	{
		boolean flag = false;
		if (obj instanceof DownloadXebPaperTask)
		{
			DownloadXebPaperTask data = (DownloadXebPaperTask) obj;
			// Only msgId is compared, not the name used by the base equals, so two tasks with
			// different names but the same msgId are equal. A plain DownloadTask that is not this
			// subclass never matches.
			if (data.msgId.equals(msgId) || data.msgId == msgId)
			{
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * Equal tasks share their msgId, so its hash is theirs.
	 */
	@Override
	public int hashCode()
	{
		return msgId == null ? 0 : msgId.hashCode();
	}

	public final String getProductId()
	{
		return productId;
	}

	public final String getProductName()
	{
		return productName;
	}

	public final long getPubTime()
	{
		return pubTime;
	}

	public final boolean isLocked()
	{
		return locked;
	}

	public final boolean isWifiOnly()
	{
		return wifiOnly;
	}

	public final int getSkinId()
	{
		return skinId;
	}

	/**
	 * Restates the field initializer defaults. wifiOnly and skinId are not set here, so they
	 * stay false and 0.
	 */
	public DownloadXebPaperTask()
	{
		msgId = "";
		filePath = "";
		startOffset = 0L;
		endOffset = 0L;
		paperTitle = "";
		productId = "";
		productName = "";
		pubTime = 0L;
		locked = false;
	}

	/**
	 * Must stay field-for-field in step with the Parcel constructor; speed is written last.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int i)
	{
		parcel.writeString(this.name);
		parcel.writeInt(this.kind);

		parcel.writeInt(this.priority);
		parcel.writeInt(this.state);
		parcel.writeString(this.url);
		parcel.writeLong(this.createTaskTime);
		parcel.writeLong(this.startDownloadTime);
		parcel.writeLong(this.finishDownloadTime);
		parcel.writeInt(this.retryCount);

		parcel.writeString(this.msgId);
		parcel.writeString(this.filePath);
		parcel.writeLong(this.startOffset);
		parcel.writeLong(this.endOffset);

		parcel.writeString(this.paperTitle);
		parcel.writeString(this.productId);
		parcel.writeString(this.productName);
		parcel.writeLong(this.pubTime);
		// Booleans are written as 1 or 0, and the Parcel constructor maps them back with the test
		// > 0.
		parcel.writeInt(this.locked ? 1 : 0);
		parcel.writeInt(this.wifiOnly ? 1 : 0);
		parcel.writeInt(this.skinId);
		parcel.writeInt(this.speed);
	}

}
