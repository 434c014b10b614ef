package sdk.core.internal.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Asks the SDK's servers, at addresses that settings give. */
public class ServerRequest {
    /** The system property that gives the server's URL; there is no built-in address. */
    public static final String URL_PROPERTY = "qn.sdk.server.url";

    /** The app's init data: posts appId=... and returns the answer's body. */
    public static String request(String appId) throws IOException {
        return post(URL_PROPERTY, "appId=" + URLEncoder.encode(appId, "UTF-8"));
    }

    /**
     * Posts a form to the URL that a system property gives and returns the answer's body. Throws
     * when the property is not set or the answer is not 200 OK.
     */
    public static String post(String urlProperty, String form) throws IOException {
        String url = System.getProperty(urlProperty);
        if (url == null || url.isEmpty()) {
            throw new IOException("no server set: " + urlProperty);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("server answered " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
