/*
 * Rebuilds DownloadXebPaperTask objects from a Parcel through its package-private constructor, and
 * makes typed arrays of them for Android's Parcelable machinery.
 */
package com.obvirio.epaper.download.task;

import android.os.Parcel;
import android.os.Parcelable;

final class DownloadXebPaperTaskCreator implements Parcelable.Creator
{
	@Override
	public final Object createFromParcel(Parcel parcel)
	{
		return new DownloadXebPaperTask(parcel);
	}

	@Override
	public final Object[] newArray(int i)
	{
		return new DownloadXebPaperTask[i];
	}
}
