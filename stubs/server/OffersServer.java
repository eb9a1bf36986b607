// Stand-in for the offers service's server. It loads a data file (JSON, see stubs/data.json) and computes every answer
// from it: POST /api/<group>/<method> with a JSON object of named arguments answers JSON; /img/<name>[_<w>x<h>.jpg|_70dp.jpg]
// a solid placeholder image; /store/<id>.html a store's page with wandian:// links; /update/<file> the update file.
// Follows, favourites, read and deleted messages and feedback are kept in memory per device.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import static java.util.Map.entry;

public class OffersServer {
	record Version(int versionCode, int categoryVersion) {}
	record District(long id, String name) {}
	record Store(long id, String name, String englishName, long district, double lon, double lat, String phone) {}
	record Brand(long id, String name, String englishName) {}
	record Category(long id, long father, String name) {}
	record Theme(long id, String title, long store, String start, String end, String bannerType) {}
	record Goods(long id, String name, long category, long brand, List<Long> stores, long theme, String price, String original,
			String unit, String gift, JsonObject attr, String start, String end, boolean limited, boolean recommend) {
		Goods {
			original = original == null ? "" : original;
			unit = unit == null ? "" : unit;
			gift = gift == null ? "" : gift;
			attr = attr == null ? new JsonObject() : attr;
			start = start == null ? "2000-01-01 00:00" : start;
			end = end == null ? "2099-12-31 23:59" : end;
		}
	}
	record Msg(int id, String title, String content, String sender, String time) {}
	record Data(Version version, List<District> districts, List<Store> stores, List<Brand> brands, List<Category> categories,
			List<Theme> themes, List<Goods> goods, List<Msg> messages, Map<String, String> homeTitles) {}

	static final Pattern IMG = Pattern.compile("/img/([A-Za-z0-9]+)(?:_(\\d+)x(\\d+)\\.jpg|_(70dp)\\.jpg)?");
	static final Pattern PAGE = Pattern.compile("/store/(\\d+)\\.html");
	final Gson gson = new Gson();
	Data d;
	final Map<String, List<Long>> follows = new HashMap<>(); // device + type letter -> ids in the device's order
	final Map<String, List<Long>> favs = new HashMap<>(); // device -> goods ids, newest first
	final Map<String, Set<Integer>> read = new HashMap<>(), deleted = new HashMap<>();
	final List<String> feedback = new ArrayList<>();
	final Map<Long, Integer> hits = new HashMap<>();
	JsonObject a; // the arguments of the request being answered
	String base; // http://<Host>/

	final Map<String, Supplier<Object>> api = Map.ofEntries(
			entry("theme/home", this::home),
			entry("theme/recommendStoreList", () -> listBack(nearFirst(d.stores(), this::far), this::storeBack)),
			entry("theme/timePreferentList", () -> o("list", page(deals()).stream().map(this::deal).toList())),
			entry("theme/onSaleDetailHit", this::detail),
			entry("theme/focusOnCategoryList", () -> followed().stream().map(id -> item(type(), id)).toList()),
			entry("theme/sortFocusOnCategory", this::sortFollows),
			entry("theme/addFocusOnCategory", () -> status(item(type(), l("id")) != null && (followed().contains(l("id")) || followed().add(l("id"))))),
			entry("theme/cancelFocusOnCategory", () -> {
				followed().remove((Long) l("id"));
				return status(true);
			}),
			entry("theme/focusOnCategoryManage", this::manage),
			entry("theme/brandSearchList", () -> listBack(items('B').stream().filter(b -> has(b.get("name") + " " + b.get("englishName"), s("keyword"))).toList(), b -> b)),
			entry("theme/brandHeadCharList", () -> d.brands().stream().collect(Collectors.groupingBy(this::head, TreeMap::new, Collectors.counting()))
					.entrySet().stream().map(e -> o("headChar", e.getKey(), "count", e.getValue())).toList()),
			entry("theme/sebrandOnsaleList", () -> catTabs(g -> g.brand() == l("id"))),
			entry("theme/sestoreOnsaleList", this::storePage),
			entry("theme/secategoryOnsaleList", this::categoryPage),
			entry("theme/onSaleList", () -> listBack(goods(scope(type(), l("typeId")).and(this::filtered)), this::onSale)),
			entry("theme/categoryFilterList", this::filters),
			entry("theme/searchOnSale", () -> listBack(goods(g -> matches(g, s("keyword")) && filtered(g)), this::onSale)),
			entry("system/version", () -> o("versionUrl", base + "update/hmc-" + d.version().versionCode() + ".apk",
					"versionCode", d.version().versionCode(), "categoryVersion", d.version().categoryVersion())),
			entry("system/category", () -> o("list", tree(0))),
			entry("system/store", () -> o("list", d.stores().stream().map(s -> o("id", s.id(), "name", s.name(), "logo", img("store" + s.id()))).toList())),
			entry("near/nearbyOnSale", this::nearbyOnSale),
			entry("near/nearbyTheme", this::nearbyTheme),
			entry("more/addFeedback", () -> status(feedback.add(s("device") + ": " + s("content")))),
			entry("more/listMessage", this::messages),
			entry("more/readMessage", () -> {
				boolean ok = visible(i("mid"));
				if (ok)
					set(read).add(i("mid"));
				return status(ok);
			}),
			entry("more/deleteMessage", () -> status(visible(i("mid")) && set(deleted).add(i("mid")))),
			entry("favorites/listFavorite", this::favorites),
			entry("favorites/relatedFavorite", this::related),
			entry("favorites/addFavorite", this::addFavorite),
			entry("favorites/cancelFavorite", () -> {
				fav().remove((Long) l("id"));
				return status(true);
			}),
			entry("pushSys/pushDetailTheme", () -> Optional.ofNullable(find(d.themes(), t -> t.id() == l("pid")))
					.map(t -> o("id", t.id(), "posterImage", img("poster" + t.id()), "title", t.title())).orElse(null)));

	OffersServer(String dataFile) throws IOException {
		d = gson.fromJson(Files.readString(Path.of(dataFile)), Data.class);
	}

	public static HttpServer start(String dataFile, int port) throws IOException {
		System.setProperty("java.awt.headless", "true");
		OffersServer s = new OffersServer(dataFile);
		HttpServer http = HttpServer.create(new InetSocketAddress(port), 0);
		http.createContext("/", s::handle);
		http.start();
		return http;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 18080;
		start(args[0], port);
		System.out.println("offers server on port " + port + " with " + args[0]);
	}

	synchronized void handle(HttpExchange x) throws IOException {
		String p = x.getRequestURI().getPath(), type = "application/json; charset=UTF-8";
		base = "http://" + x.getRequestHeaders().getFirst("Host") + "/";
		int code = 200;
		byte[] body;
		Matcher m;
		try {
			Supplier<Object> call = p.startsWith("/api/") ? api.get(p.substring(5)) : null;
			if (call != null) {
				a = JsonParser.parseString(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
				Object r = call.get();
				code = r == null ? 404 : 200;
				body = (r == null ? "not found" : gson.toJson(r)).getBytes(StandardCharsets.UTF_8);
			} else if ((m = IMG.matcher(p)).matches()) {
				int w = m.group(4) != null ? 140 : m.group(2) != null ? Math.min(Integer.parseInt(m.group(2)), 2000) : 200;
				int h = m.group(4) != null ? 140 : m.group(3) != null ? Math.min(Integer.parseInt(m.group(3)), 2000) : 200;
				body = image(m.group(1), Math.max(w, 1), Math.max(h, 1));
				type = "image/jpeg";
			} else if ((m = PAGE.matcher(p)).matches() && store(Long.parseLong(m.group(1))) != null) {
				body = storeHtml(store(Long.parseLong(m.group(1)))).getBytes(StandardCharsets.UTF_8);
				type = "text/html; charset=UTF-8";
			} else if (p.startsWith("/update/")) {
				body = ("update package " + p.substring(8) + "\n").repeat(2000).getBytes(StandardCharsets.UTF_8);
				type = "application/vnd.android.package-archive";
			} else {
				code = 404;
				body = "not found".getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			code = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, body.length);
		try (OutputStream out = x.getResponseBody()) {
			out.write(body);
		}
	}

	// ---- helpers: arguments, lookups, paging, distance, time

	static Map<String, Object> o(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	String s(String k) {
		JsonElement e = a.get(k);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	double dbl(String k) {
		return s(k).isEmpty() ? 0 : Double.parseDouble(s(k));
	}

	long l(String k) {
		return (long) dbl(k);
	}

	int i(String k) {
		return (int) dbl(k);
	}

	/** The first letter of the type argument: T(HEME), C(LASS), B(RAND), S(TORE), L(IFE). */
	char type() {
		return s("type").isEmpty() ? ' ' : Character.toUpperCase(s("type").charAt(0));
	}

	static <T> T find(List<T> l, Predicate<T> p) {
		return l.stream().filter(p).findFirst().orElse(null);
	}

	Store store(long id) {
		return find(d.stores(), s -> s.id() == id);
	}

	Category cat(long id) {
		return find(d.categories(), c -> c.id() == id);
	}

	boolean inCat(long c, long ancestor) {
		for (Category k = cat(c); k != null; k = cat(k.father()))
			if (k.id() == ancestor)
				return true;
		return false;
	}

	long top(long c) {
		while (cat(c).father() != 0)
			c = cat(c).father();
		return c;
	}

	static boolean has(String text, String q) {
		return q.isEmpty() || text.toLowerCase().contains(q.toLowerCase());
	}

	boolean matches(Goods g, String q) {
		return has(g.name() + " " + find(d.brands(), b -> b.id() == g.brand()).name(), q);
	}

	String img(String name) {
		return base + "img/" + name;
	}

	/** start/limit paging; a limit of 0 or less gives everything from start. */
	<T> List<T> page(List<T> l) {
		int from = Math.min(Math.max(i("start"), 0), l.size());
		return l.subList(from, i("limit") <= 0 ? l.size() : Math.min(l.size(), from + i("limit")));
	}

	<T> Map<String, Object> listBack(List<T> all, Function<T, ?> f) {
		return o("total", all.size(), "list", page(all).stream().map(f).toList());
	}

	List<Goods> goods(Predicate<Goods> p) {
		return d.goods().stream().filter(p).collect(Collectors.toList());
	}

	boolean located() {
		return dbl("lon") != 0 || dbl("lat") != 0;
	}

	/** Haversine distance in metres. */
	static double metres(double lon1, double lat1, double lon2, double lat2) {
		double h = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	double far(Store s) {
		return metres(dbl("lon"), dbl("lat"), s.lon(), s.lat());
	}

	/** The store nearest to the caller among those that sell g; a goods' place is its nearest store. */
	Store nearest(Goods g) {
		return g.stores().stream().map(this::store).min(Comparator.comparingDouble(this::far)).orElseThrow();
	}

	double far(Goods g) {
		return far(nearest(g));
	}

	String dist(double m) {
		return !located() ? "" : m < 1000 ? Math.round(m) + "m" : String.format(Locale.ROOT, "%.1fkm", m / 1000);
	}

	/** Nearest first when the caller sent a location, else data order. */
	<T> List<T> nearFirst(List<T> l, Function<T, Double> far) {
		List<T> r = new ArrayList<>(l);
		if (located())
			r.sort(Comparator.comparing(far));
		return r;
	}

	/** "yyyy-MM-dd HH:mm", or "HH:mm" for the next such time of day (a deal that ends every day). */
	static long ms(String t) {
		LocalDateTime at = t.length() == 5 ? LocalTime.parse(t).atDate(LocalDate.now())
				: LocalDateTime.parse(t, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
		if (t.length() == 5 && at.isBefore(LocalDateTime.now()))
			at = at.plusDays(1);
		return at.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	static Map<String, Object> status(boolean done) {
		return o("status", done ? 1 : 0, "message", done ? "" : "操作失败");
	}

	// ---- goods and their forms

	Map<String, Object> onSale(Goods g) {
		return o("id", g.id(), "shortName", g.name(), "salePrice", g.price(), "originalPrice", g.original(), "image", img("goods" + g.id()),
				"favorite", fav().contains(g.id()) ? 1 : 0, "buyGiftInfo", g.gift(), "hitCount", hits.getOrDefault(g.id(), 0),
				"unit", g.unit(), "photo", photos(g));
	}

	String photos(Goods g) {
		return gson.toJson(List.of(img("goods" + g.id()), img("goods" + g.id() + "b"), img("goods" + g.id() + "c")));
	}

	List<Goods> deals() {
		return nearFirst(goods(g -> g.limited() && ms(g.end()) > System.currentTimeMillis()), this::far);
	}

	Map<String, Object> deal(Goods g) {
		Store s = nearest(g);
		return o("id", g.id(), "image", img("goods" + g.id()), "shortName", g.name(), "salePrice", g.price(), "originalPrice", g.original(),
				"unit", g.unit(), "distance", dist(far(s)), "remainingSecond", (ms(g.end()) - System.currentTimeMillis()) / 1000,
				"lat", s.lat(), "lon", s.lon());
	}

	double diff(Goods g) {
		return g.original().isEmpty() ? 0 : Double.parseDouble(g.original()) - Double.parseDouble(g.price());
	}

	Object detail() {
		Goods g = find(d.goods(), x -> x.id() == l("id"));
		if (g == null)
			return null;
		hits.merge(g.id(), 1, Integer::sum);
		List<Object> districts = new ArrayList<>();
		for (District k : d.districts()) {
			List<Store> in = nearFirst(g.stores().stream().map(this::store).filter(s -> s.district() == k.id()).toList(), this::far);
			if (!in.isEmpty())
				districts.add(o("name", k.name(), "size", in.size(), "storeList", in.stream().map(s -> o("name", s.name(),
						"distance", dist(far(s)), "phone", s.phone(), "lat", s.lat(), "lon", s.lon())).toList()));
		}
		return o("favorite", fav().contains(g.id()) ? 1 : 0, "photo", photos(g), "shortName", g.name(), "salePrice", g.price(),
				"unit", g.unit(), "originalPrice", g.original(), "activeTime", g.start() + " 至 " + g.end(), "buyGiftInfo", g.gift(),
				"attr", gson.toJson(g.attr()), "districtList", districts);
	}

	/** The goods of a THEME, CLASS/LIFE category (with its subtree), BRAND or STORE. */
	Predicate<Goods> scope(char t, long id) {
		return switch (t) {
			case 'T' -> g -> g.theme() == id;
			case 'C', 'L' -> g -> inCat(g.category(), id);
			case 'B' -> g -> g.brand() == id;
			case 'S' -> g -> g.stores().contains(id);
			default -> g -> true;
		};
	}

	/** filterType "category;brand;store" pairs with filterCode "id;id;id"; a code of 0 or "" picks all. */
	boolean filtered(Goods g) {
		String[] types = s("filterType").split(";"), codes = s("filterCode").split(";");
		for (int k = 0; k < Math.min(types.length, codes.length); k++) {
			if (codes[k].isEmpty() || codes[k].equals("0"))
				continue;
			long c = Long.parseLong(codes[k]);
			if (types[k].equals("category") && !inCat(g.category(), c) || types[k].equals("brand") && g.brand() != c
					|| types[k].equals("store") && !g.stores().contains(c))
				return false;
		}
		return true;
	}

	/** Filter rows (category, brand, store) over the goods in scope, each with "全部" (0) first; rows with one value are left out.
	 * A product list (THEME, CLASS) sends its title as the query: only the other pages are narrowed by it. */
	Object filters() {
		long tab = l("tabId");
		Predicate<Goods> inTab = tab == 0 ? g -> true : type() == 'C' || type() == 'L' ? g -> g.stores().contains(tab) : g -> inCat(g.category(), tab);
		List<Goods> in = goods(scope(type(), l("typeId")).and(g -> type() == 'T' || type() == 'C' || matches(g, s("query"))).and(inTab));
		List<Object> rows = new ArrayList<>();
		row(rows, "category", "分类", in.stream().map(g -> cat(g.category())).distinct().map(c -> o("codeId", "" + c.id(), "codeName", c.name())).toList());
		row(rows, "brand", "品牌", in.stream().map(Goods::brand).distinct().map(b -> find(d.brands(), x -> x.id() == b))
				.map(b -> o("codeId", "" + b.id(), "codeName", b.name())).toList());
		row(rows, "store", "卖场", in.stream().flatMap(g -> g.stores().stream()).distinct().map(this::store)
				.map(s -> o("codeId", "" + s.id(), "codeName", s.name())).toList());
		return o("filters", rows);
	}

	void row(List<Object> rows, String typeId, String typeName, List<Map<String, Object>> codes) {
		if (codes.size() > 1) {
			List<Object> list = new ArrayList<>(List.of(o("codeId", "0", "codeName", "全部")));
			list.addAll(codes);
			rows.add(o("typeId", typeId, "typeName", typeName, "list", list));
		}
	}

	/** A brand or store page: tabs are the top categories of its goods; tab 0 picks the first. */
	Map<String, Object> catTabs(Predicate<Goods> scope) {
		List<Goods> in = goods(scope);
		List<Category> tabs = d.categories().stream().filter(c -> in.stream().anyMatch(g -> top(g.category()) == c.id())).toList();
		long sel = l("tabId") != 0 || tabs.isEmpty() ? l("tabId") : tabs.get(0).id();
		Map<String, Object> r = listBack(goods(scope.and(g -> inCat(g.category(), sel) && matches(g, s("query")) && filtered(g))), this::onSale);
		r.put("tabList", tabs.stream().map(c -> o("id", c.id(), "name", c.name())).toList());
		r.put("selectTab", sel);
		return r;
	}

	Object storePage() {
		Map<String, Object> r = catTabs(g -> g.stores().contains(l("id")));
		List<Object> banners = new ArrayList<>();
		for (Theme t : d.themes())
			if (t.store() == l("id"))
				banners.add(o("bannerImg", img("banner" + t.id()), "bannerType", t.bannerType() == null ? "Poster" : t.bannerType(),
						"bannerId", t.id(), "title", t.title(), "posterImg", img("poster" + t.id())));
		for (Goods g : goods(g -> g.limited() && g.stores().contains(l("id"))))
			banners.add(o("bannerImg", img("goods" + g.id()), "bannerType", "Detail", "bannerId", g.id(), "title", g.name(), "posterImg", ""));
		r.put("bannerInfos", banners);
		return r;
	}

	/** A category page: tabs are the stores selling its goods, nearest first; tab 0 picks the first. */
	Object categoryPage() {
		List<Goods> in = goods(g -> inCat(g.category(), l("id")));
		List<Store> tabs = nearFirst(d.stores().stream().filter(s -> in.stream().anyMatch(g -> g.stores().contains(s.id()))).toList(), this::far);
		long sel = l("tabId") != 0 || tabs.isEmpty() ? l("tabId") : tabs.get(0).id();
		Map<String, Object> r = listBack(in.stream().filter(g -> g.stores().contains(sel) && matches(g, s("query")) && filtered(g)).toList(), this::onSale);
		r.put("tabList", tabs.stream().map(s -> o("id", s.id(), "name", s.name(), "distance", dist(far(s)))).toList());
		r.put("selectTab", sel);
		return r;
	}

	Object nearbyOnSale() {
		List<Goods> list = goods(g -> (i("categoryId") == 0 || inCat(g.category(), i("categoryId")))
				&& (l("storeId") == 0 || g.stores().contains(l("storeId")))
				&& (i("districtId") == 0 || g.stores().stream().anyMatch(s -> store(s).district() == i("districtId")))
				&& (i("distanceMeter") == 0 || !located() || far(g) <= i("distanceMeter")));
		if (i("byDistance") == 1)
			list = nearFirst(list, this::far);
		return listBack(list, g -> o("id", g.id(), "shortName", g.name(), "salePrice", g.price(), "originalPrice", g.original(),
				"image", img("goods" + g.id()), "distance", dist(far(g))));
	}

	Object nearbyTheme() {
		List<Theme> list = d.themes().stream().filter(t -> (l("storeId") == 0 || t.store() == l("storeId"))
				&& (i("distanceMeter") == 0 || !located() || far(store(t.store())) <= i("distanceMeter"))).toList();
		return listBack(nearFirst(list, t -> far(store(t.store()))), t -> o("id", t.id(), "title", t.title(), "logo", img("theme" + t.id()),
				"startTime", t.start(), "endTime", t.end()));
	}

	// ---- home and stores

	Object home() {
		Map<String, Object> hm = o("title", d.homeTitles().get("m"), "list", nearFirst(d.stores(), this::far).stream().limit(3).map(this::storeBack).toList());
		return o("a", o("list", d.themes().stream().map(t -> o("id", t.id(), "bannerImage", img("banner" + t.id()), "title", t.title(),
						"posterImage", img("poster" + t.id()))).toList()),
				"d", o("title", d.homeTitles().get("d"), "list", deals().stream().map(this::deal).toList()),
				"g", o("title", d.homeTitles().get("g"), "list", goods(Goods::recommend).stream().map(g -> o("id", g.id(), "bannerImage", img("goods" + g.id()),
						"showName", g.name(), "unit", g.unit(), "salePrice", g.price())).toList()),
				"j", o("title", d.homeTitles().get("j"), "list", grid('L', 7)), "k", o("title", d.homeTitles().get("k"), "list", grid('S', 8)),
				"l", o("title", d.homeTitles().get("l"), "list", grid('B', 8)), "m", hm, "favoriteNum", unread('B') + unread('S'));
	}

	/** A home grid: the device's follows of that type in its order, else the first n of the type. */
	List<Map<String, Object>> grid(char t, int n) {
		List<Long> f = follows.getOrDefault(s("device") + t, List.of());
		return f.isEmpty() ? items(t).stream().limit(n).toList() : f.stream().limit(n).map(id -> item(t, id)).toList();
	}

	Map<String, Object> storeBack(Store s) {
		Theme t = find(d.themes(), x -> x.store() == s.id());
		return o("id", s.id(), "name", s.name(), "themeTitle", t == null ? "" : t.title(), "distance", dist(far(s)),
				"startTime", t == null ? "" : t.start(), "endTime", t == null ? "" : t.end(), "logo", img("store" + s.id()),
				"htmlUrl", base + "store/" + s.id() + ".html", "lat", s.lat(), "lon", s.lon());
	}

	String storeHtml(Store s) {
		StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>" + s.name() + "</title></head><body><h2>" + s.name() + "</h2>");
		for (Theme t : d.themes())
			if (t.store() == s.id())
				b.append(link("poster?id=" + t.id() + "&title=" + enc(t.title()) + "&posterImage=" + enc(img("poster" + t.id())), t.title()))
						.append(link("themeList?id=" + t.id() + "&title=" + enc(t.title()), t.title() + " 商品"));
		return b.append(link("storeOnsale?id=" + s.id() + "&title=" + enc(s.name()), "进入卖场"))
				.append(link("navigation?lon=" + s.lon() + "&lat=" + s.lat(), "到这里去"))
				.append(link("refresh", "刷新")).append(link("viewback", "返回")).append("</body></html>").toString();
	}

	static String link(String href, String text) {
		return "<p><a href=\"wandian://" + href.replace("&", "&amp;") + "\">" + text + "</a></p>";
	}

	static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	List<Map<String, Object>> tree(long father) {
		return d.categories().stream().filter(c -> c.father() == father).map(c -> o("id", c.id(), "fatherId", c.father(), "name", c.name(),
				"iconUrl", "img/cat" + c.id(), "childList", tree(c.id()))).toList();
	}

	// ---- follows

	/** What a device can follow, by type letter: brands, stores, themes, or (LIFE, CLASS) the second-level categories. */
	List<Map<String, Object>> items(char t) {
		return switch (t) {
			case 'B' -> d.brands().stream().map(b -> o("id", b.id(), "logo", img("brand" + b.id()), "name", b.name(), "englishName", b.englishName())).toList();
			case 'S' -> d.stores().stream().map(s -> o("id", s.id(), "logo", img("store" + s.id()), "name", s.name(), "englishName", s.englishName())).toList();
			case 'T' -> d.themes().stream().map(x -> o("id", x.id(), "logo", img("theme" + x.id()), "name", x.title(), "englishName", "")).toList();
			default -> d.categories().stream().filter(c -> c.father() != 0 && cat(c.father()).father() == 0)
					.map(c -> o("id", c.id(), "logo", img("cat" + c.id()), "name", c.name(), "englishName", "")).toList();
		};
	}

	Map<String, Object> item(char t, long id) {
		return find(items(t), m -> (long) m.get("id") == id);
	}

	List<Long> followed() {
		return follows.computeIfAbsent(s("device") + type(), k -> new ArrayList<>());
	}

	String head(Brand b) {
		char c = Character.toUpperCase(b.englishName().isEmpty() ? '#' : b.englishName().charAt(0));
		return c >= 'A' && c <= 'Z' ? "" + c : "#";
	}

	Object manage() {
		List<Map<String, Object>> all = new ArrayList<>();
		for (Map<String, Object> m : items(type()))
			if (type() != 'B' || s("headChar").isEmpty() || head(find(d.brands(), b -> b.id() == (long) m.get("id"))).equals(s("headChar"))) {
				Map<String, Object> x = new LinkedHashMap<>(m);
				x.put("state", followed().contains((long) m.get("id")) ? 1 : 0);
				all.add(x);
			}
		return listBack(all, m -> m);
	}

	/** Reorders the follows by "id,id,…"; follows the string leaves out keep their order after those it names. */
	Object sortFollows() {
		List<Long> f = followed(), order = new ArrayList<>();
		for (String id : s("ids").split(",")) {
			Long v = id.isBlank() ? null : Long.valueOf(id.trim());
			if (f.contains(v) && !order.contains(v))
				order.add(v);
		}
		f.removeAll(order);
		order.addAll(f);
		f.clear();
		f.addAll(order);
		return status(true);
	}

	/** Goods of followed brands ('B') or sold in followed stores ('S'). */
	int unread(char t) {
		List<Long> f = follows.getOrDefault(s("device") + t, List.of());
		return goods(g -> t == 'B' ? f.contains(g.brand()) : g.stores().stream().anyMatch(f::contains)).size();
	}

	// ---- messages and favourites

	Set<Integer> set(Map<String, Set<Integer>> m) {
		return m.computeIfAbsent(s("device"), k -> new HashSet<>());
	}

	boolean visible(int id) {
		return find(d.messages(), m -> m.id() == id) != null && !set(deleted).contains(id);
	}

	/** The device's messages not deleted, newest first; total is the number of them not yet read (the caller's badge). */
	Object messages() {
		List<Msg> l = d.messages().stream().filter(m -> visible(m.id())).sorted(Comparator.comparing(Msg::time).reversed()).toList();
		return o("total", l.stream().filter(m -> !set(read).contains(m.id())).count(), "list", page(l).stream().map(m -> o("id", m.id(),
				"title", m.title(), "content", m.content(), "senderName", m.sender(), "senderImage", img("sender" + m.id()),
				"createTime", ms(m.time()), "readStatus", set(read).contains(m.id()) ? 1 : 0)).toList());
	}

	List<Long> fav() {
		return favs.computeIfAbsent(s("device"), k -> new ArrayList<>());
	}

	Object favorites() {
		List<Goods> l = fav().stream().map(id -> find(d.goods(), g -> g.id() == id)).toList();
		Map<String, Object> r = listBack(l, this::onSale);
		r.putAll(o("totalDiffPrice", l.stream().mapToDouble(this::diff).sum(), "brandUnreadNum", unread('B'), "storeUnreadNum", unread('S')));
		return r;
	}

	/** Goods not yet favourite that share a brand or top category with a favourite (all goods when there is none), nearest first. */
	Object related() {
		List<Goods> f = fav().stream().map(id -> find(d.goods(), g -> g.id() == id)).toList();
		List<Goods> l = nearFirst(goods(g -> !f.contains(g) && (f.isEmpty() || f.stream().anyMatch(x -> x.brand() == g.brand()
				|| top(x.category()) == top(g.category())))), this::far);
		Map<String, Object> r = listBack(l, g -> o("id", g.id(), "shortName", g.name(), "originalPrice", g.original(), "salePrice", g.price(),
				"image", img("goods" + g.id())));
		r.putAll(o("brandUnreadNum", unread('B'), "storeUnreadNum", unread('S')));
		return r;
	}

	/** validStatus 0 running (residueTip: time to its end), 1 not started (time to its start), 2 ended. */
	Object addFavorite() {
		Goods g = find(d.goods(), x -> x.id() == l("id"));
		if (g == null)
			return o("status", 0, "message", "商品不存在");
		if (!fav().contains(g.id()))
			fav().add(0, g.id());
		long now = System.currentTimeMillis(), st = ms(g.start()), en = ms(g.end());
		int valid = now < st ? 1 : now < en ? 0 : 2;
		long left = (valid == 1 ? st : en) - now;
		return o("status", 1, "residueTip", valid == 2 ? "" : left / 86400000 + "天" + left / 3600000 % 24 + "小时", "validStatus", valid,
				"diffPrice", diff(g), "message", "");
	}

	static byte[] image(String name, int w, int h) throws IOException {
		BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		// Hues a golden-ratio step apart for neighbouring names (store1, store2 …), so that they differ at a glance.
		int rgb = Color.HSBtoRGB((float) (name.hashCode() * 0.618033988749895 % 1), 0.45f, 0.9f);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				im.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(im, "jpg", out);
		return out.toByteArray();
	}
}
