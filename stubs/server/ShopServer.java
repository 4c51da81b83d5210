// Stand-in for the clinic's shop server (PHP, sessions by PHPSESSID), not available: an in-memory shop seeded from shop-data.txt.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Pattern;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/** Run from the repo root: java stubs/server/ShopServer.java [port] (8080), or in-process: start(port) ... stop(). */
public class ShopServer {
    static final String DATA = "stubs/server/shop-data.txt";
    static final int GOODS_PAGE = 6, PAGE = 10;

    static class User { int id; String username, password, nickname, sex, age, avatar, address, partner; }
    static class Goods { int id, type, doctor; boolean hot, tejia; String[] pictures;
        String name, price, originalPrice, priceOnline, priceOffline, preferentialPrice, content; }
    static class Order { int user; Goods goods; String sn, status, isVerify, money, addtime; }
    static class Msg { int from, to; boolean read; String addtime, content; }
    static class Notice { int to; String datetime, content; Set<Integer> readBy = new HashSet<>(); }

    final Map<String, String> conf = new HashMap<>(), pages = new HashMap<>(), smsCodes = new HashMap<>();
    final List<String[]> categories = new ArrayList<>(), banners = new ArrayList<>(), feedback = new ArrayList<>();
    final List<User> users = new ArrayList<>();
    final List<Goods> goods = new ArrayList<>();
    final List<Order> orders = new ArrayList<>();
    final List<Msg> msgs = new ArrayList<>();
    final List<Notice> notices = new ArrayList<>();
    final Map<String, Integer> sessions = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    final Random random = new Random();
    HttpServer http;
    int port;

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    }

    /** Starts a server on the port with fresh state from the data file. */
    public static ShopServer start(int port) {
        try {
            ShopServer s = new ShopServer();
            s.port = port;
            s.load();
            s.http = HttpServer.create(new InetSocketAddress(port), 0);
            s.http.createContext("/", s::handle);
            s.http.start();
            System.out.println("ShopServer listening on http://127.0.0.1:" + port);
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    void load() throws IOException {
        for (String line : Files.readAllLines(Paths.get(DATA), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
                case "conf": conf.put(f[1], f[2]); break;
                case "page": pages.put(f[1], f[2]); break;
                case "category": categories.add(new String[]{f[1], f[2], f[3]}); break;
                case "banner": banners.add(new String[]{f[1], f[2]}); break;
                case "user": {
                    User u = new User();
                    u.id = Integer.parseInt(f[1]); u.username = f[2]; u.password = f[3]; u.nickname = f[4];
                    u.sex = f[5]; u.age = f[6]; u.avatar = f[7]; u.address = f[8];
                    users.add(u);
                    break;
                }
                case "goods": {
                    Goods g = new Goods();
                    g.id = Integer.parseInt(f[1]); g.type = Integer.parseInt(f[2]); g.name = f[3]; g.price = f[4];
                    g.originalPrice = f[5]; g.priceOnline = f[6]; g.priceOffline = f[7]; g.preferentialPrice = f[8];
                    g.hot = "1".equals(f[9]); g.tejia = "1".equals(f[10]); g.doctor = Integer.parseInt(f[11]);
                    g.pictures = f[12].split(","); g.content = f[13];
                    goods.add(g);
                    break;
                }
                case "order": {
                    Order o = new Order();
                    o.sn = f[1]; o.user = Integer.parseInt(f[2]); o.goods = goodsById(f[3]);
                    o.status = f[4]; o.isVerify = f[5]; o.addtime = f[6]; o.money = o.goods.priceOnline;
                    orders.add(o);
                    break;
                }
                case "chat": {
                    Msg m = new Msg();
                    m.from = Integer.parseInt(f[1]); m.to = Integer.parseInt(f[2]); m.read = "1".equals(f[3]);
                    m.addtime = f[4]; m.content = f[5];
                    msgs.add(m);
                    break;
                }
                case "notice": {
                    Notice n = new Notice();
                    n.to = Integer.parseInt(f[1]); n.datetime = f[2]; n.content = f[3];
                    notices.add(n);
                    break;
                }
                default: throw new IOException("unknown line in " + DATA + ": " + line);
            }
        }
    }

    /** One request: its parameters (query string, urlencoded or multipart body), raw body, base URL and session. */
    class Req {
        final HttpExchange ex;
        final Map<String, String> params = new HashMap<>();
        final byte[] body;
        final String base;
        String sid;
        User me;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            body = readAll(ex.getRequestBody());
            parseQuery(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.contains("urlencoded")) {
                parseQuery(new String(body, StandardCharsets.UTF_8));
            } else if (type != null && type.contains("multipart/form-data")) {
                String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
                for (String part : new String(body, StandardCharsets.UTF_8).split(Pattern.quote(boundary))) {
                    int head = part.indexOf("\r\n\r\n"), name = part.indexOf("name=\"");
                    if (head < 0 || name < 0 || name > head) continue;
                    String value = part.substring(head + 4);
                    params.put(part.substring(name + 6, part.indexOf('"', name + 6)),
                            value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
                }
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            base = "http://" + (host != null ? host : "127.0.0.1:" + port);
            List<String> cookies = ex.getRequestHeaders().get("Cookie");
            if (cookies != null) {
                for (String header : cookies) {
                    for (String c : header.split(";")) {
                        if (c.trim().startsWith("PHPSESSID=")) sid = c.trim().substring(10);
                    }
                }
            }
            me = sid == null || !sessions.containsKey(sid) ? null : userById(sessions.get(sid));
        }

        void parseQuery(String q) throws IOException {
            if (q == null || q.isEmpty()) return;
            for (String pair : q.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        int num(String name, int otherwise) {
            try {
                return Integer.parseInt(p(name));
            } catch (NumberFormatException e) {
                return otherwise;
            }
        }

        /** A picture name as an absolute URL on this server (empty stays empty). */
        String pic(String name) {
            return name.isEmpty() || name.startsWith("http") ? name : base + "/uploads/" + name;
        }

        String link(String url) {
            return url.startsWith("/") ? base + url : url;
        }

        void signIn(User u) {
            sid = UUID.randomUUID().toString().replace("-", "");
            sessions.put(sid, u.id);
            ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + sid + "; path=/");
        }
    }

    void handle(HttpExchange ex) throws IOException {
        System.out.println(fmt.format(new Date()) + " " + ex.getRequestMethod() + " " + ex.getRequestURI());
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/api/")) {
                Req r = new Req(ex);
                send(ex, 200, "application/json; charset=utf-8", json(api(path.substring(5), r)).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/uploads/") && uploads.containsKey(path.substring(9))) {
                send(ex, 200, "image/jpeg", uploads.get(path.substring(9)));
            } else if (path.startsWith("/uploads/") && path.endsWith(".png")) {
                // Any .png name under /uploads/ that was never uploaded gets a generated
                // one-colour 240x240 picture instead of a 404, so every seeded picture name shows
                // something.
                send(ex, 200, "image/png", blankPng(path));
            } else if (path.startsWith("/html/") && pages.containsKey(path.substring(6).replace(".html", ""))) {
                send(ex, 200, "text/html; charset=utf-8", pages.get(path.substring(6).replace(".html", "")).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/download/" + conf.get("version_file"))) {
                // The body is one line of text served as an Android package, so installing it
                // fails, unlike the real update download, which is an installable package.
                String file = "siruibeauty " + conf.get("version") + " (download of the shop server stand-in)\n";
                send(ex, 200, "application/vnd.android.package-archive", file.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", ("no such page: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    Object api(String name, Req r) throws Exception {
        switch (name) {
            case "login": {
                User u = userByName(r.p("username"));
                if (u == null) return fail("用户不存在");
                if (!u.password.equals(r.p("password"))) return fail("密码错误");
                r.signIn(u);
                return ok("登录成功");
            }
            case "sendsms": {
                String mobile = r.p("mobile");
                if (!mobile.matches("1\\d{10}")) return fail("请输入正确的手机号码");
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(mobile, code);
                // The code is only printed to the console, and no SMS is sent, so registering or
                // resetting a password means reading it from the server log.
                System.out.println("[SMS] to " + mobile + ": 您的验证码是 " + code);
                return ok("验证码已发送");
            }
            case "register": {
                String username = r.p("username");
                if (!smsCodeOf(r, username)) return fail("验证码错误");
                if (userByName(username) != null) return fail("该手机号已注册");
                if (r.p("password").isEmpty()) return fail("请输入密码");
                User u = new User();
                u.id = users.get(users.size() - 1).id + 1;
                u.username = username; u.password = r.p("password"); u.nickname = username; u.partner = r.p("partner");
                u.sex = "0"; u.age = ""; u.avatar = ""; u.address = "";
                users.add(u);
                smsCodes.remove(username);
                r.signIn(u);
                return ok("注册成功");
            }
            case "forget_password": {
                User u = userByName(r.p("username"));
                if (!smsCodeOf(r, r.p("username"))) return fail("验证码错误");
                if (u == null) return fail("用户不存在");
                if (r.p("password").isEmpty() || !r.p("password").equals(r.p("repassword"))) return fail("两次输入的密码不一致");
                u.password = r.p("password");
                smsCodes.remove(u.username);
                return ok("密码已重置");
            }
            case "loading":
                return ok("ok", "Startpage", r.pic(conf.get("startpage")), "url", r.link(conf.get("startpage_url")));
            case "about":
                return ok("ok", "result", escape(pages.get("about")));
            case "version":
                return ok(conf.get("version_msg"), "version", conf.get("version"), "download", r.base + "/download/" + conf.get("version_file"));
            case "qas": {
                if (r.p("content").isEmpty()) return fail("请输入反馈内容");
                feedback.add(new String[]{r.me == null ? "0" : "" + r.me.id, r.p("type"), r.p("content"), fmt.format(new Date())});
                System.out.println("[feedback] type " + r.p("type") + ": " + r.p("content"));
                return ok("感谢您的反馈");
            }
            case "home": {
                List<Object> banner = new ArrayList<>(), types = new ArrayList<>(), list = new ArrayList<>();
                for (String[] b : banners) banner.add(map("pic", r.pic(b[0]), "url", r.link(b[1])));
                for (String[] c : categories) types.add(map("id", c[0], "name", c[1], "icon", r.pic(c[2])));
                for (Goods g : goods) if (g.hot) list.add(brief(r, g, "goods_ID"));
                return ok("ok", "banner", banner, "goodsType", types, "goods", list);
            }
            case "goods_type": {
                List<Object> types = new ArrayList<>();
                for (String[] c : categories) types.add(map("id", c[0], "name", c[1], "icon", "/uploads/" + c[2]));
                return ok("ok", "result", types);
            }
            case "goods_list": {
                List<Goods> found = new ArrayList<>();
                for (Goods g : goods) {
                    if ((r.p("goods_typeID").isEmpty() || r.p("goods_typeID").equals("" + g.type))
                            && g.name.contains(r.p("keyword"))
                            && (!"1".equals(r.p("tejia_tag")) || g.tejia) && (!"1".equals(r.p("hot_tag")) || g.hot)) found.add(g);
                }
                if ("1".equals(r.p("price_max"))) found.sort((a, b) -> Double.compare(Double.parseDouble(b.price), Double.parseDouble(a.price)));
                else if ("1".equals(r.p("price_min"))) found.sort((a, b) -> Double.compare(Double.parseDouble(a.price), Double.parseDouble(b.price)));
                List<Goods> page = page(found, r.num("page", 1), GOODS_PAGE);
                if (page == null) return ok("没有更多商品了", "result", null);
                List<Object> rows = new ArrayList<>();
                for (Goods g : page) {
                    Map<String, Object> row = brief(r, g, "goods_ID");
                    row.put("goods_typeID", g.type);
                    rows.add(row);
                }
                return ok("ok", "result", rows);
            }
            case "goods_details": {
                Goods g = goodsById(r.p("goodsID"));
                if (g == null) return fail("商品不存在");
                User doctor = userById(g.doctor);
                List<Object> pictures = new ArrayList<>(), hot = new ArrayList<>();
                for (String p : g.pictures) pictures.add(r.pic(p));
                for (Goods h : goods) if (h.hot && h != g) hot.add(brief(r, h, "id"));
                return ok("ok", "doctor_info", map("to_userid", doctor.id, "nickname", doctor.nickname, "avatar", r.pic(doctor.avatar)),
                        "result", map("goods_name", g.name, "price", g.price, "price_online", g.priceOnline, "price_offline", g.priceOffline,
                                "original_price", g.originalPrice, "picture", pictures, "content", escape(g.content), "hot_goods", hot));
            }
        }
        User me = r.me;
        if (me == null) return fail("请先登录");
        switch (name) {
            case "whoislogin":
                return ok("已登录", "userid", me.id, "nickname", me.nickname, "sex", me.sex, "age", me.age,
                        "avatar", r.pic(me.avatar), "address", me.address);
            case "logout":
                sessions.remove(r.sid);
                return ok("已退出登录");
            case "member_edit":
                if (r.params.containsKey("nickname")) me.nickname = r.p("nickname");
                if (r.params.containsKey("sex")) me.sex = r.p("sex");
                if (r.params.containsKey("age")) me.age = r.p("age");
                if (r.params.containsKey("address")) me.address = r.p("address");
                return ok("修改成功");
            case "member_avatar": {
                byte[] jpeg = Base64.getMimeDecoder().decode(new String(r.body, StandardCharsets.ISO_8859_1));
                if (jpeg.length == 0) return fail("图片为空");
                String file = "avatar_" + me.id + "_" + (uploads.size() + 1) + ".jpg";
                uploads.put(file, jpeg);
                me.avatar = file;
                return ok("上传成功", "data", "uploads/" + file);
            }
            case "order_cofirm": {
                Goods g = goodsById(r.p("goods_ID"));
                if (g == null) return fail("商品不存在");
                Order o = new Order();
                Date now = new Date();
                o.sn = new SimpleDateFormat("yyyyMMddHHmmss").format(now) + String.format("%04d", orders.size() + 1);
                o.user = me.id; o.goods = g; o.status = "unpay"; o.isVerify = "0"; o.money = g.priceOnline; o.addtime = fmt.format(now);
                orders.add(o);
                return ok("订单已提交", "result", map("trade_sn", o.sn, "price", g.price, "price_offline", g.priceOffline,
                        "money", o.money, "addtime", o.addtime, "username", me.username));
            }
            case "my_order": {
                List<Object> rows = new ArrayList<>();
                for (int i = orders.size() - 1; i >= 0; i--) {
                    Order o = orders.get(i);
                    if (o.user != me.id) continue;
                    rows.add(map("status", o.status, "is_verify", o.isVerify, "trade_sn", o.sn, "money", o.money, "price", o.goods.price,
                            "picture", r.pic(o.goods.pictures[0]), "goods_name", o.goods.name, "addtime", o.addtime,
                            "original_price", o.goods.originalPrice, "preferential_price", o.goods.preferentialPrice,
                            "price_offline", o.goods.priceOffline, "username", me.username));
                }
                return ok("ok", "result", rows);
            }
            case "alipay":
            case "wxpay": {
                Order o = null;
                for (Order each : orders) if (each.sn.equals(r.p("trade_sn")) && each.user == me.id) o = each;
                if (o == null) return fail("订单不存在");
                if (!"unpay".equals(o.status)) return fail("该订单已支付");
                Map<String, Object> pay;
                if (name.equals("alipay")) {
                    // Alipay checks app payment strings signed with the merchant's RSA or RSA2
                    // key, so this HMAC-SHA256 string, signed with pay_key, is refused by the
                    // Alipay SDK and no payment completes.
                    pay = map("alipay_sdk", "siruibeauty-shop-stand-in", "app_id", conf.get("ali_appid"),
                            "biz_content", json(map("out_trade_no", o.sn, "total_amount", o.money, "subject", o.goods.name)),
                            "charset", "utf-8", "format", "json", "method", "alipay.trade.app.pay",
                            "notify_url", r.base + "/api/pay_notify", "sign_type", "HMAC-SHA256",
                            "timestamp", fmt.format(new Date()), "version", "1.0");
                } else {
                    // prepayid is built from the order number plus random hex rather than obtained
                    // from WeChat Pay, so the WeChat SDK cannot finish a payment with it.
                    pay = map("appid", conf.get("wx_appid"), "partnerid", conf.get("wx_partnerid"), "prepayid", "wx" + o.sn + hex(4),
                            "noncestr", hex(16), "timestamp", System.currentTimeMillis() / 1000, "package", "Sign=WXPay");
                }
                pay.put("sign", sign(pay));
                return ok("ok", "result", pay);
            }
            case "post_chat": {
                User to = userById(r.num("to_userid", -1));
                if (to == null || to == me) return fail("收信人不正确");
                if (r.p("chat_content").isEmpty()) return fail("请输入内容");
                Msg m = new Msg();
                m.from = me.id; m.to = to.id; m.content = r.p("chat_content"); m.addtime = fmt.format(new Date());
                msgs.add(m);
                return ok("发送成功");
            }
            case "chat_record": {
                // page 1 holds the newest messages; each page is answered oldest first
                String partner = r.p("to_userid");
                List<Msg> talk = new ArrayList<>();
                for (Msg m : msgs) {
                    boolean mine = m.from == me.id || m.to == me.id;
                    int other = m.from == me.id ? m.to : m.from;
                    if (mine && (partner.isEmpty() || partner.equals("" + other))) talk.add(0, m);
                }
                List<Msg> page = page(talk, r.num("page", 1), PAGE);
                if (page == null) return ok("没有更多消息了", "result", null);
                Collections.reverse(page);
                return ok("ok", "result", chatRows(r, page, me));
            }
            case "unread_record": {
                List<Msg> unread = new ArrayList<>();
                for (Msg m : msgs) if (!m.read && m.to == me.id && r.p("to_userid").equals("" + m.from)) unread.add(m);
                return ok("ok", "result", chatRows(r, unread, me));
            }
            case "chat_list": {
                Map<Integer, Msg> last = new LinkedHashMap<>();
                for (int i = msgs.size() - 1; i >= 0; i--) {
                    Msg m = msgs.get(i);
                    if (m.from == me.id || m.to == me.id) last.putIfAbsent(m.from == me.id ? m.to : m.from, m);
                }
                List<Integer> partners = page(new ArrayList<>(last.keySet()), r.num("Page", 1), PAGE);
                if (partners == null) return ok("没有更多会话了", "result", null);
                List<Object> rows = new ArrayList<>();
                for (int id : partners) {
                    User u = userById(id);
                    int count = 0;
                    for (Msg m : msgs) if (!m.read && m.from == id && m.to == me.id) count++;
                    rows.add(map("to_userid", id, "to_realname", u.nickname, "to_avatar", r.pic(u.avatar),
                            "last_content", last.get(id).content, "last_time", last.get(id).addtime, "msg_count", count));
                }
                return ok("ok", "result", rows);
            }
            case "sys_notice": {
                List<Notice> mine = new ArrayList<>();
                for (Notice n : notices) if (n.to == 0 || n.to == me.id) mine.add(0, n);
                List<Notice> page = page(mine, r.num("Page", 1), PAGE);
                if (page == null) return ok("没有更多通知了", "result", null);
                List<Object> rows = new ArrayList<>();
                for (Notice n : page) {
                    n.readBy.add(me.id);
                    rows.add(map("to_userid", n.to, "content", n.content, "datetime", n.datetime));
                }
                return ok("ok", "result", rows);
            }
            case "app_msg": {
                int sys = 0, chat = 0;
                for (Notice n : notices) if ((n.to == 0 || n.to == me.id) && !n.readBy.contains(me.id)) sys++;
                for (Msg m : msgs) if (!m.read && m.to == me.id) chat++;
                Map<String, Object> answer = ok(sys + chat > 0 ? "您有" + (sys + chat) + "条未读消息" : "暂无新消息",
                        "result", map("SYS_messages", "" + sys, "CHAT_messages", "" + chat));
                answer.put("sec", Integer.parseInt(conf.get("sec")));
                return answer;
            }
        }
        return fail("没有这个接口：" + name);
    }

    /** Chat rows as PrivateChatActivity reads them; messages to me are marked read once answered. */
    List<Object> chatRows(Req r, List<Msg> list, User me) {
        List<Object> rows = new ArrayList<>();
        for (Msg m : list) {
            User a = userById(m.from), b = userById(m.to);
            rows.add(map("userid", a.id, "realname", a.nickname, "avatar", r.pic(a.avatar), "to_userid", b.id,
                    "to_realname", b.nickname, "to_avatar", r.pic(b.avatar), "chat_content", m.content,
                    "read", m.read ? 1 : 0, "addtime", m.addtime));
            if (m.to == me.id) m.read = true;
        }
        return rows;
    }

    Map<String, Object> brief(Req r, Goods g, String idKey) {
        return map(idKey, g.id, "picture", r.pic(g.pictures[0]), "goods_name", g.name, "original_price", g.originalPrice, "price", g.price);
    }

    /** Whether the request's mobile_verify is the code last sent to that number. */
    boolean smsCodeOf(Req r, String mobile) {
        return !r.p("mobile_verify").isEmpty() && r.p("mobile_verify").equals(smsCodes.get(mobile));
    }

    User userById(int id) {
        for (User u : users) if (u.id == id) return u;
        return null;
    }

    User userByName(String username) {
        for (User u : users) if (u.username.equals(username)) return u;
        return null;
    }

    Goods goodsById(String id) {
        for (Goods g : goods) if (("" + g.id).equals(id)) return g;
        return null;
    }

    /** The 1-based page of a list (the first, even when empty), or null past its end. */
    static <T> List<T> page(List<T> all, int page, int size) {
        int from = (Math.max(page, 1) - 1) * size;
        return from > 0 && from >= all.size() ? null : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** HMAC-SHA256 with the server's key over the parameters sorted by name, as key=value&amp;... */
    String sign(Map<String, Object> params) throws Exception {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Object> e : new TreeMap<>(params).entrySet()) {
            text.append(text.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(conf.get("pay_key").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02X", b));
        return hex.toString();
    }

    String hex(int bytes) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < bytes; i++) s.append(String.format("%02x", random.nextInt(256)));
        return s.toString();
    }

    /** A blank placeholder picture, tinted by its name. */
    static byte[] blankPng(String name) throws IOException {
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x909090 + (name.hashCode() & 0x3F3F3F);
        for (int y = 0; y < 240; y++) for (int x = 0; x < 240; x++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static String escape(String html) {
        return html.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok(String msg, Object... kv) {
        Map<String, Object> m = map("status", 1, "msg", msg);
        m.putAll(map(kv));
        return m;
    }

    static Map<String, Object> fail(String msg) {
        return map("status", 0, "msg", msg);
    }

    /** Maps, lists, strings, numbers and null as JSON. */
    static String json(Object o) {
        if (o == null) return "null";
        if (o instanceof Number || o instanceof Boolean) return o.toString();
        StringBuilder s = new StringBuilder();
        if (o instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                s.append(s.length() > 0 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
            }
            return "{" + s + "}";
        }
        if (o instanceof List) {
            for (Object item : (List<?>) o) s.append(s.length() > 0 ? "," : "").append(json(item));
            return "[" + s + "]";
        }
        for (char c : o.toString().toCharArray()) {
            if (c == '"' || c == '\\') s.append('\\').append(c);
            else if (c < 0x20) s.append(String.format("\\u%04x", (int) c));
            else s.append(c);
        }
        return "\"" + s + "\"";
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
