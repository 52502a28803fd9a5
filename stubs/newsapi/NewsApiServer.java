// Stand-in for the news API server: not the real service.
package newsapi;

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.text.SimpleDateFormat;
import java.util.*;
import org.json.*;

// data.json: "channels" [{id,name}]; "user_channels" {user id: [channel ids]} ("0" = guest, the default);
// "users" [{id,name,username,password} or {id,name,platform,token}], bound platforms add "token_<platform>"; "favorites" {user id: [docids]};
// "news" the popular list; plain items hold "document" {content, images (count), related_docs (docids),
// bottom_channels (channel ids), keywords}, group cards hold card.news as docids; "comments" oldest first.
public class NewsApiServer implements HttpHandler {
	static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mPwmnATK2IYWhIAWn5swegNZ4kAAAAASUVORK5CYII=");
	HttpServer server;
	JSONObject data;
	JSONArray news, comments, users, reports = new JSONArray();
	int seq = 100;

	public static NewsApiServer start(String dataFile, int port) {
		try {
			NewsApiServer s = new NewsApiServer();
			s.data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), "UTF-8"));
			s.news = s.data.getJSONArray("news");
			s.comments = s.data.getJSONArray("comments");
			s.users = s.data.getJSONArray("users");
			s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			s.server.createContext("/", s);
			s.server.start();
			return s;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public int getPort() { return server.getAddress().getPort(); }

	public void stop() { server.stop(0); }

	public static void main(String[] args) {
		System.out.println(start(args.length > 0 ? args[0] : "stubs/newsapi/data.json",
				args.length > 1 ? Integer.parseInt(args[1]) : 8642).getPort());
	}

	public synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), raw = ex.getRequestURI().getRawQuery(), out;
		Map<String, String> q = new HashMap<String, String>();
		for (String p : raw == null ? new String[0] : raw.split("&"))
			if (p.indexOf('=') > 0) q.put(p.substring(0, p.indexOf('=')), URLDecoder.decode(p.substring(p.indexOf('=') + 1), "UTF-8"));
		try {
			JSONObject r = path.startsWith("/api/") ? answer(path.substring(5), q) : null;
			out = r == null ? "{\"code\":1,\"reason\":\"unknown call\"}" : r.toString();
		} catch (Exception e) {
			out = "{\"code\":2,\"reason\":" + JSONObject.quote("" + e) + "}";
		}
		boolean image = path.startsWith("/image/");
		byte[] body = image ? PNG : out.replace("{host}", "http://127.0.0.1:" + getPort() + "/").getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", image ? "image/png" : "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, body.length);
		OutputStream o = ex.getResponseBody();
		o.write(body);
		o.close();
	}

	JSONObject answer(String call, Map<String, String> q) throws Exception {
		JSONObject r = new JSONObject().put("code", 0), u = null, o = find(q.get("docid")), uc = data.getJSONObject("user_channels");
		for (JSONObject n : list(users)) if (("" + n.getInt("id")).equals(q.get("user_id"))) u = n;
		String doc = q.get("docid"), uid = u == null ? "0" : q.get("user_id");
		JSONArray old = uc.has(uid) ? uc.getJSONArray(uid) : uc.getJSONArray("0"), now = new JSONArray();
		ArrayList<JSONObject> all = new ArrayList<JSONObject>(), cs = commentsOf(doc);
		switch (call) {
		case "news/list":
			int st = num(q, "source_type", 1), start = num(q, "start", 0);
			if (st == 9) all = list(items(data.getJSONObject("favorites").optJSONArray(uid)));
			else for (JSONObject n : list(news))
				if (st == 1 || st == 0 && n.optString("channel_id").equals(q.get("channel_id"))
						|| st == 3 && n.has("title") && n.getString("title").contains("" + q.get("keywords"))
						|| st == 4 && n.optInt("tag_type") == 1) all.add(item(n));
			if (st == 4) sort(all, "like");
			JSONArray page = new JSONArray();
			for (int i = start; i < all.size() && i < start + num(q, "count", 20); i++) page.put(all.get(i));
			return r.put("server_time", System.currentTimeMillis()).put("total", all.size()).put("result", page);
		case "news/doc":
			if (o == null || !o.has("document")) return fail("no such document");
			JSONObject d = item(o), s = o.getJSONObject("document");
			JSONArray images = new JSONArray();
			for (int i = 1; i <= s.getInt("images"); i++) images.put("{host}image/" + doc + "_" + i + ".png?w=1");
			return r.put("document", d.put("content", s.getString("content")).put("images", images).put("keywords", s.optJSONArray("keywords"))
					.put("bottom_comments", new JSONArray(cs.subList(0, Math.min(2, cs.size()))))
					.put("bottom_channels", channels(s.getJSONArray("bottom_channels")))
					.put("related_docs", items(s.getJSONArray("related_docs"))));
		case "channel/list":
			return r.put("channels", channels(old));
		case "channel/sort":
			for (JSONObject c : list(new JSONObject(q.get("order")).getJSONArray("order")))
				if (has(old, c.getString("channel_id")) && !has(now, c.getString("channel_id"))) now.put(c.getString("channel_id"));
		case "channel/delete": // sort falls through: unlisted channels keep their order
			for (int i = 0; i < old.length(); i++)
				if (!has(now, old.getString(i)) && !("," + q.get("ids") + ",").contains("," + old.getString(i) + ",")) now.put(old.getString(i));
			uc.put(uid, now);
			return r;
		case "comment/list":
			for (JSONObject c : cs) if (c.getInt("likes") >= 10) all.add(c);
			sort(all, "likes");
			return r.put("total", cs.size()).put("hot_comments", new JSONArray(all))
					.put("comments", new JSONArray(cs.subList(0, Math.min(num(q, "count", 20), cs.size()))));
		case "comment/add":
			String text = q.get("text");
			if (u == null || text == null || text.length() == 0 || o == null) return fail("cannot comment");
			JSONObject c = new JSONObject().put("id", "m" + (++seq)).put("docid", doc).put("user_id", u.getInt("id"))
					.put("nickname", u.getString("name")).put("text", text).put("likes", 0)
					.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			comments.put(c);
			return r.put("comment", c);
		case "comment/delete":
			for (int i = 0; i < comments.length(); i++)
				if (comments.getJSONObject(i).getString("id").equals(q.get("comment_id"))
						&& uid.equals("" + comments.getJSONObject(i).getInt("user_id"))) {
					comments.remove(i);
					return r;
				}
			return fail("no such comment of this user");
		case "user/login":
			String p = q.get("platform"), t = q.get("token");
			u = null;
			for (JSONObject n : list(users))
				if (p == null ? n.has("username") && n.getString("username").equals(q.get("username")) && n.optString("password").equals(q.get("password"))
						: p.equals(n.optString("platform")) && n.optString("token").equals(t) || t != null && t.equals(n.opt("token_" + p))) u = n;
			if (u == null && p != null && t != null && t.length() > 0) {
				int id = users.getJSONObject(users.length() - 1).getInt("id") + 1;
				users.put(u = new JSONObject().put("id", id).put("name", p + "用户" + id).put("platform", p).put("token", t));
			}
			if (u == null) return fail("wrong username or password");
			return r.put("user", new JSONObject().put("id", u.getInt("id")).put("name", u.getString("name")));
		case "user/bind": // the logged-in user (user_id) gets the platform's token as a further sign-in
			p = q.get("platform");
			t = q.get("token");
			if (u == null || p == null || t == null || t.length() == 0) return fail("no account to bind");
			u.put("token_" + p, t);
			return r;
		case "favorite/add":
			JSONArray f = data.getJSONObject("favorites").optJSONArray(uid);
			if (o == null) return fail("no such document");
			if (f == null) data.getJSONObject("favorites").put(uid, f = new JSONArray());
			if (!has(f, doc)) f.put(doc);
			return r;
		case "news/report":
			reports.put(new JSONObject(q));
			return r;
		}
		return null;
	}

	static JSONObject fail(String reason) throws Exception {
		return new JSONObject().put("code", 1).put("reason", reason);
	}

	static int num(Map<String, String> q, String key, int def) {
		return q.containsKey(key) ? Integer.parseInt(q.get(key)) : def;
	}

	static boolean has(JSONArray a, String s) throws Exception {
		for (int i = 0; i < a.length(); i++) if (a.getString(i).equals(s)) return true;
		return false;
	}

	static ArrayList<JSONObject> list(JSONArray a) throws Exception {
		ArrayList<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; a != null && i < a.length(); i++) l.add(a.getJSONObject(i));
		return l;
	}

	static void sort(ArrayList<JSONObject> l, final String key) {
		Collections.sort(l, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) { return b.optInt(key) - a.optInt(key); }
		});
	}

	JSONObject find(String docid) throws Exception {
		for (JSONObject o : list(news)) if (o.getString("docid").equals(docid)) return o;
		return null;
	}

	// list item: no document, group card news expanded, comment count computed
	JSONObject item(JSONObject o) throws Exception {
		JSONObject c = new JSONObject(o.toString()), card = c.optJSONObject("card");
		c.remove("document");
		if (card != null && card.has("news")) card.put("news", items(card.getJSONArray("news")));
		if (c.getInt("ctype") == 0) c.put("comment_count", commentsOf(c.getString("docid")).size()).put("liked", false);
		return c;
	}

	JSONArray items(JSONArray docids) throws Exception {
		JSONArray a = new JSONArray();
		for (int i = 0; docids != null && i < docids.length(); i++) a.put(item(find(docids.getString(i))));
		return a;
	}

	ArrayList<JSONObject> commentsOf(String docid) throws Exception {
		ArrayList<JSONObject> a = new ArrayList<JSONObject>();
		for (JSONObject c : list(comments)) if (c.getString("docid").equals(docid)) a.add(0, c);
		return a;
	}

	JSONArray channels(JSONArray ids) throws Exception {
		JSONArray a = new JSONArray();
		for (int i = 0; i < ids.length(); i++)
			for (JSONObject c : list(data.getJSONArray("channels"))) if (c.getString("id").equals(ids.getString(i))) a.put(c);
		return a;
	}
}
