// Stands in for the outside servers the app calls: the three delivery platforms (Meituan
// i.waimai.meituan.com, Ele.me m.ele.me and mainsite-restapi.ele.me, Baidu waimai.baidu.com), Baidu's
// coordinate conversion (api.map.baidu.com) and Amap's place search (restapi.amap.com).
// Every answer is computed from the data file (stubs/server/data.txt) and the request.
// Run by stubs/run-with-server.sh: java StubServer <data file> <work dir>. The work dir holds the
// hosts file the script wrote; the TLS key (every name of that file as a SAN) and the trust store
// truststore.p12 (password changeit) are made there with the JDK's keytool when missing or stale.
import java.io.*;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.*;
import javax.net.ssl.*;

public class StubServer {
	static final String PASSWORD = "changeit";
	static final double EARTH = 6378137;    // metres, for distances and the Mercator projection
	static final double RANGE = 3000;       // delivery range in metres
	static final int MT_PAGE = 20;          // Meituan shops per home page
	static final String MT_IMG = "http://p0.meituan.net/", BD_IMG = "http://img.waimai.baidu.com/pb/";
	static final Map<String, List<Dish>> menus = new HashMap<>();
	static final List<Shop> shops = new ArrayList<>();
	static final Map<String, Listing> byId = new LinkedHashMap<>();   // platform letter + id
	static final List<String[]> places = new ArrayList<>();
	static final Map<String, double[]> sessions = new ConcurrentHashMap<>();   // Meituan cookie -> lat, lng

	record Dish(String cat, String name, double price, String pack) {}
	record Hit(Listing l, double d) {}

	static class Shop {
		String name, hours, address, phone;
		double lng, lat;
		List<Dish> menu;
	}

	/** One shop as one platform lists it (M Meituan, E Ele.me, B Baidu). */
	static class Listing {
		Shop shop;
		char p;
		String id, name, start, fee, minutes, score, cuts, offers;
		int sales, status;
		double delta;

		boolean open() {
			return p == 'M' ? status == 1 : p == 'E' ? status == 1 || status == 5 : status == 2 || status == 3;
		}

		String foodId(int k) {
			return id + String.format("%02d", k + 1);
		}

		String price(Dish d) {
			return num(d.price + delta);
		}

		int sold(int k) {
			return sales / (k + 2) + 1;
		}

		boolean sells(String kw) {
			return shop.menu.stream().anyMatch(d -> d.name.contains(kw));
		}
	}

	public static void main(String[] args) throws Exception {
		load(Path.of(args[0]));
		Path dir = Path.of(args[1]);
		InetAddress lo = InetAddress.getByName("127.0.0.1");
		ServerSocket plain = new ServerSocket(80, 50, lo);
		ServerSocket tls = tls(dir).getServerSocketFactory().createServerSocket(443, 50, lo);
		ExecutorService pool = Executors.newCachedThreadPool();
		new Thread(() -> accept(tls, pool)).start();
		System.out.println("stub server: " + shops.size() + " shops, " + places.size() + " places, ports 80 and 443");
		accept(plain, pool);
	}

	static void accept(ServerSocket ss, ExecutorService pool) {
		while (true) {
			try {
				Socket s = ss.accept();
				pool.execute(() -> serve(s));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// ---- data ----

	static void load(Path file) throws IOException {
		Shop shop = null;
		int n = 0;
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) continue;
			String[] f = line.split("\\|", -1);
			switch (f[0]) {
				case "P" -> places.add(f);
				case "D" -> {
					List<Dish> menu = new ArrayList<>();
					for (String cat : f[2].split(";")) {
						String[] c = cat.split(":");
						for (String item : c[1].split(",")) {
							String[] d = item.trim().split(" ");
							menu.add(new Dish(c[0], d[0], Double.parseDouble(d[1]), d[2]));
						}
					}
					menus.put(f[1], menu);
				}
				case "S" -> {
					shop = new Shop();
					n++;
					shop.name = f[1];
					String[] c = f[2].split(",");
					shop.lng = Double.parseDouble(c[0]);
					shop.lat = Double.parseDouble(c[1]);
					shop.hours = f[3];
					shop.address = f[4];
					shop.phone = f[5];
					shop.menu = Objects.requireNonNull(menus.get(f[6]), f[6]);
					shops.add(shop);
				}
				default -> {
					Listing l = new Listing();
					l.shop = shop;
					l.p = f[0].charAt(0);
					l.id = String.valueOf(l.p == 'M' ? 910000 + n : l.p == 'E' ? 15000000 + n : 1430000000L + n);
					l.name = f[1].isEmpty() ? shop.name : f[1];
					l.start = f[2];
					l.fee = f[3];
					l.minutes = f[4];
					l.score = f[5];
					l.sales = Integer.parseInt(f[6]);
					l.status = Integer.parseInt(f[7]);
					l.cuts = f[8];
					l.offers = f[9];
					l.delta = f[10].isEmpty() ? 0 : Double.parseDouble(f[10]);
					byId.put(l.p + l.id, l);
				}
			}
		}
	}

	/** The platform's listings within range of the point: open ones by distance, then resting ones. */
	static List<Hit> near(char p, double lat, double lng) {
		List<Hit> hits = new ArrayList<>();
		for (Listing l : byId.values()) {
			double d = distance(lat, lng, l.shop.lat, l.shop.lng);
			if (l.p == p && d <= RANGE) hits.add(new Hit(l, d));
		}
		hits.sort(Comparator.comparing((Hit h) -> !h.l.open()).thenComparingDouble(Hit::d));
		return hits;
	}

	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 2 * EARTH * Math.asin(Math.sqrt(a));
	}

	static <T> List<T> page(List<T> all, int from, int size) {
		return all.subList(Math.min(Math.max(from, 0), all.size()), Math.min(Math.max(from, 0) + Math.max(size, 0), all.size()));
	}

	/** Tiers "20-5,40-12" as "满20减5" + sep + "满40减12". */
	static String tiers(String cuts, String sep, String unit) {
		StringJoiner j = new StringJoiner(sep);
		for (String t : cuts.split(",")) {
			String[] c = t.split("-");
			j.add("满" + c[0] + unit + "减" + c[1] + unit);
		}
		return j.toString();
	}

	/** The listing's offers the way its platform writes them: full-cut first, then the others ("type:text;..."). */
	static List<Object> offers(Listing l) {
		List<Object> list = new ArrayList<>();
		if (!l.cuts.isEmpty()) {
			if (l.p == 'M') list.add(o("type", 6, "info", tiers(l.cuts, ";", "")));
			if (l.p == 'E') list.add(o("type", 102, "description", "在线支付" + tiers(l.cuts, "，", "")));
			if (l.p == 'B') list.add(o("type", "jian", "msg", tiers(l.cuts, ",", "元")));
		}
		if (!l.offers.isEmpty()) {
			for (String offer : l.offers.split(";")) {
				String[] t = offer.split(":", 2);
				if (l.p == 'M') list.add(o("type", Integer.parseInt(t[0]), "info", t[1]));
				if (l.p == 'E') list.add(o("type", Integer.parseInt(t[0]), "description", t[1]));
				if (l.p == 'B') list.add(o("type", t[0], "msg", t[1]));
			}
		}
		return list;
	}

	static String metres(double d) {
		return d < 1000 ? (int) d + "m" : String.format(Locale.ROOT, "%.1fkm", d / 1000);
	}

	// ---- Meituan ----

	static Map<String, Object> mtShop(Hit h) {
		Listing l = h.l;
		return o("id", Long.parseLong(l.id), "name", l.name, "status", l.status, "wm_poi_score", dec(l.score),
				"month_sale_num", l.sales, "min_price", dec(l.start), "shipping_fee", dec(l.fee),
				"avg_delivery_time", Integer.parseInt(l.minutes), "distance", metres(h.d), "primitiveDistance", (int) h.d,
				"shipping_time_x", l.shop.hours, "pic_url", MT_IMG + "waimaipoi/" + l.id + ".jpg", "discounts2", offers(l));
	}

	static Reply meituan(Req r) {
		String session = r.cookie("w_uuid");
		double[] where = session == null ? null : sessions.get(session);
		if (r.path.equals("/home") && r.method.equals("GET")) {
			Reply reply = html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>外卖</title></head><body></body></html>");
			if (where == null) {
				session = UUID.randomUUID().toString().replace("-", "");
				reply.headers = "Set-Cookie: w_uuid=" + session + "; Path=/\r\n";
			}
			if (r.q.containsKey("lat")) sessions.put(session, new double[]{r.dbl("lat"), r.dbl("lng")});
			else sessions.putIfAbsent(session, new double[0]);
			return reply;
		}
		if (r.path.startsWith("/restaurant/") || r.path.startsWith("/restaurantDetail/")) {
			Listing l = byId.get("M" + r.path.substring(r.path.lastIndexOf('/') + 1));
			if (l == null) return notFound();
			return html(r.path.startsWith("/restaurant/") ? mtMenu(l) : mtDetail(l));
		}
		if (where == null) return json(o("code", 406, "msg", "请先访问首页", "data", o()));
		if (r.path.equals("/home")) {   // POST: one page of nearby shops, the data shifted up (NetUtil.encode shifts it back)
			if (r.q.containsKey("lat")) where = new double[]{r.dbl("lat"), r.dbl("lng")};
			if (where.length == 0) return json(o("code", 1, "msg", "缺少定位", "data", o()));
			List<Hit> all = near('M', where[0], where[1]);
			int index = r.integer("page_index", 0);
			if (index * MT_PAGE >= all.size()) return json(o());
			List<Object> list = new ArrayList<>();
			for (Hit h : page(all, index * MT_PAGE, MT_PAGE)) list.add(mtShop(h));
			String data = js(o("poilist", list));
			int shift = (data.length() & 7) + 1;
			StringBuilder shifted = new StringBuilder();
			for (char c : data.toCharArray()) shifted.append((char) (c + shift));
			return json(o("code", 0, "msg", "成功", "data", shifted.toString()));
		}
		if (where.length == 0) return json(o("code", 1, "msg", "缺少定位", "data", o()));
		List<Hit> all = near('M', where[0], where[1]);
		if (r.path.equals("/search/ajax/home")) {   // recommended: the best sellers open nearby
			List<Hit> open = new ArrayList<>(all.stream().filter(h -> h.l.open()).toList());
			open.sort(Comparator.comparingInt((Hit h) -> -h.l.sales));
			List<Object> brands = new ArrayList<>();
			for (Hit h : page(open, 0, 10)) brands.add(o("id", Long.parseLong(h.l.id), "name", h.l.name));
			return json(o("code", 0, "msg", "成功", "data", o("brand_poi", brands)));
		}
		if (r.path.equals("/search/ajax/search")) {   // "1": shops named by the keyword, "2": foods named by it
			String kw = r.str("keyword").trim();
			List<Object> found = new ArrayList<>(), foods = new ArrayList<>();
			if (!kw.isEmpty()) {
				List<Object> allShops = new ArrayList<>(), allFoods = new ArrayList<>();
				for (Hit h : all) {
					if (h.l.name.contains(kw)) allShops.add(mtShop(h));
					for (int k = 0; h.l.open() && k < h.l.shop.menu.size(); k++) {
						Dish d = h.l.shop.menu.get(k);
						if (d.name.contains(kw)) allFoods.add(o("wmPoiId", Long.parseLong(h.l.id), "wmPoiName", h.l.name,
								"spuId", Long.parseLong(h.l.foodId(k)), "spuName", d.name, "skuMinPrice", dec(h.l.price(d)),
								"skuMonthSaleSum", h.l.sold(k), "picture", MT_IMG + "xianfu/" + h.l.foodId(k) + ".jpg"));
					}
				}
				int size = r.integer("poi_page_size", 10), foodSize = r.integer("food_page_size", 10);
				found.addAll(page(allShops, r.integer("poi_page_index", 0) * size, size));
				foods.addAll(page(allFoods, r.integer("food_page_index", 0) * foodSize, foodSize));
			}
			return json(o("code", 0, "msg", "成功", "data", o("1", found, "2", foods)));
		}
		return notFound();
	}

	static String mtMenu(Listing l) {
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
				.append(esc(l.name)).append("</title></head><body>\n<div class=\"actv-dtl\">");
		for (Object w : offers(l)) b.append("<span>").append(esc(((Map<?, ?>) w).get("info").toString())).append("</span>");
		b.append("</div>\n");
		String cat = null;
		for (int k = 0; k < l.shop.menu.size(); k++) {
			Dish d = l.shop.menu.get(k);
			if (!d.cat.equals(cat)) {
				b.append(cat == null ? "" : "</ul>\n").append("<h3 class=\"foodlist-label\">").append(esc(d.cat)).append("</h3><ul class=\"foodlist\">\n");
				cat = d.cat;
			}
			String id = l.foodId(k);
			b.append("<li id=\"").append(id).append("\" class=\"j-fooditem\" data-pack=\"").append(d.pack).append("\">\n")
					.append("<img class=\"foodpic\" retina=\"").append(MT_IMG).append("xianfu/").append(id).append(".jpg\">\n")
					.append("<div class=\"j-foodname foodname\">").append(esc(d.name)).append("</div>\n")
					.append("<div class=\"food-content1-sub\"><span>月售&nbsp;").append(l.sold(k)).append("</span></div>\n")
					.append("<div class=\"food-price-region\"><span class=\"food-price\">&yen;").append(l.price(d)).append("</span></div>\n")
					.append(" </li>\n");
		}
		return b.append("</ul>\n</body></html>\n").toString();
	}

	static String mtDetail(Listing l) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(l.name) + "</title></head><body>\n"
				+ "<div class=\"detail-time\"><span class=\"icon\"></span><div class=\"txt\"><p>" + esc(l.shop.hours) + "</p></div></div>\n"
				+ "<div class=\"detail-address\"><span class=\"icon\"></span><div class=\"txt\"><p>" + esc(l.shop.address) + "</p></div></div>\n"
				+ "<div class=\"detail-phone\"><span class=\"icon\"></span><a href=\"tel:" + l.shop.phone + "\">" + l.shop.phone + "</a></div>\n"
				+ "</body></html>\n";
	}

	// ---- Ele.me ----

	static List<Object> elmHours(Shop s) {
		List<Object> list = new ArrayList<>();
		for (String span : s.hours.split(",")) list.add(span.replace('-', '/'));
		return list;
	}

	static Reply eleme(Req r) {
		if (r.path.equals("/restapi/v4/restaurants")) {   // nearby shops around the geohash's point
			double[] where = geohash(r.str("geohash"));
			if (where == null) return error(400, "geohash");
			List<Object> list = new ArrayList<>();
			for (Hit h : page(near('E', where[0], where[1]), r.integer("offset", 0), r.integer("limit", 20))) {
				Listing l = h.l;
				list.add(o("id", Long.parseLong(l.id), "name", l.name, "status", l.status, "rating", dec(l.score),
						"month_sales", l.sales, "minimum_order_amount", dec(l.start), "delivery_fee", dec(l.fee),
						"order_lead_time", Integer.parseInt(l.minutes), "distance", (int) h.d, "opening_hours", elmHours(l.shop),
						"address", l.shop.address, "phone", l.shop.phone, "image_path", "/shop/" + l.id + ".jpeg",
						"restaurant_activity", offers(l)));
			}
			return json(list);
		}
		String id = r.path.startsWith("/restapi/v4/restaurants/") && r.path.endsWith("/menu")
				? r.path.substring(24, r.path.length() - 5) : r.path.equals("/shopping/v1/menu") ? r.str("restaurant_id") : null;
		if (id != null) {   // categories -> foods -> specfoods
			Listing l = byId.get("E" + id);
			if (l == null) return error(404, "restaurant");
			List<Object> cats = new ArrayList<>();
			List<Object> foods = null;
			String cat = null;
			for (int k = 0; k < l.shop.menu.size(); k++) {
				Dish d = l.shop.menu.get(k);
				if (!d.cat.equals(cat)) {
					cat = d.cat;
					foods = new ArrayList<>();
					cats.add(o("name", cat, "foods", foods));
				}
				foods.add(o("name", d.name, "image_path", "/food/" + l.foodId(k) + ".jpeg", "specfoods", List.of(o(
						"food_id", Long.parseLong(l.foodId(k)), "name", d.name, "price", dec(l.price(d)), "packing_fee", dec(d.pack),
						"recent_popularity", l.sold(k), "recent_rating", dec(l.score)))));
			}
			return json(cats);
		}
		if (r.path.equals("/shopping/restaurants/search")) {   // open shops whose name or foods hold the keyword
			String kw = r.str("keyword").trim();
			List<Object> all = new ArrayList<>();
			for (Hit h : near('E', r.dbl("latitude"), r.dbl("longitude"))) {
				Listing l = h.l;
				if (kw.isEmpty() || !l.open() || !(l.name.contains(kw) || l.sells(kw))) continue;
				List<Object> foods = new ArrayList<>();
				for (int k = 0; k < l.shop.menu.size(); k++) {
					Dish d = l.shop.menu.get(k);
					if (d.name.contains(kw)) foods.add(o("id", Long.parseLong(l.foodId(k)), "name", d.name,
							"price", dec(l.price(d)), "month_sales", l.sold(k)));
				}
				all.add(o("restaurant", o("id", Long.parseLong(l.id), "name", l.name, "rating", dec(l.score),
						"recent_order_num", l.sales, "float_minimum_order_amount", dec(l.start), "float_delivery_fee", dec(l.fee),
						"order_lead_time", Integer.parseInt(l.minutes), "distance", (int) h.d, "opening_hours", elmHours(l.shop),
						"address", l.shop.address, "phone", l.shop.phone, "image_path", "/shop/" + l.id + ".jpeg"), "foods", foods));
			}
			return json(o("search_type", 0, "restaurant_with_foods", page(all, r.integer("offset", 0), r.integer("limit", 20))));
		}
		return notFound();
	}

	/** Standard base-32 geohash to its cell's centre (lat, lng), or null. */
	static double[] geohash(String hash) {
		String digits = "0123456789bcdefghjkmnpqrstuvwxyz";
		double[] lat = {-90, 90}, lng = {-180, 180};
		boolean even = true;
		if (hash.isEmpty()) return null;
		for (char c : hash.toLowerCase().toCharArray()) {
			int v = digits.indexOf(c);
			if (v < 0) return null;
			for (int bit = 4; bit >= 0; bit--) {
				double[] range = even ? lng : lat;
				double mid = (range[0] + range[1]) / 2;
				if ((v >> bit & 1) == 1) range[0] = mid;
				else range[1] = mid;
				even = !even;
			}
		}
		return new double[]{(lat[0] + lat[1]) / 2, (lng[0] + lng[1]) / 2};
	}

	// ---- Baidu ----

	static Reply baiduMap(Req r) {
		if (!r.path.equals("/geoconv/v1/")) return notFound();
		// No key (ak) parameter is checked here, unlike Baidu's public geoconv service, which
		// rejects requests that lack one.
		if (!"1".equals(r.str("from")) || !"6".equals(r.str("to"))) return json(o("status", 21, "message", "from or to invalid"));
		List<Object> result = new ArrayList<>();
		try {
			for (String point : r.str("coords").split(";")) {   // lng,lat (WGS84) -> x,y (Mercator metres)
				String[] c = point.split(",");
				double lng = Double.parseDouble(c[0]), lat = Double.parseDouble(c[1]);
				// This is a plain spherical Mercator of the WGS84 point on radius 6378137, with no
				// datum shift. Baidu's service returns its own offset BD-09 Mercator values, so
				// the numbers differ from real ones; baidu() below inverts this same formula.
				double x = EARTH * Math.toRadians(lng), y = EARTH * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
				result.add(o("x", new BigDecimal(x).setScale(6, RoundingMode.HALF_UP), "y", new BigDecimal(y).setScale(6, RoundingMode.HALF_UP)));
			}
		} catch (RuntimeException e) {
			return json(o("status", 24, "message", "coords format error"));
		}
		return json(o("status", 0, "result", result));
	}

	static Map<String, Object> bdShop(Hit h) {
		Listing l = h.l;
		return o("shop_id", l.id, "shop_name", l.name, "bussiness_status", l.status, "average_score", dec(l.score),
				"saled_month", l.sales, "takeout_price", dec(l.start), "takeout_cost", dec(l.fee),
				"delivery_time", Integer.parseInt(l.minutes), "distance", (int) h.d, "logo_url", BD_IMG + l.id + ".jpg",
				"welfare_act_info", offers(l));
	}

	static Reply baidu(Req r) {
		if (!r.path.equals("/mobile/waimai")) return notFound();
		String qt = r.str("qt");
		if (qt.equals("shoplist") || qt.equals("shopsearch")) {
			// lat, lng are the Mercator y, x of geoconv
			double lat = Math.toDegrees(Math.atan(Math.sinh(r.dbl("lat") / EARTH))), lng = Math.toDegrees(r.dbl("lng") / EARTH);
			List<Hit> all = near('B', lat, lng);
			if (qt.equals("shopsearch")) {
				String wd = r.str("wd").trim();
				all = all.stream().filter(h -> !wd.isEmpty() && (h.l.name.contains(wd) || h.l.sells(wd))).toList();
			}
			int count = r.integer("count", 20), from = qt.equals("shoplist") ? (r.integer("page", 1) - 1) * count : 0;
			if (qt.equals("shoplist") && from >= all.size()) return json(o());
			List<Object> list = new ArrayList<>();
			for (Hit h : page(all, from, count)) list.add(bdShop(h));
			return json(o("error_no", 0, "result", o("shop_info", list)));
		}
		Listing l = byId.get("B" + r.str("shop_id"));
		if (l == null || !(qt.equals("shopmenu") || qt.equals("shopdetail"))) return notFound();
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
				.append(esc(l.name)).append("</title></head><body>\n");
		if (qt.equals("shopdetail")) {
			return html(b.append("<div class=\"shop-info\"><p>接单时间:").append(esc(l.shop.hours)).append("<strong class=\"status\">")
					.append(l.open() ? "营业中" : "休息中").append("</strong></p>\n<div class=\"addr\"><i class=\"icon-location\"></i><p>")
					.append(esc(l.shop.address)).append("</p></div>\n<div class=\"tel\"><i class=\"icon-phone\"></i><p>")
					.append(l.shop.phone).append("</p></div></div>\n</body></html>\n").toString());
		}
		b.append("<ul class=\"menu-list\">\n");
		for (int k = 0; k < l.shop.menu.size(); k++) {
			Dish d = l.shop.menu.get(k);
			String id = l.foodId(k);
			b.append("<li class=\"list-item\" data-params='{\"itemId\":\"").append(id).append("\",\"packPrice\":\"").append(d.pack)
					.append("\",\"category\":\"").append(esc(d.cat)).append("\"}'>\n<div class=\"img\" data-url=\"").append(BD_IMG).append(id)
					.append(".jpg?w=120&amp;h=120\"></div>\n<div class=\"info\"><h4 class=\"title\">").append(esc(d.name))
					.append("</h4>\n<p class=\"sale\">已售<strong>").append(l.sold(k)).append("</strong>份</p>\n<p class=\"price\">&#165;")
					.append(l.price(d)).append("</p></div>\n</li>\n");
		}
		return html(b.append("</ul>\n</body></html>\n").toString());
	}

	// ---- Amap ----

	static Reply amap(Req r) {
		// No key parameter is read, while Amap's public web service refuses requests without a
		// valid key.
		if (!r.path.equals("/v3/place/text")) return notFound();
		String city = r.str("city").trim().replaceAll("市$", ""), kw = r.str("keywords").trim();
		List<Object> pois = new ArrayList<>();
		for (String[] p : places) {   // P|id|name|address|district|city|province|lng,lat
			boolean inCity = city.isEmpty() || p[5].replaceAll("市$", "").equals(city);
			if (inCity && (kw.isEmpty() || p[2].contains(kw) || p[3].contains(kw))) {
				String[] c = p[7].split(",");
				pois.add(o("id", p[1], "name", p[2], "address", p[3], "location",
						String.format(Locale.ROOT, "%.6f,%.6f", Double.parseDouble(c[0]), Double.parseDouble(c[1])),
						"pname", p[6], "cityname", p[5], "adname", p[4]));
			}
		}
		int size = r.integer("offset", 20);
		List<Object> list = page(pois, (r.integer("page", 1) - 1) * size, size);
		return json(o("status", "1", "count", String.valueOf(pois.size()), "info", "OK", "pois", list));
	}

	// ---- HTTP ----

	static class Req {
		String method, host, path;
		Map<String, String> q = new HashMap<>(), headers = new HashMap<>();

		String str(String k) {
			return q.getOrDefault(k, "");
		}

		double dbl(String k) {
			return Double.parseDouble(str(k));
		}

		int integer(String k, int def) {
			try {
				return Integer.parseInt(str(k));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		String cookie(String name) {
			for (String c : headers.getOrDefault("cookie", "").split(";")) {
				String[] kv = c.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals(name)) return kv[1];
			}
			return null;
		}
	}

	static class Reply {
		int status = 200;
		String type, headers = "";
		byte[] body;
	}

	static void serve(Socket s) {
		try (s) {
			s.setSoTimeout(20000);
			InputStream in = new BufferedInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			int c, lf = 0;
			while ((c = in.read()) != -1 && head.size() < 65536) {   // the head as raw bytes, so UTF-8 in the request line passes
				head.write(c);
				if (c == '\n' && ++lf == 2) break;
				if (c != '\n' && c != '\r') lf = 0;
			}
			String[] lines = head.toString(StandardCharsets.ISO_8859_1).split("\r?\n");
			int a = lines[0].indexOf(' '), b = lines[0].lastIndexOf(' ');
			if (a < 0 || b <= a) return;
			Req r = new Req();
			r.method = lines[0].substring(0, a);
			String target = lines[0].substring(a + 1, b);
			for (int i = 1; i < lines.length; i++) {
				int colon = lines[i].indexOf(':');
				if (colon > 0) r.headers.put(lines[i].substring(0, colon).trim().toLowerCase(), lines[i].substring(colon + 1).trim());
			}
			if ("100-continue".equalsIgnoreCase(r.headers.get("expect"))) {
				out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
			}
			byte[] body = in.readNBytes(Integer.parseInt(r.headers.getOrDefault("content-length", "0")));
			r.host = r.headers.getOrDefault("host", "").replaceFirst(":\\d+$", "").toLowerCase();
			int q = target.indexOf('?');
			r.path = decode(q < 0 ? target : target.substring(0, q), false);
			if (q >= 0) form(target.substring(q + 1), r.q);
			if (r.headers.getOrDefault("content-type", "").startsWith("application/x-www-form-urlencoded")) {
				form(new String(body, StandardCharsets.ISO_8859_1), r.q);
			}
			Reply reply;
			try {
				reply = switch (r.host) {
					case "i.waimai.meituan.com" -> meituan(r);
					case "m.ele.me", "mainsite-restapi.ele.me" -> eleme(r);
					case "waimai.baidu.com" -> baidu(r);
					case "api.map.baidu.com" -> baiduMap(r);
					case "restapi.amap.com" -> amap(r);
					default -> notFound();
				};
			} catch (RuntimeException e) {
				e.printStackTrace();
				reply = error(400, String.valueOf(e));
			}
			System.out.println(reply.status + " " + r.method + " " + r.host + decode(target, false));
			out.write(("HTTP/1.1 " + reply.status + (reply.status == 200 ? " OK" : " Error") + "\r\nContent-Type: " + reply.type
					+ "\r\nContent-Length: " + reply.body.length + "\r\nConnection: close\r\n" + reply.headers + "\r\n")
					.getBytes(StandardCharsets.UTF_8));
			out.write(reply.body);
			out.flush();
		} catch (Exception e) {
			System.out.println("connection: " + e);
		}
	}

	static void form(String s, Map<String, String> into) {
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) into.put(decode(pair.substring(0, eq), true), decode(pair.substring(eq + 1), true));
		}
	}

	/** Percent-decodes text whose chars are raw bytes (raw UTF-8 is left as it came), as UTF-8. */
	static String decode(String s, boolean plus) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && s.substring(i + 1, i + 3).matches("[0-9A-Fa-f]{2}")) {
				b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else b.write(plus && c == '+' ? ' ' : c);
		}
		return b.toString(StandardCharsets.UTF_8);
	}

	static Reply reply(int status, String type, String body) {
		Reply r = new Reply();
		r.status = status;
		r.type = type + ";charset=UTF-8";
		r.body = body.getBytes(StandardCharsets.UTF_8);
		return r;
	}

	static Reply json(Object o) {
		return reply(200, "application/json", js(o));
	}

	static Reply html(String s) {
		return reply(200, "text/html", s);
	}

	static Reply error(int status, String what) {
		return reply(status, "application/json", js(o("error", what)));
	}

	static Reply notFound() {
		return reply(404, "text/plain", "not found");
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---- JSON ----

	static Map<String, Object> o(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	/** A number written as in the data ("15", "2.5"). */
	static BigDecimal dec(String s) {
		return new BigDecimal(s);
	}

	static String num(double d) {
		return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
	}

	static String js(Object o) {
		StringBuilder b = new StringBuilder();
		js(b, o);
		return b.toString();
	}

	static void js(StringBuilder b, Object o) {
		if (o == null) b.append("null");
		else if (o instanceof Map<?, ?> m) {
			b.append('{');
			String sep = "";
			for (Map.Entry<?, ?> e : m.entrySet()) {
				b.append(sep);
				js(b, e.getKey().toString());
				b.append(':');
				js(b, e.getValue());
				sep = ",";
			}
			b.append('}');
		} else if (o instanceof Collection<?> c) {
			b.append('[');
			String sep = "";
			for (Object e : c) {
				b.append(sep);
				js(b, e);
				sep = ",";
			}
			b.append(']');
		} else if (o instanceof BigDecimal d) b.append(d.toPlainString());
		else if (o instanceof Number || o instanceof Boolean) b.append(o);
		else {
			b.append('"');
			for (char c : o.toString().toCharArray()) {
				if (c == '"' || c == '\\') b.append('\\').append(c);
				else if (c < 0x20 || (c >= 0x7f && c < 0xa0) || (c >= 0xd800 && c < 0xe000) || c == 0x2028 || c == 0x2029) {
					b.append(String.format("\\u%04x", (int) c));
				} else b.append(c);
			}
			b.append('"');
		}
	}

	// ---- TLS ----

	static SSLContext tls(Path dir) throws Exception {
		Path keys = dir.resolve("server.p12"), trust = dir.resolve("truststore.p12"), names = dir.resolve("cert-names");
		Set<String> hosts = new TreeSet<>();
		for (String line : Files.readAllLines(dir.resolve("hosts"))) {
			String[] f = line.trim().split("\\s+");
			if (f.length > 1 && !f[0].startsWith("#")) hosts.addAll(Arrays.asList(f).subList(1, f.length));
		}
		String san = "SAN=dns:" + String.join(",dns:", hosts);
		if (!Files.exists(trust) || !Files.exists(keys) || !Files.exists(names) || !Files.readString(names).equals(san)) {
			Files.deleteIfExists(trust);
			Files.deleteIfExists(keys);
			Path cert = dir.resolve("server.crt"), newTrust = dir.resolve("truststore.p12.new");
			Files.deleteIfExists(newTrust);
			keytool("-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
					"-dname", "CN=platform stub", "-ext", san, "-keystore", keys.toString(), "-storetype", "PKCS12",
					"-storepass", PASSWORD, "-keypass", PASSWORD);
			keytool("-exportcert", "-rfc", "-alias", "stub", "-keystore", keys.toString(), "-storepass", PASSWORD, "-file", cert.toString());
			keytool("-importcert", "-noprompt", "-alias", "stub", "-file", cert.toString(), "-keystore", newTrust.toString(),
					"-storetype", "PKCS12", "-storepass", PASSWORD);
			Files.writeString(names, san);
			Files.move(newTrust, trust, StandardCopyOption.ATOMIC_MOVE);
		}
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(keys)) {
			ks.load(in, PASSWORD.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, PASSWORD.toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	static void keytool(String... args) throws Exception {
		List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "keytool").toString()));
		cmd.addAll(List.of(args));
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String output = new String(p.getInputStream().readAllBytes());
		if (p.waitFor() != 0) throw new IOException("keytool failed: " + output);
	}
}
