/*
 * Supplies the device's uid, reading it from SubscribePrefs first and asking the server only when
 * none is stored. fetchUidFromServer sends a GET, parses the reply with ResponseParser and keeps
 * it only if it is a Download node. getUid then takes the uid when the result code is 0 or 3005,
 * and saves any non-null uid back to the preferences so later calls skip the network.
 */
package com.obvirio.epaper.shelf;

import android.content.Context;
import android.text.TextUtils;

import com.obvirio.epaper.log.EpaperLog;
import com.obvirio.epaper.net.HttpRequester;
import com.obvirio.epaper.net.RequestException;
import com.obvirio.epaper.parser.ParseException;
import com.obvirio.epaper.parser.ResponseParser;
import com.obvirio.epaper.model2.Download;
import com.obvirio.epaper.model2.Node;
import com.obvirio.epaper.util.SubscribePrefs;

import java.io.IOException;
import java.io.InputStream;

public final class UidProvider
{
	private Context context;
	private SubscribePrefs uidStore;

	public UidProvider(Context context)
	{
		this.context = context;
		uidStore = new SubscribePrefs(context);
	}

	private Node fetchUidFromServer()
	{
		// Stays null after a request or parse failure and when the reply is not a Download, so
		// null means there is no usable response.
		Node result = null;
		String uidReqUrl = (new StringBuilder()).append("http://mobile.newsreader.example/na")
				.append("/mncp/nas/gid.do").toString();

		Node node;
		InputStream requestStream = null;
		try
		{
			// request uid from server.
			HttpRequester httpRequester = new HttpRequester(context);

			// create http or httpstream connection.
			requestStream = httpRequester.getStream(uidReqUrl, "GET");

			// using the parser to parse the response to a node.
			ResponseParser parser = new ResponseParser();

			node = parser.parse(requestStream);
		}
		catch (RequestException e)
		{
			e.printStackTrace();
			EpaperLog.warning("network error occured when first get the uid."); //$NON-NLS-1$
			return result;
		}
		catch (ParseException e)
		{
			e.printStackTrace();
			EpaperLog.warning("xml parse error occured when first get the uid."); //$NON-NLS-1$
			return result;
		}
		finally
		{
			// Runs on every path, including the early returns from the catch blocks, so the stream
			// is closed even when the request or the parse fails.
			if (requestStream != null)
			{
				try
				{
					requestStream.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		// A null node also fails this check, because instanceof is false for null.
		if (!(node instanceof Download))
		{
			EpaperLog.warning("not xmlresponse."); //$NON-NLS-1$
		}
		else
		{
			result = node;
		}
		return result;
	}

	public final String getUid()
	{
		// use the stored uid if there is one.
		String uid = uidStore.getNewUid();

		// Both a null and an empty stored value lead to a fetch from the server.
		if (TextUtils.isEmpty(uid))
		{
			Node node = fetchUidFromServer();
			if (node == null)
			{
				uid = null;
			}
			else
			{
				// The cast holds because fetchUidFromServer returns only a Download or null.
				Download download = (Download) node;

				int resultCode = download.getResult();

				// Codes 0 and 3005 both carry a usable uid. With 3005 the uid is still
				// kept and stored, and only a warning is logged.
				if (resultCode == 0)
				{
					uid = download.getUid();
				}
				else if (resultCode == 3005)
				{
					uid = download.getUid();

					EpaperLog.warning("Has got uid from server, but the server subscribe paper fail. The response code is : " + resultCode);
				}
				else
				{
					EpaperLog.error("can not get right uid from server.the response code is :" + resultCode);
					uid = null;
				}
			}

			// store it.
			if (!(uid == null))
			{
				// An empty uid from the server is stored as well; the next call treats it as
				// absent and fetches again.
				uidStore.setNewUid(uid);
			}
		}

		return uid;
	}
}
