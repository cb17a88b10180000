// Stand-in for the shop's server, written for this project: the endpoints of registration and
// password change (verify code, service phone, areas, store application, new password).
package stubserver;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Random;

public class RegisterApi {

    private static final Random RANDOM = new Random();

    static void register(Map<String, Api> apis) {
        apis.put("sendVerifyCode", RegisterApi::sendVerifyCode);
        apis.put("getDcBranchTel", RegisterApi::getDcBranchTel);
        apis.put("searchBranchArea", RegisterApi::searchBranchArea);
        apis.put("supplyRegister", RegisterApi::supplyRegister);
        apis.put("modifyPassword", RegisterApi::modifyPassword);
    }

    /** phone, type -> a new 4-digit code for that phone (a JSON string). */
    static Object sendVerifyCode(Map<String, String> p, Store s) throws Refused {
        String phone = phone(p);
        String code = String.valueOf(1000 + RANDOM.nextInt(9000));
        s.verifyCodes.put(phone, code);
        return code;
    }

    /** -> the service phone of settings.json (a JSON string). */
    static Object getDcBranchTel(Map<String, String> p, Store s) throws Refused {
        return Store.str(s.data("settings"), "dcBranchTel");
    }

    /** -> [{branchClsno, branchClsname}] of areas.json. */
    static Object searchBranchArea(Map<String, String> p, Store s) throws Refused {
        return s.data("areas").getAsJsonArray("areas");
    }

    /** The application form -> its number; one application per phone. */
    static Object supplyRegister(Map<String, String> p, Store s) throws Refused {
        Store.need(p, "branchClsno", "请选择店铺区域");
        Store.need(p, "branchName", "请输入店铺名称");
        Store.need(p, "bossName", "请输入联系人");
        String phone = phone(p);
        Store.need(p, "address", "请输入所在地区");
        Store.need(p, "location", "请输入详细地址");
        Store.need(p, "x", "获取定位信息有误");
        Store.need(p, "y", "获取定位信息有误");
        for (JsonObject r : s.registrations) {
            if (phone.equals(Store.str(r, "phone"))) {
                throw new Refused("该手机号已提交过申请，请耐心等待审核");
            }
        }
        JsonObject r = new JsonObject();
        for (Map.Entry<String, String> e : p.entrySet()) {
            r.addProperty(e.getKey(), e.getValue());
        }
        String no = String.format("SQ%04d", s.registrations.size() + 1);
        r.addProperty("registerNo", no);
        s.registrations.add(r);
        return no;
    }

    /** username, password -> the account's new password (the next userLogin needs it). */
    static Object modifyPassword(Map<String, String> p, Store s) throws Refused {
        String username = Store.need(p, "username", "登录已失效");
        String password = Store.need(p, "password", "新密码不能为空");
        JsonObject shop = null;
        if (p.containsKey("token")) {
            shop = s.shop(p);
        } else {
            // the app sends only username and password: that account must be logged in
            for (JsonObject admin : s.tokens.values()) {
                if (username.equals(Store.str(admin, "username"))) {
                    shop = admin;
                }
            }
        }
        if (shop == null || !username.equals(Store.str(shop, "username")) || s.account(username) == null) {
            throw new Refused("登录已失效");
        }
        s.passwords.put(username, password);
        return null;
    }

    /** The request's phone, which must be 11 digits. */
    private static String phone(Map<String, String> p) throws Refused {
        String phone = Store.need(p, "phone", "请输入手机号");
        if (!phone.matches("\\d{11}")) {
            throw new Refused("请输入正确的手机号");
        }
        return phone;
    }
}
