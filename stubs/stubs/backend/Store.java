// Stands in for the app backend's database: named tables of JSON rows keyed by their id field,
// plus the stored files, all in memory and seeded from seed.json next to this file.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Store {

    /** The id field of each table. */
    static final Map<String, String> ID_FIELDS = new HashMap<>();

    static {
        String[] pairs = {"users", "userId", "dictionaries", "dictionaryId", "equipment", "equipmentId",
                "repairGroups", "repairGroupId", "warehouses", "warehouseId", "inventory", "inventoryId",
                "sops", "sopId", "tasks", "taskId", "patrolPlans", "patrolPlanId", "patrols", "patrolId",
                "patrolTasks", "patrolTaskId", "spots", "spotId", "repairTickets", "repairTicketId",
                "messages", "repairMessageId", "dataPoints", "dataPointId"};
        for (int i = 0; i < pairs.length; i += 2) {
            ID_FIELDS.put(pairs[i], pairs[i + 1]);
        }
    }

    /** Seed times may be written relative to the start, e.g. "now-30m", "now+2h", "now-1d". */
    private static final Pattern RELATIVE_TIME = Pattern.compile("now([+-]\\d+)([smhd])");

    /** A stored file and its content type. */
    static final class Blob {
        final byte[] bytes;
        final String type;

        Blob(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    final Map<String, Map<Long, JsonObject>> tables = new HashMap<>();
    final Map<String, Blob> files = new ConcurrentHashMap<>();
    final JsonObject config;

    Store(JsonObject seed, long now) {
        seed = (JsonObject) resolveTimes(seed.deepCopy(), now);
        config = seed.has("config") ? seed.getAsJsonObject("config") : new JsonObject();
        String apk = config.has("padAppDownloadUrl") ? config.get("padAppDownloadUrl").getAsString() : "";
        if (apk.startsWith("/files/")) {
            // The configured app package, so that an update can be downloaded: an empty zip archive.
            byte[] emptyZip = new byte[22];
            emptyZip[0] = 'P';
            emptyZip[1] = 'K';
            emptyZip[2] = 5;
            emptyZip[3] = 6;
            files.put(apk.substring(7), new Blob(emptyZip, "application/vnd.android.package-archive"));
        }
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getKey().equals("config")) {
                continue;
            }
            if (e.getKey().equals("files")) {
                // Seeded pictures: a small solid image in the given colour.
                for (JsonElement f : e.getValue().getAsJsonArray()) {
                    JsonObject o = f.getAsJsonObject();
                    int rgb = Integer.parseInt(o.get("color").getAsString().substring(1), 16);
                    files.put(o.get("fileName").getAsString(),
                            new Blob(png(96, 96, (x, y) -> x < 4 || y < 4 || x > 91 || y > 91 ? 0xffffff : rgb), "image/png"));
                }
                continue;
            }
            if (!ID_FIELDS.containsKey(e.getKey())) {
                throw new IllegalArgumentException("unknown table in seed: " + e.getKey());
            }
            for (JsonElement row : e.getValue().getAsJsonArray()) {
                insert(e.getKey(), row.getAsJsonObject());
            }
        }
    }

    /** The seed: the file named by system property backend.seed, else seed.json next to this class. */
    static JsonObject loadSeed() throws IOException {
        String named = System.getProperty("backend.seed");
        if (named != null) {
            return readJson(Files.newInputStream(Paths.get(named)));
        }
        InputStream in = Store.class.getResourceAsStream("seed.json");
        if (in == null) {
            // Maven copies no resources out of a source root; read it from the source tree instead.
            Path source = Paths.get("stubs", "stubs", "backend", "seed.json");
            in = Files.newInputStream(source);
        }
        return readJson(in);
    }

    private static JsonObject readJson(InputStream in) throws IOException {
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    private static JsonElement resolveTimes(JsonElement e, long now) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                m.setValue(resolveTimes(m.getValue(), now));
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, resolveTimes(a.get(i), now));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = RELATIVE_TIME.matcher(e.getAsString());
            if (m.matches()) {
                long unit = "s".equals(m.group(2)) ? 1000L : "m".equals(m.group(2)) ? 60_000L
                        : "h".equals(m.group(2)) ? 3_600_000L : 86_400_000L;
                return new JsonPrimitive(now + Long.parseLong(m.group(1)) * unit);
            }
        }
        return e;
    }

    private Map<Long, JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    /** The row with this id, or null. */
    JsonObject row(String table, Long id) {
        return id == null ? null : table(table).get(id);
    }

    /** All rows of a table, in insertion order. */
    List<JsonObject> rows(String table) {
        return new ArrayList<>(table(table).values());
    }

    /** Adds a row; one without an id gets the next free one. */
    JsonObject insert(String table, JsonObject row) {
        String idField = ID_FIELDS.get(table);
        Map<Long, JsonObject> t = table(table);
        if (!row.has(idField) || row.get(idField).isJsonNull()) {
            long max = 0;
            for (Long id : t.keySet()) {
                max = Math.max(max, id);
            }
            row.addProperty(idField, max + 1);
        }
        t.put(row.get(idField).getAsLong(), row);
        return row;
    }

    void delete(String table, Long id) {
        table(table).remove(id);
    }

    interface Pixels {
        int rgb(int x, int y);
    }

    /** Encodes an RGB picture as PNG (plain JDK, no imaging classes). */
    static byte[] png(int w, int h, Pixels pixels) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < h; y++) {
                    z.write(0);
                    for (int x = 0; x < w; x++) {
                        int c = pixels.rgb(x, y);
                        z.write(c >> 16);
                        z.write(c >> 8);
                        z.write(c);
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(out);
            d.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream hd = new DataOutputStream(header);
            hd.writeInt(w);
            hd.writeInt(h);
            hd.write(new byte[]{8, 2, 0, 0, 0});
            chunk(d, "IHDR", header.toByteArray());
            chunk(d, "IDAT", raw.toByteArray());
            chunk(d, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
