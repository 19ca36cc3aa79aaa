/*
 * "MaServer": stand-in for the app's own backend, which cannot be had. HTTP on port 8081
 * (JSON services under /MaServer/services/, files under /MaServer/works|img|update/), HTTP
 * on port 80 for the music preview stream (/img/<type>_<id>.mp3), and FTP on port 22, all on
 * 127.0.0.1 and over one data folder given on the command line (and /sdk/avatar/, see Avatar):
 *   <data>/<table>.json   users, works, comments, likes, feedback, attention; and the music catalogue,
 *                         kept by hand: musictype [{id, name}], music [{id, type, name, size}]
 *   <data>/version.json   the published version {vcode, vinfo, vtag}, when there is one
 *   <data>/ftp/           FTP root: uploaded works, mp3/<type>_<id>.mp3
 *   <data>/img/<id>.jpg   avatars; <data>/update/ the update package
 * Every reply is computed from what is stored; it starts with an empty store.
 */
package maserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;

public class MaServer {

	static final int PAGE_SIZE = 10;

	private final Path data;
	private final Store store;

	MaServer(Path data) {
		this.data = data;
		this.store = new Store(data);
	}

	public static void main(String[] args) throws Exception {
		Path data = Paths.get(args[0]);
		Files.createDirectories(data.resolve("ftp/mp3"));
		Files.createDirectories(data.resolve("img"));
		Files.createDirectories(data.resolve("update"));
		MaServer server = new MaServer(data);
		server.listen(8081);
		server.listen(80);
		Ftp.start(data.resolve("ftp"), 22);
		System.out.println("MaServer ready on 8081, 80 and ftp 22, data " + data);
	}

	private void listen(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
		try {
			if (path.startsWith("/MaServer/services/")) {
				String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				JsonObject req = body.isBlank() ? new JsonObject()
						: JsonParser.parseString(body).getAsJsonObject();
				String call = path.substring("/MaServer/services/".length());
				reply(ex, 200, "application/json;charset=UTF-8",
						service(call, req).toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/MaServer/works/")) {
				file(ex, data.resolve("ftp"), path.substring("/MaServer/works/".length()));
			} else if (path.startsWith("/MaServer/img/")) {
				file(ex, data.resolve("img"), path.substring("/MaServer/img/".length()));
			} else if (path.startsWith("/MaServer/update/")) {
				file(ex, data.resolve("update"), path.substring("/MaServer/update/".length()));
			} else if (path.startsWith("/sdk/avatar/")) {
				reply(ex, 200, "image/jpeg", Avatar.jpeg(path));
			} else if (path.startsWith("/img/")) {
				file(ex, data.resolve("ftp/mp3"), path.substring("/img/".length()));
			} else {
				reply(ex, 404, "text/plain", new byte[0]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private void file(HttpExchange ex, Path root, String rel) throws IOException {
		Path f = root.resolve(rel);
		if (!Files.isRegularFile(f)) {
			reply(ex, 404, "text/plain", new byte[0]);
		} else {
			reply(ex, 200, "application/octet-stream", Files.readAllBytes(f));
		}
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
		ex.close();
	}

	JsonObject service(String call, JsonObject req) throws IOException, InterruptedException {
		switch (call) {
		case "user/getVCode": {
			JsonObject v = store.object("version");
			return v == null ? result(1) : ok(v);
		}
		case "user/addUser": return addUser(req);
		case "user/login": {
			JsonObject u = store.first("users", r -> str(r, "username").equals(str(req, "username"))
					&& str(r, "pwd").equals(str(req, "pwd")));
			return u == null ? result(1) : userReply(u);
		}
		case "user/getUserByName": {
			JsonObject u = store.first("users", r -> str(r, "username").equals(str(req, "username")));
			return u == null ? result(1) : userReply(u);
		}
		case "user/updateUser": return updateUser(req);
		case "works/getWorksOfDate":
			return list(page(store.find("works", r -> true), req, BY_ID_DESC));
		case "works/getWorksOfBrowse":
			return list(page(store.find("works", r -> true), req,
					Comparator.<JsonObject>comparingInt(r -> num(r, "browsecount")).reversed()
							.thenComparing(BY_ID_DESC)));
		case "works/getWorksByUserid":
			return list(page(store.find("works", r -> str(r, "userid").equals(str(req, "userid"))),
					req, BY_ID_DESC));
		case "works/addWorksV1": return addWork(req);
		case "works/doGoodPoint": return like(req);
		case "works/updateWorks": return updateWork(req);
		case "works/getMvExistState":
			return result(store.first("works", r -> str(r, "userid").equals(str(req, "userid"))
					&& str(r, "filename").equals(str(req, "workid"))) == null ? 1 : 0);
		case "works/getAttentionUser": {
			List<JsonObject> followed = new java.util.ArrayList<>();
			for (JsonObject a : page(store.find("attention", r -> str(r, "userid").equals(str(req, "userid"))),
					req, BY_ID_DESC)) {
				JsonObject u = store.first("users", r -> str(r, "id").equals(str(a, "attentionid")));
				JsonObject row = new JsonObject();
				row.addProperty("attentionid", str(a, "attentionid"));
				row.addProperty("nickname", u == null ? "" : str(u, "nickname"));
				followed.add(row);
			}
			return list(followed);
		}
		case "works/picToMp4": return picToMp4(req);
		case "works/getMusicType": return list(store.catalogue("musictype"));
		case "works/getMusicList":
			return list(store.catalogue("music").stream().filter(r -> num(r, "type") == num(req, "type"))
					.collect(java.util.stream.Collectors.toList()));
		case "comment/getComment":
			return list(page(store.find("comments", r -> num(r, "workid") == num(req, "workid")),
					req, BY_ID_DESC));
		case "comment/addComment": return addComment(req);
		case "feedback/addFeedBack": {
			JsonObject row = new JsonObject();
			row.addProperty("content", str(req, "content"));
			row.addProperty("tele", str(req, "tele"));
			store.insert("feedback", row);
			return result(0);
		}
		default:
			return result(404);
		}
	}

	private static final Comparator<JsonObject> BY_ID_DESC =
			Comparator.<JsonObject>comparingInt(r -> num(r, "id")).reversed();

	private JsonObject addUser(JsonObject req) throws IOException {
		synchronized (store) {
			if (store.first("users", r -> str(r, "username").equals(str(req, "username"))) != null) {
				return result(1);
			}
			JsonObject u = new JsonObject();
			for (String k : new String[] { "username", "pwd", "nickname" }) {
				u.addProperty(k, str(req, k));
			}
			u.addProperty("sex", num(req, "sex"));
			u.addProperty("age", num(req, "age"));
			u.addProperty("introduce", "");
			u.addProperty("imgpath", "");
			store.insert("users", u);
			JsonObject r = result(0);
			r.addProperty("userid", num(u, "id"));
			return r;
		}
	}

	private JsonObject userReply(JsonObject u) {
		JsonObject r = result(0);
		for (String k : new String[] { "id", "username", "nickname", "imgpath", "sex", "age", "introduce" }) {
			r.add(k, u.get(k));
		}
		return r;
	}

	private JsonObject updateUser(JsonObject req) throws IOException {
		JsonObject u = store.first("users", r -> num(r, "id") == num(req, "id"));
		if (u == null) {
			return result(1);
		}
		synchronized (store) {
			for (String k : new String[] { "nickname", "introduce", "sex", "age" }) {
				if (req.has(k)) {
					u.add(k, req.get(k));
				}
			}
			if (req.has("imgdata")) {
				byte[] jpg = Base64.getMimeDecoder().decode(str(req, "imgdata"));
				Files.write(data.resolve("img/" + num(u, "id") + ".jpg"), jpg);
				u.addProperty("imgpath", num(u, "id") + ".jpg");
			}
			store.save("users");
		}
		return result(0);
	}

	/**
	 * The older app uploads a work as /<userid>/<workid>.zip of its folder: unpack it and turn its
	 * frames into /<userid>/<workid>/mv/out.mp4, where that version's works keep their video.
	 */
	private JsonObject picToMp4(JsonObject req) throws IOException, InterruptedException {
		Path work = data.resolve("ftp").resolve(str(req, "userid")).resolve(str(req, "workid"));
		Path zip = work.resolveSibling(work.getFileName() + ".zip");
		if (!Files.isRegularFile(zip)) {
			return result(1);
		}
		try (java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(Files.newInputStream(zip))) {
			for (java.util.zip.ZipEntry e; (e = in.getNextEntry()) != null;) {
				Path f = work.resolve(e.getName());
				if (!e.isDirectory()) {
					Files.createDirectories(f.getParent());
					Files.copy(in, f, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		Files.createDirectories(work.resolve("mv"));
		Process ffmpeg = new ProcessBuilder("ffmpeg", "-nostdin", "-y", "-framerate", "6", "-i",
				work.resolve("img/%d.jpg").toString(), "-pix_fmt", "yuv420p", "-vf",
				"scale=trunc(iw/2)*2:trunc(ih/2)*2", work.resolve("mv/out.mp4").toString())
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		return result(ffmpeg.waitFor() == 0 ? 0 : 1);
	}

	private JsonObject addWork(JsonObject req) throws IOException {
		JsonObject w = new JsonObject();
		for (String k : new String[] { "userid", "username", "worksname", "createdate", "filename" }) {
			w.addProperty(k, str(req, k));
		}
		w.addProperty("commendcount", num(req, "commendcount"));
		w.addProperty("sharecount", num(req, "sharecount"));
		w.addProperty("browsecount", 0);
		w.addProperty("commentnumber", 0);
		w.addProperty("version", 1);
		w.addProperty("imagePath", str(req, "userid") + "/" + str(req, "workid"));
		store.insert("works", w);
		return result(0);
	}

	private JsonObject like(JsonObject req) throws IOException {
		synchronized (store) {
			JsonObject w = store.first("works", r -> num(r, "id") == num(req, "worksid"));
			if (w == null || store.first("likes", r -> num(r, "worksid") == num(req, "worksid")
					&& str(r, "imei").equals(str(req, "imei"))) != null) {
				return result(1);
			}
			JsonObject like = new JsonObject();
			like.addProperty("worksid", num(req, "worksid"));
			like.addProperty("imei", str(req, "imei"));
			store.insert("likes", like);
			w.addProperty("commendcount", num(w, "commendcount") + 1);
			store.save("works");
			JsonObject r = result(0);
			r.addProperty("commendcount", num(w, "commendcount"));
			return r;
		}
	}

	private JsonObject updateWork(JsonObject req) throws IOException {
		synchronized (store) {
			JsonObject w = store.first("works", r -> num(r, "id") == num(req, "id"));
			if (w == null) {
				return result(1);
			}
			for (String k : new String[] { "sharecount", "browsecount" }) {
				if (req.has(k)) {
					w.addProperty(k, num(w, k) + num(req, k));
				}
			}
			store.save("works");
			return result(0);
		}
	}

	private JsonObject addComment(JsonObject req) throws IOException {
		synchronized (store) {
			JsonObject w = store.first("works", r -> num(r, "id") == num(req, "workid"));
			if (w == null) {
				return result(1);
			}
			JsonObject c = new JsonObject();
			c.addProperty("workid", num(req, "workid"));
			for (String k : new String[] { "content", "userid", "nickname" }) {
				c.addProperty(k, str(req, k));
			}
			c.addProperty("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			store.insert("comments", c);
			w.addProperty("commentnumber", num(w, "commentnumber") + 1);
			store.save("works");
			return result(0);
		}
	}

	private static List<JsonObject> page(List<JsonObject> rows, JsonObject req, Comparator<JsonObject> order) {
		rows.sort(order);
		int from = (Math.max(num(req, "page"), 1) - 1) * PAGE_SIZE;
		return from >= rows.size() ? List.of() : rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE));
	}

	private static JsonObject list(List<JsonObject> rows) {
		JsonArray a = new JsonArray();
		rows.forEach(a::add);
		JsonObject r = result(0);
		r.add("list", a);
		return r;
	}

	private static JsonObject ok(JsonObject fields) {
		JsonObject r = fields.deepCopy();
		r.addProperty("succeed", 0);
		return r;
	}

	private static JsonObject result(int succeed) {
		JsonObject r = new JsonObject();
		r.addProperty("succeed", succeed);
		return r;
	}

	/** A value that may come as a string or a number, as a string ("" when missing). */
	static String str(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** A value that may come as a number or a numeric string (0 when missing or not a number). */
	static int num(JsonObject o, String k) {
		try {
			return Integer.parseInt(str(o, k).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
