/*
 * Checks that Html_.getMusic sends a GET to a fixed host, with its four arguments as the p, t, i
 * and c query values, and returns the response body unchanged. A loopback HttpServer is set as the
 * JVM's HTTP proxy through system properties. It gets the request with the full URL, records the
 * method and URI, and answers with a fixed JSON body.
 */
package cc.ixladex.xingchewang;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cc.ixladex.xingchewang.network.Html_;

import static org.junit.Assert.assertEquals;

public class HtmlTest extends AppTest {

    /**
     * Puts a system property back to a saved value. A null saved value means the property was
     * unset; System.setProperty rejects null, so the property is cleared instead.
     */
    static void setProperty(String key, String value) {
        if (value == null) System.clearProperty(key);
        else System.setProperty(key, value);
    }

    /** The music host is fixed in the code: a local stand-in answers as the JVM's HTTP proxy. */
    @Test
    public void getMusicSendsItsGetWithTheFourValuesAndReturnsTheBody() throws IOException {
        List<String> asked = new ArrayList<>();
        // Port 0 lets the system pick a free port, which is read back from getAddress when the
        // proxy properties are set.
        HttpServer proxy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        proxy.createContext("/", exchange -> {
            asked.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            byte[] body = "[{\"title\":\"song\"}]".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=UTF-8");
            // Sends the exact body length, so the client reads a fixed-length body and does not
            // wait for more.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        proxy.start();
        // Keeps the previous proxy settings so finally can restore them. Otherwise the proxy
        // properties would stay set for later tests in the same JVM.
        String host = System.getProperty("http.proxyHost"), port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + proxy.getAddress().getPort());
        try {
            String body = new Html_(RuntimeEnvironment.getApplication()).getMusic("xiami", "songlist", "2102", "json");
            assertEquals("[{\"title\":\"song\"}]", body);
            // The request line carries the absolute URL because the request went through a proxy.
            // The values appear in the order p, t, i, c.
            assertEquals(Collections.singletonList("GET http://api.music.example/music-api-server/?p=xiami&t=songlist&i=2102&c=json"), asked);
        } finally {
            setProperty("http.proxyHost", host);
            setProperty("http.proxyPort", port);
            proxy.stop(0);
        }
    }
}
