/*
 * Sends a GET, or a POST of form fields, over HttpURLConnection and passes the connection to
 * readResponse, which checks the status, reads the whole body as UTF-8 and disconnects.
 */
package com.galmetra.httputil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Richieste http e https: restituiscono il corpo della risposta come String e lanciano
 * un'eccezione se la richiesta non va a buon fine.
 */
public class HttpsUtil {

	public static String getInternetData(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		return readResponse(conn);
	}

	/**
	 * Ogni parametro ha la forma "nome:#:valore" e viene inviato come campo di un form.
	 */
	public static String postInternetData(String url, ArrayList<String> params) throws IOException {
		StringBuilder body = new StringBuilder();
		for (String param : params) {
			// The split limit of 2 keeps any later ":#:" in the value, so "a:#:b:#:c" sends
			// a=b:#:c; a parameter without the separator is sent with an empty value.
			String[] nameValue = param.split(":#:", 2);
			// The "&" goes only between fields, so a single parameter gives just "name=value".
			if (body.length() > 0)
				body.append('&');
			body.append(URLEncoder.encode(nameValue[0], "UTF-8")).append('=')
					.append(URLEncoder.encode(nameValue.length > 1 ? nameValue[1] : "", "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		return readResponse(conn);
	}

	private static String readResponse(HttpURLConnection conn) throws IOException {
		try {
			// Integer division accepts only 2xx: 204/100 is 2 and passes, while 404/100 is 4 and
			// throws before any body is read.
			if (conn.getResponseCode() / 100 != 2)
				throw new IOException("HttpsUtil - risposta " + conn.getResponseCode() + " da " + conn.getURL());
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			int read;
			while ((read = in.read(chunk)) != -1)
				buffer.write(chunk, 0, read);
			in.close();
			return buffer.toString("UTF-8");
		} finally {
			// Runs on both the success path and the exception path.
			conn.disconnect();
		}
	}
}
