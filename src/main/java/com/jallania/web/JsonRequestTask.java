/*
 * serverUrl is static and read when the request runs, so setting it before execute repoints every
 * later task. doInBackground builds the form body, posts it to serverUrl plus phpFile, and reads
 * the whole reply before parsing.
 */
package com.jallania.web;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * Posts form parameters to a page of the game's server off the main thread, and hands
 * onPostExecute the answer as a JSON array, or null when the request fails.
 */
public class JsonRequestTask extends AsyncTask<Void, Void, JSONArray> {

	/** The server's base address; the stand-in in stubs/server listens here by default. */
	public static String serverUrl = "http://localhost:8080/";

	private final String phpFile;
	private final HashMap<String, String> params;

	public JsonRequestTask(String phpFile, HashMap<String, String> params) {
		this.phpFile = phpFile;
		this.params = params;
	}

	@Override
	protected JSONArray doInBackground(Void... unused) {
		try {
			StringBuilder body = new StringBuilder();
			// Pairs come in HashMap order, joined with '&', with each side URL-encoded, so
			// {"login":"a b"} gives "login=a+b".
			for (Map.Entry<String, String> param : params.entrySet()) {
				if (body.length() > 0)
					body.append('&');
				body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + phpFile).openConnection();
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.toString().getBytes("UTF-8"));
			}
			// Any status but 200 gives null without reading the body.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			try (InputStream in = connection.getInputStream()) {
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;)
					answer.write(buffer, 0, n);
			}
			// A reply that is a JSON object, or not JSON at all, fails here and also gives null
			// through the catch.
			return new JSONArray(answer.toString("UTF-8"));
		} catch (Exception e) {
			return null;
		}
	}
}
