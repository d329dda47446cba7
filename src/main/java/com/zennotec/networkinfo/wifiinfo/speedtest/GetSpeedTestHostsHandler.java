/*
 * Runs as its own thread. It fetches the settings document and keeps the coordinates of its last
 * client element, then fetches the server list and stores each server element under a running
 * index in two parallel maps. Both documents are read with regular expressions over the tag
 * attributes rather than an XML parser. Only finished is volatile and it is written after
 * everything else, so a reader on another thread should see isFinished return true before it reads
 * the maps or the coordinates.
 */
package com.zennotec.networkinfo.wifiinfo.speedtest;

import com.zennotec.networkinfo.wifiinfo.AppConstants;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Downloads the client settings (the device's own latitude/longitude) and the list of test
 * servers. isFinished turns true only when both arrived; a failed download leaves it false.
 */
public class GetSpeedTestHostsHandler extends Thread {

    /**
     * Matches name="value" pairs; a value ends at the next double quote, so a raw quote inside a
     * value cannot be captured.
     */
    private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    //...Index -> upload url of the server...
    HashMap<Integer, String> mapKey = new HashMap<>();
    //...Index -> latitude, longitude, name, country, country code, sponsor, host:port...
    HashMap<Integer, List<String>> mapValue = new HashMap<>();
    /**
     * The coordinates stay 0.0 when the settings contain no client element.
     */
    double selfLat = 0.0;
    double selfLon = 0.0;
    volatile boolean finished = false;

    public HashMap<Integer, String> getMapKey() {
        return mapKey;
    }

    public HashMap<Integer, List<String>> getMapValue() {
        return mapValue;
    }

    public double getSelfLat() {
        return selfLat;
    }

    public double getSelfLon() {
        return selfLon;
    }

    public boolean isFinished() {
        return finished;
    }

    @Override
    public void run() {
        try {
            //...Client location from the settings...
            for (HashMap<String, String> client : Elements(Download(AppConstants.SpeedTestSettingsUrl()), "client")) {
                // A client element without lat or lon makes parseDouble throw. The catch then
                // swallows it, the servers are never fetched, and finished stays false. When there
                // are several client elements, the last one's values are kept.
                selfLat = Double.parseDouble(client.get("lat"));
                selfLon = Double.parseDouble(client.get("lon"));
            }

            //...Test servers...
            int index = 0;
            // The same index keys both maps, so key i in mapKey and key i in mapValue describe the
            // same server, numbered 0, 1, 2 in document order.
            for (HashMap<String, String> server : Elements(Download(AppConstants.SpeedTestServersUrl()), "server")) {
                mapKey.put(index, server.get("url"));
                // Readers pick fields by position in this fixed-size list, so the order must not
                // change. A missing attribute becomes a null entry.
                mapValue.put(index, Arrays.asList(server.get("lat"), server.get("lon"), server.get("name"),
                        server.get("country"), server.get("cc"), server.get("sponsor"), server.get("host")));
                index++;
            }
            // This is reached only when both downloads and both parses succeed.
            finished = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //...Body of a GET request as text...
    private static String Download(String address) throws Exception {
        // getInputStream throws for an HTTP error status, and the caller's catch handles that.
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The body is decoded as UTF-8 whatever charset the server declares.
            return out.toString(StandardCharsets.UTF_8.name());
        } finally {
            connection.disconnect();
        }
    }

    //...Attributes of each <tag .../> element in the xml...
    private static List<HashMap<String, String>> Elements(String xml, String tag) {
        List<HashMap<String, String>> elements = new ArrayList<>();
        // The tag name must be followed by whitespace, so "server" matches <server .../> but not
        // <servers>. The captured text runs up to the first '>' and may keep a trailing '/', which
        // the attribute pattern ignores.
        Matcher element = Pattern.compile("<" + tag + "\\s([^>]*)>").matcher(xml);
        while (element.find()) {
            HashMap<String, String> attributes = new HashMap<>();
            Matcher attribute = ATTRIBUTE.matcher(element.group(1));
            while (attribute.find()) {
                // &amp; is replaced last so that text like &amp;lt; ends up as the literal &lt;
                // and not as <.
                attributes.put(attribute.group(1), attribute.group(2)
                        .replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
            }
            elements.add(attributes);
        }
        return elements;
    }
}
