/*
 * Builds a URL-encoded form body from a map, posts it over HTTP and reads the whole reply as UTF-8
 * text; the constructor's three strings are joined unchanged into the URL.
 */
package com.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Posts a form to http://Server:Port + Param and returns the answer's body.
 */
public class HttpRequest {
    private String Server;
    private String Port;
    private String Param;

    public HttpRequest(String Server, String Port, String Param) {
        this.Server = Server;
        this.Port = Port;
        this.Param = Param;
    }

    public String post(Map<String, String> map) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // The separator goes before every pair except the first, so {a=1, b=2} gives a=1&b=2
            // in the map's iteration order.
            if (body.length() > 0) {
                body.append("&");
            }
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }

        // Param is appended right after the port, so it must begin with a slash, as in /path?x=y.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + Server + ":" + Port + Param).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = connection.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();

        // HttpURLConnection throws here for an error status, so only successful replies come back;
        // the body is buffered whole before decoding.
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        in.transferTo(answer);
        in.close();
        return answer.toString("UTF-8");
    }
}
