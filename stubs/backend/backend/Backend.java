// Stand-in for the app's HTTP backend (network/ServerRequest.address), which cannot be had: a small
// in-memory server on 127.0.0.1 that answers every path the app sends, seeded from stubs/backend/seed.json.
// Seed accounts, all with password 123456: person 13800000001 or user1@example.com (userId 1);
// shops log in by e-mail: shop0@example.com (userId 2, userLeixing 0 inspection service),
// station@example.com (userId 3, userLeixing 1 inspection station), insurer@example.com (userId 4, userLeixing 2 insurer).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {
    /** SMS/e-mail codes and reset passwords that would have been sent: "registerCode <account> <code>", "password <account> <password>". */
    public final List<String> outbox = Collections.synchronizedList(new ArrayList<String>());

    private static final long DAY = 24 * 3600 * 1000L;
    /** jcTime keys the app sends for the seven slots, in slot order (time1..time7). */
    private static final List<String> JC_TIMES = Arrays.asList("89", "910", "1011", "1112", "1213", "1314", "1415");
    private static final List<String> CAR_TYPES = Arrays.asList("xiaocar", "zhongcar", "dacar", "xiaohuo", "dapuhuo", "dahuo", "zhonghuo", "motuo");
    private static final List<String> USER_FIELDS = Arrays.asList("userName", "userCarLx", "userCarNo", "userPayU", "userPic",
            "userComName", "userComTel", "userComAddress", "userComZz", "userComCardA", "userComCardB", "userComLogo", "userComPic",
            "neirong", "userComMapJ", "userComMapW", "userComContact");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private final Map<String, List<R>> db = new HashMap<>();
    private final Map<String, R> jcDays = new LinkedHashMap<>(); // "stationId/date" -> day record (JianCeZhan.JianChe)
    private final Map<String, String> codes = new HashMap<>();  // account -> last code sent
    private final Map<String, Function<P, R>> routes = new HashMap<>();
    private final Random random = new Random();
    private final ZoneId zone = ZoneId.systemDefault();
    private String youhui;
    private int nextJcId = 1001; // kept apart from serviceIds: both are an order's prodId
    private HttpServer server;
    private ExecutorService pool;
    private Path uploads;

    public static Backend start() {
        try {
            Backend b = new Backend();
            b.seed(Paths.get("stubs/backend/seed.json"));
            b.routes();
            b.uploads = Files.createTempDirectory("backend-uploads");
            b.pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            });
            b.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            b.server.createContext("/", b::handle);
            b.server.setExecutor(b.pool);
            b.server.start();
            return b;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/app/";
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    // ---------------------------------------------------------------- routes

    private void routes() {
        // users
        on("user/login", p -> {
            R u = byAccount(p.need("account"));
            check(u != null, 401, "用户不存在");
            check(u.s("userPsw").equals(p.get("password")), 401, "密码错误");
            return ok(userOut(u));
        });
        on("user/getUser", p -> ok(userOut(user(p.i("userId")))));
        on("user/getBusiness", p -> ok(userOut(user(p.i("userId")))));
        on("user/isMobile", p -> R.of("code", 200, "message", "成功", "isMobile", byAccount(p.need("mobile")) != null ? 1 : 0));
        on("user/isEmail", p -> R.of("code", 200, "message", "成功", "isEmail", byAccount(p.need("email")) != null ? 1 : 0));
        on("user/registerCode", p -> {
            String account = p.s("userTel") != null ? p.s("userTel") : p.s("userMail");
            check(account != null, 400, "请输入手机号或邮箱");
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(account, code);
            send("registerCode " + account + " " + code);
            return msg("验证码已发送");
        });
        on("user/register", this::register);
        on("user/resetPwd", p -> {
            String account = p.need("account");
            R u = byAccount(account);
            check(u != null, 404, "账号不存在");
            check(p.need("registerCode").equals(codes.remove(account)), 2001, "验证码错误");
            String pwd = String.format("%06d", random.nextInt(1000000));
            u.put("userPsw", pwd);
            send("password " + account + " " + pwd);
            return msg("密码已重置");
        });
        on("user/upPwd", p -> {
            R u = user(p.i("userId"));
            check(p.need("userPsw").length() >= 6, 400, "密码不能少于6位");
            u.put("userPsw", p.get("userPsw"));
            return msg("修改成功");
        });
        on("user/upUser", p -> {
            R u = user(p.i("userId"));
            for (String k : USER_FIELDS) {
                if (p.s(k) != null) u.put(k, p.s(k));
            }
            if (p.s("userComQuyu") != null) u.put("userComQuyu", p.i("userComQuyu"));
            u.put("userDateOld", System.currentTimeMillis());
            return R.of("code", 200, "message", "修改成功", "data", userOut(u));
        });
        on("user/addFeedback", p -> {
            user(p.i("userId"));
            t("feedback").add(R.of("userId", p.i("userId"), "content", p.need("content"), "date", System.currentTimeMillis()));
            return msg("提交成功，感谢您的反馈");
        });

        // reference data
        on("user/findProvince", p -> page(t("provinces"), p));
        on("user/findCity", p -> page(where("cities", c -> c.i("brandid") == p.i("brandId")), p));
        on("user/findArea", p -> page(t("areas"), p));
        on("user/findBrand", p -> page(t("brands"), p));
        on("banner/findBanner", p -> page(t("banners"), p));
        on("version/getNew", p -> {
            List<R> v = where("versions", r -> r.i("type") == p.i("type", 0));
            check(!v.isEmpty(), 404, "没有版本信息");
            return ok(v.get(v.size() - 1));
        });
        on("order/appYouhui", p -> R.of("code", 200, "message", "成功", "jiage", youhui));
        on("order/findTicket", p -> page(where("coupons", c -> c.i("userId") == p.i("userId")), p));

        // shops and services
        on("user/findSuperBusiness", p -> {
            List<R> l = shops(p, -1);
            l.removeIf(s -> s.i("userRz") != 1);
            l.sort((a, b) -> b.i("cjl") - a.i("cjl"));
            return page(l, p);
        });
        on("user/findBusiness", p -> page(shops(p, 0), p));
        on("user/findBookingCarBusiness", p -> page(shops(p, 1), p));
        on("user/findBxBusiness", p -> page(shops(p, 2), p));
        on("service/findService", p -> {
            String key = p.s("keyword");
            List<R> l = services(s -> (p.s("brandId") == null || s.i("brandid") == p.i("brandId"))
                    && (p.s("leixing") == null || s.i("leixing") == p.i("leixing"))
                    && (p.s("quyuBrandid") == null || s.i("userComQuyu") == p.i("quyuBrandid"))
                    && (key == null || (s.s("name") + " " + s.s("neirong") + " " + s.s("userComName")).contains(key)));
            return page(sortBy(l, p), p);
        });
        on("service/findServiceOtherBx", p -> page(services(s -> s.i("userId") == p.i("userId") && s.i("leixing") == 4), p));
        on("service/findAllService", p -> page(services(s -> s.i("userId") == p.i("userId")), p));
        on("service/findServiceCar", p -> page(services(s -> s.i("userId") == p.i("userId") && s.i("leixing") == 1), p));
        on("service/findServiceOther", p -> page(services(s -> s.i("userId") == p.i("userId") && s.i("leixing") == 2), p));
        on("service/getCityService", p -> {
            List<R> l = services(s -> s.i("userId") == p.i("userId") && s.i("leixing") == 1 && s.i("brandTypeid") == p.i("brandTypeid"));
            return R.of("code", 200, "message", l.isEmpty() ? "该城市暂无服务" : "成功", "total", l.size(), "data", l.isEmpty() ? null : l.get(0));
        });
        on("service/addServiceCar", p -> {
            check(find("cities", "brandTypeid", p.i("brandTypeid")) != null, 404, "城市不存在");
            check(services(s -> s.i("userId") == p.i("userId") && s.i("leixing") == 1 && s.i("brandTypeid") == p.i("brandTypeid")).isEmpty(),
                    409, "该城市已有验车服务");
            return addService(p, 1);
        });
        on("service/addServiceOther", p -> addService(p, 2));

        // inspection stations
        on("service/findServerJc", p -> {
            R st = station(p.i("userId"));
            List<R> l = new ArrayList<>();
            for (LocalDate d : days(p)) l.add(jcDay(st, d));
            return R.of("code", 200, "message", "成功", "total", l.size(), "data", l);
        });
        on("service/upJcAmount", p -> {
            R day = jcDayById(p.i("jcId"));
            for (int n = 1; n <= 7; n++) {
                if (p.s("time" + n) != null) {
                    check(p.i("time" + n) >= day.i("time" + n + "d"), 409, "第" + n + "时段已预约" + day.i("time" + n + "d") + "辆，不能少于已预约数");
                }
            }
            for (int n = 1; n <= 7; n++) {
                if (p.s("time" + n) != null) day.put("time" + n, p.i("time" + n));
            }
            return msg("设置成功");
        });
        on("service/upTimeJcPrice", p -> {
            R st = station(p.i("userId"));
            for (String c : CAR_TYPES) {
                if (p.s(c) != null) p.i(c); // all prices checked before any is set
            }
            for (LocalDate d : days(p)) {
                R day = jcDay(st, d);
                for (String c : CAR_TYPES) {
                    if (p.s(c) != null) day.put(c, p.i(c));
                }
            }
            return msg("设置成功");
        });
        on("order/buyJcProduct", p -> {
            person(p.i("userId"));
            R day = jcDayById(p.i("prodId"));
            int slot = JC_TIMES.indexOf(p.need("jcTime")) + 1;
            check(slot > 0, 400, "预约时段错误");
            check(CAR_TYPES.contains(p.need("jcChexing")), 400, "车型错误");
            check(System.currentTimeMillis() < day.l("jcDate") + 16 * 3600 * 1000L, 409, "您选的时间已过");
            check(day.i("time" + slot) > day.i("time" + slot + "d"), 409, "该时段预约已满");
            R o = jcOrder(p.i("userId"), day, slot, p.need("jcChexing"));
            for (String k : Arrays.asList("jcChepai", "jcXingshi", "jcBaodan", "jcWeituo", "jcBeizhu")) o.put(k, p.s(k));
            return ok(orderOut(o));
        });

        // orders
        on("order/buyProduct", p -> {
            person(p.i("userId"));
            return ok(orderOut(productOrder(p.i("userId"), p.i("prodId"))));
        });
        on("order/inquiry", p -> {
            person(p.i("userId"));
            R o = bxOrder(p.i("userId"), p.i("orderUserId"), p.i("isAll", 1));
            for (String k : Arrays.asList("bxName", "bxChepai", "bxTel")) o.put(k, p.need(k));
            return ok(orderOut(o));
        });
        on("order/payProduct", p -> {
            R o = order(p);
            check(o.i("orderZhuangtai") == 0, 409, "订单已支付");
            check(o.d("orderJiage") > 0 || o.i("orderLeixing") != 2, 409, "订单尚未报价");
            int pay = p.i("orderPay", 0);
            o.put("orderPay", pay);
            if (pay == 1) {
                o.put("orderZhuangtai", 1);
                o.put("orderDatePay", System.currentTimeMillis());
            }
            o.put("orderQuan", p.i("orderQuan", 0));
            o.put("totalQuan", p.i("totalQuan", 0));
            if (p.s("orderBeizhu") != null) o.put("orderBeizhu", p.s("orderBeizhu"));
            return msg(pay == 1 ? "支付成功" : "已选择线下支付");
        });
        on("order/findPayOrder", p -> orders(p, "userId"));
        on("order/findIncomeOrder", p -> orders(p, "orderUserId"));
        on("order/refund", p -> {
            R o = order(p);
            check(o.i("orderZhuangtai") == 1 && o.i("orderPay") == 1, 409, "订单未在线支付，不能退款");
            check("0".equals(o.s("orderTuikuan")) && o.i("orderEnd") < 2, 409, "订单不能申请退款");
            o.put("orderTuikuan", "1");
            return msg("已申请退款");
        });
        on("order/confirmRefund", p -> {
            R o = order(p);
            check("1".equals(o.s("orderTuikuan")), 409, "订单没有退款申请");
            String v = p.s("orderTuikuan") == null ? "2" : p.s("orderTuikuan");
            check(v.equals("0") || v.equals("2"), 400, "orderTuikuan 只能是 0（拒绝）或 2（同意）");
            o.put("orderTuikuan", v);
            return msg(v.equals("2") ? "已同意退款" : "已拒绝退款");
        });
        on("order/confirmOrderEnd", p -> { // the shop completes its part
            R o = order(p);
            check(o.i("orderEnd") == 0, 409, "订单已确认完成");
            switch (o.i("orderLeixing")) {
                case 1:
                    check(o.i("jcFh") == 0 && o.i("jcZhuangtai") == 1, 409, "请先确认预约");
                    o.put("jcZhuangtai", 2);
                    o.put("orderEnd", 2);
                    break;
                case 2:
                    check(o.i("bxZhuangtai") == 2, 409, "请先确认配送");
                    o.put("bxZhuangtai", 3);
                    o.put("orderEnd", 2);
                    break;
                default:
                    check(!"2".equals(o.s("orderTuikuan")), 409, "订单已退款");
                    o.put("orderEnd", 1); // now waits for the payer's confirmUserOrderEnd
            }
            return msg("订单已完成");
        });
        on("order/confirmUserOrderEnd", p -> {
            R o = order(p);
            check(o.i("orderEnd") == 1, 409, "商家尚未确认完成");
            o.put("orderEnd", 2);
            return msg("订单已完成");
        });
        on("order/upOrderFanhui", p -> {
            R o = jcOpen(order(p));
            o.put("jcFhNeirong", p.need("jcFhNeirong"));
            o.put("jcFh", 1);
            R day = jcDayById(o.i("prodId")); // a returned booking frees its place
            String k = "time" + (JC_TIMES.indexOf(String.valueOf(o.i("jcTime"))) + 1) + "d";
            day.put(k, Math.max(0, day.i(k) - 1));
            return msg("订单已退回");
        });
        on("order/upJcZhuangtai", p -> {
            R o = jcOpen(order(p));
            int v = p.i("jcZhuangtai");
            check(v >= 0 && v <= 3, 400, "状态错误");
            o.put("jcZhuangtai", v);
            return msg("操作成功");
        });
        on("order/upBxZhuangtai", p -> {
            R o = order(p);
            int v = p.i("bxZhuangtai"), cur = o.i("bxZhuangtai");
            check(o.i("orderLeixing") == 2 && o.i("orderEnd") == 0, 409, "不是未完成的保险订单");
            check(v == cur + 1 && v <= 2, 409, "状态不能从" + cur + "改为" + v);
            check(v != 1 || o.s("bxPsDizhi") != null, 409, "请先填写配送信息");
            o.put("bxZhuangtai", v);
            return msg("操作成功");
        });
        on("order/upOrderBxPs", p -> {
            R o = order(p);
            check(o.i("orderLeixing") == 2 && o.i("bxZhuangtai") == 0, 409, "不是待确认的保险订单");
            check(o.d("orderJiage") > 0, 409, "订单尚未报价");
            for (String k : Arrays.asList("bxPsDizhi", "bxPsTel", "bxPsName", "bxPsDate")) o.put(k, p.need(k));
            return msg("提交成功");
        });
        on("order/upOrderJiage", p -> {
            R o = order(p);
            check(o.i("orderZhuangtai") == 0 && o.i("orderEnd") < 2 && o.i("bxZhuangtai") == 0, 409, "订单已支付或已完成，不能改价");
            float price = p.price("orderJiage");
            check(price >= 0, 400, "价格格式错误");
            o.put("orderJiage", price);
            return msg("修改成功");
        });
        on("order/addOrderComments", p -> {
            R o = order(p);
            check(o.i("userId") == p.i("userId"), 403, "只能评价自己的订单");
            check(o.i("orderEnd") == 2, 409, "订单未完成");
            check(o.i("isPl") == 0, 409, "订单已评价");
            check(p.i("xingxing") >= 1 && p.i("xingxing") <= 5 && p.i("haoping") >= 1 && p.i("haoping") <= 3, 400, "评分错误");
            t("comments").add(R.of("plId", nextId("comments", "plId"), "orderId", o.i("orderId"), "userId", o.i("userId"),
                    "userComId", o.i("orderUserId"), "prodId", o.i("prodId"), "neirong", p.need("neirong"),
                    "xingxing", p.i("xingxing"), "haoping", p.i("haoping"), "date", System.currentTimeMillis()));
            o.put("isPl", 1);
            return msg("评价成功");
        });
        on("order/findOrderComments", p -> {
            List<R> l = new ArrayList<>();
            for (R c : t("comments")) {
                if ((p.s("prodId") == null || c.i("prodId") == p.i("prodId")) && (p.s("userId") == null || c.i("userComId") == p.i("userId"))) {
                    l.add(withName(c));
                }
            }
            l.sort((a, b) -> Long.compare(b.l("date"), a.l("date")));
            return page(l, p);
        });
        on("order/findOrderMsg", p -> page(msgs(order(p).i("orderId")), p));
        on("order/addOrderMsg", p -> {
            R o = order(p);
            int uid = p.i("userId");
            check(uid == o.i("userId") || uid == o.i("orderUserId"), 403, "无权操作该订单");
            List<String> pics = new ArrayList<>();
            for (String s : (p.s("pics") == null ? "" : p.s("pics")).split(",")) if (!s.trim().isEmpty()) pics.add(s.trim());
            check(pics.size() <= 6, 400, "最多6张图片");
            check(p.s("neirong") != null || !pics.isEmpty(), 400, "请输入备注内容");
            R m = R.of("beizhuId", nextId("msgs", "beizhuId"), "orderId", o.i("orderId"), "userId", uid,
                    "neirong", p.s("neirong") == null ? "" : p.s("neirong"), "date", System.currentTimeMillis());
            for (int n = 0; n < pics.size(); n++) m.put("pic" + (n + 1), pics.get(n));
            t("msgs").add(m);
            return page(msgs(o.i("orderId")), new P()); // the order's remarks, as findOrderMsg answers
        });

        on("file/picture", p -> {
            byte[] data = p.files.get("file");
            check(data != null && data.length > 0, 400, "没有收到文件");
            String name = p.fileNames.get("file"), ext = ".jpg";
            if (name != null && name.lastIndexOf('.') >= 0) ext = name.substring(name.lastIndexOf('.'));
            String path = "uploadimages/" + System.currentTimeMillis() + random.nextInt(1000) + ext;
            try {
                Files.createDirectories(uploads.resolve("uploadimages"));
                Files.write(uploads.resolve(path), data);
            } catch (IOException e) {
                throw new Fail(500, "保存文件失败");
            }
            return R.of("code", 200, "message", "上传成功", "path", path);
        });
    }

    private R register(P p) {
        String tel = p.s("userTel"), mail = p.s("userMail"), account = tel != null ? tel : mail;
        check(account != null, 400, "请输入手机号或邮箱");
        check(mail == null || byAccount(mail) == null, 2005, "该邮箱已被注册");
        check(tel == null || byAccount(tel) == null, 2006, "该手机号已被注册");
        check(p.need("registerCode").equals(codes.get(account)), 2001, "验证码错误");
        check(p.need("userPsw").length() >= 6, 400, "密码不能少于6位");
        codes.remove(account);
        int type = p.i("userType");
        check(type == 1 || type == 2, 400, "用户类型错误");
        R u = R.of("userId", nextId("users", "userId"), "userType", type, "userTel", tel, "userMail", mail, "userPsw", p.get("userPsw"),
                "userRz", 0, "userQuan", 0, "userDate", System.currentTimeMillis());
        if (type == 2) {
            check(p.s("userComName") != null, 400, "请输入公司名称");
            u.put("userLeixing", p.i("userLeixing", 0));
            u.put("userComQuyu", p.i("userComQuyu", 0));
        }
        for (String k : USER_FIELDS) if (p.s(k) != null) u.put(k, p.s(k));
        t("users").add(u);
        return R.of("code", 200, "message", "注册成功", "data", userOut(u));
    }

    private R addService(P p, int leixing) {
        R shop = user(p.i("userId"));
        check(shop.i("userType") == 2 && shop.i("userLeixing") == 0, 403, "只有验车服务商家可以添加服务");
        float price = p.price("price");
        R s = R.of("serviceId", nextId("services", "serviceId"), "userId", shop.i("userId"), "leixing", leixing,
                "brandid", p.i("brandid"), "brandTypeid", p.i("brandTypeid", 0), "name", p.need("name"), "price", price,
                "neirong", p.need("neirong"), "quanUse", 0, "quanGett", 0, "date", System.currentTimeMillis());
        t("services").add(s);
        return msg("添加成功");
    }

    // ---------------------------------------------------------------- users and shops

    private R byAccount(String account) {
        for (R u : t("users")) {
            if (account.equals(u.s("userTel")) || account.equalsIgnoreCase(String.valueOf(u.s("userMail")))) return u;
        }
        return null;
    }

    private R user(int id) {
        R u = find("users", "userId", id);
        check(u != null, 404, "用户不存在");
        return u;
    }

    private R person(int id) {
        R u = user(id);
        check(u.i("userType") == 1, 403, "请登录个人用户");
        return u;
    }

    private R station(int id) {
        R st = find("stations", "userId", id);
        check(st != null, 404, "该商家不是检测站");
        return st;
    }

    /** A user as UserLogin.Data / ShangJia.Datum / UserLoginInfo.Data: no password; token, area name and the shop's figures added. */
    private R userOut(R u) {
        R o = new R(u);
        o.remove("userPsw");
        o.put("token", "token-" + u.i("userId"));
        R area = find("areas", "brandid", u.i("userComQuyu"));
        if (area != null) o.put("userComQuyuName", area.s("brand"));
        int id = u.i("userId");
        o.putAll(stats(where("comments", c -> c.i("userComId") == id), where("orders", r -> r.i("orderUserId") == id && r.i("orderEnd") == 2).size()));
        return o;
    }

    /** pls = comments, hpl = % of good ones (haoping 1), cjl = finished orders. */
    private R stats(List<R> comments, int finished) {
        int good = 0;
        for (R c : comments) if (c.i("haoping") == 1) good++;
        int n = comments.size();
        return R.of("pls", n, "hpl", n == 0 ? 0 : Math.round(100f * good / n), "cjl", finished);
    }

    /** Shops of one userLeixing (-1: all), area filter userComQuyu, orderby 1 (hpl) or 2 (cjl). */
    private List<R> shops(P p, int leixing) {
        List<R> l = new ArrayList<>();
        for (R u : t("users")) {
            if (u.i("userType") == 2 && (leixing < 0 || u.i("userLeixing") == leixing)
                    && (p.s("userComQuyu") == null || u.i("userComQuyu") == p.i("userComQuyu"))) {
                l.add(userOut(u));
            }
        }
        return sortBy(l, p);
    }

    /** Services (Server / Servers.Datum / WNserver.Datum) with their shop's fields and figures. */
    private List<R> services(Predicate<R> filter) {
        List<R> l = new ArrayList<>();
        for (R s : t("services")) {
            R o = new R(s), shop = find("users", "userId", s.i("userId"));
            for (String k : Arrays.asList("userComName", "userComLogo", "userComAddress", "userComTel", "userComQuyu")) o.put(k, shop.get(k));
            int id = s.i("serviceId");
            o.putAll(stats(where("comments", c -> c.i("prodId") == id), where("orders", r -> r.i("prodId") == id && r.i("orderEnd") == 2).size()));
            if (filter.test(o)) l.add(o);
        }
        return l;
    }

    private List<R> sortBy(List<R> l, P p) {
        int by = p.i("orderby", 0);
        if (by == 1 || by == 2) {
            String k = by == 1 ? "hpl" : "cjl";
            l.sort((a, b) -> b.i(k) - a.i(k));
        }
        return l;
    }

    private List<R> msgs(int orderId) {
        List<R> l = new ArrayList<>();
        for (R m : t("msgs")) if (m.i("orderId") == orderId) l.add(withName(m));
        return l;
    }

    /** A comment or remark with its writer's name (a shop's company name). */
    private R withName(R r) {
        R o = new R(r), u = find("users", "userId", r.i("userId"));
        if (u != null) o.put("userName", u.i("userType") == 2 ? u.s("userComName") : u.s("userName"));
        return o;
    }

    // ---------------------------------------------------------------- inspection days

    private LocalDate monday(int week) {
        LocalDate t = LocalDate.now(zone);
        return t.minusDays(t.getDayOfWeek().getValue() - 1).plusWeeks(week);
    }

    /** By week (0 = this week, Monday to Saturday) or by beginDate..endDate ("yyyy-M-d"), Sundays left out. */
    private List<LocalDate> days(P p) {
        List<LocalDate> l = new ArrayList<>();
        if (p.s("week") != null) {
            for (int k = 0; k < 6; k++) l.add(monday(p.i("week")).plusDays(k));
            return l;
        }
        LocalDate b = date(p.need("beginDate")), e = date(p.need("endDate"));
        check(!e.isBefore(b) && e.isBefore(b.plusDays(400)), 400, "日期范围错误");
        for (LocalDate d = b; !d.isAfter(e); d = d.plusDays(1)) if (d.getDayOfWeek() != DayOfWeek.SUNDAY) l.add(d);
        return l;
    }

    private static LocalDate date(String s) {
        try {
            return LocalDate.parse(s.replace('/', '-'), DateTimeFormatter.ofPattern("y-M-d"));
        } catch (DateTimeParseException e) {
            throw new Fail(400, "日期格式错误: " + s);
        }
    }

    /** A station's day (JianCeZhan.JianChe): timeN = places in slot N, timeNd = places taken, prices per car type. Made from the station's defaults when first asked for. */
    private R jcDay(R st, LocalDate d) {
        String key = st.i("userId") + "/" + d;
        R r = jcDays.get(key);
        if (r == null) {
            r = R.of("jcId", nextJcId++, "userComId", st.i("userId"), "jcDate", d.atStartOfDay(zone).toInstant().toEpochMilli());
            for (int n = 1; n <= 7; n++) {
                r.put("time" + n, st.i("time" + n));
                r.put("time" + n + "d", 0);
            }
            for (String c : CAR_TYPES) r.put(c, st.i(c));
            jcDays.put(key, r);
        }
        return r;
    }

    private R jcDayById(int jcId) {
        for (R r : jcDays.values()) if (r.i("jcId") == jcId) return r;
        throw new Fail(404, "检测日期不存在");
    }

    private R jcOpen(R o) {
        check(o.i("orderLeixing") == 1 && o.i("jcFh") == 0 && o.i("orderEnd") == 0, 409, "不是未完成的验车订单");
        return o;
    }

    // ---------------------------------------------------------------- orders

    private R newOrder(int userId, int shopId, int leixing, int prodId, String name, double price) {
        user(shopId);
        int id = nextId("orders", "orderId");
        long now = System.currentTimeMillis();
        R o = R.of("orderId", id, "orderNo", "XC" + new SimpleDateFormat("yyyyMMdd").format(new Date(now)) + String.format("%04d", id),
                "userId", userId, "orderUserId", shopId, "prodId", prodId, "orderLeixing", leixing, "serverName", name,
                "orderJiage", (float) price, "orderZhuangtai", 0, "orderPay", 0, "orderEnd", 0, "orderTuikuan", "0", "isPl", 0,
                "jcFh", 0, "jcZhuangtai", 0, "bxZhuangtai", 0, "orderDate", now);
        t("orders").add(o);
        return o;
    }

    private R productOrder(int userId, int serviceId) {
        R svc = find("services", "serviceId", serviceId);
        check(svc != null, 404, "服务不存在");
        return newOrder(userId, svc.i("userId"), 0, serviceId, svc.s("name"), svc.d("price"));
    }

    private R jcOrder(int userId, R day, int slot, String chexing) {
        day.put("time" + slot + "d", day.i("time" + slot + "d") + 1);
        R o = newOrder(userId, day.i("userComId"), 1, day.i("jcId"), "预约验车", day.i(chexing));
        o.put("jcDate", day.get("jcDate"));
        o.put("jcTime", Integer.parseInt(JC_TIMES.get(slot - 1)));
        o.put("jcChexing", chexing);
        return o;
    }

    /** An insurance inquiry; the shop's own insurance service (leixing 3) names it; isAll 0 asks for full cover. */
    private R bxOrder(int userId, int insurerId, int isAll) {
        R insurer = user(insurerId);
        check(insurer.i("userLeixing") == 2 && insurer.i("userType") == 2, 403, "该商家不是保险商家");
        List<R> l = where("services", s -> s.i("userId") == insurerId && s.i("leixing") == 3);
        R o = newOrder(userId, insurerId, 2, l.isEmpty() ? 0 : l.get(0).i("serviceId"),
                (l.isEmpty() ? "车辆保险" : l.get(0).s("name")) + (isAll == 0 ? "（全险）" : ""), 0);
        o.put("orderLeixingBx", isAll);
        return o;
    }

    /** An order (DingDan.Datum) with the payer's userName/userTel and the shop's userComName. */
    private R orderOut(R o) {
        R out = new R(o), payer = find("users", "userId", o.i("userId")), shop = find("users", "userId", o.i("orderUserId"));
        if (payer != null) {
            out.put("userName", payer.s("userName"));
            out.put("userTel", payer.s("userTel") != null ? payer.s("userTel") : payer.s("userMail"));
        }
        if (shop != null) out.put("userComName", shop.s("userComName"));
        return out;
    }

    /** orderEnd 0 asks for open orders (orderEnd 0 or 1: waiting for the payer), any other value for finished ones (2). */
    private R orders(P p, String who) {
        List<R> l = new ArrayList<>();
        for (R o : t("orders")) {
            if (o.i(who) == p.i("userId")
                    && (p.s("orderEnd") == null || (p.i("orderEnd") == 0 ? o.i("orderEnd") < 2 : o.i("orderEnd") == 2))
                    && (p.s("orderLeixing") == null || o.i("orderLeixing") == p.i("orderLeixing"))) {
                l.add(orderOut(o));
            }
        }
        Collections.reverse(l);
        return page(l, p);
    }

    private R order(P p) {
        R o = find("orders", "orderId", p.i("orderId"));
        check(o != null, 404, "订单不存在");
        return o;
    }

    // ---------------------------------------------------------------- seed

    @SuppressWarnings("unchecked")
    private void seed(Path file) throws IOException {
        Map<String, Object> s;
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            s = gson.fromJson(r, new TypeToken<Map<String, Object>>() { }.getType());
        }
        long now = System.currentTimeMillis();
        for (String k : Arrays.asList("users", "provinces", "cities", "areas", "brands", "banners", "versions", "services", "stations",
                "comments", "coupons", "msgs", "feedback", "orders")) {
            List<R> l = new ArrayList<>();
            Object v = s.get(k);
            if (v != null) for (Object m : (List<?>) v) l.add(new R((Map<String, Object>) m));
            db.put(k, l);
        }
        youhui = String.valueOf(s.get("youhui"));
        for (String k : Arrays.asList("users", "services")) for (R r : t(k)) r.putIfAbsent(k.equals("users") ? "userDate" : "date", now);
        for (R c : t("coupons")) c.put("date", now + c.i("validDays") * DAY);
        for (String k : Arrays.asList("comments", "msgs")) for (R r : t(k)) r.put("date", now - r.i("daysAgo") * DAY);
        // Seed orders are made as the app's requests make them, then their state is laid over.
        List<R> seeded = new ArrayList<>(t("orders"));
        t("orders").clear();
        for (R so : seeded) {
            R o;
            if (so.i("orderLeixing") == 1) {
                R day = jcDay(station(so.i("orderUserId")), monday(so.i("jcWeek")).plusDays(so.i("jcWeekday")));
                o = jcOrder(so.i("userId"), day, JC_TIMES.indexOf(so.s("jcTime")) + 1, so.s("jcChexing"));
            } else if (so.i("orderLeixing") == 2) {
                o = bxOrder(so.i("userId"), so.i("orderUserId"), so.i("orderLeixingBx"));
            } else {
                o = productOrder(so.i("userId"), so.i("prodId"));
            }
            for (Map.Entry<String, Object> e : so.entrySet()) {
                if (!e.getKey().startsWith("_") && !Arrays.asList("jcWeek", "jcWeekday", "jcTime", "daysAgo").contains(e.getKey())) {
                    o.put(e.getKey(), e.getValue());
                }
            }
            if (o.get("orderJiage") instanceof Number) o.put("orderJiage", ((Number) o.get("orderJiage")).floatValue());
            o.put("orderDate", now - so.i("daysAgo") * DAY);
        }
    }

    // ---------------------------------------------------------------- plumbing

    private void on(String path, Function<P, R> handler) {
        routes.put(path, handler);
    }

    private void send(String entry) {
        outbox.add(entry);
        System.out.println("outbox: " + entry);
    }

    private List<R> t(String table) {
        return db.get(table);
    }

    private List<R> where(String table, Predicate<R> filter) {
        List<R> l = new ArrayList<>();
        for (R r : t(table)) if (filter.test(r)) l.add(r);
        return l;
    }

    private R find(String table, String key, int id) {
        for (R r : t(table)) if (r.i(key) == id) return r;
        return null;
    }

    private int nextId(String table, String key) {
        int max = 0;
        for (R r : t(table)) max = Math.max(max, r.i(key));
        return max + 1;
    }

    private static R ok(Object data) {
        return R.of("code", 200, "message", "成功", "data", data);
    }

    private static R msg(String message) {
        return R.of("code", 200, "message", message);
    }

    private static R page(List<R> all, P p) {
        int n = all.size(), size = p.i("pageSize", n), index = p.i("pageIndex", 0);
        int from = (int) Math.min((long) Math.max(index, 0) * Math.max(size, 0), n), to = (int) Math.min((long) from + Math.max(size, 0), n);
        return R.of("code", 200, "message", "成功", "total", n, "data", new ArrayList<>(all.subList(from, to)));
    }

    private static void check(boolean ok, int code, String message) {
        if (!ok) throw new Fail(code, message);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        R out; // always HTTP 200: the app reads code and message from the JSON
        try {
            P p = parse(ex);
            Function<P, R> h = path.startsWith("/app/") ? routes.get(path.substring(5)) : null;
            if (h == null) {
                out = R.of("code", 404, "message", "未知接口: " + path);
            } else {
                synchronized (this) {
                    out = h.apply(p);
                }
            }
        } catch (Fail f) {
            out = R.of("code", f.code, "message", f.getMessage());
        } catch (RuntimeException e) {
            out = R.of("code", 500, "message", "服务器错误: " + e);
        }
        byte[] body = gson.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** Query string and body: application/x-www-form-urlencoded (UTF-8) or multipart/form-data. The first value of a repeated name wins. */
    private static P parse(HttpExchange ex) throws IOException {
        P p = new P();
        if (ex.getRequestURI().getRawQuery() != null) form(ex.getRequestURI().getRawQuery(), p);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        }
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (type.startsWith("multipart/form-data") && boundary.find()) {
            String body = new String(buf.toByteArray(), StandardCharsets.ISO_8859_1); // byte for byte
            for (String part : body.split(Pattern.quote("--" + boundary.group(1)))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split), value = part.substring(split + 4);
                if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
                Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head), file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                if (!name.find()) continue;
                byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
                if (file.find()) {
                    p.files.put(name.group(1), bytes);
                    p.fileNames.put(name.group(1), file.group(1));
                } else {
                    p.putIfAbsent(name.group(1), new String(bytes, StandardCharsets.UTF_8));
                }
            }
        } else {
            form(new String(buf.toByteArray(), StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void form(String s, P p) throws IOException {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            p.putIfAbsent(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }

    /** A stored record or an answer: JSON field name -> value. */
    static class R extends LinkedHashMap<String, Object> {
        R() {
        }

        R(Map<String, Object> m) {
            super(m);
        }

        static R of(Object... kv) {
            R r = new R();
            for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
            return r;
        }

        int i(String k) {
            return (int) l(k);
        }

        long l(String k) {
            Object v = get(k);
            return v instanceof Number ? ((Number) v).longValue() : v == null ? 0 : (long) Double.parseDouble(v.toString());
        }

        double d(String k) {
            Object v = get(k);
            return v instanceof Number ? ((Number) v).doubleValue() : v == null ? 0 : Double.parseDouble(v.toString());
        }

        String s(String k) {
            Object v = get(k);
            return v == null ? null : v.toString();
        }
    }

    /** Request parameters; blank and "null" values count as absent. */
    static class P extends HashMap<String, String> {
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();

        String s(String k) {
            String v = get(k);
            return v == null || v.trim().isEmpty() || v.equals("null") ? null : v;
        }

        String need(String k) {
            String v = s(k);
            check(v != null, 400, "缺少参数 " + k);
            return v;
        }

        int i(String k) {
            try {
                return Integer.parseInt(need(k).trim());
            } catch (NumberFormatException e) {
                throw new Fail(400, "参数 " + k + " 不是整数: " + get(k));
            }
        }

        int i(String k, int def) {
            return s(k) == null ? def : i(k);
        }

        float price(String k) {
            try {
                return Float.parseFloat(need(k));
            } catch (NumberFormatException e) {
                throw new Fail(400, "价格格式错误");
            }
        }
    }

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
