/*
 * Part of the "MaServer" backend stand-in (the app's own server cannot be had):
 * the stored data, one JSON array a table, each kept as <data>/<table>.json.
 */
package maserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class Store {

	private final Path dir;
	private final Map<String, JsonArray> tables = new HashMap<>();

	Store(Path dir) {
		this.dir = dir;
	}

	synchronized JsonArray table(String name) {
		return tables.computeIfAbsent(name, n -> {
			Path f = dir.resolve(n + ".json");
			try {
				return Files.exists(f)
						? JsonParser.parseString(Files.readString(f)).getAsJsonArray()
						: new JsonArray();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		});
	}

	/** Reads a table that is kept by hand in the data folder (the music catalogue) afresh. */
	synchronized List<JsonObject> catalogue(String name) {
		tables.remove(name);
		return find(name, r -> true);
	}

	/** Reads a single JSON object such as version.json, or null when there is none. */
	JsonObject object(String name) throws IOException {
		Path f = dir.resolve(name + ".json");
		return Files.exists(f) ? JsonParser.parseString(Files.readString(f)).getAsJsonObject() : null;
	}

	synchronized void save(String name) throws IOException {
		Files.write(dir.resolve(name + ".json"),
				new Gson().toJson(table(name)).getBytes(StandardCharsets.UTF_8));
	}

	synchronized JsonObject insert(String name, JsonObject row) throws IOException {
		int id = 0;
		for (JsonElement e : table(name)) {
			id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
		}
		row.addProperty("id", id + 1);
		table(name).add(row);
		save(name);
		return row;
	}

	synchronized List<JsonObject> find(String name, Predicate<JsonObject> p) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement e : table(name)) {
			if (p.test(e.getAsJsonObject())) {
				rows.add(e.getAsJsonObject());
			}
		}
		return rows;
	}

	JsonObject first(String name, Predicate<JsonObject> p) {
		List<JsonObject> rows = find(name, p);
		return rows.isEmpty() ? null : rows.get(0);
	}
}
