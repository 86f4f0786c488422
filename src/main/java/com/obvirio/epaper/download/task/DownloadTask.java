/*
 * Holds the shared bookkeeping for one download: a numeric state, priority, kind, retry count,
 * speed, a url, and create, start and finish timestamps. All of these are protected fields, so
 * subclasses read and write them directly, for example when rebuilding a task from a Parcel. Plain
 * setters and getters expose the fields, the is* predicates sort the state code into groups, and
 * equals treats two tasks as the same when their inherited names match.
 */
package com.obvirio.epaper.download.task;

import android.os.Parcelable;

import com.obvirio.epaper.model3.BaseItem;

/**
 * Base for download tasks. equals compares the inherited name field, not url.
 */
public abstract class DownloadTask extends BaseItem implements Parcelable
{
	protected long finishDownloadTime;
	protected int priority;
	protected int state;
	protected int kind;
	protected int retryCount;
	protected int speed;
	protected long createTaskTime;
	protected long startDownloadTime;

	protected String url;
	
	public DownloadTask()
	{
		super();
		// name starts as the empty string rather than null, so two freshly built tasks compare
		// equal to each other.
		super.name = "";
		priority = 0;
		// A new task starts in state 4, so isFinished reports true until setState moves it
		// elsewhere.
		state = 4;
		createTaskTime = 0L;
		retryCount = 0;
		finishDownloadTime = 0L;
		startDownloadTime = 0L;
		speed = 0;
	}

	public final void setPriority(int priority)
	{
		this.priority = priority;
	}

	public final void setState(int state)
	{
		this.state = state;
	}

	public final void setKind(int kind)
	{
		this.kind = kind;
	}

	public final void setCreateTaskTime(long createTaskTime)
	{
		this.createTaskTime = createTaskTime;
	}

	public final void setRetryCount(int retryCount)
	{
		this.retryCount = retryCount;
	}

	public final void setStartDownloadTime(long startDownloadTime)
	{
		this.startDownloadTime = startDownloadTime;
	}

	@Override
	public boolean equals(Object obj)
	{
		boolean result = false;
		if (obj instanceof DownloadTask)
		{
			DownloadTask data = (DownloadTask) obj;
			// Only the inherited name is compared; priority, state and sizes are ignored.
			if (data.name == this.name || data.name.equals(this.name))
			{
				result = true;
			}
		}
		return result;
	}

	public final void setSpeed(int speed)
	{
		this.speed = speed;
	}

	public final void setFinishDownloadTime(long finishDownloadTime)
	{
		this.finishDownloadTime = finishDownloadTime;
	}

	/**
	 * url is separate from the inherited name, so changing it here does not change the task's
	 * equality.
	 */
	public final void setUrl(String url)
	{
		this.url = url;
	}

	public final String getUrl()
	{
		return this.url;
	}

	public final long getCreateTaskTime()
	{
		return createTaskTime;
	}

	public final long getStartDownloadTime()
	{
		return startDownloadTime;
	}

	public final long getFinishDownloadTime()
	{
		return finishDownloadTime;
	}

	public final int getPriority()
	{
		return priority;
	}

	public final int getState()
	{
		return state;
	}

	public final int getKind()
	{
		return kind;
	}

	public final int getRetryCount()
	{
		return retryCount;
	}

	/**
	 * States 4 (paused) and 5 (error) count as finished; a completed download (6) does not.
	 */
	public final boolean isFinished()
	{
		return state == 4 || state == 5;
	}

	public final boolean isSucceeded()
	{
		return state == 6;
	}

	public final boolean isPending()
	{
		// State 1 is reported only here; neither isRunning nor isFinished counts it.
		return state == 1;
	}

	public final boolean isRunning()
	{
		// States 2 and 3 both count as running, so a caller cannot tell them apart through this
		// method.
		return state == 3 || state == 2;
	}

	public final boolean isFailed()
	{
		// State 5 makes both isFailed and isFinished true, so a check on isFinished alone also
		// catches failures.
		return state == 5;
	}

	public final int getSpeed()
	{
		return speed;
	}
}
