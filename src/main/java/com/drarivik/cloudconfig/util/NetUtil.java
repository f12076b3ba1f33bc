/*
 * HTTP helpers for the configuration client: uploading a file as a multipart or raw POST,
 * downloading to a file, GET and POST of text bodies, and building URL-encoded queries. The
 * retrying GET path walks a list of backup hosts read from PreferenceStore, picking the overseas
 * or domestic list by CloudConfig's locale. It reports attempts to StatReporter. Three mutable
 * static fields carry state between calls: the next backup index, and the status and error text of
 * the last attempt, which the following attempt reports. Exceptions are caught, and callers get
 * false or null instead.
 */
package com.drarivik.cloudconfig.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.drarivik.cloudconfig.config.CloudConfig;
import com.drarivik.cloudconfig.prefs.PreferenceStore;

public class NetUtil {

	public static final String TAG = "NetUtil";

	// 下一个备用域名的下标
	private static int backupIndex = 0;

	// 最近一次请求的http response code
	private static int lastResponseCode = 0;
	// 最后一次后台API失败时，的错误信息
	private static String lastErrorLog = "";

	/**
	 * 上传文件
	 * @param key 表单字段名
	 * @param fileName 文件名称
	 * @param path 上传地址
	 * @param file File
	 * @return 服务器返回0时为true
	 */
	public static boolean uploadMultipart(String key, String fileName, String path, File file) {

		// Writes one form part: the opening boundary, a Content-Disposition header naming the
		// field and file, a blank line, the file bytes in 1024-byte chunks, CRLF, and the closing
		// boundary with trailing dashes. Success means the first response line is exactly "0"; any
		// throw returns false.
		FileInputStream fileIO = null;
		DataOutputStream output = null;
		boolean success = false;
		try {
			int bytesRead, bufferSize;
			byte[] buffer;
			int maxBufferSize = 1024;
			String boundary = "***kbatterydoctor**";
			String twoHyphens = "--";
			String crlf = "\r\n";

			URL url = new URL(path);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			// The boundary in this header must match the one written around the part below.
			con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

			output = new DataOutputStream(con.getOutputStream());
			output.writeBytes(twoHyphens + boundary + crlf);
			output.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"; filename=\""
					+ fileName + "\"" + crlf);
			output.writeBytes(crlf);
			output.flush();

			fileIO = new FileInputStream(file);

			bufferSize = maxBufferSize;
			buffer = new byte[bufferSize];

			while ((bytesRead = fileIO.read(buffer, 0, bufferSize)) > 0) {
				output.write(buffer, 0, bytesRead);
			}
			output.writeBytes(crlf);
			output.writeBytes(twoHyphens + boundary + twoHyphens + crlf);
			output.flush();

			DataInputStream inStream = new DataInputStream(con.getInputStream());
			String str;
			if ((str = inStream.readLine()) != null) {
				if (str.compareTo("0") == 0) {
					success = true;
				}
			}

		} catch (Throwable th) {
			th.printStackTrace();
			return success;
		}
		try {
			if (fileIO != null) {
				fileIO.close();
			}
			if (output != null) {
				output.close();
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
		return success;
	}

	/**
	 * 上传文件
	 * @param path URL
	 * @param file file
	 * @return if success
	 */
	public static boolean uploadRaw(String path, File file) {
		// Streams the file bytes as the whole POST body, with no boundary lines around them
		// despite the multipart header. Only HTTP 200 counts as success, and exceptions give
		// false.
		boolean bSuccess = false;
		try {
			FileInputStream fIn = new FileInputStream(file);

			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];

			URL url = new URL(path);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);

			connection.setRequestMethod("POST");

			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setRequestProperty("Content-Type", "multipart/form-data;boundary="
					+ "***kbatterydoctor**");

			DataOutputStream dos = new DataOutputStream(connection.getOutputStream());

			int iLenght;
			while ((iLenght = fIn.read(buffer, 0, bufferSize)) > 0) {
				dos.write(buffer, 0, iLenght);
			}

			dos.flush();
			int response = connection.getResponseCode();
			if (response == 200) {
				bSuccess = true;
			}
			if (fIn != null) {
				fIn.close();
			}
			if (dos != null) {
				dos.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bSuccess;
	}

	/**
	 * All three strings must be non-empty. The target path is dir and savePath joined as given, so
	 * dir needs its trailing separator. The body is written before the status is read, and true is
	 * returned only for HTTP 200.
	 */
	public static boolean downloadFile(String URL, String dir, String savePath) {
		boolean success = false;
		if (!TextUtils.isEmpty(URL) && !TextUtils.isEmpty(dir) && !TextUtils.isEmpty(savePath)) {
			FileUtils.createDirectory(dir);
			File file = new File(dir + savePath);
			InputStream inStream = null;
			FileOutputStream outStream = null;
			try {
				URL url = new URL(URL);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				inStream = connection.getInputStream();
				outStream = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = inStream.read(buffer)) != -1) {
					outStream.write(buffer, 0, len);
				}
				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					if (inStream != null) {
						inStream.close();
					}
					if (outStream != null) {
						outStream.close();
					}
					success = true;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return success;
	}

	/**
	 * Each call first reports the previous attempt's status and error to StatReporter, then GETs
	 * path. On an exception, a status outside 200–207 or an empty body, it swaps in the next
	 * backup host and recurses with retry - 1. So retry bounds the total attempts, and a null path
	 * or non-positive retry returns null.
	 */
	public static String getStringWithRetry(String path, int timeout, int retry) {
		JSONObject json = new JSONObject();
		StatReporter.getInstance().reportFailure(path, retry, lastResponseCode, lastErrorLog);
		String message = null;
		if (path != null && timeout > 0 && retry > 0) {
			HttpURLConnection con = null;
			BufferedReader reader = null;
			try {
				URL url = null;
				if (path.startsWith("https:")) {
					// Installs a TLS context with the default key and trust managers as the
					// process-wide default SSL socket factory, so it applies to every later
					// HttpsURLConnection, not only this one.
					SSLContext sc = SSLContext.getInstance("TLS");
					sc.init(null, null, new SecureRandom());
					HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
					url = new URL(path);
					con = (HttpsURLConnection) url.openConnection();
				} else {
					url = new URL(path);
					con = (HttpURLConnection) url.openConnection();
				}
				// Both timeouts are in milliseconds.
				con.setConnectTimeout(timeout);
				con.setReadTimeout(timeout);
				con.setRequestMethod("GET");
				con.setRequestProperty("Charset", "utf8");
				con.setUseCaches(false);
				con.setDoInput(true);
				con.setDoOutput(false);
				con.connect();
				int status = con.getResponseCode();
				lastResponseCode = status;
				if (status >= 200 && status <= 207) {
					StringBuilder sbResult = new StringBuilder();
					int len;
					char[] buf = new char[1024];
					reader = new BufferedReader(new InputStreamReader(
							con.getInputStream()));
					int count = 0;
					while ((len = reader.read(buf)) >= 0) {
						if (len > 0) {
							count += len;
							sbResult.append(buf, 0, len);
						}
					}

					// An empty success body leaves message null and is retried like a failure.
					if (sbResult.length() > 0) {
						message = sbResult.toString();
						StatReporter.getInstance().reportSuccess(path, status);
					}
				}
				if (con != null) {
					con.disconnect();
				}
				if (reader != null) {
					reader.close();
				}
			} catch (Exception ex) {
				try {
					json.put("exception doGetString", ex.toString());
				} catch (JSONException e1) {
				}
			}

			if (message == null) {
				String backupPath = null;
				try {
					// backupIndex is static and only incremented here, so failures across all
					// calls move through the backup list in turn. Once past its end,
					// buildBackupUrl returns path unchanged.
					backupPath = buildBackupUrl(path, backupIndex++);
				} catch (Exception ex) {
					try {
						json.put("exception initBackupUrl", ex.toString());
					} catch (JSONException e) {
					}
				} finally {
					// finally runs even when building the URL threw. backupPath is then null, so
					// the recursive call only makes its failure report and returns null.
					lastErrorLog = json.toString();
					message = getStringWithRetry(backupPath, timeout, retry - 1);
				}
			}
		}

		return message;
	}

	/**
	 * Reads a JSON array of host names from PreferenceStore: key "dns" when CloudConfig's locale
	 * is set and not "zh_CN", otherwise "dns_cn". The host at index replaces either of two fixed
	 * host names in url. An empty stored value makes JSONArray throw, which the caller handles.
	 * With two stored hosts, index 1 swaps in the second and index 2 returns url unchanged.
	 */
	private static String buildBackupUrl(String url, int index) throws Exception {
		String result = url;
		List<String> backupUrls = new ArrayList<String>();
		String backupUrl = "";
		String dns = "";

		if (!TextUtils.isEmpty(CloudConfig.getLocale()) && !CloudConfig.getLocale().equals("zh_CN")) {
			// 国外
			dns = PreferenceStore.getInstance().getString("dns", "");
		} else {
			// 国内
			dns = PreferenceStore.getInstance().getString("dns_cn", "");
		}

		JSONArray ret = new JSONArray(dns);
		for (int i = 0; i < ret.length(); ++i) {
			String tmp = ret.getString(i);
			backupUrls.add(tmp);
		}
		if (backupUrls.size() > index) {
			backupUrl = backupUrls.get(index);
			result = result.replace("ups.telbenex.net", backupUrl).replace("ws.telbenex.net",
					backupUrl);
		}
		return result;
	}

	/**
	 * Makes a single GET with a gzip Accept-Encoding and only a connect timeout. If it yields
	 * nothing, the same path goes to getStringWithRetry with retry - 1, sharing that method's
	 * backup hosts and reporting.
	 */
	public static String getString(String path, int timeout, int retry) {
		String message = null;
		if (path != null && timeout > 0 && retry > 0) {
			try {
				URL url = new URL(path);
				HttpURLConnection con = (HttpURLConnection) url.openConnection();
				con.setConnectTimeout(timeout);
				con.setRequestMethod("GET");
				con.setRequestProperty("Charset", "utf8");
				con.addRequestProperty("Accept-Encoding", "gzip");
				con.setUseCaches(false);
				con.setDoInput(true);
				con.setDoOutput(false);
				con.connect();
				int status = con.getResponseCode();
				BufferedReader reader = null;
				if (status >= 200 && status <= 207) {
					StringBuilder sbResult = new StringBuilder();
					int len;
					char[] buf = new char[1024];
					reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
					while ((len = reader.read(buf)) >= 0) {
						if (len > 0) {
							sbResult.append(buf, 0, len);
						}
					}
					if (sbResult.length() > 0) {
						message = sbResult.toString();
					}
				}
				if (con != null) {
					con.disconnect();
				}
				if (reader != null) {
					reader.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			if (message == null) {
				message = getStringWithRetry(path, timeout, retry - 1);
			}
		}
		return message;
	}

	/**
	 * Sends param once as the request body, with no retry. DataOutputStream.writeBytes keeps only
	 * the low byte of each char, so param must be ASCII, such as the output of buildQuery.
	 */
	public static String postString(String path, String param, int timeout) {
		String message = null;
		if (path != null && timeout > 0) {
			HttpURLConnection con = null;
			BufferedReader reader = null;
			try {
				URL url = new URL(path);
				con = (HttpURLConnection) url.openConnection();
				con.setConnectTimeout(timeout);
				con.setRequestMethod("POST");
				con.setRequestProperty("Charset", "utf8");
				con.setRequestProperty("Connection", "Keep-Alive");
				con.setUseCaches(false);
				con.setDoInput(true);
				con.setDoOutput(true);
				DataOutputStream output = new DataOutputStream(con.getOutputStream());
				output.writeBytes(param);
				output.flush();
				output.close();

				int status = con.getResponseCode();
				if (status >= 200 && status <= 207) {
					StringBuilder sbResult = new StringBuilder();
					int len;
					char[] buf = new char[1024];
					reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
					while ((len = reader.read(buf)) >= 0) {
						if (len > 0) {
							sbResult.append(buf, 0, len);
						}
					}
					if (sbResult.length() > 0) {
						message = sbResult.toString();
					}
				}
				if (con != null) {
					con.disconnect();
				}
				if (reader != null) {
					reader.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return message;
	}

	/**
	 * Joins key=value pairs with "&", with values URL-encoded as UTF-8 and keys left as they are,
	 * in HashMap iteration order. An empty or null value drops its pair but keeps its separator,
	 * so {a:"", b:"x"} gives "&b=x" when a comes first.
	 */
	public static String buildQuery(HashMap<String, String> params) {
		StringBuffer query = new StringBuffer();
		try {
			if (params != null && !params.isEmpty()) {
				boolean first = true;
				for (String key : params.keySet()) {
					String value = params.get(key);
					if (!first) {
						query.append("&");
					}
					if (!TextUtils.isEmpty(value)) {
						query.append(key).append("=")
								.append(URLEncoder.encode(value, "UTF-8"));
					}
					first = false;
				}
			}
		} catch (Exception ex) {
			// Do nothing
		}
		return query.toString();
	}
}
