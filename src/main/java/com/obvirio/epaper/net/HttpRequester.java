package com.obvirio.epaper.net;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.obvirio.epaper.AppSettings;
import com.obvirio.epaper.log.EpaperLog;
import com.obvirio.epaper.util.NetworkUtils;
import com.obvirio.epaper.util.SubscribePrefs;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * Sends requests to the server with device parameters, through HttpClient in executeRequest or
 * HttpURLConnection in postData.
 */
public final class HttpRequester {
	private String lastModified = "0";
	private Context context;
	private AppSettings appSettings;
	private SubscribePrefs deviceIdentity;
	
	public HttpRequester(Context context) {
		super();
		this.context = context;
		this.appSettings = new AppSettings(context);
		this.deviceIdentity = new SubscribePrefs(context);
	}


	/**
	 * Builds up the server url to access with all necessary device parameters
	 * such as device id, network type, and so on.
	 * @param relativeUrl relative path of host url, or an absolute http(s) url.
	 */
	private String buildUrl(final String relativeUrl){
		StringBuilder queryUrl = new StringBuilder();
		
		// relative paths are resolved against the server base url
		if (!PhoneNumberMap.isHttpUrl(relativeUrl)){
			// A relative path is appended as is, so "/list.do" becomes ".../na/list.do".
			queryUrl.append("http://mobile.server.example/na");
			queryUrl.append(relativeUrl);			
		}else{
			queryUrl.append(relativeUrl);
		}
		
		// Picks the separator so "ver" always starts a valid query: "/a.do" gives "/a.do?ver=..."
		// and "/a.do?x=1" gives "/a.do?x=1&ver=...".
		if (queryUrl.indexOf("?")==-1)
			queryUrl.append("?");
		else
			queryUrl.append("&");
		queryUrl.append("ver=");
		queryUrl.append(appSettings.getSchemaVersion());
		
		String did = deviceIdentity.getNewUid();
		// The did parameter is left out when no uid is stored.
		if(! TextUtils.isEmpty(did)){
			queryUrl.append("&did=");
			queryUrl.append(did);
		}
		
		queryUrl.append("&scode=");
		queryUrl.append(appSettings.getProductId());
		queryUrl.append("&from=");
		queryUrl.append(String.valueOf(36));

		//append param ?ct=x to cope with wap.
		//ct=0 wifi, ct=1 mobile net, ct=2 wap
		if(useWapProxy()){
			queryUrl.append("&ct=2");
			EpaperLog.debug("http response by mobile wap");
		}else{
			if(NetworkUtils.isWifiConnected(context)){
				queryUrl.append("&ct=0");
				EpaperLog.debug("http response by wifi");
			}else{
				queryUrl.append("&ct=1");
				EpaperLog.debug("http response by mobile net");
			}
		}
		
		return queryUrl.toString();
	}
	
	
	/**
	 * Throws instead of returning false. Network availability is checked before the settings: 2
	 * means no network, 6 the network switch is off, 7 wifi-only without wifi.
	 */
	private boolean checkPreconditions() throws RequestException{
		// network unavailable
		if(!NetworkUtils.isNetworkAvailable(context))
			throw new RequestException(2);
		
		// download priority control.
		if(appSettings!=null){
			if (!appSettings.isNetworkSwitcherOn()) {
				throw new RequestException(6);
			} else if (appSettings.isWifiOnly()
					&& !NetworkUtils.isWifiConnected(context)) {
				throw new RequestException(7);
			}
		}
		
		return true;
	}
	
	
	/**
	 * Open a stream to read page content from server.
	 * @param url 
	 * @param method "GET" or "POST"
	 */
	private InputStream openStream(final String url, final String method) throws RequestException{		
		HttpResponse response = executeRequest(url, method, null);
		
		if(response==null)
			throw new RequestException(3);
		
		// status code has semantic meaning.
		int code = response.getStatusLine().getStatusCode();
		// Status codes are grouped by integer division, e.g. 206/100 == 2. Any code outside 2xx to
		// 5xx, or a null response, gives 3.
		if(code/100==2){
			try {
				return response.getEntity().getContent();
			}catch (Exception e) {
				e.printStackTrace();	
				throw new RequestException(3);
			} 
		}else if(code/100==3){
			throw new RequestException(1003);
		}else if(code/100==4){
			throw new RequestException(1001);
		}else if(code/100==5){
			throw new RequestException(1002);
		}
		
		throw new RequestException(3);
	}
	
	
	/**
	 * A new checker queries the APN table on every call, and both buildUrl and executeRequest call
	 * this.
	 */
	private boolean useWapProxy(){
		ApnChecker apnChecker = new ApnChecker(context);
		return NetworkUtils.isMobileConnected(context)&&apnChecker.isCmwapProxyActive();
	}
	
	
	private HttpClient createHttpClient(){
		BasicHttpParams params = new BasicHttpParams();
		// The same timeout is used for connecting and for each socket read.
		HttpConnectionParams.setConnectionTimeout(params, 
				appSettings.getConnectTimeout());
		HttpConnectionParams.setSoTimeout(params, 
				appSettings.getConnectTimeout());
		HttpConnectionParams.setSocketBufferSize(params, 
				10240);
		HttpClientParams.setRedirecting(params, true);
		return new DefaultHttpClient(params);
	}

	
	/**
	 * Opens a stream to read the content of a GET or POST request.
	 */
	public final InputStream getStream(final String url, final String method) throws RequestException{
		return openStream(url, method);
	}
	
	/**
	 * Posts form data via HttpURLConnection and returns the response stream,
	 * or null when the response status is not 2xx.
	 */
	public final InputStream postData(final String url, byte[] postData) throws RequestException, IOException{
		
		if(TextUtils.isEmpty(url))
			throw new MalformedURLException();

		// A failed precondition throws, so control only continues when all checks pass.
		if(!checkPreconditions()) return null;
	    
	    // Otherwise, open a stream to the http server.
		String queryUrl = buildUrl(url);
		
		URL urlConn = new URL(queryUrl);
		
		HttpURLConnection httpConn = (HttpURLConnection)urlConn.openConnection();
		
		// Add extra custom header
	    String manufacturer = Build.MANUFACTURER;
	    String model = Build.MODEL;
	    String osVersion = Build.VERSION.RELEASE;
	    String swVersion = appSettings.buildFullVersion();
		//get screen-display   
		int width = appSettings.getShortSide();
		int height = appSettings.getLongSide();
	    // Empty build fields become "Unknown" so the header always carries every key.
	    manufacturer = TextUtils.isEmpty(manufacturer)?"Unknown":manufacturer;
	    model = TextUtils.isEmpty(model)?"Unknown":model;
	    osVersion = TextUtils.isEmpty(osVersion)?"Unknown":osVersion;
		StringBuffer customUA = new StringBuffer();
		customUA.append("SCREEN=").append(width).append(".").append(height)
		.append(";VIDEO=176.144_160")
		.append(";FACTORY=").append(manufacturer)
		.append(";MODEL=").append(model)
		.append(";SYSVERS=").append(osVersion)
		.append(";").append("SOFTVERS=").append(swVersion);
		// Example value:
		// "SCREEN=480.854;VIDEO=176.144_160;FACTORY=...;MODEL=...;SYSVERS=...;SOFTVERS=...".
		httpConn.setRequestProperty("custom_UA", customUA.toString());

		//add mobile num header
		String phoneNum = deviceIdentity.getNewUid();
		if(!TextUtils.isEmpty(phoneNum)){
			httpConn.setRequestProperty("Phone-Num", phoneNum);
		}
		
		// Set connection parameters
		httpConn.setRequestMethod("POST");
		httpConn.setDoInput(true);
	    httpConn.setDoOutput(true);
	    httpConn.setUseCaches (false);
	    httpConn.setInstanceFollowRedirects(true);
	    
	    // Specify the content type of the posted data
	    httpConn.setRequestProperty ("Content-Type", "application/x-www-form-urlencoded");
	    
	    httpConn.setReadTimeout(appSettings.getConnectTimeout());
	    httpConn.setConnectTimeout(appSettings.getConnectTimeout());
	    
	    // Send post data through this connection
	    DataOutputStream dos = new DataOutputStream(httpConn.getOutputStream());
	    // The bytes are sent as given, so the caller must form-encode them.
	    dos.write(postData);
	    dos.flush();
	    dos.close();
	    
	    httpConn.connect();
	    
	    InputStream input = null;
	    // A non-2xx status yields null here, not a RequestException as in executeRequest.
	    if(httpConn.getResponseCode()/100 == 2) {
   	    	input = httpConn.getInputStream();
	    } else {
	    	httpConn.disconnect();
	    }
	    
	    return input;
	}
	
	/**
	 * Executes a GET or POST request; a non-empty range is sent as the Range header.
	 */
	public final HttpResponse executeRequest(String maybeUrl, String method, String range) throws RequestException{
		
		String queryUrl = buildUrl(maybeUrl);
		// request url is empty
		if(TextUtils.isEmpty(queryUrl))
			throw new RequestException(1);
		
		if(!checkPreconditions()) return null;
		HttpResponse response = null;
		try {
			HttpRequestBase httpRequest = null;
			
			if(method.equals("GET")){
			   // Build up httpget request.
			   httpRequest = new HttpGet(queryUrl);
			}else{// case post
		        HttpPost httpPostRequest = new HttpPost(queryUrl); 
		        
		        // no body is posted
		        String postBody = null;
		        if(!TextUtils.isEmpty(postBody)){
					StringEntity entity = new StringEntity(postBody, "UTF-8");
					httpPostRequest.setEntity(entity);
		        }
		        
		        httpRequest = httpPostRequest;
			}			
			
		    String manufacturer = Build.MANUFACTURER;
		    String model = Build.MODEL;
		    String osVersion = Build.VERSION.RELEASE;
		    String swVersion = appSettings.buildFullVersion();
			// fixed screen size for this request
			int width = 480;
			int height = 854;
		    manufacturer = TextUtils.isEmpty(manufacturer)?"Unknown":manufacturer;
		    model = TextUtils.isEmpty(model)?"Unknown":model;
		    osVersion = TextUtils.isEmpty(osVersion)?"Unknown":osVersion;
			StringBuffer customUA = new StringBuffer();
			customUA.append("SCREEN=").append(width).append(".").append(height)
			.append(";VIDEO=176.144_160")
			.append(";FACTORY=").append(manufacturer)
			.append(";MODEL=").append(model)
			.append(";SYSVERS=").append(osVersion)
			.append(";").append("SOFTVERS=").append(swVersion);
			httpRequest.addHeader("custom_UA", customUA.toString());

			//add mobile num header
			String phoneNum = deviceIdentity.getNewUid();
			if(!TextUtils.isEmpty(phoneNum)){
				httpRequest.addHeader("Phone-Num", phoneNum);
			}

		    // Request a range of data?
		    if (!TextUtils.isEmpty(range)) {
		    	// setHeader replaces any Range header already on the request.
		    	httpRequest.setHeader("Range", range);
		    }
		    
		    // wap proxy setting.
		    if(useWapProxy()){
		    	HttpHost proxy = new HttpHost("10.0.0.172", 80);
		    	httpRequest.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		    	HttpClient httpClient = createHttpClient();// wap proxy need to add httphost.
		    	response = httpClient.execute(proxy, httpRequest);
		    }else{
		    	HttpClient httpClient = createHttpClient();
			    response = httpClient.execute(httpRequest);
		    }
		    
			// Reset to "0" when the header is absent, so the value always reflects the latest
			// response.
			Header lastModifiedField = 
					response.getFirstHeader("Last-Modified");
			if(lastModifiedField!=null)
				lastModified = lastModifiedField.getValue();
			else
				lastModified="0";
			
			if(maybeUrl.contains("/mncp/npdis/dl_inq.do"))
				EpaperLog.debug(queryUrl);
			
		} catch (UnknownHostException e) {
			e.printStackTrace();
			throw new RequestException(4);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			throw new RequestException(5);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RequestException(3);
		}
		
		return response;
	}
}
