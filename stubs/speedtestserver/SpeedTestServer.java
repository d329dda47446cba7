/*
 * Stands in for the public speed-test servers the app talks to: the client settings page, the
 * static server list, the random test files and the upload page. It is a small HTTPS server on
 * 127.0.0.1 only; runs point the app at it with the system property "speedtest.host" = url().
 * Its certificate is the keystore named by the system property "speedtest.keystore" (PKCS12,
 * password "changeit"). The server list comes from stubs/speedtestserver/servers.csv; every
 * server in it points back at this same server.
 */
package speedtestserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SpeedTestServer {

    //...Server list data file, relative to the project folder...
    static final String SERVERS_FILE = "stubs/speedtestserver/servers.csv";
    static final Pattern RANDOM_FILE = Pattern.compile("/speedtest/random(\\d+)x(\\d+)\\.jpg");

    final double client_lat, client_lon;
    final HttpsServer server;
    final ExecutorService executor;

    private SpeedTestServer(double clientLat, double clientLon) throws Exception {
        client_lat = clientLat;
        client_lon = clientLon;

        char[] password = "changeit".toCharArray();
        KeyStore key_store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("speedtest.keystore"))) {
            key_store.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(key_store, password);
        SSLContext ssl_context = SSLContext.getInstance("TLS");
        ssl_context.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl_context));
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "speedtest-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::Handle);
        server.start();
    }

    //...Starts the server on a free port; the settings page reports the given client location...
    public static SpeedTestServer start(double clientLat, double clientLon) throws Exception {
        return new SpeedTestServer(clientLat, clientLon);
    }

    public String url() {
        return "https://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void Handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Matcher random_file = RANDOM_FILE.matcher(path);
            if (path.equals("/speedtest-config.php")) {
                SendText(exchange, 200, SettingsXml());
            } else if (path.equals("/speedtest-servers-static.php")) {
                SendText(exchange, 200, ServersXml());
            } else if (random_file.matches()) {
                SendRandomFile(exchange, Long.parseLong(random_file.group(1)) * Long.parseLong(random_file.group(2)));
            } else if (path.equals("/speedtest/upload.php") && exchange.getRequestMethod().equals("POST")) {
                SendText(exchange, 200, "size=" + ReadBody(exchange));
            } else {
                SendText(exchange, 404, "not found");
            }
        } catch (IOException ignored) {
            //...The client closed the connection early (a bounded download or upload)...
        } finally {
            exchange.close();
        }
    }

    //...Client settings: the configured location...
    private String SettingsXml() {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<settings>\n<client lat=\"" + client_lat
                + "\" lon=\"" + client_lon + "\" />\n</settings>\n";
    }

    //...Server list from the data file; each server's upload url is on this server...
    private String ServersXml() throws IOException {
        List<String> lines = Files.readAllLines(Paths.get(SERVERS_FILE), StandardCharsets.UTF_8);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<settings>\n<servers>\n");
        //...Columns: id,name,country,cc,sponsor,lat,lon (first line is the header)...
        for (String line : lines.subList(1, lines.size())) {
            if (line.trim().isEmpty()) {
                continue;
            }
            String[] c = line.split(",");
            xml.append("<server url=\"").append(Escape(url() + "/speedtest/upload.php"))
                    .append("\" lat=\"").append(Escape(c[5].trim()))
                    .append("\" lon=\"").append(Escape(c[6].trim()))
                    .append("\" name=\"").append(Escape(c[1].trim()))
                    .append("\" country=\"").append(Escape(c[2].trim()))
                    .append("\" cc=\"").append(Escape(c[3].trim()))
                    .append("\" sponsor=\"").append(Escape(c[4].trim()))
                    .append("\" host=\"127.0.0.1:8080\" />\n");
        }
        return xml.append("</servers>\n</settings>\n").toString();
    }

    //...Test file of the requested size, made of generated bytes...
    private void SendRandomFile(HttpExchange exchange, long size) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
        exchange.sendResponseHeaders(200, size);
        Random random = new Random(size);
        byte[] buffer = new byte[64 * 1024];
        try (OutputStream out = exchange.getResponseBody()) {
            long left = size;
            while (left > 0) {
                random.nextBytes(buffer);
                int n = (int) Math.min(buffer.length, left);
                out.write(buffer, 0, n);
                left -= n;
            }
        }
    }

    //...Reads the whole request body and returns the number of bytes read...
    private long ReadBody(HttpExchange exchange) throws IOException {
        long total = 0;
        byte[] buffer = new byte[64 * 1024];
        try (InputStream in = exchange.getRequestBody()) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                total += n;
            }
        }
        return total;
    }

    private void SendText(HttpExchange exchange, int code, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String Escape(String value) {
        return value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
