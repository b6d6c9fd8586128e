/*
 * Stand-in for the program's backend: the server that registers and commands the vending pads
 * and takes their payments. It answers the REST API named by com.auto.dh_pad.net.request.api.Api
 * (base path /prod-api/) and the two websockets the app opens (system socket /systemSocket/<id>,
 * pay socket /noticeSocket/<orderId>), on okhttp's mockwebserver, keeping its state in memory:
 * devices, pay ways, currency, products, ads and the app version come from the data file
 * stubs/server/standin-data.json; orders get fresh ids and stay unpaid until markPaid(orderId);
 * every report the app sends is stored and can be read back.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public final class ServerStandIn extends Dispatcher {

    /** RuoYi-style codes the app reads: 200 ok; 500 refusal (unknown device); 5006 device disabled/deregistered. */
    public static final int OK = 200;
    public static final int REFUSED = 500;
    public static final int DISABLED = 5006;

    /** One report the app sent: the endpoint path (under /prod-api/ or the upload URL) and its body. */
    public static final class Report {
        public final String path;
        public final String contentType;
        public final String body;
        /** The body's bytes as sent (file uploads: the multipart or PUT body with the zip). */
        public byte[] bytes;

        Report(String path, String contentType, String body) {
            this.path = path;
            this.contentType = contentType;
            this.body = body;
        }

        @Override
        public String toString() {
            return path + " " + body;
        }
    }

    /** An order as the stand-in keeps it. */
    public static final class Order {
        public final String orderId;
        public final String endpoint;
        public final String requestBody;
        public final String equipmentId;
        public volatile String status = "NOTPAY";
        public volatile Integer productionStatus;

        Order(String orderId, String endpoint, String requestBody, String equipmentId) {
            this.orderId = orderId;
            this.endpoint = endpoint;
            this.requestBody = requestBody;
            this.equipmentId = equipmentId;
        }
    }

    /** A websocket the app opened: its path key (registration info or order id) and what it sent. */
    public static final class Socket {
        public final String kind;
        public final String key;
        public final List<String> received = new CopyOnWriteArrayList<>();
        /** The sub-protocol the app asked for (Sec-WebSocket-Protocol). */
        public volatile String protocol;
        volatile WebSocket webSocket;
        volatile boolean open;

        Socket(String kind, String key) {
            this.kind = kind;
            this.key = key;
        }

        public boolean isOpen() {
            return open;
        }

        public boolean send(String text) {
            WebSocket ws = webSocket;
            return ws != null && open && ws.send(text);
        }
    }

    private static final String API = "/prod-api/";

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final JsonObject data;
    private final PrivateKey orderKey;
    private final MockWebServer server = new MockWebServer();
    private final AtomicLong ids = new AtomicLong(System.currentTimeMillis() % 1_000_000L * 1000L);

    private final Map<String, String> deviceStatus = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<String, Order> orders = Collections.synchronizedMap(new LinkedHashMap<>());
    private final List<Report> reports = new CopyOnWriteArrayList<>();
    private final List<Socket> sockets = new CopyOnWriteArrayList<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final AtomicLong preOrdersToExpire = new AtomicLong();
    private volatile boolean paySocketsDown;
    private volatile JsonObject appVersion;
    private volatile boolean refuseSystemSockets;
    private volatile String lastLanguage;
    private final Map<String, Integer> failures = new java.util.concurrent.ConcurrentHashMap<>();

    public ServerStandIn() {
        this(new File(System.getProperty("standin.dir", "stubs/server")));
    }

    /** dir holds standin-data.json and order-content-key.pk8.b64. */
    public ServerStandIn(File dir) {
        try {
            data = JsonParser.parseString(new String(Files.readAllBytes(new File(dir, "standin-data.json").toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            byte[] der = Base64.getMimeDecoder().decode(new String(Files.readAllBytes(
                    new File(dir, "order-content-key.pk8.b64").toPath()), StandardCharsets.US_ASCII).trim());
            orderKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
        } catch (Exception e) {
            throw new IllegalStateException("stand-in data in " + dir.getAbsolutePath(), e);
        }
        for (Map.Entry<String, JsonElement> device : data.getAsJsonObject("devices").entrySet()) {
            deviceStatus.put(device.getKey(), device.getValue().getAsJsonObject().get("status").getAsString());
        }
        appVersion = data.getAsJsonObject("appVersion");
        server.setDispatcher(this);
    }

    // ---- life cycle ----

    /** Listens on 127.0.0.1:port (0 = a free port). */
    public ServerStandIn start(int port) throws IOException {
        server.start(InetAddress.getByName("127.0.0.1"), port);
        return this;
    }

    public int port() {
        return server.getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + API;
    }

    public void stop() {
        for (Socket socket : sockets) {
            WebSocket ws = socket.webSocket;
            if (ws != null) {
                // a server-side socket has no call to cancel (cancel() throws): close it
                ws.close(1001, "stand-in stopped");
            }
        }
        try {
            server.shutdown();
        } catch (IOException ignored) {
            // already closed
        }
    }

    /** The settings file (app.common.ConfigPath) that points the app at this stand-in. */
    public String settingsJson() {
        JsonObject settings = new JsonObject();
        settings.addProperty("uploadToServerType", 1);
        settings.addProperty("baseUrl", baseUrl());
        settings.addProperty("wsUrl", "ws://127.0.0.1:" + port() + "/systemSocket/");
        settings.addProperty("wsPlayUrl", "ws://127.0.0.1:" + port() + "/noticeSocket/");
        settings.addProperty("logUploadUrl", "http://127.0.0.1:" + port() + "/upload");
        settings.addProperty("isDeviceSelfCheck", true);
        settings.addProperty("isPosEnable", true);
        settings.addProperty("posVendor", 0);
        settings.addProperty("payPublicKey", Base64.getEncoder().encodeToString(publicKeyDer()));
        return new GsonBuilder().setPrettyPrinting().create().toJson(settings);
    }

    public void writeSettings(File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        // the device's own settings in the file (admin password, vendor ...) stay; the server's are set
        JsonObject settings = file.isFile()
                ? JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject()
                : new JsonObject();
        for (java.util.Map.Entry<String, com.google.gson.JsonElement> e
                : JsonParser.parseString(settingsJson()).getAsJsonObject().entrySet()) {
            if (!settings.has(e.getKey()) || e.getKey().endsWith("Url") || e.getKey().equals("payPublicKey")) {
                settings.add(e.getKey(), e.getValue());
            }
        }
        Files.write(file.toPath(), new GsonBuilder().setPrettyPrinting().create().toJson(settings).getBytes(StandardCharsets.UTF_8));
    }

    private byte[] publicKeyDer() {
        try {
            java.security.interfaces.RSAPrivateCrtKey crt = (java.security.interfaces.RSAPrivateCrtKey) orderKey;
            return KeyFactory.getInstance("RSA").generatePublic(new java.security.spec.RSAPublicKeySpec(
                    crt.getModulus(), crt.getPublicExponent())).getEncoded();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- what tests and runs read or change ----

    /** "enabled" or "disabled"; the device is then answered accordingly. */
    public void setDeviceStatus(String equipmentCode, String status) {
        deviceStatus.put(equipmentCode, status);
    }

    /** How many requests reached this path (e.g. "system/equipment/checkSerial"). */
    public int requestCount(String pathEnd) {
        int n = 0;
        for (String path : requests) {
            if (path.endsWith(pathEnd)) {
                n++;
            }
        }
        return n;
    }

    /** The Accept-Language header of the latest request (null when it had none). */
    public String lastLanguage() {
        return lastLanguage;
    }

    public List<Report> reports() {
        return new ArrayList<>(reports);
    }

    public List<Report> reports(String pathEnd) {
        List<Report> found = new ArrayList<>();
        for (Report report : reports) {
            if (report.path.endsWith(pathEnd)) {
                found.add(report);
            }
        }
        return found;
    }

    public List<Order> orders() {
        synchronized (orders) {
            return new ArrayList<>(orders.values());
        }
    }

    public Order order(String orderId) {
        return orders.get(orderId);
    }

    /** The order is paid: status SUCCESS, and the pay socket of the order (if open) is told so. */
    public boolean markPaid(String orderId) {
        Order order = orders.get(orderId);
        if (order == null) {
            return false;
        }
        order.status = "SUCCESS";
        for (Socket socket : sockets) {
            if ("pay".equals(socket.kind) && orderId.equals(socket.key)) {
                socket.send(paySuccessMessage(orderId));
            }
        }
        return true;
    }

    /** The next n pre-orders (beForehandCreateOrder) lapse at once: their mini-program QR answers 5010. */
    public void expireNextPreOrders(int n) {
        preOrdersToExpire.set(n);
    }

    /** The next n reports to a path ending in pathEnd are refused with HTTP 500 (not stored). */
    public void failNext(String pathEnd, int n) {
        failures.put(pathEnd, n);
    }

    /** The system socket's EQUIPMENT_LOG_SERVER request: upload the log of date (yyyy-MM-dd) under logId. */
    public String equipmentLogMessage(String equipmentId, String logId, String date) {
        JsonObject entity = new JsonObject();
        entity.addProperty("equipmentId", equipmentId);
        entity.addProperty("logId", logId);
        entity.addProperty("date", date);
        JsonObject outer = new JsonObject();
        outer.addProperty("uniqueId", String.valueOf(ids.incrementAndGet()));
        outer.addProperty("messageId", "EQUIPMENT_LOG_SERVER");
        outer.addProperty("action", "UPDATE");
        outer.add("entity", entity);
        return gson.toJson(outer);
    }

    /** While down, the pay socket (/noticeSocket/) refuses the upgrade; the app then polls over HTTP. */
    public void setPaySocketsDown(boolean down) {
        paySocketsDown = down;
    }

    /** The pay socket's message for a paid order; the app looks for "SUCCESS" in it. */
    public String paySuccessMessage(String orderId) {
        JsonObject message = new JsonObject();
        message.addProperty("orderId", orderId);
        message.addProperty("status", "SUCCESS");
        return gson.toJson(message);
    }

    /** Decrypts the pay content (dataValue) the app sends: RSA/ECB/PKCS1Padding, Base64. */
    public String decrypt(String base64) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, orderKey);
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("not pay content of this server's key: " + base64, e);
        }
    }

    public List<Socket> sockets() {
        return new ArrayList<>(sockets);
    }

    /** The open system socket of this registration info (the app's equipment id), or null. */
    public Socket systemSocket(String key) {
        for (Socket socket : sockets) {
            if ("system".equals(socket.kind) && socket.key.equals(key) && socket.open) {
                return socket;
            }
        }
        return null;
    }

    /** While true, the system socket is refused (HTTP 503), as by a server that is not up yet. */
    public void refuseSystemSockets(boolean refuse) {
        refuseSystemSockets = refuse;
    }

    /** Sends a server message to every open system socket of this device; false if none is open. */
    public boolean push(String key, String message) {
        boolean sent = false;
        for (Socket socket : sockets) {
            if ("system".equals(socket.kind) && socket.key.equals(key)) {
                sent |= socket.send(message);
            }
        }
        return sent;
    }

    /** A remote-control command (4206/4207/4210/4211/4212...) in the system socket's UPDATE shape. */
    public String remoteControlMessage(String equipmentId, String status) {
        JsonObject entity = new JsonObject();
        entity.addProperty("id", String.valueOf(ids.incrementAndGet()));
        entity.addProperty("equipmentId", equipmentId);
        entity.addProperty("status", status);
        return serverMessage("EQUIPMENT_SERVER", entity);
    }

    /** A server frame of the system socket: {uniqueId, messageId, action UPDATE, entity, ext}. */
    public String serverMessage(String messageId, JsonElement entity) {
        JsonObject frame = new JsonObject();
        frame.addProperty("uniqueId", String.valueOf(ids.incrementAndGet()));
        frame.addProperty("messageId", messageId);
        frame.addProperty("action", "UPDATE");
        frame.add("entity", entity);
        frame.add("ext", new JsonObject());
        return gson.toJson(frame);
    }

    /** MATERIAL_SERVER: the device's catalogue changed. */
    public String materialMessage(String equipmentId) {
        JsonObject entity = new JsonObject();
        entity.addProperty("equipmentId", equipmentId);
        return serverMessage("MATERIAL_SERVER", entity);
    }

    /** EQUIPMENT_QR_SERVER: the remote-order entry (isApply "1" shows it) with its QR code and showTime. */
    public String remoteQrMessage(String equipmentId, String isApply, String showTime) {
        JsonObject entity = new JsonObject();
        entity.addProperty("equipmentId", equipmentId);
        entity.addProperty("isApply", isApply);
        entity.addProperty("qrCode", "http://127.0.0.1:" + port() + "/files/remote-order-" + equipmentId + ".png");
        entity.addProperty("title", "Order by phone");
        entity.addProperty("subTitle", "Scan, pay, collect here");
        entity.addProperty("popTitle", "Scan to order");
        entity.addProperty("subHead", "Pay on your phone");
        entity.addProperty("tips", "Scan with WeChat");
        entity.addProperty("showTime", showTime);
        entity.addProperty("status", "0");
        return serverMessage("EQUIPMENT_QR_SERVER", entity);
    }

    /**
     * EQUIPMENT_MAKE_SERVER: an order paid elsewhere (a new paid order of the stand-in) for a product
     * of the data file, with the product's own material rows, as the catalogue sends them.
     */
    public String remoteMakeMessage(String equipmentId, String productId) {
        JsonObject product = null;
        for (JsonElement element : data.getAsJsonArray("products")) {
            if (productId.equals(field(element.getAsJsonObject(), "productId"))) {
                product = element.getAsJsonObject();
            }
        }
        if (product == null) {
            throw new IllegalArgumentException("no product " + productId);
        }
        Order order = newOrder("remote/make", "{\"equipmentId\":\"" + equipmentId + "\"}");
        order.status = "SUCCESS";
        JsonObject row = new JsonObject();
        row.addProperty("equipmentProductId", equipmentId + "-" + productId);
        row.addProperty("productId", productId);
        row.addProperty("equipmentId", equipmentId);
        row.addProperty("equipmentNum", equipmentCodeOf(equipmentId));
        row.addProperty("productName", field(product, "productName"));
        row.add("price", product.get("price"));
        row.add("sysEquipmentProductMaterialList", materialRows(product));
        JsonObject entity = new JsonObject();
        entity.addProperty("orderId", order.orderId);
        entity.add("product", row);
        return serverMessage("EQUIPMENT_MAKE_SERVER", entity);
    }

    /** A product's material rows of the data file (none if it has none), as the catalogue and a remote order send them. */
    private static JsonArray materialRows(JsonObject product) {
        return product.has("materials") ? product.getAsJsonArray("materials").deepCopy() : new JsonArray();
    }

    /** The frames of one messageId (e.g. "HEARTBEAT_CLIENT") the app sent on this device's system sockets. */
    public List<JsonObject> received(String key, String messageId) {
        List<JsonObject> found = new ArrayList<>();
        for (Socket socket : sockets) {
            if ("system".equals(socket.kind) && socket.key.equals(key)) {
                for (String text : socket.received) {
                    JsonElement frame = JsonParser.parseString(text);
                    if (frame.isJsonObject() && messageId.equals(field(frame.getAsJsonObject(), "messageId"))) {
                        found.add(frame.getAsJsonObject());
                    }
                }
            }
        }
        return found;
    }

    // ---- the HTTP and websocket answers ----

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url == null ? request.getPath() : url.encodedPath();
        String body = request.getBody().clone().readUtf8();
        requests.add(path);
        lastLanguage = request.getHeader("Accept-Language");
        try {
            if (path.startsWith("/systemSocket/") && refuseSystemSockets) {
                return new MockResponse().setResponseCode(503);
            }
            if (path.startsWith("/systemSocket/")) {
                return socket("system", path.substring("/systemSocket/".length()), request);
            }
            if (path.startsWith("/noticeSocket/")) {
                if (paySocketsDown) {
                    return new MockResponse().setResponseCode(503);
                }
                return socket("pay", path.substring("/noticeSocket/".length()), request);
            }
            if (path.startsWith("/files/")) {
                return image(path.substring("/files/".length()));
            }
            if (path.startsWith("/upload")) {
                return report(path, request, body);
            }
            if (!path.startsWith(API)) {
                return new MockResponse().setResponseCode(404);
            }
            String api = path.substring(API.length());
            switch (api) {
                case "system/equipment/checkSerial":
                    return checkSerial(url, body);
                case "system/equipment/payment/getPublishedByEquipmentId":
                    return payWays(body);
                case "system/equipment/currency/getPublishedByEquipmentId":
                    return currency(body);
                case "system/dict/data/type/payment_pay_way":
                    return ok(dictionary(data.getAsJsonArray("payWays"), "paymentMethodName", "paymentMethodCode"));
                case "system/dict/data/type/payment_pay_currency":
                    JsonArray currencies = new JsonArray();
                    currencies.add(data.getAsJsonObject("currency"));
                    return ok(dictionary(currencies, "currencyName", "currencyCode"));
                case "system/equipment/product/list":
                    return products(url, body);
                case "system/advertisement/appList":
                    return ads();
                case "system/appVersion/queryVersion":
                    return version();
                case "payment/pay/createOrder":
                    return createOrder(api, body);
                case "payment/pay/beForehandCreateOrder":
                    return preOrder(api, body);
                case "payment/pay/miniProgramParameter":
                    return miniProgram(body);
                case "payment/pay/selectOrderStatus":
                    return orderStatus(body);
                case "payment/pay/closeOrder":
                    return closeOrder(api, body);
                case "payment/pay/updateOrderStatus":
                    return updateOrderStatus(api, url, body);
                case "payment/pay/posPayCallback":
                case "payment/pay/xjPayCallback":
                    return payCallback(api, request, body);
                default:
                    // every report endpoint (material, alarms, monitor logs, log dates, log files...)
                    return report(api, request, body);
            }
        } catch (RuntimeException e) {
            return answer(500, "stand-in: " + e, null);
        }
    }

    private MockResponse socket(final String kind, String key, RecordedRequest request) {
        final Socket socket = new Socket(kind, key);
        socket.protocol = request.getHeader("Sec-WebSocket-Protocol");
        sockets.add(socket);
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                socket.webSocket = webSocket;
                socket.open = true;
                Order order = orders.get(socket.key);
                if ("pay".equals(kind) && order != null && "SUCCESS".equals(order.status)) {
                    webSocket.send(paySuccessMessage(order.orderId));
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                socket.received.add(text);
                // the pay socket answers a status query ({"orderId":..}) with the order's status
                Order order = "pay".equals(kind) && text.startsWith("{") ? orders.get(field(json(text), "orderId")) : null;
                if (order != null) {
                    JsonObject status = new JsonObject();
                    status.addProperty("orderId", order.orderId);
                    status.addProperty("status", order.status);
                    webSocket.send(gson.toJson(status));
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                socket.open = false;
                webSocket.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                socket.open = false;
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                socket.open = false;
            }
        });
    }

    private JsonObject device(String code) {
        JsonElement device = code == null ? null : data.getAsJsonObject("devices").get(code);
        return device == null ? null : device.getAsJsonObject();
    }

    private String equipmentCodeOf(String equipmentId) {
        for (Map.Entry<String, JsonElement> device : data.getAsJsonObject("devices").entrySet()) {
            if (device.getValue().getAsJsonObject().get("equipmentId").getAsString().equals(equipmentId)) {
                return device.getKey();
            }
        }
        return null;
    }

    private static String field(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonObject json(String body) {
        if (body == null || body.isEmpty()) {
            return new JsonObject();
        }
        JsonElement parsed = JsonParser.parseString(body);
        return parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
    }

    /** Registration: the equipment code must be known and enabled; a given equipment id must match it. */
    private MockResponse checkSerial(HttpUrl url, String body) {
        JsonObject request = json(body);
        String code = field(request, "equipmentCode");
        if (code == null && url != null) {
            code = url.queryParameter("equipmentCode");
        }
        String equipmentId = field(request, "equipmentId");
        JsonObject device = device(code);
        if (device == null || (equipmentId != null && !equipmentId.isEmpty()
                && !equipmentId.equals(field(device, "equipmentId")))) {
            return answer(REFUSED, "设备不存在 (unknown equipment code " + code + ")", null);
        }
        if (!"enabled".equals(deviceStatus.get(code))) {
            return answer(DISABLED, "设备已停用 (equipment " + code + " is disabled)", null);
        }
        JsonObject out = new JsonObject();
        out.addProperty("equipmentId", field(device, "equipmentId"));
        out.addProperty("equipmentCode", code);
        out.addProperty("equipmentName", field(device, "equipmentName"));
        out.addProperty("equipmentNum", code);
        out.addProperty("address", field(device, "address"));
        out.addProperty("isDelete", "0");
        out.addProperty("token", "token-" + field(device, "equipmentId") + "-" + ids.incrementAndGet());
        return ok(out);
    }

    /** The equipment id of the request, or null when it names no enabled device. */
    private String enabledEquipment(String body) {
        String equipmentId = field(json(body), "equipmentId");
        String code = equipmentCodeOf(equipmentId);
        return code != null && "enabled".equals(deviceStatus.get(code)) ? equipmentId : null;
    }

    private MockResponse payWays(String body) {
        String equipmentId = enabledEquipment(body);
        if (equipmentId == null) {
            return answer(DISABLED, "设备不可用", null);
        }
        JsonArray list = new JsonArray();
        int n = 0;
        for (JsonElement element : data.getAsJsonArray("payWays")) {
            JsonObject way = element.getAsJsonObject().deepCopy();
            way.addProperty("id", String.valueOf(++n));
            way.addProperty("equipmentId", equipmentId);
            way.addProperty("equipmentNo", equipmentCodeOf(equipmentId));
            way.addProperty("delFlag", "0");
            list.add(way);
        }
        return ok(list);
    }

    private MockResponse currency(String body) {
        String equipmentId = enabledEquipment(body);
        if (equipmentId == null) {
            return answer(DISABLED, "设备不可用", null);
        }
        JsonObject currency = data.getAsJsonObject("currency").deepCopy();
        currency.addProperty("id", "1");
        currency.addProperty("equipmentId", equipmentId);
        currency.addProperty("equipmentNo", equipmentCodeOf(equipmentId));
        currency.addProperty("delFlag", "0");
        return ok(currency);
    }

    private static JsonArray dictionary(JsonArray entries, String label, String value) {
        JsonArray list = new JsonArray();
        int n = 0;
        for (JsonElement element : entries) {
            JsonObject entry = new JsonObject();
            entry.addProperty("dictCode", ++n);
            entry.addProperty("dictLabel", field(element.getAsJsonObject(), label));
            entry.addProperty("dictValue", field(element.getAsJsonObject(), value));
            entry.addProperty("status", "0");
            list.add(entry);
        }
        return list;
    }

    /** Products of an equipment (query map or JSON body), optionally only those of one status. */
    private MockResponse products(HttpUrl url, String body) {
        JsonObject request = json(body);
        String equipmentId = field(request, "equipmentId");
        String status = field(request, "status");
        if (equipmentId == null && url != null) {
            equipmentId = url.queryParameter("equipmentId");
            status = url.queryParameter("status");
        }
        if (equipmentCodeOf(equipmentId) == null) {
            return answer(REFUSED, "设备不存在", null);
        }
        JsonArray rows = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("products")) {
            JsonObject product = element.getAsJsonObject();
            if (status != null && !status.equals(field(product, "status"))) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("equipmentProductId", equipmentId + "-" + field(product, "productId"));
            row.addProperty("productId", field(product, "productId"));
            row.addProperty("equipmentId", equipmentId);
            row.addProperty("equipmentNum", equipmentCodeOf(equipmentId));
            row.addProperty("productName", field(product, "productName"));
            row.addProperty("productNum", field(product, "productNum"));
            row.add("price", product.get("price"));
            row.addProperty("status", field(product, "status"));
            row.addProperty("isDelete", "0");
            row.addProperty("isApply", "0");
            row.addProperty("url", fileUrl(field(product, "image")));
            // the product's flavours (materialType "1"), toppings and always-added materials (defaultMaterial "1")
            row.add("sysEquipmentProductMaterialList", materialRows(product));
            rows.add(row);
        }
        JsonObject out = new JsonObject();
        out.addProperty("code", OK);
        out.addProperty("msg", "查询成功");
        out.addProperty("total", rows.size());
        out.add("rows", rows);
        return json(out);
    }

    private String fileUrl(String name) {
        return "http://127.0.0.1:" + port() + "/files/" + name;
    }

    private MockResponse ads() {
        JsonArray list = new JsonArray();
        int n = 0;
        for (JsonElement element : data.getAsJsonArray("ads")) {
            JsonObject ad = new JsonObject();
            ad.addProperty("id", String.valueOf(++n));
            ad.addProperty("advertisementName", field(element.getAsJsonObject(), "advertisementName"));
            ad.addProperty("url", fileUrl(field(element.getAsJsonObject(), "image")));
            ad.addProperty("sort", String.valueOf(n));
            ad.addProperty("status", "0");
            ad.addProperty("isDelete", "0");
            list.add(ad);
        }
        return ok(list);
    }

    /**
     * Publishes a new app version (what the server's version page would do): queryVersion answers
     * it from now on, updateStrategy "1" = forced; its APK is served under /files/ as named.
     */
    public void publishVersion(String versionName, int versionCode, String updateStrategy, String updateContent) {
        JsonObject version = new JsonObject();
        version.addProperty("versionName", versionName);
        version.addProperty("versionCode", versionCode);
        version.addProperty("updateStrategy", updateStrategy);
        version.addProperty("updateContent", updateContent);
        version.addProperty("file", "dh_pad-" + versionName + ".apk");
        appVersion = version;
    }

    /** No version is published any more: queryVersion answers a refusal. */
    public void withdrawVersion() {
        appVersion = null;
    }

    /** The bytes of an APK file as /files/ serves it (a zip whose entries depend on the name). */
    public static byte[] apk(String name) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
                zip.putNextEntry(new java.util.zip.ZipEntry("AndroidManifest.xml"));
                zip.write(("<manifest package=\"com.auto.dh_pad\" file=\"" + name + "\"/>").getBytes(StandardCharsets.UTF_8));
                zip.putNextEntry(new java.util.zip.ZipEntry("classes.dex"));
                byte[] dex = new byte[256 * 1024];
                new java.util.Random(name.hashCode()).nextBytes(dex);
                zip.write(dex);
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private MockResponse version() {
        if (appVersion == null) {
            return answer(REFUSED, "没有已发布的版本 (no version published)", null);
        }
        JsonObject version = appVersion.deepCopy();
        version.addProperty("url", fileUrl(field(version, "file")));
        version.remove("file");
        version.addProperty("status", "0");
        return ok(version);
    }

    /** A small PNG for each image name, its colour taken from the name. */
    private MockResponse image(String name) {
        if (name.endsWith(".apk")) {
            return new MockResponse().setResponseCode(200).setHeader("Content-Type", "application/vnd.android.package-archive")
                    .setBody(new Buffer().write(apk(name)));
        }
        try {
            BufferedImage picture = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = picture.createGraphics();
            g.setColor(new Color(name.hashCode() & 0xffffff));
            g.fillRect(0, 0, 64, 64);
            g.setColor(Color.WHITE);
            g.drawRect(4, 4, 55, 55);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(picture, "png", png);
            return new MockResponse().setResponseCode(200).setHeader("Content-Type", "image/png")
                    .setBody(new Buffer().write(png.toByteArray()));
        } catch (IOException e) {
            return new MockResponse().setResponseCode(500);
        }
    }

    private Order newOrder(String api, String body) {
        String orderId = "DH" + ids.incrementAndGet();
        Order order = new Order(orderId, api, body, field(json(body), "equipmentId"));
        orders.put(orderId, order);
        return order;
    }

    /** beForehandCreateOrder: a mini-program pre-order of an enabled device; the answer's data is its id. */
    private MockResponse preOrder(String api, String body) {
        if (enabledEquipment(body) == null) {
            return answer(DISABLED, "设备不可用", null);
        }
        Order order = newOrder(api, body);
        if (preOrdersToExpire.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
            order.status = "EXPIRED";
        }
        return ok(gson.toJsonTree(order.orderId));
    }

    /** createOrder: a QR order of an enabled device; the answer's data.status SUCCESS means created. */
    private MockResponse createOrder(String api, String body) {
        if (enabledEquipment(body) == null) {
            return answer(DISABLED, "设备不可用", null);
        }
        JsonObject request = json(body);
        String content = field(request, "dataValue");
        if (content == null || content.isEmpty()) {
            return answer(REFUSED, "dataValue is empty", null);
        }
        decrypt(content);
        Order order = newOrder(api, body);
        JsonObject out = new JsonObject();
        out.addProperty("status", "SUCCESS");
        out.addProperty("orderId", order.orderId);
        out.addProperty("codeUrl", "http://127.0.0.1:" + port() + "/pay/" + order.orderId);
        return ok(out);
    }

    private MockResponse miniProgram(String body) {
        String orderId = field(json(body), "orderId");
        Order order = orders.get(orderId);
        if (order == null || !"NOTPAY".equals(order.status)) {
            return answer(5010, "订单不存在或已失效", null);
        }
        return ok(gson.toJsonTree("http://127.0.0.1:" + port() + "/applet/" + orderId));
    }

    private MockResponse orderStatus(String body) {
        Order order = orders.get(field(json(body), "orderId"));
        if (order == null) {
            return answer(REFUSED, "订单不存在", null);
        }
        JsonObject out = new JsonObject();
        out.addProperty("status", order.status);
        out.addProperty("codeUrl", "http://127.0.0.1:" + port() + "/pay/" + order.orderId);
        return ok(out);
    }

    private MockResponse closeOrder(String api, String body) {
        reports.add(new Report(api, "application/json", body));
        Order order = orders.get(field(json(body), "orderId"));
        if (order == null) {
            return answer(REFUSED, "订单不存在", null);
        }
        if (!"SUCCESS".equals(order.status)) {
            order.status = "CLOSED";
        }
        return answer(OK, "操作成功", null);
    }

    private MockResponse updateOrderStatus(String api, HttpUrl url, String body) {
        reports.add(new Report(api, "application/json", body));
        JsonObject request = json(body);
        String orderId = field(request, "orderId");
        String status = field(request, "status");
        if (orderId == null && url != null) {
            orderId = url.queryParameter("orderId");
            status = url.queryParameter("status");
        }
        Order order = orders.get(orderId);
        if (order == null) {
            return answer(REFUSED, "订单不存在", null);
        }
        if (status != null) {
            order.productionStatus = Integer.valueOf(status);
        }
        JsonObject out = new JsonObject();
        out.addProperty("status", order.status);
        out.addProperty("orderId", order.orderId);
        return ok(out);
    }

    /** POS and cash payments the device took itself: the order is paid when the report names it. */
    private MockResponse payCallback(String api, RecordedRequest request, String body) {
        reports.add(new Report(api, request.getHeader("Content-Type"), body));
        Order order = orders.get(field(json(body), "orderId"));
        if (order == null) {
            return answer(REFUSED, "订单不存在", null);
        }
        decrypt(field(json(body), "dataValue"));
        // the board's payment is confirmed: the order is paid and its pay socket is told so
        markPaid(order.orderId);
        return answer(OK, "操作成功", null);
    }

    private MockResponse report(String path, RecordedRequest request, String body) {
        for (Map.Entry<String, Integer> failure : failures.entrySet()) {
            if (path.endsWith(failure.getKey()) && failure.getValue() > 0) {
                failure.setValue(failure.getValue() - 1);
                return new MockResponse().setResponseCode(500);
            }
        }
        Report report = new Report(path, request.getHeader("Content-Type"), body);
        report.bytes = request.getBody().readByteArray();
        reports.add(report);
        return answer(OK, "操作成功", null);
    }

    private MockResponse ok(JsonElement payload) {
        return answer(OK, "操作成功", payload);
    }

    private MockResponse answer(int code, String msg, JsonElement payload) {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("msg", msg);
        if (payload != null) {
            out.add("data", payload);
        }
        return json(out);
    }

    private MockResponse json(JsonObject out) {
        return new MockResponse().setResponseCode(200).setHeader("Content-Type", "application/json;charset=UTF-8")
                .setBody(gson.toJson(out));
    }

    /**
     * As a program: java standin.ServerStandIn PORT [SETTINGS_FILE]; listens on 127.0.0.1:PORT
     * and, when SETTINGS_FILE is given, writes there the settings file that points the app at it.
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        final ServerStandIn standIn = new ServerStandIn().start(port);
        if (args.length > 1) {
            standIn.writeSettings(new File(args[1]));
            System.out.println("settings file: " + new File(args[1]).getAbsolutePath());
        }
        System.out.println("server stand-in on " + standIn.baseUrl() + " (Ctrl-C stops it)");
        System.out.println("system socket pushes, one a line: EQUIPMENT_ID control STATUS | qr [SHOW_TIME] | qr-off"
                + " | make PRODUCT_ID | material");
        Runtime.getRuntime().addShutdownHook(new Thread(standIn::stop));
        java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            if (words.length >= 2) {
                System.out.println(standIn.command(words) ? "pushed" : "not pushed (no open system socket of " + words[0] + ")");
            }
        }
        Thread.currentThread().join();
    }

    /** One push of the program's input: EQUIPMENT_ID KIND [ARG]. */
    boolean command(String[] words) {
        String id = words[0];
        String arg = words.length > 2 ? words[2] : null;
        switch (words[1]) {
            case "control":
                return push(id, remoteControlMessage(id, arg));
            case "qr":
                return push(id, remoteQrMessage(id, "1", arg == null ? "60" : arg));
            case "qr-off":
                return push(id, remoteQrMessage(id, "0", "60"));
            case "make":
                return push(id, remoteMakeMessage(id, arg));
            case "material":
                return push(id, materialMessage(id));
            default:
                return false;
        }
    }
}
