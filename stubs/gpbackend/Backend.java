// Stand-in for the app's servers: an HTTP proxy on the loopback address that answers every URL itself.
package gpbackend;

import com.google.protobuf.ByteString;
import com.google.protobuf.Descriptors.FieldDescriptor;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.proto.message.codec.PacketDecoder;
import com.proto.model.Packet;
import com.proto.model.PacketHeader;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.*;
import javax.net.ssl.*;

/**
 * Plain HTTP arrives as proxy requests (absolute URI), https as CONNECT host:443 followed by TLS with
 * the certificate in backend.p12. Enveloped requests are routed by host+path, envelope command and
 * the wrapper's selector; the reply wrapper carries selector + 1, as the app's callbacks expect.
 */
public class Backend {
    public static final String KEYSTORE = "stubs/gpbackend/backend.p12";
    static final String PASSWORD = "changeit";
    static final String[] SELECTORS = {"subCommand", "subType", "type", "command", "operation", "cmd"};

    /** One request as a handler sees it: the parsed wrapper, the envelope header and its user, if any. */
    public record Call(Message request, PacketHeader header, Store.User user) {
    }

    public interface Op {
        /** Returns the reply wrapper (result left 0 means success); its selector is filled in by the caller. */
        Message.Builder answer(Call call) throws Exception;
    }

    /** A route answered from the request's body and its URL's query string (as sent, "" when none). */
    public interface RawOp {
        byte[] answer(String query, byte[] body) throws Exception;
    }

    record Route(String url, int command, Message wrapper, int selector, boolean needsUser, Op op) {
    }

    public static final Store store = new Store();
    static final List<Route> routes = new ArrayList<>();
    static final Map<String, RawOp> rawRoutes = new HashMap<>();
    static ServerSocket server;
    static SSLSocketFactory tls;

    /** url is host + path, e.g. "api.gamehub.example/XXBBSData.php". */
    public static void on(String url, int command, Message wrapper, int selector, boolean needsUser, Op op) {
        routes.add(new Route(url, command, wrapper, selector, needsUser, op));
    }

    public static void onRaw(String url, RawOp op) {
        rawRoutes.put(url, op);
    }

    public static synchronized int start() throws Exception {
        if (server != null)
            return server.getLocalPort();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        tls = ctx.getSocketFactory();
        // Sets up the TLS classes now: set up later, under a test's Conscrypt provider, they fail on its EC parameters.
        tls.createSocket().close();
        routes.clear();
        rawRoutes.clear();
        StartOps.register(); // each area adds its XxxOps.register() here
        UploadOps.register();
        PeopleOps.register();
        AccountOps.register();
        FindOps.register();
        GroupOps.register();
        MessageOps.register();
        PostOps.register();
        VideoOps.register();
        GameOps.register();
        GiftOps.register();
        MarketOps.register();
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(Backend::acceptLoop, "backend");
        t.setDaemon(true);
        t.start();
        return server.getLocalPort();
    }

    public static synchronized void stop() throws IOException {
        if (server != null)
            server.close();
        server = null;
    }

    public static int port() {
        return server.getLocalPort();
    }

    /** Starts the backend if needed and points this JVM's proxy and trust settings at it. */
    public static int useFromThisJvm() throws Exception {
        int port = start();
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
            System.setProperty(scheme + ".proxyPort", String.valueOf(port));
        }
        System.setProperty("javax.net.ssl.trustStore", new File(KEYSTORE).getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        return port;
    }

    static void acceptLoop() {
        ServerSocket s = server;
        while (!s.isClosed()) {
            try {
                Socket client = s.accept();
                Thread t = new Thread(() -> serve(client), "backend-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    static void serve(Socket socket) {
        try (Socket c = socket) {
            InputStream in = new BufferedInputStream(c.getInputStream());
            String[] line = readLine(in).split(" ");
            Map<String, String> headers = readHeaders(in);
            if (line[0].equals("CONNECT")) {
                String host = line[1].substring(0, line[1].lastIndexOf(':'));
                c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                SSLSocket ssl = (SSLSocket) tls.createSocket(c, host, c.getPort(), true);
                ssl.setUseClientMode(false);
                in = new BufferedInputStream(ssl.getInputStream());
                line = readLine(in).split(" ");
                headers = readHeaders(in);
                answer(ssl, line[0], host + line[1], readBody(in, headers), headers.get("range"));
                ssl.close();
            } else {
                URI uri = new URI(line[1]);
                String host = uri.getHost() != null ? uri.getHost() : headers.get("host").replaceAll(":\\d+$", "");
                String query = uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery();
                answer(c, line[0], host + uri.getRawPath() + query, readBody(in, headers), headers.get("range"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A GET with a Range header "bytes=from-[to]" gets that part of the file (206), as resumed downloads ask. */
    static void answer(Socket c, String method, String url, byte[] body, String range) throws IOException {
        byte[] reply;
        String status = "200 OK";
        int q = url.indexOf('?');
        String query = q < 0 ? "" : url.substring(q + 1);
        url = q < 0 ? url : url.substring(0, q);
        if (method.equals("GET")) {
            reply = store.files.get(url);
            if (reply == null) {
                status = "404 Not Found";
                reply = new byte[0];
            } else if (range != null && range.startsWith("bytes=")) {
                String[] r = range.substring(6).split("-", -1);
                int to = r[1].isEmpty() ? reply.length - 1 : Math.min(Integer.parseInt(r[1].trim()), reply.length - 1);
                reply = Arrays.copyOfRange(reply, Math.min(Integer.parseInt(r[0].trim()), to + 1), to + 1);
                status = "206 Partial Content";
            }
        } else if (rawRoutes.containsKey(url)) {
            try {
                reply = rawRoutes.get(url).answer(query, body);
            } catch (Exception e) {
                e.printStackTrace();
                status = "500 Internal Server Error";
                reply = new byte[0];
            }
        } else {
            reply = envelope(url, body).toByteArray();
        }
        OutputStream out = c.getOutputStream();
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: application/octet-stream\r\nContent-Length: " + reply.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(reply);
        out.flush();
    }

    /** Decodes the envelope, runs the matching operation and wraps its answer. */
    static Packet envelope(String url, byte[] body) {
        Packet.Builder reply = Packet.newBuilder().setVersion(PacketDecoder.STATUS_SERVER_ERROR);
        try {
            Packet request = Packet.parseFrom(body);
            PacketHeader header = request.getHeader();
            reply.setHeader(PacketHeader.newBuilder().setVersion(header.getVersion()));
            for (Route r : routes) {
                Message wrapper = r.url().equals(url) && r.command() == header.getVersion() ? parse(r, request.getBody()) : null;
                if (wrapper == null)
                    continue;
                Store.User user = store.users.get((int) header.getUserId());
                if (user == null && header.getUserId() != 0)
                    return reply.setVersion(PacketDecoder.STATUS_AUTH_FAILED).build();
                if (user != null && !user.loginKey.equals(header.getLoginKey()))
                    user = null;
                if (r.needsUser() && user == null)
                    return reply.setVersion(PacketDecoder.STATUS_SESSION_INVALID).build();
                Message.Builder answer = r.op().answer(new Call(wrapper, header, user));
                answer.setField(selectorOf(wrapper), r.selector() + 1);
                return reply.setVersion(PacketDecoder.STATUS_OK).setBody(answer.build().toByteString()).build();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reply.build();
    }

    /** The body as the route's wrapper, if it parses as one with the route's selector and no strange fields. */
    static Message parse(Route r, ByteString body) {
        try {
            Message wrapper = r.wrapper().getParserForType().parseFrom(body);
            return known(wrapper) && (Integer) wrapper.getField(selectorOf(wrapper)) == r.selector() ? wrapper : null;
        } catch (InvalidProtocolBufferException e) {
            return null;
        }
    }

    /** Whether the message and each message inside it hold only fields their types declare (so wrappers sharing a command tell apart). */
    static boolean known(Message m) {
        if (!m.getUnknownFields().asMap().isEmpty())
            return false;
        for (Map.Entry<FieldDescriptor, Object> f : m.getAllFields().entrySet())
            if (f.getKey().getJavaType() == FieldDescriptor.JavaType.MESSAGE)
                for (Object v : f.getKey().isRepeated() ? (List<?>) f.getValue() : List.of(f.getValue()))
                    if (!known((Message) v))
                        return false;
        return true;
    }

    static FieldDescriptor selectorOf(Message wrapper) {
        for (String name : SELECTORS) {
            FieldDescriptor f = wrapper.getDescriptorForType().findFieldByName(name);
            if (f != null)
                return f;
        }
        throw new IllegalArgumentException("no selector in " + wrapper.getDescriptorForType().getName());
    }

    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int ch; (ch = in.read()) != '\n'; ) {
            if (ch < 0)
                throw new EOFException();
            if (ch != '\r')
                b.write(ch);
        }
        return b.toString(StandardCharsets.ISO_8859_1);
    }

    static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> headers = new HashMap<>();
        for (String h; !(h = readLine(in)).isEmpty(); ) {
            int colon = h.indexOf(':');
            headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
        }
        return headers;
    }

    static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in))
                b.write(in.readNBytes(n));
            readLine(in);
            return b.toByteArray();
        }
        return in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
    }
}
