// Stand-in for the shop's server, written for this project: the endpoints of the login screen
// (login, settings, classes, suppliers, version, user agreement).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;

public class LoginApi {

    static void register(Map<String, Api> apis) {
        apis.put("userLogin", LoginApi::userLogin);
        apis.put("getCommonSetting", LoginApi::getCommonSetting);
        apis.put("searchItemCls", LoginApi::searchItemCls);
        apis.put("searchSupcust", LoginApi::searchSupcust);
        apis.put("getVersion", LoginApi::getVersion);
        apis.put("getUserAgreementInfo", LoginApi::getUserAgreementInfo);
    }

    /** username, password -> the Admin object with a new token. */
    static Object userLogin(Map<String, String> p, Store s) throws Refused {
        String username = Store.need(p, "username", "用户名或密码错误");
        String password = p.get("password");
        JsonObject account = s.account(username);
        if (account == null || password == null || !password.equals(s.password(account))) {
            throw new Refused("用户名或密码错误");
        }
        JsonObject admin = account.deepCopy();
        admin.remove("password");
        String token = UUID.randomUUID().toString().replace("-", "");
        admin.addProperty("token", token);
        s.tokens.put(token, admin);
        return admin;
    }

    /** base map -> the settings object of settings.json. */
    static Object getCommonSetting(Map<String, String> p, Store s) throws Refused {
        s.shop(p);
        return s.data("settings").getAsJsonObject("settings");
    }

    /**
     * Without supcustNo: {firstCls, secondCls, modularCls} from classes.json (a second class's clsNo is its
     * first class's clsNo followed by its own two digits). With supcustNo: {maintainCls} of that supplier.
     */
    static Object searchItemCls(Map<String, String> p, Store s) throws Refused {
        String supcustNo = p.get("supcustNo");
        JsonObject out = new JsonObject();
        if (supcustNo != null && !supcustNo.isEmpty()) {
            JsonObject supplier = supplier(s, supcustNo);
            if (supplier == null) {
                throw new Refused("入驻商不存在");
            }
            out.add("maintainCls", supplier.getAsJsonArray("goodsCls").deepCopy());
            return out;
        }
        JsonObject classes = s.data("classes");
        JsonArray firstCls = new JsonArray();
        JsonArray secondCls = new JsonArray();
        for (JsonElement e : classes.getAsJsonArray("firstCls")) {
            JsonObject first = e.getAsJsonObject();
            JsonObject f = new JsonObject();
            f.addProperty("clsNo", Store.str(first, "clsNo"));
            f.addProperty("clsName", Store.str(first, "clsName"));
            firstCls.add(f);
            for (JsonElement c : first.getAsJsonArray("children")) {
                JsonObject child = c.getAsJsonObject();
                JsonObject sc = new JsonObject();
                sc.addProperty("clsNo", Store.str(first, "clsNo") + Store.str(child, "clsNo"));
                sc.addProperty("clsName", Store.str(child, "clsName"));
                secondCls.add(sc);
            }
        }
        out.add("firstCls", firstCls);
        out.add("secondCls", secondCls);
        out.add("modularCls", classes.getAsJsonArray("modularCls").deepCopy());
        return out;
    }

    /** base map (+ supplierNo) -> the suppliers of suppliers.json (only that one when supplierNo is given). */
    static Object searchSupcust(Map<String, String> p, Store s) throws Refused {
        String supplierNo = p.get("supplierNo");
        JsonArray all = Store.without(s.data("suppliers").getAsJsonArray("suppliers"), "goodsCls");
        if (supplierNo == null || supplierNo.isEmpty()) {
            return all;
        }
        JsonArray one = new JsonArray();
        for (JsonElement e : all) {
            if (supplierNo.equals(Store.str(e.getAsJsonObject(), "supcustNo"))) {
                one.add(e);
            }
        }
        return one;
    }

    /** -> {shanghuVersion, shanghuVersionInfo, shanghuDownload} of version.json. */
    static Object getVersion(Map<String, String> p, Store s) throws Refused {
        return s.data("version");
    }

    /** agreementType -> {agreementValue}. */
    static Object getUserAgreementInfo(Map<String, String> p, Store s) throws Refused {
        String type = Store.need(p, "agreementType", "协议类型不存在");
        JsonObject agreements = s.data("agreement").getAsJsonObject("agreements");
        if (!agreements.has(type)) {
            throw new Refused("协议类型不存在");
        }
        JsonObject out = new JsonObject();
        out.addProperty("agreementValue", Store.str(agreements, type));
        return out;
    }

    /** The supplier of suppliers.json with this supcustNo (with its goodsCls), or null. */
    static JsonObject supplier(Store s, String supcustNo) {
        for (JsonElement e : s.data("suppliers").getAsJsonArray("suppliers")) {
            if (supcustNo.equals(Store.str(e.getAsJsonObject(), "supcustNo"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
