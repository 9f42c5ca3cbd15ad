/*
 * Stand-in for the music API hosts the app calls (api.*.example, img.*.example and the rest): one HTTP proxy,
 * JDK only, that answers every host itself. Plain requests arrive as "GET http://host/path"; https ones as
 * CONNECT tunnels, which it ends with TLS on the keystore the build makes (target/stub-server.p12, whose names
 * are the https hosts found in src/main/java). JSON replies come from MusicApi; image paths answer a
 * placeholder PNG, audio paths a second of silence (WAV), .apk paths a small zip.
 *
 * Tests: MusicApiServer.startForTests() starts it once per JVM and points the JVM's proxy and trust store
 * settings at it. As a process: java -cp target/test-classes com.elbenia.stub.MusicApiServer <port>
 */
package com.elbenia.stub;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public class MusicApiServer {
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1"), UTF8 = Charset.forName("UTF-8");
    private static final String PASSWORD = "changeit";
    private static MusicApiServer forTests;

    private final ServerSocket socket;
    private final KeyStore keyStore;
    private final SSLContext tls;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final byte[] png = png(), wav = wav();
    private volatile MusicApi api;

    public MusicApiServer(int port) throws Exception {
        api = new MusicApi(catalogue());
        File file = new File(System.getProperty("stub.keystore", "target/stub-server.p12"));
        keyStore = file.isFile() ? KeyStore.getInstance("PKCS12") : null;
        if (keyStore != null) {
            InputStream in = new FileInputStream(file);
            try {
                keyStore.load(in, PASSWORD.toCharArray());
            } finally {
                in.close();
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, PASSWORD.toCharArray());
            tls = SSLContext.getInstance("TLS");
            tls.init(keys.getKeyManagers(), null, null);
        } else {
            tls = null;
        }
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(new Runnable() {
            public void run() {
                accept();
            }
        }, "music-api-stand-in");
        accept.setDaemon(true);
        accept.start();
    }

    /**
     * Starts the server once per JVM on a free port and sets http(s).proxyHost/Port and the trust store (also
     * as the default SSL context) so that HttpURLConnection reaches it for every host. Later calls return it.
     */
    public static synchronized MusicApiServer startForTests() {
        if (forTests == null) {
            try {
                forTests = new MusicApiServer(0);
                for (String scheme : new String[] {"http", "https"}) {
                    System.setProperty(scheme + ".proxyHost", "localhost");
                    System.setProperty(scheme + ".proxyPort", String.valueOf(forTests.port()));
                }
                if (forTests.keyStore != null) {
                    System.setProperty("javax.net.ssl.trustStore",
                            new File(System.getProperty("stub.keystore", "target/stub-server.p12")).getAbsolutePath());
                    System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
                    System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
                    TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    trust.init(forTests.keyStore);
                    SSLContext client = SSLContext.getInstance("TLS");
                    client.init(null, trust.getTrustManagers(), null);
                    SSLContext.setDefault(client);
                    HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
                }
            } catch (Exception e) {
                throw new IllegalStateException("music API stand-in did not start", e);
            }
        }
        return forTests;
    }

    public int port() {
        return socket.getLocalPort();
    }

    /** What the server received, oldest first: "METHOD url" (decoded), plus " body" when there is one. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<String>(requests);
        }
    }

    public void clearRequests() {
        requests.clear();
    }

    /** Makes the update check announce this version (e.g. "1.0.1"); null announces the app's own, 1.0.0. */
    public static void setLatestVersion(String version) {
        MusicApi.latestVersion = version;
    }

    /** Reloads the catalogue (dropping accounts and lists made at run time), clears requests and the version. */
    public void reset() throws IOException {
        api = new MusicApi(catalogue());
        setLatestVersion(null);
        clearRequests();
    }

    /** Feedback sent with action=liuyan: "content | phone | qq | email". */
    public List<String> feedback() {
        synchronized (api) {
            return new ArrayList<String>(api.feedback);
        }
    }

    /** The code last "sent by SMS" (versions Y and M sign-in and registration) to a phone number, or null. */
    public String smsCode(String mobile) {
        return api.smsCode(mobile);
    }

    public static void main(String[] args) throws Exception {
        MusicApiServer server = new MusicApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Music API stand-in: HTTP proxy on localhost:" + server.port()
                + (server.tls != null ? "" : " (no keystore: https unavailable)"));
        Thread.currentThread().join();
    }

    private static String catalogue() throws IOException {
        File file = new File(System.getProperty("stub.data", "stubs/data/catalogue.json"));
        return new String(Files.readAllBytes(file.toPath()), UTF8);
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                final Socket client = socket.accept();
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        serve(client, null);
                    }
                });
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Serves one request on the connection; origin is "https://host" inside a CONNECT tunnel. */
    private void serve(Socket connection, String origin) {
        try {
            connection.setSoTimeout(30000);
            InputStream in = connection.getInputStream();
            OutputStream out = connection.getOutputStream();
            String[] lines = head(in).split("\r\n");
            int first = lines[0].indexOf(' '), last = lines[0].lastIndexOf(' ');
            if (first <= 0 || last <= first) {
                return;
            }
            // the target may hold spaces: some URLs in the code are not encoded
            String[] request = {lines[0].substring(0, first), lines[0].substring(first + 1, last)};
            Map<String, String> headers = new HashMap<String, String>();
            for (String line : lines) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
                }
            }
            if (request[0].equals("CONNECT")) {
                if (tls == null) {
                    out.write("HTTP/1.1 502 No keystore\r\nContent-Length: 0\r\n\r\n".getBytes(LATIN1));
                    return;
                }
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(LATIN1));
                out.flush();
                String host = request[1].replaceAll(":\\d+$", "");
                SSLSocket tunnel = (SSLSocket) tls.getSocketFactory().createSocket(connection, host, connection.getPort(), true);
                tunnel.setUseClientMode(false);
                serve(tunnel, "https://" + host);
                return;
            }
            byte[] body = new byte[number(headers.get("content-length"))];
            for (int n = 0, read; n < body.length && (read = in.read(body, n, body.length - n)) > 0; n += read) {
            }
            String target = new String(request[1].getBytes(LATIN1), UTF8);
            String url = target.startsWith("/") ? (origin != null ? origin : "http://" + headers.get("host")) + target : target;
            String form = new String(body, UTF8);
            requests.add(request[0] + " " + decode(url) + (form.isEmpty() ? "" : " " + decode(form)));
            respond(url, form, out);
        } catch (IOException e) {
            // the client went away
        } finally {
            try {
                connection.close();
            } catch (IOException e) {
                // closed already
            }
        }
    }

    private void respond(String url, String form, OutputStream out) throws IOException {
        int start = url.indexOf("://") + 3, slash = url.indexOf('/', start);
        slash = slash < 0 ? url.length() : slash;
        String host = url.substring(start, slash).replaceAll(":\\d+$", "").toLowerCase(Locale.ROOT);
        String rest = url.substring(slash);
        int q = rest.indexOf('?');
        String path = (q < 0 ? rest : rest.substring(0, q)).toLowerCase(Locale.ROOT);
        String query = q < 0 ? "" : rest.substring(q + 1);
        String type = "application/json; charset=utf-8";
        byte[] body;
        if (path.endsWith(".apk")) {
            type = "application/vnd.android.package-archive";
            body = apk(path);
        } else if (path.matches(".*\\.(mp3|wma|wav|m4a)")) {
            type = "audio/wav";
            body = wav;
        } else if (host.startsWith("img.") || path.matches(".*\\.(jpe?g|png|gif|bmp)")) {
            type = "image/png";
            body = png;
        } else {
            MusicApi current = api;
            String json = current.handle(host, path, params(query + "&" + form));
            body = json == null ? null : json.getBytes(UTF8);
        }
        String status = body == null ? "404 Not Found" : "200 OK";
        body = body == null ? new byte[0] : body;
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(LATIN1));
        out.write(body);
        out.flush();
    }

    /** Query or form parameters, keys in lower case. */
    private static Map<String, String> params(String encoded) {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq != 0 && !pair.isEmpty()) {
                params.put(decode(eq < 0 ? pair : pair.substring(0, eq)).toLowerCase(Locale.ROOT), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return params;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException e) {
            return s;
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /** The request line and headers, up to the blank line. */
    private static String head(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        for (int c, breaks = 0; breaks < 4 && (c = in.read()) >= 0; breaks = c == '\r' || c == '\n' ? breaks + 1 : 0) {
            head.write(c);
        }
        return new String(head.toByteArray(), LATIN1);
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** A plain grey 64x64 PNG. */
    private static byte[] png() {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(new Color(0x9E9E9E));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** One second of silence: 8 kHz, 8-bit mono WAV. */
    private static byte[] wav() {
        int rate = 8000;
        ByteBuffer b = ByteBuffer.allocate(44 + rate).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(LATIN1)).putInt(36 + rate).put("WAVEfmt ".getBytes(LATIN1)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(LATIN1)).putInt(rate);
        while (b.hasRemaining()) {
            b.put((byte) 128);
        }
        return b.array();
    }

    /** A small zip standing for the update's APK, naming the file asked for. */
    private static byte[] apk(String path) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        zip.putNextEntry(new ZipEntry("version.txt"));
        zip.write(path.substring(path.lastIndexOf('/') + 1).getBytes(UTF8));
        zip.close();
        return out.toByteArray();
    }
}
