/*
 * Stand-in for the app's content server, which cannot be had here: a small HTTP server on
 * 127.0.0.1 that answers only the requests the app's own code makes, from the state it keeps.
 * Tests and the start command run it and point the app's server setting (URL.KEY_SERVER_HOST)
 * at it.
 *
 *   GET /free/mode         the user's free-mode data
 *   GET /free/set?type=N   switch the user to mode N; switching to free mode (1) needs a user who
 *                          may have it (mode 1 or 2), otherwise status 0
 *   GET /image/NAME        an image put with putImage, or 404
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ContentServer {

    private final HttpServer mServer;
    private final Map<String, byte[]> mImages = new ConcurrentHashMap<>();
    private volatile int mMode;
    private volatile boolean mShowWelfare;
    private volatile String mPopImage;

    private ContentServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
    }

    /**
     * Starts a server on a free port of 127.0.0.1.
     */
    public static ContentServer start() throws IOException {
        ContentServer server = new ContentServer();
        server.mServer.start();
        return server;
    }

    public void stop() {
        mServer.stop(0);
    }

    /**
     * The value for the app's server setting.
     */
    public String getHost() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    /** The user's mode: 0 normal, 1 free, 2 normal with free mode on offer, 3 lite. */
    public void setMode(int mode) {
        mMode = mode;
    }

    public int getMode() {
        return mMode;
    }

    public void setShowWelfare(boolean showWelfare) {
        mShowWelfare = showWelfare;
    }

    public void putImage(String name, byte[] data) {
        mImages.put(name, data);
    }

    /** Names the image the free-mode popup shows; it need not have been put. */
    public void setPopImage(String name) {
        mPopImage = name;
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        if ("/free/mode".equals(path)) {
            send(exchange, 200, freeData(1));
        } else if ("/free/set".equals(path)) {
            int type = Integer.parseInt(param(query, "type", "-1"));
            boolean allowed = type != 1 || mMode == 1 || mMode == 2;
            if (allowed && type >= 0) {
                mMode = type;
            }
            send(exchange, 200, freeData(allowed && type >= 0 ? 1 : 0));
        } else if (path.startsWith("/image/") && mImages.containsKey(path.substring(7))) {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            send(exchange, 200, mImages.get(path.substring(7)));
        } else {
            send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private byte[] freeData(int status) {
        String json = "{\"status\":" + status + ",\"mode\":" + mMode + ",\"showWelfare\":" + mShowWelfare
                + ",\"detailUrl\":\"" + getHost() + "/free/detail\""
                + (mPopImage == null ? "" : ",\"popBackgroundUrl\":\"" + getHost() + "/image/" + mPopImage + "\"")
                + "}";
        return json.getBytes(StandardCharsets.UTF_8);
    }

    private static String param(String query, String name, String defValue) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return defValue;
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
