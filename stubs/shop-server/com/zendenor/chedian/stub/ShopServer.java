// Stand-in for the shop server that the app reaches over HTTP (ShopApi, form posts) and over one
// TCP socket (SocketService). It keeps the shop's data in memory (ShopData), answers each path a
// screen calls by reading and changing that data, and pushes "car came in" messages over TCP.
// Run alone: java ... com.zendenor.chedian.stub.ShopServer [httpPort] [tcpPort]
package com.zendenor.chedian.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ShopServer {

    public static final int HTTP_PORT = 18080;
    public static final int TCP_PORT = 18081;
    /** The answer codes that BaseResponse reads. */
    public static final int OK = 1, FAIL = 0, LOGIN_OUT = -1;

    /** One path's work: the posted form in, the answer out. */
    public interface Handler {
        JsonObject handle(Request request);
    }

    /** A posted form: keys to values (a key like "id[]" may come several times). */
    public static class Request {
        public final Map<String, List<String>> form;
        /** The account of the token sent, null for the calls made without one. */
        public JsonObject account;

        Request(Map<String, List<String>> form) {
            this.form = form;
        }

        public String get(String key) {
            List<String> values = form.get(key);
            return values == null || values.isEmpty() ? "" : values.get(0);
        }

        public int getInt(String key) {
            String value = get(key).trim();
            return value.isEmpty() ? 0 : Integer.parseInt(value);
        }

        public List<String> list(String key) {
            return form.getOrDefault(key, Collections.emptyList());
        }

        public int shopId() {
            return account.get("company_id").getAsInt();
        }
    }

    private static ShopServer running;

    public final ShopData data;
    /** Paths answered without a token. */
    private final Map<String, Handler> openPaths = new HashMap<>();
    private final Map<String, Handler> paths = new HashMap<>();
    /** Issued tokens to the account they were issued for. */
    private final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
    private final List<Socket> carClients = new CopyOnWriteArrayList<>();
    /** Every line that the app sent over TCP, in order. */
    public final List<String> tcpReceived = new CopyOnWriteArrayList<>();
    private HttpServer http;
    private ServerSocket tcp;
    private int tcpPort;

    public ShopServer(Path seed) throws IOException {
        data = new ShopData(seed);
        LoginPaths.register(this);
        ConfigPaths.register(this);
        TongjiPaths.register(this);
        TaskPaths.register(this);

        AccountPaths.register(this);

        OrderPaths.register(this);

        PayPaths.register(this);

        MemberPaths.register(this);

        CarPaths.register(this);

        StockPaths.register(this);

        FigurePaths.register(this);

        MarketPaths.register(this);
    }

    /** Starts the server for a test JVM once, on the ports the app's settings name. */
    public static synchronized ShopServer startOnce() throws IOException {
        if (running == null) {
            ShopServer server = new ShopServer(Paths.get("stubs/shop-server/seed.json"));
            server.start(HTTP_PORT, TCP_PORT);
            running = server;
        }
        return running;
    }

    public static void main(String[] args) throws IOException {
        ShopServer server = new ShopServer(Paths.get("stubs/shop-server/seed.json"));
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : HTTP_PORT,
                args.length > 1 ? Integer.parseInt(args[1]) : TCP_PORT);
        System.out.println("[shop-server] http on " + HTTP_PORT + ", tcp on " + server.tcpPort);
    }

    public void openPath(String path, Handler handler) {
        openPaths.put(path, handler);
    }

    public void path(String path, Handler handler) {
        if (paths.put(path, handler) != null) throw new IllegalStateException(path + " is answered twice");
    }

    /** Back to the seeded data, with every token issued so far no longer accepted. */
    public void reset() throws IOException {
        sessions.clear();
        data.reset();
    }

    public String newToken(JsonObject account) {
        String token = java.util.UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, account);
        return token;
    }

    public String socketUri() {
        return "127.0.0.1:" + tcpPort;
    }

    public void start(int httpPort, int tcpPort) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/", this::serve);
        // The web pages that the app's WebView screens open: /page/NAME answers a small page named NAME.
        http.createContext("/page/", exchange -> {
            send(exchange, 200, "text/html", "<html><body>" + exchange.getRequestURI().getPath().substring(6) + "</body></html>");
        });
        http.createContext("/vin/", this::serveOnlineVin);
        // The campaign pages that MarketPaths hands out: /active/show?id=N, 404 for an unknown id.
        http.createContext("/active/show", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String page = MarketPaths.showPage(data, parseForm(query == null ? "" : query)
                    .getOrDefault("id", Collections.singletonList("")).get(0));
            send(exchange, page == null ? 404 : 200, "text/html", page == null ? "<html><body>活动不存在</body></html>" : page);
        });
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        http.start();
        tcp = new ServerSocket();
        tcp.bind(new InetSocketAddress("127.0.0.1", tcpPort));
        this.tcpPort = tcp.getLocalPort();
        Thread acceptor = new Thread(this::acceptCarClients, "shop-server-tcp");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private void serve(HttpExchange exchange) throws IOException {
        // OkHttp drops the blank that ends some of ShopApi's paths, so blanks at the ends are not part of the name.
        String path = exchange.getRequestURI().getPath().substring(1).trim();
        Request request = new Request(parseForm(readAll(exchange.getRequestBody())));
        JsonObject answer;
        Handler open = openPaths.get(path);
        Handler handler = paths.get(path);
        if (open != null) {
            answer = open.handle(request);
        } else if (handler == null) {
            answer = answer(FAIL, "no such path: " + path);
        } else if ((request.account = sessions.get(request.get("token"))) == null) {
            answer = answer(LOGIN_OUT, "登录已失效，请重新登录");
        } else {
            answer = handler.handle(request);
        }
        send(exchange, 200, "application/json", answer.toString());
    }

    /** The online VIN service (vin_api_url): a GET look-up, answered from its own small table. */
    private void serveOnlineVin(HttpExchange exchange) throws IOException {
        Map<String, List<String>> query = parseForm(exchange.getRequestURI().getRawQuery() == null ? "" : exchange.getRequestURI().getRawQuery());
        send(exchange, 200, "application/json", CarPaths.onlineVin(data, query.getOrDefault("vin", Collections.singletonList("")).get(0)).toString());
    }

    /** Answers with the text as UTF-8 of the given type. */
    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    public static JsonObject answer(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }

    public static JsonObject ok(String msg, JsonElement data) {
        JsonObject answer = answer(OK, msg);
        if (data != null) answer.add("data", data);
        return answer;
    }

    private static Map<String, List<String>> parseForm(String body) {
        Map<String, List<String>> form = new LinkedHashMap<>();
        if (body.isEmpty()) return form;
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            form.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
        return form;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private void acceptCarClients() {
        while (!tcp.isClosed()) {
            try {
                Socket client = tcp.accept();
                carClients.add(client);
                Thread reader = new Thread(() -> readCarClient(client), "shop-server-tcp-client");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void readCarClient(Socket client) {
        byte[] buffer = new byte[4096];
        try (InputStream in = client.getInputStream()) {
            int length;
            while ((length = in.read(buffer)) > 0) {
                String text = new String(buffer, 0, length, StandardCharsets.UTF_8);
                // Frames run from '*' to '#'; one read may hold several.
                for (String frame : text.split("(?<=#)")) {
                    if (!frame.trim().isEmpty()) tcpReceived.add(frame.trim());
                }
            }
        } catch (IOException ignored) {
            // the app went away
        } finally {
            carClients.remove(client);
        }
    }

    /** How many apps are connected over TCP now. */
    public int carClientCount() {
        return carClients.size();
    }

    /**
     * What the gate camera (a device) does when a car drives in: the server tells every connected
     * app "*02,shop,device,car number,time,days until its insurance runs out#".
     */
    public void carCameIn(int shopId, String carNum, int insuranceDays) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        String message = "*02," + shopId + ",1," + carNum + "," + time + "," + insuranceDays + "#";
        CarPaths.carCameIn(data, shopId, carNum, time, insuranceDays);
        for (Socket client : carClients) {
            try {
                OutputStream out = client.getOutputStream();
                out.write(message.getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                carClients.remove(client);
            }
        }
    }
}
