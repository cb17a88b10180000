// Stand-in for the shop's server, written for this project: a shop's favourite goods (supplyCollect,
// searchCollectByBranch) and a goods' sales (getBranchSlae), computed from stubs/data/collect.json and goods.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectApi {

    static void register(Map<String, Api> apis) {
        apis.put("supplyCollect", CollectApi::supplyCollect);
        apis.put("searchCollectByBranch", CollectApi::searchCollectByBranch);
        apis.put("getBranchSlae", CollectApi::getBranchSlae);
    }

    /** status ("1" add, "0" remove), itemNo -> no data, a message; adding a favourite twice or removing a missing one changes nothing. */
    static Object supplyCollect(Map<String, String> p, Store s) throws Refused {
        List<String> collects = collects(s, s.shop(p));
        String itemNo = Store.need(p, "itemNo", "请选择商品");
        if (GoodsApi.goods(s, itemNo).size() == 0) {
            throw new Refused("商品不存在");
        }
        String status = p.get("status");
        if ("1".equals(status)) {
            if (!collects.contains(itemNo)) {
                collects.add(itemNo);
            }
            return new Reply("收藏成功", null);
        }
        if ("0".equals(status)) {
            collects.remove(itemNo);
            return new Reply("已取消收藏", null);
        }
        throw new Refused("收藏状态错误");
    }

    /** base map -> {itemData}: the shop's favourite goods, the latest first, shaped as itemSearch gives them. */
    static Object searchCollectByBranch(Map<String, String> p, Store s) throws Refused {
        List<String> itemNos = new ArrayList<>(collects(s, s.shop(p)));
        if (itemNos.isEmpty()) {
            JsonObject out = new JsonObject();
            out.add("itemData", new JsonArray());
            return out;
        }
        Collections.reverse(itemNos);
        Map<String, String> search = new HashMap<>();
        search.put("token", p.get("token"));
        search.put("searchItemNos", String.join(",", itemNos));
        return GoodsApi.itemSearch(search, s);
    }

    /** branchNo (the goods' source), itemNo -> the quantity sold, as text: the sum of collect.json's sales lines. */
    static Object getBranchSlae(Map<String, String> p, Store s) throws Refused {
        s.shop(p);
        String branchNo = Store.need(p, "branchNo", "门店编号为空");
        String itemNo = Store.need(p, "itemNo", "请选择商品");
        double qty = 0;
        for (JsonElement e : s.data("collect").getAsJsonArray("sales")) {
            JsonObject line = e.getAsJsonObject();
            if (branchNo.equals(Store.str(line, "branchNo")) && itemNo.equals(Store.str(line, "itemNo"))) {
                qty += line.get("qty").getAsDouble();
            }
        }
        return qty == Math.floor(qty) ? String.valueOf((long) qty) : String.valueOf(qty);
    }

    /** The shop's favourites, seeded from collect.json on first use. */
    private static List<String> collects(Store s, JsonObject shop) {
        String branchNo = Store.str(shop, "branchNo");
        List<String> list = s.collects.get(branchNo);
        if (list == null) {
            list = new ArrayList<>();
            JsonObject seeded = s.data("collect").getAsJsonObject("collects");
            if (seeded.has(branchNo)) {
                for (JsonElement e : seeded.getAsJsonArray(branchNo)) {
                    list.add(e.getAsString());
                }
            }
            s.collects.put(branchNo, list);
        }
        return list;
    }
}
