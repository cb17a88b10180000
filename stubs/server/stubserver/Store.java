// Stand-in for the shop's server, written for this project: its data files and what the calls stored.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Store {

    /** The data folder stubs/data. */
    final File dir;
    /** Data files read so far, by name (accounts -> accounts.json). */
    private final Map<String, JsonObject> files = new HashMap<>();

    /** Logins: token -> the Admin object given out by userLogin. */
    final Map<String, JsonObject> tokens = new HashMap<>();
    /** Changed passwords: username -> password (overrides accounts.json). */
    public final Map<String, String> passwords = new HashMap<>();
    /** Verify codes sent: phone -> code. */
    public final Map<String, String> verifyCodes = new HashMap<>();
    /** Store applications (supplyRegister), in order. */
    public final List<JsonObject> registrations = new ArrayList<>();
    /** Online payments started (PayApi): pay number -> {sheetNo, payWay, amt, state}. */
    final Map<String, JsonObject> payments = new HashMap<>();
    /** Favourites (supplyCollect): branchNo -> item numbers, oldest first (seeded from collect.json). */
    public final Map<String, List<String>> collects = new HashMap<>();

    Store(File dir) {
        this.dir = dir;
    }

    /** stubs/data under the working directory, or the folder named by -Dstub.data. */
    static File locate() {
        String prop = System.getProperty("stub.data");
        File dir = prop != null && !prop.isEmpty() ? new File(prop) : new File("stubs/data");
        if (!dir.isDirectory()) {
            throw new IllegalStateException("stand-in data folder not found: " + dir.getAbsolutePath()
                    + " (run from the project folder or set -Dstub.data)");
        }
        return dir;
    }

    /** The data file stubs/data/<name>.json, read once. */
    public JsonObject data(String name) {
        JsonObject o = files.get(name);
        if (o == null) {
            File f = new File(dir, name + ".json");
            try (Reader r = new InputStreamReader(Files.newInputStream(f.toPath()), StandardCharsets.UTF_8)) {
                o = JsonParser.parseReader(r).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + f, e);
            }
            files.put(name, o);
        }
        return o;
    }

    /** The logged-in account (Admin object) of a request's token, or else its branchNo. */
    public JsonObject shop(Map<String, String> p) throws Refused {
        String token = p.get("token");
        if (token != null && tokens.containsKey(token)) {
            return tokens.get(token);
        }
        String branchNo = p.get("branchNo");
        if (token == null && branchNo != null && !branchNo.isEmpty()) {
            for (JsonObject admin : tokens.values()) {
                if (branchNo.equals(str(admin, "branchNo"))) {
                    return admin;
                }
            }
        }
        throw new Refused("登录已失效");
    }

    /** The account of accounts.json with this username (with its password), or null. */
    JsonObject account(String username) {
        for (JsonElement e : data("accounts").getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (str(a, "username").equals(username)) {
                return a;
            }
        }
        return null;
    }

    /** The current password of an account: the changed one, else the one in accounts.json. */
    String password(JsonObject account) {
        String changed = passwords.get(str(account, "username"));
        return changed != null ? changed : str(account, "password");
    }

    /** A request parameter that must not be empty. */
    public static String need(Map<String, String> p, String key, String msg) throws Refused {
        String v = p.get(key);
        if (v == null || v.trim().isEmpty()) {
            throw new Refused(msg);
        }
        return v.trim();
    }

    /** A string field of a data object ("" when absent). */
    public static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A copy of each object of an array, without the given keys. */
    public static JsonArray without(JsonArray list, String... keys) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            for (String k : keys) {
                o.remove(k);
            }
            out.add(o);
        }
        return out;
    }
}
