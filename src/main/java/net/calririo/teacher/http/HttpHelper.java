package net.calririo.teacher.http;

import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import net.calririo.teacher.v2.AbaobaoApplication;

import org.apache.http.message.BasicNameValuePair;

public class HttpHelper {

	/**
	 * Adds the parameters every request carries: the login token.
	 */
	public static RequestParams addCommParams(String url, RequestParams params) {
		if (!params.has("Token")) {
			params.put("Token", AbaobaoApplication.token);
		}
		return params;
	}

	/**
	 * Blocking form post; returns the answer's body.
	 */
	public static String doPost(String url, List<BasicNameValuePair> params) throws Exception {
		StringBuilder body = new StringBuilder();
		for (BasicNameValuePair pair : params) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		String answer = read(conn.getInputStream());
		conn.disconnect();
		return answer;
	}

	/** Reads an answer's body as UTF-8 and closes it. */
	static String read(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) {
			buffer.write(b, 0, n);
		}
		in.close();
		return buffer.toString("UTF-8");
	}
}
