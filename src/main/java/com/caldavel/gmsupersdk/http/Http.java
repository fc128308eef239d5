package com.caldavel.gmsupersdk.http;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 在HttpManager的线程中运行的http请求，结果交给LoadListenStream
 */
public class Http implements Runnable {

	public enum Type { GET, POST }

	String path ;
	Map<String, Object> params ;
	Type type = Type.GET ;
	LoadListenStream loadListenStream ;
	Thread thread ;

	public Http(String path) {
		this(path, null);
	}

	public Http(String path, Map<String, Object> params) {
		this.path = path ;
		this.params = params ;
	}

	@Override
	public void run() {
		HttpURLConnection conn = null ;
		try {
			loadListenStream.start_load_stream();
			String query = query();
			String url = path ;
			if (type == Type.GET && query.length() > 0)
				url += (path.contains("?") ? "&" : "?") + query ;
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(type.name());
			if (type == Type.POST) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + getCharset());
				OutputStream os = conn.getOutputStream();
				os.write(query.getBytes(getCharset()));
				os.close();
			}
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK)
				loadListenStream.loaded_stream(conn.getInputStream());
			else
				loadListenStream.load_deafalt_stream("HTTP " + code);
		} catch (Exception e) {
			loadListenStream.load_deafalt_stream(e.toString());
		} finally {
			if (conn != null) conn.disconnect();
			HttpManager.getHttpManager().next(this);
		}
	}

	String query() throws Exception {
		StringBuilder sb = new StringBuilder();
		if (params != null)
			for (Map.Entry<String, Object> e : params.entrySet()) {
				if (sb.length() > 0) sb.append('&');
				sb.append(URLEncoder.encode(e.getKey(), getCharset())).append('=')
						.append(URLEncoder.encode(String.valueOf(e.getValue()), getCharset()));
			}
		return sb.toString();
	}

	public void setType(Type type) {
		this.type = type;
	}

	public void setLoadListenStream(LoadListenStream loadListenStream) {
		this.loadListenStream = loadListenStream;
	}

	public String getCharset() {
		return "UTF-8";
	}

	public Thread getThread() {
		return thread;
	}

	public void setThread(Thread thread) {
		this.thread = thread;
	}
}
