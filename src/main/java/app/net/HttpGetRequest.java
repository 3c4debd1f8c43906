/*
 * Builds a GET URL from a base URL and a parameter map, sends it over HttpURLConnection with any
 * headers collected by addHeader, and returns the status code and the UTF-8 body as an
 * HttpResponse. Headers must be added before execute, because execute reads the header map only
 * when it opens the connection. Each execute call opens its own connection and closes it in a
 * finally block.
 */
package app.net;

import app.imagepicker.AdLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * One-shot HTTP(S) GET. Params are appended to the URL without encoding, so keys and values must
 * already be URL-safe.
 */
public class HttpGetRequest {

  private final String url;
  private final Map<String, String> params;
  private final Map<String, String> headers;

  public HttpGetRequest(String url, Map<String, String> params) {
    this.url = url;
    this.params = params;
    this.headers = new HashMap<>();
  }

  /**
   * Joins the entries as key=value pairs separated by '&', in the map's iteration order, and
   * writes a null value as an empty value: {a=1, b=null} gives "a=1&b=". An empty map gives "".
   * The map itself must not be null, since entrySet is called on it directly.
   */
  private String buildQuery(Map<String, String> params) {
    StringBuilder sbQuery = new StringBuilder();
    Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
    if (!iterator.hasNext()) {
      return "";
    }
    Map.Entry<String, String> item = iterator.next();
    sbQuery.append(item.getKey()).append("=").append(item.getValue() != null ? item.getValue() : "");
    while (iterator.hasNext()) {
      item = iterator.next();
      sbQuery.append("&").append(item.getKey()).append("=").append(item.getValue() != null ? item.getValue() : "");
    }
    return sbQuery.toString();
  }

  private String appendQuery(String url, Map<String, String> params) {
    String query = buildQuery(params);
    if (query.isEmpty()) {
      return url;
    }
    if (url.contains("?")) {
      return url + (url.endsWith("&") ? "" : "&") + query;
    } else {
      return url + "?" + query;
    }
  }

  /**
   * Reads until end of stream in chunks of 8192 chars and always decodes as UTF-8, whatever
   * charset the response declares.
   */
  private String readStream(InputStream stream) throws IOException {
    BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
    StringBuilder builder = new StringBuilder();
    int bufferSize = 8192;
    char[] buffer = new char[bufferSize];
    int readCount;
    while ((readCount = reader.read(buffer)) != -1) {
      builder.append(buffer, 0, readCount);
    }
    return builder.toString();
  }

  public HttpResponse execute() throws IOException {
    HttpURLConnection connection = null;
    InputStream inputStream = null;
    int responseCode;
    String responseBody = null;

    try {
      String fullUrl = appendQuery(url, params);
      AdLogger.log("GET Request URL: " + fullUrl);
      URL requestUrl = new URL(fullUrl);
      connection = (HttpURLConnection) requestUrl.openConnection();
      // A connect or read that takes longer than 10 seconds fails with a SocketTimeoutException,
      // which is an IOException and leaves execute.
      connection.setReadTimeout(10000); // milliseconds
      connection.setConnectTimeout(10000); // milliseconds
      connection.setRequestMethod("GET");
      for (Map.Entry<String, String> header : headers.entrySet()) {
        connection.addRequestProperty(header.getKey(), header.getValue());
      }
      connection.connect();
      responseCode = connection.getResponseCode();
      // For error statuses (400 and up), HttpURLConnection's getInputStream throws instead of
      // returning a stream. The exception then leaves execute, and the status code already read is
      // not returned.
      inputStream = connection.getInputStream();
      if (inputStream != null) {
        responseBody = readStream(inputStream);
      }

    } finally {
      if (inputStream != null) {
        inputStream.close();
      }
      if (connection != null) {
        connection.disconnect();
      }
    }
    return new HttpResponse(responseCode, responseBody);
  }

  /**
   * Headers live in a HashMap, so adding the same name again replaces the earlier value. The
   * method returns this so calls can be chained before execute.
   */
  public HttpGetRequest addHeader(String name, String value) {
    this.headers.put(name, value);
    return this;
  }
}
