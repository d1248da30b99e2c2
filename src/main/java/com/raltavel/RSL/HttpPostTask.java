package com.raltavel.RSL;

import com.raltavel.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts form parameters to a URL on its own thread and hands the reply to onResponse, or the
 * failure to onError.
 */
public abstract class HttpPostTask extends Thread
{
	/**
	 * The server every request goes to in place of the host its URL names: this machine, where the
	 * match-up stand-in answers on its HTTP port (see README).
	 */
	public static String server = "http://localhost:19091";

	/**
	 * Set once for the whole app; every request sends it when it is not null.
	 */
	private static String appKey;

	private String url;
	private StringBuilder params = new StringBuilder();

	public HttpPostTask(String url)
	{
		this.url = url;
	}

	public static void setAppKey(String key)
	{
		appKey = key;
	}

	public void addParam(String name, String value)
	{
		try
		{
			// '&' goes only between pairs, never before the first.
			if (params.length() > 0)
				params.append('&');
			// A null value is sent as an empty one.
			params.append(URLEncoder.encode(name, "UTF-8")).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
		}
		catch (IOException e)
		{
			Log.log(e);
		}
	}

	@Override
	public void run()
	{
		HttpURLConnection connection = null;
		try
		{
			// Added at send time, so it comes after the caller's own parameters.
			if (appKey != null)
				addParam("appKey", appKey);

			URL target = new URL(url);
			// Only the path and query of url are kept; the scheme, host and port come from server.
			if (server != null)
				target = new URL(server + target.getFile());

			connection = (HttpURLConnection) target.openConnection();
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			OutputStream out = connection.getOutputStream();
			out.write(params.toString().getBytes("UTF-8"));
			// The body is written and closed before the response code is read.
			out.close();

			int code = connection.getResponseCode();
			// Any code but 200, other 2xx codes included, counts as a failure.
			if (code != HttpURLConnection.HTTP_OK)
			{
				onError(code, connection.getResponseMessage());
				return;
			}

			DataInputStream in = new DataInputStream(connection.getInputStream());
			try
			{
				onResponse(in);
			}
			finally
			{
				in.close();
			}
		}
		catch (IOException e)
		{
			// -1 means no HTTP code, such as a network failure or an IOException thrown by
			// onResponse.
			onError(-1, e.toString());
		}
		finally
		{
			if (connection != null)
				connection.disconnect();
		}
	}

	/**
	 * By default the failure is only logged.
	 */
	public void onError(int responseCode, String exception)
	{
		Log.log("HTTP request to " + url + " failed: " + responseCode + " " + exception);
	}

	public abstract void onResponse(DataInputStream is) throws IOException;
}
