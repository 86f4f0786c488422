package com.obvirio.epaper.shelf;

import android.content.Context;

import com.obvirio.epaper.download.task.DownloadXebPaperTask;
import com.obvirio.epaper.net.HttpRequester;
import com.obvirio.epaper.net.RequestException;
import com.obvirio.epaper.parser.Parser;
import com.obvirio.epaper.parser.ResponseParser;
import com.obvirio.epaper.model2.Catalog;
import com.obvirio.epaper.model2.Download;
import com.obvirio.epaper.model2.Node;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

/**
 * Queues finished download tasks with a result code and reports each one to the stat server with a
 * GET request.
 */
public final class StatQueue
{
	private Object lock;
	private Context context;
	private Hashtable resultCodes;
	private List queue;

	public StatQueue(Context ctx)
	{
		lock = new Object();
		this.context = ctx;
		queue = new LinkedList();
		resultCodes = new Hashtable();
	}

	// Reports each queued task's result to the stat server until the queue is empty.
	private void flushQueue()
	{
		while (true)
		{
			// The lock is held while the request runs, so an enqueue from another thread waits for
			// it.
			synchronized (lock)
			{
				try
				{
					if (queue.isEmpty())
					{
						resultCodes.clear();
						return;
					}
					DownloadXebPaperTask task = (DownloadXebPaperTask) queue.get(0);
					// name is the file path's last segment, so ".../a/b.xeb" sends "b.xeb". A path
					// with no '/' sends the whole path.
					sendRequest((new StringBuilder()).append("http://mobile.newsreader.example/dss/mncp/dss/stat_rep.do").append("?type=1").append("&name=")
							.append((task.getFilePath().substring(task.getFilePath().lastIndexOf('/') + 1)))

							.append("&productId=").append(task.getProductId()).append("&msgId=").append(task.getMsgId()).append("&result=")
							.append(resultCodes.get(task)).toString());

					// The head is removed whether or not the report succeeded, so failed reports
					// are never resent.
					resultCodes.remove(queue.get(0));
					queue.remove(0);
				}

				catch (Throwable throwable)
				{
					// Any throwable in a pass reaches the caller as it is, and the head task stays
					// queued.
					throw throwable;
				}
			}
		}
	}

	private boolean sendRequest(String url)
	{
		HttpRequester requester = new HttpRequester(context);
		InputStream stream = null;
		try
		{
			stream = requester.getStream(url, "GET");
		}
		catch (RequestException requestException)
		{
			return false;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}

		boolean flag = false;
		Parser parser = new ResponseParser();
		Node node;
		try
		{
			node = parser.parse(stream);
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
			return false;
		}
		finally
		{
			if (stream != null)
			{
				try
				{
					stream.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}

		if (node == null)
		{
			flag = false;
		}
		else if ((node instanceof Catalog) || (node instanceof Download))
		{
			// True only when the response reports a result other than 1. flushQueue ignores this
			// result.
			flag = ((Download) node).getResult() != 1;
		}
		else
		{
			flag = false;
		}

		return flag;
	}

	/**
	 * Flushes on the caller's thread, so this blocks until every queued report has been sent.
	 */
	public final void enqueue(DownloadXebPaperTask task, int resultCode)
	{
		if (queue == null)
		{
			queue = new LinkedList();
		}
		if (resultCodes == null)
		{
			resultCodes = new Hashtable();
		}

		synchronized (lock)
		{
			queue.add(task);
			resultCodes.put(task, Integer.valueOf(resultCode));
		}
		flushQueue();
	}
}
