// Stand-in for the game's servers: one HTTPS server in the test JVM for every host name and path HttpHelper and Url use.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.conscrypt.Conscrypt;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Starts the stand-in once per JVM and lets tests read and set its memory. Robolectric loads this
 * class afresh in every sandbox, so the memory (JDK types only) is kept in the System properties,
 * where start() in a later sandbox finds the server already running.
 */
public final class StubServer {
    private static final String MEMORY = "stubserver.memory";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private StubServer() {
    }

    /**
     * Starts the server on port 443 of the address sdk-server.example resolves to (the JVM's hosts
     * file), with the key store the build made, unless it already runs. It is a plain HTTP/1.1
     * server on an SSL server socket, one request per connection: the JDK's HttpsServer refuses
     * "//getUserRegStatus" (no context for an empty path) before any handler sees it.
     */
    public static synchronized void start() {
        if (memory() != null) {
            return;
        }
        try {
            char[] password = "changeit".toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
                keyStore.load(in, password);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509");
            keys.init(keyStore, password);
            // Robolectric puts Conscrypt first, and a server on the JDK's own TLS then fails; it
            // may not have installed it yet when a test class starts this.
            SSLContext ssl = SSLContext.getInstance("TLS", Conscrypt.newProvider());
            ssl.init(keys.getKeyManagers(), null, null);
            InetAddress address = InetAddress.getByName("sdk-server.example");
            ServerSocket server = ssl.getServerSocketFactory().createServerSocket(443, 50, address);
            Map<String, Object> memory = Routes.newMemory();
            daemon(() -> {
                while (!server.isClosed()) {
                    try {
                        Socket client = server.accept();
                        daemon(() -> serve(memory, client));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
            System.getProperties().put(MEMORY, memory);
        } catch (Exception e) {
            throw new IllegalStateException("stub server failed to start", e);
        }
    }

    /**
     * The last SMS code sent to a phone, or null.
     */
    public static String lastCode(String phone) {
        Map<String, Object> memory = memory();
        synchronized (memory) {
            return Routes.codes(memory).get(phone);
        }
    }

    /**
     * Fills a user's wallet (in fen); sdkOrder pays from it when it covers the amount.
     */
    public static void setWallet(String userId, int fen) {
        Map<String, Object> memory = memory();
        synchronized (memory) {
            Routes.users(memory).get(userId).put("wallet", fen);
        }
    }

    /**
     * Sets an entry of getVelvonexParams' velvonex_params (a switch 0/1, or order_span).
     */
    public static void setParam(String name, int value) {
        Map<String, Object> memory = memory();
        synchronized (memory) {
            Routes.params(memory).put(name, value);
        }
    }

    /**
     * Sets an entry of getCustomerService's content (e.g. contact_info); answers the one it replaces.
     */
    @SuppressWarnings("unchecked")
    public static Object setCustomerService(String name, Object value) {
        Map<String, Object> memory = memory();
        synchronized (memory) {
            return ((Map<String, Object>) memory.get("customer_service")).put(name, value);
        }
    }

    /**
     * While a path (single slashes) is down it refuses every request.
     */
    @SuppressWarnings("unchecked")
    public static void setDown(String path, boolean down) {
        Map<String, Object> memory = memory();
        synchronized (memory) {
            Set<String> paths = (Set<String>) memory.get("down");
            if (down) {
                paths.add(path);
            } else {
                paths.remove(path);
            }
        }
    }

    /**
     * While a path (single slashes) has a name, the content of its answers leaves that entry out;
     * null leaves nothing out.
     */
    @SuppressWarnings("unchecked")
    public static void setLeftOut(String path, String name) {
        Map<String, Object> memory = memory();
        synchronized (memory) {
            ((Map<String, String>) memory.get("left_out")).put(path, name);
        }
    }

    /**
     * Replaces a user's coupons with one coupon per status given (1 usable, 2 used, 3 expired).
     */
    public static void setCoupons(String userId, int... statuses) {
        Map<String, Object> memory = memory();
        synchronized (memory) {
            Routes.setCoupons(memory, userId, statuses);
        }
    }

    /**
     * The bodies posted to the analytics path so far, oldest first.
     */
    public static List<String> events() {
        Map<String, Object> memory = memory();
        synchronized (memory) {
            return new ArrayList<>(Routes.events(memory));
        }
    }

    /**
     * How many requests a path (single slashes) has had.
     */
    public static int hits(String path) {
        Map<String, Object> memory = memory();
        synchronized (memory) {
            return Routes.hits(memory).getOrDefault(path, 0);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> memory() {
        return (Map<String, Object>) System.getProperties().get(MEMORY);
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work, "stub-server");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Reads one request (request line, headers, a Content-Length body), answers it and closes.
     */
    @SuppressWarnings("unchecked")
    private static void serve(Map<String, Object> memory, Socket client) {
        try (Socket socket = client) {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            String[] requestLine = line(in).split(" ");
            int length = 0;
            for (String header = line(in); !header.isEmpty(); header = line(in)) {
                if (header.toLowerCase().startsWith("content-length:")) {
                    length = Integer.parseInt(header.substring(15).trim());
                }
            }
            String body = new String(in.readNBytes(length), StandardCharsets.UTF_8);
            String target = requestLine.length > 1 ? requestLine[1] : "/";
            int mark = target.indexOf('?');
            // "//redPacket/..." and "/redPacket/..." are one path.
            String path = (mark < 0 ? target : target.substring(0, mark)).replaceAll("/{2,}", "/");
            String query = mark < 0 ? null : target.substring(mark + 1);

            String status = "200 OK";
            String type = "application/json; charset=utf-8";
            byte[] out = new byte[0];
            try {
                JsonObject request = body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
                Object answer;
                synchronized (memory) {
                    Routes.hits(memory).merge(path, 1, Integer::sum);
                    answer = Routes.answer(memory, path, query, request);
                    String leftOut = ((Map<String, String>) memory.get("left_out")).get(path);
                    if (leftOut != null) {
                        Map<String, Object> content = new LinkedHashMap<>((Map<String, Object>) ((Map<String, Object>) answer).get("content"));
                        content.remove(leftOut);
                        ((Map<String, Object>) answer).put("content", content);
                    }
                }
                if (answer == null) {
                    status = "404 Not Found";
                } else if (answer instanceof String) {
                    type = "text/html; charset=utf-8";
                    out = ((String) answer).getBytes(StandardCharsets.UTF_8);
                } else {
                    out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = "500 Internal Server Error";
            }
            OutputStream response = socket.getOutputStream();
            response.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + out.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            response.write(out);
            response.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String line(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }
}
