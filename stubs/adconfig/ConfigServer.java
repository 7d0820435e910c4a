// Stand-in for the ad-config server (a server of the SDK's maker, not reachable here): a small HTTP server on
// loopback that answers GET /advertise/tab_json?appid=..&country=..&hwABtest=.. with the config stored for that
// appid in stubs/adconfig/configs/<appid>.json, and 404 for an unknown appid. Its port is the system property
// adconfig.port, 18090 by default.
package adconfig;

import android.util.Log;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ConfigServer {
    private static final String TAG = "ConfigServer";

    public static HttpServer start() throws IOException {
        int port = Integer.getInteger("adconfig.port", 18090);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/advertise/tab_json", exchange -> {
            String appid = "";
            String query = exchange.getRequestURI().getQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("appid=")) {
                    appid = pair.substring("appid=".length());
                }
            }
            Path file = Paths.get("stubs", "adconfig", "configs", appid + ".json");
            boolean known = appid.matches("\\w+") && Files.isRegularFile(file);
            byte[] body = known ? Files.readAllBytes(file) : ("no config for appid " + appid).getBytes();
            Log.i(TAG, "GET " + exchange.getRequestURI() + " -> " + (known ? 200 : 404));
            exchange.sendResponseHeaders(known ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        Log.i(TAG, "listening on " + server.getAddress());
        return server;
    }
}
