/*
 * handle parses the body, either multipart or urlencoded, and the query string. Then, holding the
 * instance lock, it either serves a stored file or sends the act/op pair to answer. answer checks
 * key and token, creates the key's member on first use and builds the datas map. Any other path
 * gets a 404. All state is kept only in this instance's maps. nextId feeds members, messages and
 * uploaded file names alike, so ids keep rising across every kind of call.
 */
package shop;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the shop's HTTP API, which can't be had here: a JDK HttpServer on 127.0.0.1 that
 * keeps members, the chat, uploaded files and orders in memory. Every POST of .../m/index.php
 * needs a non-empty key (a member is kept for each key) and token = MD5 of t; it answers
 * {"error": ...} or {"datas": ...}. The calls (act/op):
 * member_chat/get_chat_info, send_msg, get_chat_log, del_msg (the chat of the key's member with
 * the store's customer service); member_index/avatar_upload (file "avatar");
 * sns_album/file_upload (one file under any name); member_payment/pay_info (pay_sn of an order).
 * GET .../data/upload/NAME serves an uploaded file.
 */
public class ShopServer {
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer mServer;
    private final String mBaseUrl;
    private final Map<String, Map<String, Object>> mMembers = new HashMap<>();
    private final Map<String, Object> mStore = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> mGoods = new HashMap<>();
    private final Map<String, Map<String, Object>> mOrders = new HashMap<>();
    private final List<Map<String, Object>> mMessages = new ArrayList<>();
    private final Map<String, byte[]> mFiles = new HashMap<>();
    private int mNextId = 1;

    private ShopServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mBaseUrl = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/jiu/";
        mServer.createContext("/", this::handle);

        ByteArrayOutputStream avatar = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", avatar);
        mStore.put("member_id", nextId());
        mStore.put("member_name", "customer service");
        mStore.put("member_avatar", saveFile("avatar_default.png", avatar.toByteArray()));
        addGoods("100", "Red wine", "198.00");
        addOrder("S1", "Red wine x1", "198.00");
    }

    public static ShopServer start(int port) throws IOException {
        ShopServer shop = new ShopServer(port);
        shop.mServer.start();
        return shop;
    }

    public void stop() {
        mServer.stop(0);
    }

    /**
     * The address for the app's telmetia.server setting: http://127.0.0.1:PORT/jiu/
     */
    public String getBaseUrl() {
        return mBaseUrl;
    }

    private void addGoods(String id, String name, String price) {
        Map<String, Object> goods = new LinkedHashMap<>();
        goods.put("goods_id", id);
        goods.put("goods_name", name);
        goods.put("goods_price", price);
        mGoods.put(id, goods);
    }

    private void addOrder(String paySn, String title, String total) {
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("title", title);
        order.put("total", total);
        order.put("sn", paySn);
        order.put("payment_info", new LinkedHashMap<>());
        order.put("notify_url", mBaseUrl + "m/index.php?act=payment&op=notify");
        mOrders.put(paySn, order);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = exchange.getRequestBody().readAllBytes();
        Map<String, String> fields = new HashMap<>();
        Map<String, byte[]> files = new LinkedHashMap<>();
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), fields, files);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), fields);
        }
        Map<String, String> query = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), query);

        byte[] answer;
        String answerType = "application/json; charset=utf-8";
        synchronized (this) {
            if (path.startsWith("/jiu/data/upload/")) {
                answer = mFiles.get(path.substring("/jiu/data/upload/".length()));
                answerType = "application/octet-stream";
            } else if (path.equals("/jiu/m/index.php")) {
                answer = GSON.toJson(answer(query.get("act") + "/" + query.get("op"), fields, files))
                        .getBytes(StandardCharsets.UTF_8);
            } else {
                answer = null;
            }
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", answerType);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        }
        exchange.close();
    }

    private Map<String, Object> answer(String call, Map<String, String> fields, Map<String, byte[]> files) {
        String key = fields.get("key");
        if (key == null || key.isEmpty()) {
            return error("Please log in first");
        }
        if (fields.get("t") == null || !md5(fields.get("t")).equals(fields.get("token"))) {
            return error("Invalid token");
        }
        Map<String, Object> member = mMembers.get(key);
        if (member == null) {
            member = new LinkedHashMap<>();
            member.put("member_id", nextId());
            member.put("member_name", "member " + member.get("member_id"));
            member.put("member_avatar", mStore.get("member_avatar"));
            mMembers.put(key, member);
        }

        Map<String, Object> datas = new LinkedHashMap<>();
        Map<String, Object> answer = new LinkedHashMap<>();
        switch (call) {
            case "member_chat/get_chat_info":
                datas.put("member_info", member);
                datas.put("user_info", mStore);
                datas.put("chat_goods", mGoods.get(fields.get("chat_goods_id")));
                break;
            case "member_chat/send_msg":
                Map<String, Object> msg = new LinkedHashMap<>();
                Date now = new Date();
                msg.put("m_id", nextId());
                msg.put("f_id", member.get("member_id"));
                msg.put("f_name", member.get("member_name"));
                msg.put("t_id", mStore.get("member_id"));
                msg.put("t_name", mStore.get("member_name"));
                msg.put("t_msg", fields.get("t_msg"));
                msg.put("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
                msg.put("time", String.valueOf(now.getTime() / 1000));
                msg.put("goods_id", fields.containsKey("chat_goods_id") ? fields.get("chat_goods_id") : "");
                mMessages.add(msg);
                datas.put("msg", msg);
                break;
            case "member_chat/get_chat_log":
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> message : mMessages) {
                    if (between(message, member.get("member_id"), mStore.get("member_id"))) {
                        list.add(message);
                    }
                }
                datas.put("list", list);
                answer.put("hasmore", false);
                answer.put("page_total", 1);
                break;
            case "member_chat/del_msg":
                for (Iterator<Map<String, Object>> it = mMessages.iterator(); it.hasNext(); ) {
                    if (between(it.next(), member.get("member_id"), fields.get("t_id"))) {
                        it.remove();
                    }
                }
                break;
            case "member_index/avatar_upload":
                if (!files.containsKey("avatar")) {
                    return error("No avatar file");
                }
                member.put("member_avatar", saveFile("avatar_" + nextId() + ".png", files.get("avatar")));
                datas.put("avatar", member.get("member_avatar"));
                break;
            case "sns_album/file_upload":
                if (files.isEmpty()) {
                    return error("No file");
                }
                datas.put("url", saveFile("pic_" + nextId() + ".jpg", files.values().iterator().next()));
                break;
            case "member_payment/pay_info":
                Map<String, Object> order = mOrders.get(fields.get("pay_sn"));
                if (order == null) {
                    return error("Order not found");
                }
                datas = order;
                break;
            default:
                return error("Unknown call " + call);
        }
        answer.put("datas", datas);
        return answer;
    }

    private static boolean between(Map<String, Object> message, Object oneId, Object otherId) {
        return (message.get("f_id").equals(oneId) && message.get("t_id").equals(otherId))
                || (message.get("f_id").equals(otherId) && message.get("t_id").equals(oneId));
    }

    private String nextId() {
        return String.valueOf(mNextId++);
    }

    private String saveFile(String name, byte[] content) {
        mFiles.put(name, content);
        return mBaseUrl + "data/upload/" + name;
    }

    private static Map<String, Object> error(String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("error", message);
        return answer;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parseForm(String form, Map<String, String> fields) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> fields,
                                       Map<String, byte[]> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote("--" + boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            Matcher name = PART_NAME.matcher(part);
            if (headEnd < 0 || !name.find() || name.start() > headEnd) {
                continue;
            }
            byte[] content = part.substring(headEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, headEnd).contains("filename=")) {
                files.put(name.group(1), content);
            } else {
                fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }
    }
}
