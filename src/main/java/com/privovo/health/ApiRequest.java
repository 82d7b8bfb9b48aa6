/*
 * Builds a list of form parameters and sends them to a server by HTTP POST, with a file cache in
 * front. One parameter can be a JSON text that gets the device id added and is then encrypted.
 * Callers add parameters with addParam or addEncryptedParam first, because encodeParams and
 * cacheKey both read the shared params list when a request or cache lookup runs. getWithRefresh
 * may cap the cache value and then calls getOrRequest. getOrRequest keys the cache on the encoded
 * data parameter, reads FileCache, and on a miss calls postForm, storing the reply when JsonHelper
 * reports error code 0. postForm decrypts the response body, while postJson and httpGet return it
 * as received.
 */
package com.privovo.health;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.privovo.health.model.JsonHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest
{
	/**
	 * Parameters kept in insertion order. Duplicates are kept and all are sent, but cacheKey looks
	 * only at the first one named like the data parameter.
	 */
	private ArrayList<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
	
	/**
	 * Joins params as name=value pairs separated by &, URL-encoding only the values as UTF-8,
	 * while names go in as given. A null value gives just "name=", so the pairs (a, "x y") and (b,
	 * null) give "a=x+y&b=".
	 */
	private String encodeParams()
	{
		StringBuilder builder = new StringBuilder();
		try
		{
			for(Pair<String, String> tuple : params)
			{
				if(builder.length() > 0)
					builder.append("&");
				
				builder.append(tuple.first);
				builder.append("=");
				if(tuple.second != null)
					builder.append(URLEncoder.encode(tuple.second, "UTF-8"));
			}
		}
		catch(UnsupportedEncodingException e)
		{
			// Java requires every platform to support UTF-8, so this path only returns what was
			// built up to that point.
			e.printStackTrace();
		}
		
		return builder.toString();
	}
	
	// Cache key is built from the name and the encoded data parameter; null when there is no data parameter
	private String cacheKey(String name)
	{
		StringBuilder builder = new StringBuilder();
		builder.append(name);
		builder.append("-");
		for(Pair<String, String> tuple : this.params)
		{
			if(ApiConstants.DATA_PARAM.first.equals(tuple.first))
			{
				String data = Base64.encodeToString(tuple.second.toString().getBytes(), Base64.DEFAULT);
				// Long encodings are shortened: the last 90 Base64 characters are kept and the
				// hashCode of the whole string is appended. For example, a 240-character encoding
				// keeps characters 150 to 239 followed by a signed int.
				if(data.length() <= 100)
					builder.append(data);
				else
				{
					builder.append(data.substring(data.length() - 90, data.length()));
					builder.append(data.hashCode());
				}
				
				return builder.toString();
			}
		}
		
		return null;
	}
	
	public String readCache(Context context, Pair<String, Long> tuple)
	{
		// Without a data parameter there is no key, so nothing is read and null comes back.
		String name = this.cacheKey(tuple.first);		
		if(name != null)
			return FileCache.readCache(context, name, tuple.second);			
		return null;
	}
	
	public String getOrRequest(Context context, Pair<String, Long> tuple, String url)
	{		
		String name = this.cacheKey(tuple.first);

		// With no data parameter the request is never cached; it posts and returns directly.
		if (name == null)
			return this.postForm(url, this.encodeParams());
		String json = FileCache.readCache(context, name, tuple.second);
		// A null or empty cache result counts as a miss.
		if(TextUtils.isEmpty(json))
		{
			json = this.postForm(url, this.encodeParams());
			// Only replies that JsonHelper reads with error code 0 are stored, so a server error
			// is asked for again on the next call instead of being served from the cache.
			if (JsonHelper.getData(json).getErrorCode() == 0)
				FileCache.writeCache(context, name, json);
		}
		return json;
	}
	
	public String getWithRefresh(Context context, Pair<String, Long> tuple, String url, boolean refresh)
	{
		// On refresh, a cache value above 5000 is replaced by 5000 before the lookup, so 86400000
		// becomes 5000 while 1000 stays 1000. Without refresh the caller's value passes through
		// unchanged.
		if (refresh && 5000L < tuple.second)
		{
			tuple = new Pair<String, Long>(tuple.first, 5000L);
			return this.getOrRequest(context, tuple, url);
		}
		return this.getOrRequest(context, tuple, url);
	}

	public String postParams(String page)
	{
		// Posts the encoded params to page and returns the decrypted reply, with no cache
		// involved.
		return this.postForm(page, this.encodeParams());
	}
	
	public void addParam(String name, String value)
	{
		this.params.add(new Pair<String, String>(name, value));
	}
	
	public String httpGet(String url)
	{
		// Returns null for an empty URL, for any status other than 200, or for any exception.
		// Otherwise it returns the body with its line breaks removed, since readLine drops them
		// and the lines are appended back to back.
		if (!TextUtils.isEmpty(url)) {
			try
			{
				DefaultHttpClient client = new DefaultHttpClient();
				HttpResponse response = client.execute(new HttpGet(url));
				StatusLine line = response.getStatusLine();
				if (line.getStatusCode() == 200) {
					InputStream is = response.getEntity().getContent();
					Header header = response.getFirstHeader("Content-Encoding");
					// The body is unzipped only when Content-Encoding says gzip; any other
					// encoding is read as it arrives.
					if((header!=null) && (header.getValue().equalsIgnoreCase("gzip"))){
						is = new GZIPInputStream(is);
					}
					BufferedReader reader = new BufferedReader(new InputStreamReader(is));
					StringBuilder builder = new StringBuilder();
					String text;
					while ((text = reader.readLine()) != null) {
						builder.append(text);
					}
					return builder.toString();
				}
			}
			catch(Exception e)
			{
				AppLog.logError(ApiRequest.class.toString(), "Failed to get data!");
			}
		}		
		return null;
	}
	
	public void addEncryptedParam(String name, String value)
	{
		// Puts the cached device id in as the first JSON field by replacing the first "{", which
		// is escaped because replaceFirst takes a regex. A comma follows unless the value equals
		// ApiConstants.DATA_PARAM.second, so {"a":1} with device id D becomes {"device_id":"D",
		// "a":1}. Null or empty values skip this step.
		if(!TextUtils.isEmpty(value))
		{
			String head = String.format("{\"device_id\":\"%s\"", DeviceUtils.getCachedDeviceId());
			if(!value.equals(ApiConstants.DATA_PARAM.second))
				head += ", ";
			value = value.replaceFirst("\\{", head);
		}
		
		// The whole JSON text is encrypted, so encodeParams later URL-encodes the ciphertext and
		// cacheKey Base64-encodes it.
		String data = Crypto.encrypt(value);
		this.params.add(new Pair<String, String>(name, data));
	}
	
	public String postForm(String url, String data)
	{	
		StringBuilder builder = new StringBuilder();
		try
		{			
	        // Each call builds a new client with its own thread-safe connection manager, so no
	        // connection is reused from one call to the next.
	        SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
	        
	        HttpParams params = new BasicHttpParams();
	        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);    
	        // Register the default ports for both HTTP and HTTPS 
	        SchemeRegistry registry = new SchemeRegistry();
	        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
	        registry.register(new Scheme("https", sf, 443));
	        
	        ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
	        HttpClient httpClient = new DefaultHttpClient(ccm, params);
	        
	        HttpPost httpPost = new HttpPost(url);	
	        // data is sent as the body exactly as given and is not encoded again here, which is
	        // why callers pass encodeParams output.
	        StringEntity se = new StringEntity(data);  
	        se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/x-www-form-urlencoded"));
	        se.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE, "application/x-www-form-urlencoded;charset=UTF-8"));
	        httpPost.setEntity(se);
	        httpPost.setHeader("Accept", "application/x-www-form-urlencoded");
	        httpPost.setHeader("Content-type", "application/x-www-form-urlencoded");
	        httpPost.setHeader("User-Agent", "android");
	        
	        HttpResponse response = httpClient.execute(httpPost);
			StatusLine line = response.getStatusLine();
			// Only status 200 is read; any other status leaves builder empty.
			if(line.getStatusCode() == 200)
			{
				HttpEntity entity = response.getEntity();				
				if(entity != null)
				{
					String str = null;
					InputStream ist = entity.getContent();
					Header header = response.getFirstHeader("Content-Encoding");
					if(header != null && header.getValue().equalsIgnoreCase("gzip"))
						ist = new GZIPInputStream(ist);
					
					BufferedReader reader = new BufferedReader(new InputStreamReader(ist));
					while((str = reader.readLine()) != null)
						builder.append(str);
				}
			}
			else
			{
				AppLog.logError(ApiRequest.class.toString(), "Failed to post form data!");
			}
		}
		catch(ClientProtocolException e)
		{
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		// Every path ends here, including exceptions and non-200 replies, so Crypto.decrypt also
		// receives an empty string when nothing was read.
		return Crypto.decrypt(builder.toString());
	}
	
	public String postJson(String url, String data)
	{	
		StringBuilder builder = new StringBuilder();
		try
		{
	        SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
	        
	        HttpParams params = new BasicHttpParams();
	        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);    
	        // Register the default ports for both HTTP and HTTPS
	        SchemeRegistry registry = new SchemeRegistry();
	        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
	        registry.register(new Scheme("https", sf, 443));
	        
	        ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
	        HttpClient httpClient = new DefaultHttpClient(ccm, params);
	        
	        HttpPost httpPost = new HttpPost(url);
	        
	        // data is wrapped as {"activity_id": data} and sent as the single form field "data",
	        // which UrlEncodedFormEntity encodes as UTF-8.
	        JSONObject jObj = new JSONObject();
			try {
				jObj.put("activity_id", data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
	        
			BasicNameValuePair pair = new BasicNameValuePair("data", jObj.toString());
			List<NameValuePair> formParams = new ArrayList<NameValuePair>();
		    formParams.add(pair);
		    httpPost.setEntity(new UrlEncodedFormEntity(formParams, "UTF-8"));
	        httpPost.setHeader("Accept", "application/x-www-form-urlencoded");
	        httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
	        httpPost.setHeader("User-Agent", "android");
	        
	        HttpResponse response = httpClient.execute(httpPost);
			StatusLine line = response.getStatusLine();
			if(line.getStatusCode() == 200)
			{
				HttpEntity entity = response.getEntity();				
				if(entity != null)
				{
					String str = null;
					InputStream ist = entity.getContent();
					Header header = response.getFirstHeader("Content-Encoding");
					if(header != null && header.getValue().equalsIgnoreCase("gzip"))
						ist = new GZIPInputStream(ist);
					
					BufferedReader reader = new BufferedReader(new InputStreamReader(ist));
					while((str = reader.readLine()) != null)
						builder.append(str);
				}
			}
			else
			{
				AppLog.logError(ApiRequest.class.toString(), "Failed to post form data!");
			}
		}
		catch(ClientProtocolException e)
		{
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		// Unlike postForm, the reply is returned without decryption; on failure it is an empty
		// string, not null.
		return builder.toString();
	}
}
