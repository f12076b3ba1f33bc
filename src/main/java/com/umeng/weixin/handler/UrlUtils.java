/*
 * Fetches a URL's body as text. fetchUrl opens and connects a URLConnection, then readStream
 * drains its input stream line by line and closes it.
 */
package com.umeng.weixin.handler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class UrlUtils {

	/**
	 * 读取 响应流
	 * @param in 响应流
	 * @return 返回读取到的字符串内容
	 */
	public static String readStream(InputStream in) {
		// No charset is given, so bytes are decoded with the platform default.
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		String line;
		StringBuilder sb = new StringBuilder();
		try {
			while ((line = reader.readLine()) != null) {
				// Every line gets "\n" appended, so "a\r\nb" comes back as "a\nb\n", with a
				// trailing newline even if the body had none.
				line = line + "\n";
				sb.append(line);
			}
		} catch (IOException e) {
			// A read failure keeps and returns whatever text was gathered before it.
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * url 请求
	 * @param content 请求的url地址
	 * @return 返回结果，出错时为 "##" 加异常信息
	 */
	public static String fetchUrl(String content) {
		// Stays empty when the connection or its stream is null.
		String result = "";
		try {
			URL url = new URL(content);
			URLConnection conn = url.openConnection();
			if (conn != null) {
				conn.connect();
				InputStream in = conn.getInputStream();
				if (in != null) {
					result = readStream(in);
				}
			}
		} catch (Exception e) {
			// Any exception, including a malformed URL, becomes "##" plus its message, so callers
			// must check that prefix to tell failures from content.
			result = "##" + e.getMessage();
		}
		return result;
	}
}
