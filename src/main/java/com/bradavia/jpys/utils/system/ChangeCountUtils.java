/*
 * Changes a goods' cart quantity in steps of its supply spec and stores every accepted value on
 * the goods and in MatchGoods through setRealQty. add and setCount check stock and the purchase
 * limit through checkLimit; on failure they toast a reason and change nothing. minus only lowers
 * the quantity, clearing it to 0 below the minimum.
 */
package com.bradavia.jpys.utils.system;

import android.app.Activity;
import android.widget.Toast;

import com.bradavia.jpys.bean.Goods;
import com.bradavia.jpys.constant.MatchGoods;
import com.bradavia.jpys.utils.text.MathUtil;
import com.bradavia.jpys.utils.text.StringUtil;
import com.bradavia.jpys.utils.view.ToastUtils;

/**
 * 改购买数量（本地购物车）：数量为订货规格（supplySpec）的倍数，不低于起订量，不超过库存与限购量，减到起订量以下即移出购物车
 */
public class ChangeCountUtils {

    /**
     * 加一个订货规格；第一次加为不低于起订量的最小规格倍数。返回新数量，加不了时返回原数量（提示原因）
     */
    public static double add(Goods goods, Activity activity) {
        double realQty = goods.getRealQty();
        double count;
        if (realQty <= 0) {
            // The first add rounds the minimum up to a whole number of specs: a minimum of 5 with
            // a spec of 2 gives ceil(2.5) × 2 = 6.
            count = MathUtil.getDouble6(Math.ceil(MathUtil.getDouble6(goods.getMinSupplyQty() / spec(goods))) * spec(goods));
        } else {
            // Later adds step by one spec; for example, 6 with a spec of 2 becomes 8.
            count = MathUtil.getDouble6(realQty + spec(goods));
        }
        String msg = checkLimit(goods, count);
        if (msg != null) {
            showToast(activity, msg);
            // On a limit failure the goods stay untouched and the old quantity is returned.
            return realQty;
        }
        setRealQty(goods, count);
        return count;
    }

    /**
     * 减一个订货规格；低于起订量时为 0 并移出购物车。返回新数量
     */
    public static double minus(Goods goods) {
        double realQty = goods.getRealQty();
        if (realQty <= 0) {
            return 0;
        }
        double count = MathUtil.getDouble6(realQty - spec(goods));
        // For example, quantity 6, spec 2 and minimum 5 give 4, which is below the minimum, so the
        // quantity becomes 0.
        if (count < goods.getMinSupplyQty() || count <= 0) {
            count = 0;
        }
        setRealQty(goods, count);
        return count;
    }

    /**
     * 输入的购买数量：0 为移出购物车。返回新数量，数量不合规则时返回 -1（提示原因）
     */
    public static double setCount(Goods goods, double count, Activity activity) {
        String msg = null;
        // Checks run in order and the first failure wins: negative, non-integer unless measureFlag
        // is "1", below the minimum, not a multiple of the spec, then stock and limit. For
        // example, with spec 6 and minimum 6, entering 8 passes the first checks but 8/6 is not
        // whole, so the multiple message shows. A count of 0 skips every check and clears the
        // goods.
        if (count < 0) {
            msg = "请输入正确的购买数量";
        } else if (count > 0) {
            double groups = MathUtil.getDouble6(count / spec(goods));
            if (!"1".equals(goods.getMeasureFlag()) && count != Math.floor(count)) {
                msg = "请输入整数";
            } else if (count < goods.getMinSupplyQty()) {
                msg = "起订数量为" + StringUtil.getIntOrDoubleString(goods.getMinSupplyQty());
            } else if (groups != Math.floor(groups)) {
                msg = "购买数量须为" + StringUtil.getIntOrDoubleString(spec(goods)) + "的倍数";
            } else {
                msg = checkLimit(goods, count);
            }
        }
        if (msg != null) {
            showToast(activity, msg);
            // -1 sets a rejection apart from a valid 0.
            return -1;
        }
        setRealQty(goods, count);
        return count;
    }

    private static double spec(Goods goods) {
        // A supply spec of 0 or less is treated as 1, so the divisions in add and setCount never
        // divide by zero.
        return goods.getSupplySpec() > 0 ? goods.getSupplySpec() : 1;
    }

    private static String checkLimit(Goods goods, double count) {
        // Stock is checked before the purchase limit; negative stock is shown as 0 in the message.
        if (count > goods.getStockQty()) {
            return "库存不足，仅剩" + StringUtil.getIntOrDoubleString(goods.getStockQty() < 0 ? 0 : goods.getStockQty());
        }
        // A maxSupplyQty of 0 or less means no purchase limit is applied.
        if (goods.getMaxSupplyQty() > 0 && count > goods.getMaxSupplyQty()) {
            return "超出限购数量" + StringUtil.getIntOrDoubleString(goods.getMaxSupplyQty());
        }
        return null;
    }

    private static void setRealQty(Goods goods, double count) {
        goods.setRealQty(count);
        // Every accepted quantity, including 0, is passed to MatchGoods.setBuyGoodses with the
        // goods' sourceNo.
        MatchGoods.setBuyGoodses(goods.getSourceNo(), goods);
    }

    private static void showToast(Activity activity, String msg) {
        // Without an activity the message goes through ToastUtils.
        if (activity != null) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        } else {
            ToastUtils.showToast(msg);
        }
    }
}
