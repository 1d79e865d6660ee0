/*
 * Stands in for the app's server (Url.REQUEST_URL_ROOT = <root>/open/handler.ashx), which can't be had.
 * It runs on loopback only (127.0.0.1), keeps users, clients, orders and queue numbers in memory, seeded from
 * stubs/seed.json (or -Dlfthpd.seed=path), and answers every api the app calls the way its parsers read it:
 * {"ret":"0","package":...}, a refusal {"ret":"1","err":"..."}, {"ret":"101"} for a session it does not know.
 * Every other path gets a placeholder: a tiny PNG for images, a small HTML page for anything else.
 */
package lfthpd.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

public class StubServer {

	private static final String TEMAI = "temai";
	private static final String SALEFA = "salefa";
	private static final String SECONDKILL = "secondkill";
	/** R.string.infinite: no filter */
	private static final String ANY = "不限";
	private static final String OPEN = "启用中";
	/** keys whose seed value is a path on this server */
	private static final Set<String> URL_KEYS = Set.of("logoURL", "BigImg", "AreaBigImg", "SlideURL",
			"PhotoalbumURL", "SecondKillAboutURL", "SaleFaAboutURL", "TeMaiAdSlideURL", "url");
	private static final String[] USER_KEYS = { "UserID", "Name", "Handtel", "Password", "CardId", "UserType",
			"CompanyID", "Role", "SalesID", "CreateDate", "Bank", "BankAccount", "BankAccountName", "AppSource",
			"WeixinId" };

	private final HttpServer server;
	private final ExecutorService executor;
	private final String root;
	private final byte[] png = makePng();

	// the state, seeded from seed.json
	private JSONObject settings;
	private JSONArray provinces;
	private List<JSONObject> salers, companies, users, projects, rooms, clients, messages;
	private final List<JSONObject> orders = new ArrayList<>();
	private final Set<String> sessions = new HashSet<>();
	private String secondKillStart, saleFaStart;
	private int seq = 1000;
	private int lastQueueNo = 0;

	/** Starts the stand-in on 127.0.0.1:port (0: any free port). */
	public static StubServer start(int port) {
		try {
			return new StubServer(port);
		} catch (IOException e) {
			throw new IllegalStateException("stub server: " + e.getMessage(), e);
		}
	}

	public static void main(String[] args) {
		int port = 8686;
		String root = System.getProperty("lfthpd.root");
		if (root != null && URI.create(root).getPort() > 0) {
			port = URI.create(root).getPort();
		}
		StubServer s = start(port);
		System.out.println("StubServer on http://127.0.0.1:" + s.port());
	}

	private StubServer(int port) throws IOException {
		load(System.getProperty("lfthpd.seed", "stubs/seed.json"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.createContext("/", this::handle);
		root = "http://127.0.0.1:" + port();
		server.start();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	// ---------------------------------------------------------------- seed

	private void load(String path) throws IOException {
		String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
		JSONObject seed = JSON.parseObject(text, Feature.OrderedField);
		settings = seed.getJSONObject("settings");
		provinces = seed.getJSONArray("provinces");
		salers = list(seed, "salers");
		companies = list(seed, "companies");
		users = list(seed, "users");
		projects = list(seed, "projects");
		rooms = list(seed, "rooms");
		clients = list(seed, "clients");
		messages = list(seed, "messages");
		for (JSONObject u : users) {
			for (String k : USER_KEYS) {
				u.putIfAbsent(k, "");
			}
		}
		long now = System.currentTimeMillis();
		secondKillStart = time(new Date(now + settings.getIntValue("secondKillStartsInHours") * 3600_000L));
		saleFaStart = time(new Date(now + settings.getIntValue("saleFaStartsInDays") * 86400_000L));
	}

	private static List<JSONObject> list(JSONObject seed, String key) {
		List<JSONObject> l = new ArrayList<>();
		JSONArray a = seed.getJSONArray(key);
		for (int i = 0; a != null && i < a.size(); i++) {
			l.add(a.getJSONObject(i));
		}
		return l;
	}

	// ---------------------------------------------------------------- http

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.equals("/open/handler.ashx")) {
				String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				String answer;
				synchronized (this) {
					answer = answer(ex.getRequestURI().getRawQuery(), body, ex.getRequestHeaders().getFirst("Cookie"));
				}
				send(ex, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
			} else if (path.matches("(?i).*\\.(png|jpe?g|gif)$")) {
				send(ex, "image/png", png);
			} else {
				String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>占位页面</title></head>"
						+ "<body><h3>占位页面</h3><p>" + path.replace("&", "&amp;").replace("<", "&lt;")
						+ "</p></body></html>";
				send(ex, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
			}
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static byte[] makePng() {
		BufferedImage img = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 8; x++) {
			for (int y = 0; y < 6; y++) {
				img.setRGB(x, y, new Color(200, 200, 200).getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	private static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<>();
		if (s == null || s.isEmpty()) {
			return m;
		}
		for (String pair : s.split("&")) {
			// a pair without '=' is a value without a name, as "=value" is
			int i = pair.indexOf('=');
			String k = i < 0 ? "" : pair.substring(0, i);
			String v = i < 0 ? pair : pair.substring(i + 1);
			m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return m;
	}

	/** One call of the handler: api from the query (or a form field), session check, dispatch. */
	private String answer(String query, String body, String cookie) {
		Map<String, String> form = form(body);
		String api = form(query).getOrDefault("api", form.getOrDefault("api", ""));
		try {
			if (api.equals("login") || api.equals("loginbybip")) {
				return sessionLogin(api, new P(form));
			}
			String session = sessionOf(cookie);
			if (!session.isEmpty() && !sessions.contains(session)) {
				JSONObject o = new JSONObject(true);
				o.put("ret", "101");
				o.put("err", "会话已过期");
				return o.toJSONString();
			}
			Object pkg = call(api, new P(form));
			JSONObject o = new JSONObject(true);
			o.put("ret", "0");
			if (pkg != null) {
				o.put("package", withRoot(pkg));
			}
			return o.toJSONString();
		} catch (Refusal r) {
			JSONObject o = new JSONObject(true);
			o.put("ret", "1");
			o.put("err", r.getMessage());
			return o.toJSONString();
		}
	}

	private Object call(String api, P p) {
		return switch (api) {
		case "mlxyUser.Login" -> login(p);
		case "mlxyUser.wxRegist" -> register(p);
		case "mlxyUser.GetSalerList" -> salerList();
		case "mlxyUser.GetSalerInfo" -> salerInfo(p);
		case "mlxyUser.Edit" -> editName(p);
		case "mlxyUser.EditPwd" -> editPwd(p);
		case "mlxyUser.EditBank" -> editBank(p);
		case "mlxyUser.wxTuiJie" -> recommend(p);
		case "AllSales.GetList" -> clientList(p);
		case "AllSales.GetModel" -> clientProgress(p);
		case "Broker.ApplyAdmin" -> applyAdmin(p);
		case "Broker.BrokerList" -> brokerList(p);
		case "Broker.DeleteBroker" -> deleteBroker(p);
		case "Broker.RelieveCompay" -> leaveCompany(p);
		case "Arean.GetList" -> projectList(p, null);
		case "Arean.GetTeMaiList" -> projectList(p, TEMAI);
		case "Arean.GetSaleFaList" -> projectList(p, SALEFA);
		case "Arean.GetSecondKillList" -> projectList(p, SECONDKILL);
		case "Arean.GetModel" -> projectDetail(p);
		case "Arean.GetTeMaiAdUrl" -> saleSettings(p);
		case "Room.GetTeMaiList" -> roomList(p, TEMAI);
		case "Room.GetSaleFaList" -> roomList(p, SALEFA);
		case "Room.GetSecondKillList" -> roomList(p, SECONDKILL);
		case "City.GetList" -> cityList();
		case "City.ProvinceList" -> provinceList();
		case "SaleFa.Regist" -> newOrder(p, SALEFA);
		case "SecondKill.Regist" -> newOrder(p, SECONDKILL);
		case "SaleFa.SetPaySuccess" -> setPaid(p, SALEFA);
		case "SecondKill.SetPaySuccess" -> setPaid(p, SECONDKILL);
		case "SaleFa.CreateQueueNo" -> createQueueNo(p);
		case "SaleFa.QueueNoList" -> queueNoList(p);
		case "SecondKill.GetMySuccessCust" -> mySecondKills(p);
		case "SecondKill.RenGou" -> renGou(p);
		case "MessageCenter.GetList" -> messageList(p);
		default -> throw new Refusal("未知的接口：" + api);
		};
	}

	// ---------------------------------------------------------------- sessions

	private static String sessionOf(String cookie) {
		if (cookie != null) {
			for (String c : cookie.split(";")) {
				c = c.trim();
				if (c.startsWith("ASP.NET_SessionId=")) {
					return c.substring("ASP.NET_SessionId=".length()).trim();
				}
			}
		}
		return "";
	}

	/** BGYVolley.reload: api=login (userid, pwd) or api=loginbybip (bip, bpwd); an empty id gets an anonymous session. */
	private String sessionLogin(String api, P p) {
		boolean sale = api.equals("login");
		String id = p.get(sale ? "userid" : "bip");
		if (!id.isEmpty()) {
			JSONObject u = find(users, x -> id.equals(s(x, "UserID")) || id.equals(s(x, "Handtel")));
			if (u == null || !s(u, "Password").equals(p.get(sale ? "pwd" : "bpwd"))) {
				throw new Refusal("用户名或密码错误");
			}
		}
		String sid = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
		sessions.add(sid);
		JSONObject info = new JSONObject(true);
		info.put("SessionID", sid);
		JSONObject o = new JSONObject(true);
		o.put("ret", "0");
		o.put("info", info);
		return o.toJSONString();
	}

	// ---------------------------------------------------------------- users

	private JSONObject login(P p) {
		if (p.get("handtel").isEmpty() || p.get("password").isEmpty()) {
			throw new Refusal("请输入手机号和密码");
		}
		JSONObject u = userByTel(p.get("handtel"));
		if (u == null) {
			throw new Refusal("该手机号未注册");
		}
		if (!s(u, "Password").equals(p.get("password"))) {
			throw new Refusal("密码错误");
		}
		return userView(u);
	}

	private JSONObject register(P p) {
		String tel = p.get("handtel");
		if (tel.isEmpty() || p.get("password").isEmpty() || p.get("cstname").isEmpty()) {
			throw new Refusal("请填写手机号、姓名和密码");
		}
		if (userByTel(tel) != null) {
			throw new Refusal("该手机号已注册");
		}
		String type = p.get("usertype");
		if (type.isEmpty()) {
			type = p.get("regcode").isEmpty() ? "1" : "0";
		}
		JSONObject company = null;
		if (type.equals("0")) {
			company = find(companies, c -> s(c, "regCode").equals(p.get("regcode")));
			if (company == null) {
				throw new Refusal("注册码不正确");
			}
		}
		JSONObject u = new JSONObject(true);
		for (String k : USER_KEYS) {
			u.put(k, "");
		}
		u.put("UserID", "U" + (++seq));
		u.put("Name", p.get("cstname"));
		u.put("Handtel", tel);
		u.put("Password", p.get("password"));
		u.put("CardId", p.get("cardid"));
		u.put("UserType", type);
		u.put("CompanyID", company == null ? "" : s(company, "CompanyID"));
		u.put("Role", company == null ? "" : "b");
		u.put("SalesID", saler(p.get("salesid")) == null ? "" : p.get("salesid"));
		u.put("CreateDate", now());
		u.put("AppSource", p.get("appsource"));
		users.add(u);
		return userView(u);
	}

	private JSONArray salerList() {
		JSONArray a = new JSONArray();
		for (JSONObject x : salers) {
			a.add(pick(x, "userid", "username"));
		}
		return a;
	}

	private JSONArray salerInfo(P p) {
		JSONObject o = new JSONObject(true);
		o.put("alertmsg", alertMsg(userById(p.get("userid"))));
		JSONArray a = new JSONArray();
		a.add(o);
		return a;
	}

	private String alertMsg(JSONObject user) {
		String msg = settings.getString("alertmsg");
		JSONObject saler = user == null ? null : saler(s(user, "SalesID"));
		return saler == null ? msg : msg + "：" + s(saler, "username") + " " + s(saler, "tel");
	}

	private Object editName(P p) {
		JSONObject u = checkedUser(p.get("userid"), p.get("password"), "密码错误");
		if (p.get("name").isEmpty()) {
			throw new Refusal("姓名不能为空");
		}
		u.put("Name", p.get("name"));
		return null;
	}

	private Object editPwd(P p) {
		JSONObject u = checkedUser(p.get("userid"), p.get("oldpassword"), "原密码错误");
		if (p.get("password").isEmpty()) {
			throw new Refusal("新密码不能为空");
		}
		u.put("Password", p.get("password"));
		return null;
	}

	private Object editBank(P p) {
		JSONObject u = existingUser(p.get("userid"));
		u.put("Bank", p.get("bank"));
		u.put("BankAccount", p.get("bankaccount"));
		u.put("BankAccountName", p.get("bankaccountname"));
		return null;
	}

	private JSONObject checkedUser(String userID, String password, String wrong) {
		JSONObject u = existingUser(userID);
		if (!s(u, "Password").equals(password)) {
			throw new Refusal(wrong);
		}
		return u;
	}

	private JSONObject existingUser(String userID) {
		JSONObject u = userById(userID);
		if (u == null) {
			throw new Refusal("用户不存在，请重新登录");
		}
		return u;
	}

	private JSONObject userView(JSONObject u) {
		return pick(u, "Name", "Handtel", "CardId", "CompanyID", "UserID", "Bank", "BankAccount", "BankAccountName",
				"Role", "UserType");
	}

	// ---------------------------------------------------------------- recommended clients

	private Object recommend(P p) {
		JSONObject broker = userById(p.get("qdsalesid"));
		if (broker == null) {
			throw new Refusal("请先登录");
		}
		if (!s(broker, "UserType").equals("0")) {
			throw new Refusal(alertMsg(broker));
		}
		if (p.get("cstname").isEmpty() || p.get("handtel").isEmpty()) {
			throw new Refusal("请填写客户姓名和手机号");
		}
		JSONObject a = existingProject(p.get("areaguid"));
		if (find(clients, c -> s(c, "areaGUID").equals(s(a, "areaGUID"))
				&& s(c, "HandTel").equals(p.get("handtel"))) != null) {
			throw new Refusal("该客户已被推荐过此楼盘");
		}
		JSONObject c = new JSONObject(true);
		c.put("CstId", "K" + (++seq));
		c.put("CstName", p.get("cstname"));
		c.put("HandTel", p.get("handtel"));
		c.put("areaGUID", s(a, "areaGUID"));
		c.put("qdSalesId", s(broker, "UserID"));
		c.put("tjType", p.get("tjtype"));
		c.put("CreatedDate", now());
		c.put("jsdate", "");
		c.put("rgdate", "");
		c.put("qydate", "");
		c.put("jsstate", "");
		c.put("AppSource", p.get("appsource"));
		clients.add(c);
		return null;
	}

	private JSONArray clientList(P p) {
		List<JSONObject> mine = newestFirst(clients.stream().filter(c -> s(c, "qdSalesId").equals(p.get("userid"))),
				"CreatedDate");
		JSONArray a = new JSONArray();
		for (JSONObject c : page(mine, p)) {
			JSONObject o = pick(c, "CstId", "CstName", "HandTel", "CardId", "CreatedDate", "areaGUID", "qdSalesId",
					"AppSource");
			JSONObject project = project(s(c, "areaGUID"));
			JSONObject broker = userById(s(c, "qdSalesId"));
			JSONObject company = broker == null ? null : company(s(broker, "CompanyID"));
			o.put("ID", s(c, "CstId"));
			o.put("AreaName", s(project, "areaName"));
			o.put("address", s(project, "address"));
			o.put("qdSales", s(broker, "Name"));
			o.put("qdSalesTel", s(broker, "Handtel"));
			o.put("CompanyName", s(company, "CompanyName"));
			a.add(o);
		}
		return a;
	}

	/** A recommended client's progress, or that of an order's client (认购 date once subscribed). */
	private JSONObject clientProgress(P p) {
		String id = p.get("cstid");
		JSONObject c = find(clients, x -> s(x, "CstId").equals(id));
		if (c != null) {
			return pick(c, "jsdate", "rgdate", "qydate", "jsstate");
		}
		JSONObject order = find(orders, x -> s(x, "CstId").equals(id));
		if (order == null) {
			throw new Refusal("客户不存在");
		}
		JSONObject o = new JSONObject(true);
		o.put("jsdate", "");
		o.put("rgdate", s(order, "rgdate"));
		o.put("qydate", "");
		o.put("jsstate", "");
		return o;
	}

	// ---------------------------------------------------------------- brokers

	private Object applyAdmin(P p) {
		JSONObject u = existingUser(p.get("userid"));
		String companyID = p.get("companyid").isEmpty() ? s(u, "CompanyID") : p.get("companyid");
		JSONObject company = company(companyID);
		if (!s(u, "UserType").equals("0") || company == null || !companyID.equals(s(u, "CompanyID"))) {
			throw new Refusal("您不是该公司的经纪人");
		}
		if (!s(company, "adminPassword").equals(p.get("password"))) {
			throw new Refusal("管理员密码错误");
		}
		u.put("Role", "a");
		return null;
	}

	private JSONArray brokerList(P p) {
		JSONObject admin = admin(p.get("userid"));
		List<JSONObject> brokers = users.stream()
				.filter(u -> s(u, "UserType").equals("0") && s(u, "CompanyID").equals(s(admin, "CompanyID")))
				.collect(Collectors.toList());
		JSONArray a = new JSONArray();
		for (JSONObject u : page(brokers, p)) {
			a.add(pick(u, "UserID", "Name", "Handtel", "Role", "CompanyID", "CardId", "CreateDate", "Bank",
					"BankAccount", "BankAccountName", "AppSource", "WeixinId"));
		}
		return a;
	}

	private Object deleteBroker(P p) {
		JSONObject admin = admin(p.get("userid"));
		JSONObject broker = userById(p.get("brokerid"));
		if (broker == null || !s(broker, "CompanyID").equals(s(admin, "CompanyID"))) {
			throw new Refusal("该经纪人不属于您的公司");
		}
		if (broker == admin) {
			throw new Refusal("不能解除您自己");
		}
		broker.put("CompanyID", "");
		broker.put("Role", "");
		return null;
	}

	private Object leaveCompany(P p) {
		JSONObject u = existingUser(p.get("brokerid"));
		u.put("CompanyID", "");
		u.put("Role", "");
		return null;
	}

	private JSONObject admin(String userID) {
		JSONObject u = existingUser(userID);
		if (!s(u, "Role").equalsIgnoreCase("a") || s(u, "CompanyID").isEmpty()) {
			throw new Refusal("您不是管理员");
		}
		return u;
	}

	// ---------------------------------------------------------------- projects and rooms

	private JSONArray projectList(P p, String kind) {
		List<JSONObject> found = projects.stream()
				.filter(a -> kind == null || sales(a).contains(kind))
				.filter(a -> p.matches("city", s(a, "city")) && p.matches("region", s(a, "region"))
						&& p.matches("roomsort", s(a, "roomsort")))
				.collect(Collectors.toList());
		JSONArray out = new JSONArray();
		for (JSONObject a : page(found, p)) {
			out.add(projectView(a, kind));
		}
		return out;
	}

	private JSONObject projectView(JSONObject a, String kind) {
		JSONObject o = new JSONObject(true);
		for (Map.Entry<String, Object> e : a.entrySet()) {
			if (!e.getKey().equals("sales") && !e.getKey().equals("detail") && !e.getKey().equals("roomPhoto")) {
				o.put(e.getKey(), e.getValue());
			}
		}
		o.put("province", provinceOf(s(a, "city")));
		o.put("areaAddr", s(a, "address"));
		o.put("IsTeMai", sales(a).contains(TEMAI) ? "1" : "0");
		o.put("TuiJieShu", String.valueOf(clients.stream().filter(c -> s(c, "areaGUID").equals(s(a, "areaGUID"))).count()));
		o.put("KeRenGouShu", String.valueOf(rooms.stream().filter(r -> s(r, "areaGUID").equals(s(a, "areaGUID"))
				&& (kind == null || s(r, "sale").equals(kind)) && isOpen(r) && !isSold(r)).count()));
		return o;
	}

	private JSONArray projectDetail(P p) {
		JSONObject a = existingProject(p.get("areaguid"));
		JSONObject detail = a.getJSONObject("detail");
		JSONObject o = new JSONObject(true);
		for (String k : new String[] { "优惠信息", "活动时间", "面积段", "开盘时间", "入住时间", "物业费", "开发商", "项目介绍", "项目配套",
				"交通状况", "建筑装修", "楼层状况", "车位信息", "相关信息", "销售地点" }) {
			o.put(k, s(detail, k));
		}
		JSONArray out = new JSONArray();
		out.add(o);
		return out;
	}

	private JSONArray roomList(P p, String kind) {
		List<JSONObject> found = rooms.stream().filter(r -> s(r, "sale").equals(kind)).filter(r -> {
			JSONObject a = project(s(r, "areaGUID"));
			return p.matches("city", s(a, "city")) && p.matches("region", s(a, "region"))
					&& p.matches("areaguid", s(a, "areaGUID")) && p.matches("faid", s(a, "FaID"));
		}).collect(Collectors.toList());
		JSONArray out = new JSONArray();
		for (JSONObject r : page(found, p)) {
			out.add(roomView(r));
		}
		return out;
	}

	private JSONObject roomView(JSONObject r) {
		JSONObject a = project(s(r, "areaGUID"));
		JSONObject o = new JSONObject(true);
		o.put("areaGuid", s(a, "areaGUID"));
		o.put("areaName", s(a, "areaName"));
		o.put("roomGUID", s(r, "roomGUID"));
		o.put("roomTitle", s(r, "roomTitle"));
		o.put("address", s(a, "address") + s(r, "roomTitle"));
		o.put("areaAddr", s(a, "address"));
		o.put("roomsort", s(a, "roomsort"));
		for (String k : new String[] { "HuXing", "MainJi", "ZhuangXiu", "Price", "PricePj", "YouHui", "YouHuiPj" }) {
			o.put(k, s(r, k));
		}
		o.put("PhotoalbumURL", s(r, "PhotoalbumURL").isEmpty() ? s(a, "roomPhoto") : s(r, "PhotoalbumURL"));
		o.put("SlideURL", s(a, "SlideURL"));
		o.put("AreaBigImg", s(a, "BigImg"));
		o.put("FaID", s(a, "FaID"));
		o.put("TypeName", switch (s(r, "sale")) {
		case SECONDKILL -> "秒杀";
		case SALEFA -> "认筹";
		default -> "特卖";
		});
		o.put("IsTeMai", s(r, "sale").equals(TEMAI) ? "1" : "0");
		o.put("ProjectState", isOpen(r) ? OPEN : s(r, "ProjectState"));
		o.put("IsRenGou", isSold(r) ? "1" : "0");
		for (String k : new String[] { "ActivityBgDate", "ActivityEndDate", "ZheKou", "TeJiaDuan" }) {
			o.put(k, s(a, k));
		}
		return o;
	}

	private static boolean isOpen(JSONObject room) {
		return s(room, "ProjectState").isEmpty() || s(room, "ProjectState").equals(OPEN);
	}

	private static boolean isSold(JSONObject room) {
		return s(room, "IsRenGou").equals("1");
	}

	private static List<Object> sales(JSONObject project) {
		JSONArray a = project.getJSONArray("sales");
		return a == null ? List.of() : a;
	}

	private JSONArray saleSettings(P p) {
		JSONObject user = userById(p.get("userid"));
		JSONObject saler = user == null ? null : saler(s(user, "SalesID"));
		JSONObject o = new JSONObject(true);
		o.put("CurTime", now());
		o.put("SecondKillStartTime", secondKillStart);
		o.put("SecondKillAmount", s(settings, "SecondKillAmount"));
		o.put("SecondKillQueueCount", String.valueOf(orders.stream().filter(x -> s(x, "kind").equals(SECONDKILL)).count()));
		o.put("SecondKillAboutURL", s(settings, "SecondKillAboutURL"));
		o.put("SaleFaStartDate", saleFaStart);
		o.put("SaleFaAmount", s(settings, "SaleFaAmount"));
		o.put("SaleFaQueueCount", String.valueOf(orders.stream().filter(x -> !s(x, "QueueNo").isEmpty()).count()));
		o.put("SaleFaAboutURL", s(settings, "SaleFaAboutURL"));
		o.put("TeMaiAdSlideURL", s(settings, "TeMaiAdSlideURL"));
		o.put("ComplaintHotline", s(settings, "ComplaintHotline"));
		o.put("SalesID", s(saler, "userid"));
		o.put("SalesName", s(saler, "username"));
		o.put("SalesTel", s(saler, "tel"));
		JSONArray a = new JSONArray();
		a.add(o);
		return a;
	}

	// ---------------------------------------------------------------- cities

	private JSONArray cityList() {
		JSONArray a = new JSONArray();
		for (int i = 0; i < provinces.size(); i++) {
			JSONArray cities = provinces.getJSONObject(i).getJSONArray("City");
			for (int k = 0; k < cities.size(); k++) {
				a.add(pick(cities.getJSONObject(k), "Name"));
			}
		}
		return a;
	}

	private JSONArray provinceList() {
		JSONArray a = new JSONArray();
		for (int i = 0; i < provinces.size(); i++) {
			JSONObject pr = provinces.getJSONObject(i);
			JSONArray cities = new JSONArray();
			for (int k = 0; k < pr.getJSONArray("City").size(); k++) {
				JSONObject c = pr.getJSONArray("City").getJSONObject(k);
				JSONArray regions = new JSONArray();
				for (Object r : c.getJSONArray("Region")) {
					JSONObject ro = new JSONObject(true);
					ro.put("Name", r);
					regions.add(ro);
				}
				JSONObject co = pick(c, "Name");
				co.put("Region", regions);
				cities.add(co);
			}
			JSONObject po = pick(pr, "Province");
			po.put("City", cities);
			a.add(po);
		}
		return a;
	}

	private String provinceOf(String city) {
		for (int i = 0; i < provinces.size(); i++) {
			JSONArray cities = provinces.getJSONObject(i).getJSONArray("City");
			for (int k = 0; k < cities.size(); k++) {
				if (s(cities.getJSONObject(k), "Name").equals(city)) {
					return s(provinces.getJSONObject(i), "Province");
				}
			}
		}
		return "";
	}

	// ---------------------------------------------------------------- orders (认筹 / 秒杀)

	private JSONArray newOrder(P p, String kind) {
		if (userByTel(p.get("fxuserhandtel")) == null) {
			throw new Refusal("请先登录");
		}
		if (p.get("cstname").isEmpty() || p.get("handtel").isEmpty()) {
			throw new Refusal("请填写客户姓名和手机号");
		}
		JSONObject a = existingProject(p.get("areaguid"));
		if (!sales(a).contains(kind)) {
			throw new Refusal("该楼盘未参加此活动");
		}
		JSONObject room = find(rooms, r -> s(r, "roomGUID").equals(p.get("roomid")));
		if (kind.equals(SECONDKILL) || !p.get("roomid").isEmpty()) {
			if (room == null || !s(room, "sale").equals(kind) || !s(room, "areaGUID").equals(s(a, "areaGUID"))) {
				throw new Refusal("房源不存在");
			}
			if (!isOpen(room)) {
				throw new Refusal("该房源未启用");
			}
			if (isSold(room)) {
				throw new Refusal("该房源已售出");
			}
		}
		int n = ++seq;
		JSONObject o = new JSONObject(true);
		o.put("ID", String.valueOf(n));
		o.put("OrderID", (kind.equals(SECONDKILL) ? "SK" : "SF") + n);
		o.put("kind", kind);
		o.put("CstId", "K" + n);
		o.put("CstName", p.get("cstname"));
		o.put("HandTel", p.get("handtel"));
		o.put("CardId", p.get("cardid"));
		o.put("areaGUID", s(a, "areaGUID"));
		o.put("roomid", room == null ? "" : s(room, "roomGUID"));
		o.put("FaID", p.get("faid").isEmpty() ? s(a, "FaID") : p.get("faid"));
		o.put("FxUserHandtel", p.get("fxuserhandtel"));
		o.put("Price", p.get("price"));
		o.put("PayState", "0");
		o.put("PayDate", "");
		o.put("transaction_id", "");
		o.put("IsSuccess", "");
		o.put("IsRenGou", "0");
		o.put("QueueNo", "");
		o.put("CreatedDate", now());
		o.put("skdate", "");
		o.put("rgdate", "");
		o.put("AppSource", p.get("appsource"));
		orders.add(o);
		JSONArray out = new JSONArray();
		out.add(pick(o, "OrderID"));
		return out;
	}

	/** Marks an order paid; in a flash sale the first paid order of a room takes it, later ones fail. */
	private JSONArray setPaid(P p, String kind) {
		JSONObject o = order(p.get("orderid"), kind);
		if (!s(o, "PayState").equals("1")) {
			pay(o);
			if (kind.equals(SECONDKILL)) {
				o.put("skdate", s(o, "PayDate"));
				JSONObject room = find(rooms, r -> s(r, "roomGUID").equals(s(o, "roomid")));
				if (room != null && !isSold(room)) {
					room.put("IsRenGou", "1");
					o.put("IsSuccess", "1");
				} else {
					o.put("IsSuccess", "0");
					o.put("IsRenGou", "");
				}
			} else {
				o.put("IsSuccess", "1");
			}
		}
		JSONArray out = new JSONArray();
		out.add(pick(o, "OrderID", "PayState", "IsSuccess"));
		return out;
	}

	private void pay(JSONObject o) {
		o.put("PayState", "1");
		o.put("PayDate", now());
		o.put("transaction_id", "stub" + s(o, "ID"));
	}

	/** The app asks for a queue number once the payment went through, so a number also marks the order paid. */
	private JSONArray createQueueNo(P p) {
		JSONObject o = order(p.get("orderid"), SALEFA);
		if (s(o, "QueueNo").isEmpty()) {
			if (!s(o, "PayState").equals("1")) {
				pay(o);
				o.put("IsSuccess", "1");
			}
			o.put("QueueNo", String.valueOf(++lastQueueNo));
		}
		JSONArray out = new JSONArray();
		out.add(pick(o, "OrderID", "QueueNo"));
		return out;
	}

	private JSONArray queueNoList(P p) {
		List<JSONObject> mine = orders.stream()
				.filter(o -> s(o, "kind").equals(SALEFA) && !s(o, "QueueNo").isEmpty()
						&& s(o, "FxUserHandtel").equals(p.get("fxuserhandtel")))
				.sorted(Comparator.comparing((JSONObject o) -> Integer.parseInt(s(o, "QueueNo"))))
				.collect(Collectors.toList());
		return orderViews(page(mine, p));
	}

	private JSONArray mySecondKills(P p) {
		List<JSONObject> mine = newestFirst(orders.stream()
				.filter(o -> s(o, "kind").equals(SECONDKILL) && s(o, "PayState").equals("1")
						&& s(o, "FxUserHandtel").equals(p.get("fxuserhandtel")) && p.matches("roomid", s(o, "roomid"))),
				"skdate");
		return orderViews(page(mine, p));
	}

	private Object renGou(P p) {
		JSONObject o = find(orders, x -> s(x, "kind").equals(SECONDKILL)
				&& (s(x, "OrderID").equals(p.get("orderid")) || s(x, "ID").equals(p.get("id"))));
		if (o == null) {
			throw new Refusal("订单不存在");
		}
		if (!s(o, "PayState").equals("1") || !s(o, "IsSuccess").equals("1")) {
			throw new Refusal("秒杀未成功，不能认购");
		}
		if (!s(o, "IsRenGou").equals("1")) {
			o.put("IsRenGou", "1");
			o.put("rgdate", now());
		}
		return null;
	}

	private JSONObject order(String orderID, String kind) {
		JSONObject o = find(orders, x -> s(x, "kind").equals(kind) && s(x, "OrderID").equals(orderID));
		if (o == null) {
			throw new Refusal("订单不存在");
		}
		return o;
	}

	private JSONArray orderViews(List<JSONObject> list) {
		JSONArray a = new JSONArray();
		for (JSONObject o : list) {
			JSONObject v = new JSONObject(true);
			v.putAll(o);
			v.remove("kind");
			JSONObject project = project(s(o, "areaGUID"));
			JSONObject room = find(rooms, r -> s(r, "roomGUID").equals(s(o, "roomid")));
			v.put("AreaName", s(project, "areaName"));
			v.put("areaname", s(project, "areaName"));
			v.put("address", s(project, "address") + s(room, "roomTitle"));
			a.add(v);
		}
		return a;
	}

	// ---------------------------------------------------------------- messages

	private JSONArray messageList(P p) {
		String tel = p.get("fxuserhandtel");
		List<JSONObject> mine = newestFirst(messages.stream().filter(m -> s(m, "to").isEmpty() || s(m, "to").equals(tel)),
				"time");
		JSONArray a = new JSONArray();
		for (JSONObject m : page(mine, p)) {
			a.add(pick(m, "id", "msg", "title", "type", "time", "url", "direction"));
		}
		return a;
	}

	// ---------------------------------------------------------------- helpers

	private JSONObject userById(String id) {
		return id.isEmpty() ? null : find(users, u -> s(u, "UserID").equals(id));
	}

	private JSONObject userByTel(String tel) {
		return tel.isEmpty() ? null : find(users, u -> s(u, "Handtel").equals(tel));
	}

	private JSONObject saler(String id) {
		return id.isEmpty() ? null : find(salers, x -> s(x, "userid").equals(id));
	}

	private JSONObject company(String id) {
		return id.isEmpty() ? null : find(companies, c -> s(c, "CompanyID").equals(id));
	}

	private JSONObject project(String id) {
		return find(projects, a -> s(a, "areaGUID").equals(id));
	}

	private JSONObject existingProject(String id) {
		JSONObject a = project(id);
		if (a == null) {
			throw new Refusal("楼盘不存在");
		}
		return a;
	}

	private static JSONObject find(List<JSONObject> l, Predicate<JSONObject> p) {
		return l.stream().filter(p).findFirst().orElse(null);
	}

	/** The value as a string, "" when the object or the key is missing. */
	private static String s(JSONObject o, String key) {
		String v = o == null ? null : o.getString(key);
		return v == null ? "" : v;
	}

	private static JSONObject pick(JSONObject o, String... keys) {
		JSONObject r = new JSONObject(true);
		for (String k : keys) {
			r.put(k, s(o, k));
		}
		return r;
	}

	/** Sorted by the time under key, latest first; of two with the same time the one added later comes first. */
	private static List<JSONObject> newestFirst(Stream<JSONObject> found, String key) {
		List<JSONObject> l = found.collect(Collectors.toList());
		Collections.reverse(l);
		l.sort(Comparator.comparing((JSONObject o) -> s(o, key)).reversed());
		return l;
	}

	private static <T> List<T> page(List<T> all, P p) {
		int size = p.number("pagesize", 20);
		int index = p.number("pageindex", 1);
		int from = (index - 1) * size;
		return from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + size));
	}

	/** Puts this server's root before every seed path (logoURL, SlideURL, ...), so they work whatever the port. */
	private Object withRoot(Object v) {
		if (v instanceof JSONArray a) {
			for (Object x : a) {
				withRoot(x);
			}
		} else if (v instanceof JSONObject o) {
			for (Map.Entry<String, Object> e : o.entrySet()) {
				if (URL_KEYS.contains(e.getKey()) && e.getValue() instanceof String s && s.startsWith("/")) {
					e.setValue(root + s);
				} else {
					withRoot(e.getValue());
				}
			}
		}
		return v;
	}

	private static String now() {
		return time(new Date());
	}

	private static String time(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
	}

	/** The request's parameters: form fields and the Tiaojian JSON of the unnamed one, looked up by lower-case key. */
	private static class P {
		private final Map<String, String> m = new HashMap<>();

		P(Map<String, String> form) {
			for (Map.Entry<String, String> e : form.entrySet()) {
				if (e.getKey().isEmpty()) {
					JSONObject json;
					try {
						json = JSON.parseObject(e.getValue());
					} catch (RuntimeException ex) {
						throw new Refusal("参数格式错误");
					}
					if (json != null) {
						for (Map.Entry<String, Object> j : json.entrySet()) {
							m.put(j.getKey().toLowerCase(), j.getValue() == null ? "" : String.valueOf(j.getValue()));
						}
					}
				} else {
					m.put(e.getKey().toLowerCase(), e.getValue());
				}
			}
		}

		String get(String key) {
			return m.getOrDefault(key, "").trim();
		}

		/** True when the filter is not sent (absent, empty or 不限) or equals the value. */
		boolean matches(String key, String value) {
			String f = get(key);
			return f.isEmpty() || f.equals(ANY) || f.equals(value);
		}

		int number(String key, int otherwise) {
			try {
				int n = Integer.parseInt(get(key));
				return n > 0 ? n : otherwise;
			} catch (NumberFormatException e) {
				return otherwise;
			}
		}
	}

	/** A refusal: {"ret":"1","err":message}. */
	private static class Refusal extends RuntimeException {
		private static final long serialVersionUID = 1L;

		Refusal(String message) {
			super(message);
		}
	}
}
