package app.json;

import android.content.Context;

import com.jalvera.androidupsanet.models.NameValuePair;
import com.jalvera.androidupsanet.models.Respuesta;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import app.image.AppUtils;

/**
 * Posts the form fields to the webservice. The reply is wrapped as a Respuesta, or handed back as
 * its raw text when the caller asked for the raw body. Network failures are thrown unchecked, with
 * the IOException (a SocketTimeoutException on timeout) as the cause.
 */
public class HttpTransport {

    public static Object send(Context context, List params, String url, boolean raw) {
        StringBuilder form = new StringBuilder();
        for (Object item : params) {
            NameValuePair pair = (NameValuePair) item;
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(pair.getName(), StandardCharsets.UTF_8))
                    .append('=')
                    .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), StandardCharsets.UTF_8));
        }
        try {
            String body = post(context, url, "application/x-www-form-urlencoded; charset=UTF-8",
                    form.toString().getBytes(StandardCharsets.UTF_8));
            return raw ? body : new Respuesta(body);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static String post(Context context, String url, String contentType, byte[] body) throws IOException {
        int timeout = AppUtils.getTimeout(context) * 1000;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString(StandardCharsets.UTF_8.name());
            }
        } finally {
            connection.disconnect();
        }
    }
}
