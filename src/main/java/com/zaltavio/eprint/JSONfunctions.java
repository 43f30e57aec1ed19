package com.zaltavio.eprint;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class JSONfunctions {

	/**
	 * GETs the URL and parses the body as a JSON object; null when the request or the parse fails.
	 */
	public static JSONObject getJSONfromURL(String url) {
		// Any failure, whether connecting, an error status (getInputStream throws), reading or
		// parsing, is logged and returns null.
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try {
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) != -1;) {
					body.write(buf, 0, n);
				}
				// The body is decoded as UTF-8, whatever charset the server declares.
				return new JSONObject(body.toString("UTF-8"));
			} finally {
				// Runs on success and on failure alike.
				conn.disconnect();
			}
		} catch (Exception e) {
			Log.e("JSONfunctions", "Error " + url + ": " + e);
			return null;
		}
	}
}
