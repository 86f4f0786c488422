package com.obvirio.epaper.download.task;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A task that can be parcelled. Identity is msgId, so two tasks with the same msgId are equal
 * whatever their names.
 */
public class DownloadXebPaperTask extends DownloadTask
{

	/**
	 * Android looks up this field by the name CREATOR when reading a task from a Parcel.
	 */
	public static final Parcelable.Creator CREATOR = new DownloadXebPaperTaskCreator();

	private String msgId = "";
	private String url = "";
	private long startOffset = 0L;
	private long endOffset = 0L;

	private String savePath = "";
	private String productId = "";
	private String fileName = "";

	private long createdTime = 0L;
	private boolean autoRetry = false;

	private boolean wifiOnly;
	private int errorCode;

	/**
	 * Reads fields in exactly the order writeToParcel writes them. Any change here must be
	 * mirrored there, or every later field is read from the wrong position. Booleans arrive as
	 * ints, and any positive value reads as true.
	 */
	DownloadXebPaperTask(Parcel parcel)
	{
		this.name = parcel.readString();
		this.kind = parcel.readInt();

		this.progress = parcel.readInt();
		this.state = parcel.readInt();
		this.name2 = parcel.readString();
		this.totalSize = parcel.readLong();
		this.downloadedSize = parcel.readLong();
		this.lastModified = parcel.readLong();
		this.retryCount = parcel.readInt();

		this.msgId = parcel.readString();
		this.url = parcel.readString();
		this.startOffset = parcel.readLong();
		this.endOffset = parcel.readLong();

		this.savePath = parcel.readString();
		this.productId = parcel.readString();
		this.fileName = parcel.readString();
		this.createdTime = parcel.readLong();
		this.autoRetry = parcel.readInt() > 0;
		this.wifiOnly = parcel.readInt() > 0;
		this.errorCode = parcel.readInt();
		this.priority = parcel.readInt();
	}

	public final String getMsgId()
	{
		return msgId;
	}

	public final void setErrorCode(int errorCode2)
	{
		this.errorCode = errorCode2;
	}

	public final void setStartOffset(long startoffset)
	{
		this.startOffset = startoffset;
	}

	public final void setMsgId(String msgId)
	{
		this.msgId = msgId;
	}

	public final void setAutoRetry(boolean autoRetry)
	{
		this.autoRetry = autoRetry;
	}

	public final String getUrl()
	{
		return url;
	}

	public final void setEndOffset(long l)
	{
		this.endOffset = l;
	}

	public final void setUrl(String url)
	{
		this.url = url;
	}

	public final void setWifiOnly(boolean wifiOnly2)
	{
		this.wifiOnly = wifiOnly2;
	}

	public final long getStartOffset()
	{
		return startOffset;
	}

	public final void setCreatedTime(long createdTime)
	{
		this.createdTime = createdTime;
	}

	public final void setSavePath(String filePath)
	{
		this.savePath = filePath;
	}

	public final long getEndOffset()
	{
		return endOffset;
	}

	public final void setProductId(String productId2)
	{
		this.productId = productId2;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public final String getSavePath()
	{
		return savePath;
	}

	public final void setFileName(String fileName2)
	{
		this.fileName = fileName2;
	}

	@Override
	public boolean equals(Object obj)
	{
		boolean flag = false;
		if (obj instanceof DownloadXebPaperTask)
		{
			DownloadXebPaperTask data = (DownloadXebPaperTask) obj;
			// Replaces the name-based equality of DownloadTask; only msgId is compared.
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

	public final String getFileName()
	{
		return fileName;
	}

	public final long getCreatedTime()
	{
		return createdTime;
	}

	public final boolean isAutoRetry()
	{
		return autoRetry;
	}

	public final boolean isWifiOnly()
	{
		return wifiOnly;
	}

	public final int getErrorCode()
	{
		return errorCode;
	}

	/**
	 * Restates the field initializer defaults. wifiOnly and errorCode are not set here, so they
	 * stay false and 0.
	 */
	public DownloadXebPaperTask()
	{
		msgId = "";
		url = "";
		startOffset = 0L;
		endOffset = 0L;
		savePath = "";
		productId = "";
		fileName = "";
		createdTime = 0L;
		autoRetry = false;
	}

	/**
	 * Must stay field-for-field in step with the Parcel constructor; priority is written last.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int i)
	{
		parcel.writeString(this.name);
		parcel.writeInt(this.kind);

		parcel.writeInt(this.progress);
		parcel.writeInt(this.state);
		parcel.writeString(this.name2);
		parcel.writeLong(this.totalSize);
		parcel.writeLong(this.downloadedSize);
		parcel.writeLong(this.lastModified);
		parcel.writeInt(this.retryCount);

		parcel.writeString(this.msgId);
		parcel.writeString(this.url);
		parcel.writeLong(this.startOffset);
		parcel.writeLong(this.endOffset);

		parcel.writeString(this.savePath);
		parcel.writeString(this.productId);
		parcel.writeString(this.fileName);
		parcel.writeLong(this.createdTime);
		// Booleans are written as 1 or 0 because they are read back with readInt.
		parcel.writeInt(this.autoRetry ? 1 : 0);
		parcel.writeInt(this.wifiOnly ? 1 : 0);
		parcel.writeInt(this.errorCode);
		parcel.writeInt(this.priority);
	}

}
