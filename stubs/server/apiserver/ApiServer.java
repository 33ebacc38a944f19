// ApiServer: a STAND-IN for the app's API server (not the real server), for local runs and tests.
// Answers the app's form POSTs on http://127.0.0.1:18080/api (fields cmd, appid, requestid, params, key, ...):
// checks the md5 key, serves lottery draws, comments, daily plays and rankings kept in memory, seeded at start
// from draws.tsv (dates are day offsets before today); getConfig answers config.json.
// Start from the project root:  java stubs/server/apiserver/ApiServer.java [dataDir]  (default stubs/server)
// or from code:  ApiServer.start(ApiServer.PORT, new File("stubs/server"));  JDK only, Java 8 source.
// ApiServer.load(dir) seeds it again from scratch.
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.Executors;

public class ApiServer {
	public static final int PORT = 18080;
	public static final String APP_ID = "xosochemgio";
	public static final String PRIVATE_KEY = "stand-in-private-key";
	public static final int RATE = 80000;
	/** When non-null, getConfig answers this file (read on every call) instead of dir/config.json. */
	public static volatile File configFile;

	static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");

	static class User { int id, comments; String extId, name = "", avatar = "", phone = ""; LocalDate lastPlay; }
	static class Play { User user; LocalDate date; String number, phone, shareCode; }
	static class Comment { int id; User user; String text, number, time; }

	private static boolean started;
	private static File dataDir;
	private static final List<User> users = new ArrayList<>();
	private static final List<Play> plays = new ArrayList<>();
	private static final List<Comment> comments = new ArrayList<>();
	/** Push tokens registered through registerUser, with their device ids. */
	public static final Map<String, String> registrations = new LinkedHashMap<>();
	/** "area|date" -> provinces of that draw, each {name, Prize0, Prize1, ...}. */
	private static final Map<String, List<String[]>> draws = new HashMap<>();
	/** area -> its draw dates. */
	private static final Map<Integer, TreeSet<LocalDate>> drawDates = new HashMap<>();

	public static void main(String[] args) throws IOException {
		File dir = new File(args.length > 0 ? args[0] : "stubs/server");
		start(PORT, dir, false);
		System.out.println("ApiServer (stand-in) listening on http://127.0.0.1:" + PORT + "/api, data from " + dir.getAbsolutePath());
	}

	public static synchronized void start(int port, File dir) throws IOException {
		start(port, dir, true);
	}

	private static synchronized void start(int port, File dir, boolean daemon) throws IOException {
		if (started) return;
		started = true;
		HttpServer s;
		try {
			s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (BindException e) {
			return; // already served, e.g. by this class in another class loader
		}
		load(dir);
		s.setExecutor(Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "ApiServer-worker");
			t.setDaemon(daemon);
			return t;
		}));
		s.createContext("/api", ApiServer::serve);
		// The dispatcher thread inherits daemon-ness from the thread calling start().
		Thread starter = new Thread(s::start);
		starter.setDaemon(daemon);
		starter.start();
		try { starter.join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
	}

	/** Drops all state and seeds it again from dir (a test starts from the seed with this). */
	public static synchronized void load(File dir) throws IOException {
		users.clear(); plays.clear(); comments.clear(); registrations.clear(); draws.clear(); drawDates.clear();
		dataDir = dir;
		LocalDate today = LocalDate.now();
		String now = LocalDateTime.now().format(TIME);
		for (String line : Files.readAllLines(new File(dir, "draws.tsv").toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) continue;
			String[] f = line.split("\t", -1);
			if (f[0].equals("draw")) {
				int area = Integer.parseInt(f[1].trim());
				LocalDate date = today.minusDays(Integer.parseInt(f[2].trim()));
				drawDates.computeIfAbsent(area, k -> new TreeSet<>()).add(date);
				draws.computeIfAbsent(area + "|" + date, k -> new ArrayList<>()).add(Arrays.copyOfRange(f, 3, f.length));
			} else if (f[0].equals("user")) {
				User u = user(f[1]);
				u.name = f[2];
				u.avatar = f[3];
			} else if (f[0].equals("play")) {
				addPlay(user(f[1]), today.minusDays(Integer.parseInt(f[2].trim())), f[3], f[4], f[5]);
			} else if (f[0].equals("comment")) {
				addComment(user(f[1]), f[2], f[3], now);
			}
		}
	}

	private static List<String[]> drawOf(int area, LocalDate date) {
		List<String[]> rows = date == null ? null : draws.get(area + "|" + date);
		return rows == null ? Collections.<String[]>emptyList() : rows;
	}

	/** The user with this facebook/guest id, created on first sight. */
	private static User user(String extId) {
		for (User u : users) if (u.extId.equals(extId)) return u;
		User u = new User();
		u.id = users.size() + 1;
		u.extId = extId;
		users.add(u);
		return u;
	}

	private static User userById(String id) {
		int n = toInt(id, -1);
		return n >= 1 && n <= users.size() ? users.get(n - 1) : null;
	}

	private static void addPlay(User u, LocalDate date, String number, String phone, String shareCode) {
		Play p = new Play();
		p.user = u; p.date = date; p.number = number; p.phone = phone; p.shareCode = shareCode;
		plays.add(p);
		if (u.lastPlay == null || !date.isBefore(u.lastPlay)) { u.lastPlay = date; u.phone = phone; }
	}

	private static void addComment(User u, String number, String text, String time) {
		Comment c = new Comment();
		c.id = comments.size() + 1; c.user = u; c.number = number; c.text = text; c.time = time;
		comments.add(c);
		u.comments++;
	}

	/** How many North numbers (any prize) of the play's day end with the play's two digits. */
	static int hits(Play p) {
		int n = 0;
		for (String[] row : drawOf(1, p.date))
			for (int i = 1; i < row.length; i++)
				for (String num : row[i].split("-"))
					if (num.trim().endsWith(p.number)) n++;
		return n;
	}

	/** A user's hits over plays dated from..to inclusive (null = open end); with no bounds, the reputation. */
	static int hits(User u, LocalDate from, LocalDate to) {
		int n = 0;
		for (Play p : plays)
			if (p.user == u && (from == null || !p.date.isBefore(from)) && (to == null || !p.date.isAfter(to))) n += hits(p);
		return n;
	}

	static Play playOn(User u, LocalDate date) {
		for (Play p : plays) if (p.user == u && p.date.equals(date)) return p;
		return null;
	}

	private static void serve(HttpExchange ex) throws IOException {
		String answer;
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			InputStream in = ex.getRequestBody();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) != -1; ) buf.write(b, 0, n);
			Map<String, String> f = parseForm(new String(buf.toByteArray(), StandardCharsets.UTF_8));
			synchronized (ApiServer.class) { answer = handle(f); }
		} catch (Exception e) {
			answer = error("Lỗi máy chủ: " + e);
		}
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	static Map<String, String> parseForm(String body) throws IOException {
		Map<String, String> f = new LinkedHashMap<>();
		for (String piece : body.split("&")) {
			if (piece.isEmpty()) continue;
			int eq = piece.indexOf('=');
			f.put(URLDecoder.decode(eq < 0 ? piece : piece.substring(0, eq), "UTF-8"),
					URLDecoder.decode(eq < 0 ? "" : piece.substring(eq + 1), "UTF-8"));
		}
		return f;
	}

	static String md5hex(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}

	/** key == md5hex(PRIVATE_KEY + appid + requestid + values of the fields named in params), and appid is ours. */
	static boolean keyOk(Map<String, String> f) throws Exception {
		StringBuilder sb = new StringBuilder(PRIVATE_KEY).append(f.get("appid")).append(f.get("requestid"));
		for (String name : str(f.get("params")).replaceAll("\\s", "").split(","))
			if (!name.isEmpty()) sb.append(f.containsKey(name) ? f.get(name) : "null");
		return APP_ID.equals(f.get("appid")) && md5hex(sb.toString()).equals(f.get("key"));
	}

	private static String handle(Map<String, String> f) throws Exception {
		if (!keyOk(f)) return error("Sai khóa");
		String cmd = str(f.get("cmd"));
		LocalDate today = LocalDate.now();
		if (cmd.equals("getConfig")) {
			File cf = configFile != null ? configFile : new File(dataDir, "config.json");
			return new String(Files.readAllBytes(cf.toPath()), StandardCharsets.UTF_8);
		} else if (cmd.equals("getRecentDates")) {
			return json(obj("mienbac", newest(1), "miennam", newest(3), "mientrung", newest(2)));
		} else if (cmd.equals("userLogin")) {
			User u = user(str(f.get("facebookid")));
			if (given(f.get("name"))) u.name = f.get("name");
			if (given(f.get("avatar"))) u.avatar = f.get("avatar");
			Play p = playOn(u, today);
			int h = hits(u, null, null);
			return json(obj("NumberChoose", p == null ? "" : p.number, "info", obj("MoneyCurrent", h * RATE,
					"PhoneNumber", u.phone, "HitNumber", h, "CommentNumber", u.comments, "Id", u.id)));
		} else if (cmd.equals("getResultXosoArea")) {
			LocalDate date = parseDate(f.get("date"));
			List<Object> data = new ArrayList<>();
			int full = 0;
			for (String[] row : drawOf(toInt(f.get("area"), 0), date)) {
				Map<String, Object> o = obj("Date", date.format(DATE), "ProvinName", row[0]);
				boolean isFull = true;
				for (int i = 1; i < row.length; i++) {
					o.put("Prize" + (i - 1), row[i]);
					isFull &= !row[i].trim().isEmpty();
				}
				full += isFull ? 1 : 0;
				data.add(o);
			}
			return json(obj("TotalIsFull", full, "data", data));
		} else if (cmd.equals("getListComment")) {
			int from = toInt(f.get("fromCommentId"), 0);
			List<Comment> list = new ArrayList<>();
			for (int i = comments.size() - 1; i >= 0; i--)
				if (from <= 0 || comments.get(i).id <= from) list.add(comments.get(i));
			return json(obj("fromCommentId", list.isEmpty() ? 0 : list.get(0).id, "data", commentItems(page(list, f))));
		} else if (cmd.equals("getListNewComment")) {
			int from = toInt(f.get("fromCommentId"), 0);
			List<Comment> list = new ArrayList<>();
			for (Comment c : comments) if (c.id > from) list.add(c);
			return json(obj("fromCommentId", list.isEmpty() ? from : list.get(list.size() - 1).id, "data", commentItems(list)));
		} else if (cmd.equals("addComment")) {
			User u = userById(f.get("userid"));
			if (u == null) return error("Không tìm thấy người dùng");
			addComment(u, str(f.get("number_choose")), str(f.get("text")), LocalDateTime.now().format(TIME));
			return json(obj("code", 0, "NumberChoose", str(f.get("number_choose"))));
		} else if (cmd.equals("playXosoToday")) {
			User u = userById(f.get("userid"));
			String phone = str(f.get("phonenumber")).trim(), share = str(f.get("sharecode")).trim();
			String number = str(f.get("numberchoose")).trim();
			if (u == null) return error("Không tìm thấy người dùng");
			if (phone.isEmpty() || share.isEmpty()) return result(1, "Vui lòng nhập số điện thoại và mã chia sẻ");
			if (!number.matches("[0-9]{2}")) return result(2, "Số dự đoán phải gồm 2 chữ số");
			if (playOn(u, today) != null) return result(3, "Hôm nay bạn đã dự đoán rồi");
			addPlay(u, today, number, phone, share);
			return result(0, "Bạn đã dự đoán số " + number + " hôm nay");
		} else if (cmd.equals("getListTopPlayXoso") || cmd.equals("getListTopReputation")) {
			boolean top = cmd.equals("getListTopPlayXoso");
			LocalDate from = parseDate(f.get("fromdate")), to = parseDate(f.get("todate"));
			List<Object[]> rank = new ArrayList<>();
			for (User u : users) {
				int h = top ? hits(u, from, to) : hits(u, null, null);
				if (h > 0) rank.add(new Object[] {u, h});
			}
			List<Object> data = new ArrayList<>();
			for (Object[] r : top ? page(sort(rank), f) : sort(rank))
				data.add(obj("Name", ((User) r[0]).name, "Avatar", ((User) r[0]).avatar, top ? "CountHit" : "ReputationScore", r[1]));
			return json(obj("data", data));
		} else if (cmd.equals("getListPlayXosoHitRecently")) {
			for (LocalDate date : drawDates.getOrDefault(1, new TreeSet<>()).descendingSet()) {
				List<Object[]> win = new ArrayList<>();
				for (Play p : plays)
					if (p.date.equals(date) && hits(p) > 0) win.add(new Object[] {p.user, hits(p) * RATE, p.number});
				if (win.isEmpty()) continue;
				List<Object> data = new ArrayList<>();
				for (Object[] r : page(sort(win), f))
					data.add(obj("Name", ((User) r[0]).name, "Avatar", ((User) r[0]).avatar, "NumberChoose", r[2], "Money", r[1]));
				return json(obj("date", date.format(DATE), "data", data));
			}
			return json(obj("date", "", "data", new ArrayList<>()));
		} else if (cmd.equals("registerUser")) {
			registrations.put(str(f.get("tokenid")), str(f.get("deviceid")));
			return result(0, "OK");
		}
		return error("Lệnh không hợp lệ: " + cmd);
	}

	private static String newest(int area) {
		TreeSet<LocalDate> dates = drawDates.get(area);
		return dates == null ? "" : dates.last().format(DATE);
	}

	private static List<Object> commentItems(List<Comment> list) {
		List<Object> data = new ArrayList<>();
		for (Comment c : list)
			data.add(obj("CommentId", c.id, "Avatar", c.user.avatar, "UserName", c.user.name, "Content", c.text, "Answers", 0,
					"NumberChoose", c.number, "ReputationScore", hits(c.user, null, null), "CreateDate", c.time));
		return data;
	}

	/** Sorts rows {User, Integer count, ...}: count descending, then user name. */
	private static List<Object[]> sort(List<Object[]> rows) {
		rows.sort((a, b) -> {
			int c = Integer.compare((Integer) b[1], (Integer) a[1]);
			return c != 0 ? c : ((User) a[0]).name.compareTo(((User) b[0]).name);
		});
		return rows;
	}

	/** Page `page` (1-based, default 1) of size `pagesize` (default 20). */
	private static <T> List<T> page(List<T> list, Map<String, String> f) {
		int page = Math.max(1, toInt(f.get("page"), 1)), size = toInt(f.get("pagesize"), 20);
		if (size <= 0) size = 20;
		int from = (int) Math.min((long) (page - 1) * size, list.size());
		return list.subList(from, Math.min(from + size, list.size()));
	}

	private static String str(String s) { return s == null ? "" : s; }

	private static boolean given(String s) { return s != null && !s.isEmpty() && !s.equals("null"); }

	private static int toInt(String s, int def) {
		try { return Integer.parseInt(s.trim()); } catch (Exception e) { return def; }
	}

	private static LocalDate parseDate(String s) {
		try { return LocalDate.parse(s.trim(), DATE); } catch (Exception e) { return null; }
	}

	private static String result(int code, String message) { return json(obj("code", code, "message", message)); }

	private static String error(String message) { return result(-1, message); }

	/** An ordered JSON object from alternating keys and values. */
	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	/** Tiny JSON writer: Map, List, Number, anything else as a string. */
	@SuppressWarnings("unchecked")
	static String json(Object v) {
		StringBuilder sb = new StringBuilder();
		if (v instanceof Number) return sb.append(v).toString();
		if (v instanceof Map || v instanceof List) {
			boolean map = v instanceof Map;
			Iterator<?> it = map ? ((Map<String, Object>) v).entrySet().iterator() : ((List<Object>) v).iterator();
			sb.append(map ? '{' : '[');
			while (it.hasNext()) {
				Object o = it.next();
				if (map) sb.append(json(((Map.Entry<String, Object>) o).getKey())).append(':');
				sb.append(json(map ? ((Map.Entry<String, Object>) o).getValue() : o)).append(it.hasNext() ? "," : "");
			}
			return sb.append(map ? '}' : ']').toString();
		}
		String s = String.valueOf(v);
		sb.append('"');
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') sb.append('\\').append(c);
			else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
			else sb.append(c);
		}
		return sb.append('"').toString();
	}
}
