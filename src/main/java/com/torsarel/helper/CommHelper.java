package com.torsarel.helper;

import android.content.Context;

import com.torsarel.subject.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Talks to the content server named by the server_url setting. Blocking: call it off the UI
 * thread.
 */
public class CommHelper {

  private final String serverUrl;

  public CommHelper(Context context) {
    serverUrl = context.getString(R.string.server_url);
  }

  /**
   * GETs serverUrl + path and returns the answer as JSON. A status other than 200 throws
   * IOException, and an answer that is not JSON throws JSONException.
   */
  public JSONObject get(String path) throws IOException, JSONException {
    HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + path).openConnection();
    try {
      if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
        throw new IOException("HTTP " + connection.getResponseCode() + " for " + path);
      }
      InputStream in = connection.getInputStream();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      for (int n; (n = in.read(buffer)) > 0; ) {
        out.write(buffer, 0, n);
      }
      return new JSONObject(out.toString("UTF-8"));
    } finally {
      connection.disconnect();
    }
  }
}
