/*
 * Fetches JSON over HTTP and maps it to bean objects with Gson. Each parser method passes the URL
 * to openUrl, reads the whole response body into a string with inputStream2String, and hands that
 * string to a new Gson instance. The two helpers return null or partial data instead of throwing,
 * so a failed fetch shows up as an empty or null bean, not as an exception.
 */
package com.dorvanix.meitu;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GsonParser {

	public GroupBean parserGetImages(String url) {
		String jsonStr = inputStream2String(openUrl(url));

		Gson gson = new Gson();
		GroupBean groupBean = gson.fromJson(jsonStr, GroupBean.class);
		return groupBean;
	}

	public ChannelBean parserGetGroups(String url) {

		String jsonStr = inputStream2String(openUrl(url));

		Gson gson = new Gson();
		ChannelBean channelBean = gson.fromJson(jsonStr, ChannelBean.class);

		return channelBean;
	}

	/**
	 * Returns null when the path is null or empty. Any failure while connecting, including the
	 * 6000 ms connect timeout, is printed and also returns null.
	 */
	public InputStream openUrl(String urlPath) {
		InputStream inputStream = null;
		if (urlPath == null || "".equals(urlPath)) {
			return null;
		}
		URL url = null;
		try {
			url = new URL(urlPath);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(6 * 1000);
			conn.setRequestProperty("Connection", "keep-alive");
			inputStream = conn.getInputStream();
		} catch (Exception e) {
			e.printStackTrace();
			inputStream = null;
		}
		return inputStream;
	}

	/** inputStream转换成为string **/
	public String inputStream2String(InputStream in) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			// Copies one byte at a time until end of stream. The bytes are decoded with the
			// platform default charset, and a read error keeps whatever was collected before it.
			for (int i = -1; (i = in.read()) != -1;) {
				baos.write(i);
			}
			baos.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return baos.toString();
	}

}
