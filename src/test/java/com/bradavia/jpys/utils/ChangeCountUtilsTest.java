/*
 * Robolectric tests that drive ChangeCountUtils.add and minus and the typed-quantity dialog
 * against the cart in Constant, then read back the returned counts, the latest toast and
 * CountUtil's totals. Every goods comes from the goods helper with source number "1001", so the
 * goods in each test share one cart entry. The cart map is static and outlives a test, so tearDown
 * clears it after each one.
 */
package com.bradavia.jpys.utils;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.bradavia.jpys.R;
import com.bradavia.jpys.bean.Goods;
import com.bradavia.jpys.constant.Constant;
import com.bradavia.jpys.constant.CountUtil;
import com.bradavia.jpys.dialog.Dialog_InputBuyCount;
import com.bradavia.jpys.utils.system.ChangeCountUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The cart quantity rules: supply step, minimum, stock, purchase limit, removal at zero. */
@RunWith(RobolectricTestRunner.class)
public class ChangeCountUtilsTest {

    /**
     * setup() takes the activity through create, start and resume, so toasts and dialogs shown on
     * it can be read back through Robolectric's shadows.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Builds goods priced 10 under source "1001"; passing Integer.MAX_VALUE for stock or max
     * leaves that rule out of play.
     */
    private static Goods goods(String itemNo, String sourceType, double spec, double min, double stock, double max) {
        Goods goods = new Goods();
        goods.setItemNo(itemNo);
        goods.setSourceNo("1001");
        goods.setSourceType(sourceType);
        goods.setPrice(10);
        goods.setSupplySpec(spec);
        goods.setMinSupplyQty(min);
        goods.setStockQty(stock);
        goods.setMaxSupplyQty(max);
        return goods;
    }

    @After
    public void tearDown() {
        Constant.getCartGoodsesMap().clear();
    }

    @Test
    public void plusAndMinusGoInStepsFromTheMinimumWithinStockAndLimit() {
        Goods goods = goods("A", "0", 6, 10, 30, Integer.MAX_VALUE);
        List<Double> counts = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            counts.add(ChangeCountUtils.add(goods, activity));
        }
        // the first step is the least multiple of 6 not below 10; 30 is all the stock
        assertEquals("[12.0, 18.0, 24.0, 30.0]", counts.toString());
        // A fifth add stays at 30 and only toasts; 30 units at price 10 give the 300 below.
        assertEquals(30, ChangeCountUtils.add(goods, activity), 0);
        assertEquals("库存不足，仅剩30", ShadowToast.getTextOfLatestToast());
        assertEquals(300, CountUtil.getBuyMoney("1001"), 0);

        Goods limited = goods("B", "0", 1, 1, 100, 2);
        ChangeCountUtils.add(limited, activity);
        ChangeCountUtils.add(limited, activity);
        // With limit 2 and step 1 the adds give 1 and 2, and the third keeps 2.
        assertEquals(2, ChangeCountUtils.add(limited, activity), 0);
        assertEquals("超出限购数量2", ShadowToast.getTextOfLatestToast());
        // Both goods sit in the one list for "1001".
        assertEquals(2, Constant.getCartGoodsesMap().get("1001").size());

        // below the minimum the goods leaves the cart
        counts.clear();
        for (int i = 0; i < 4; i++) {
            counts.add(ChangeCountUtils.minus(goods));
        }
        // From 12 one step down is 6, below the minimum 10, so the count drops to 0 and A leaves
        // the list.
        assertEquals("[24.0, 18.0, 12.0, 0.0]", counts.toString());
        assertEquals(1, Constant.getCartGoodsesMap().get("1001").size());
        ChangeCountUtils.minus(limited);
        ChangeCountUtils.minus(limited);
        // B goes 2, 1, 0; after that, get gives null for "1001" rather than an empty list.
        assertNull(Constant.getCartGoodsesMap().get("1001"));

        // stock below the minimum: nothing goes in
        assertEquals(0, ChangeCountUtils.add(goods("C", "0", 1, 5, 3, Integer.MAX_VALUE), activity), 0);
        assertTrue(Constant.getCartGoodsesMap().isEmpty());
    }

    @Test
    public void typedQuantityKeepsTheRulesAndZeroRemoves() {
        Goods goods = goods("S1", "1", 2, 2, Integer.MAX_VALUE, Integer.MAX_VALUE);
        // Starts at -1 so a callback that never runs cannot pass for 0 or 8.
        double[] changed = {-1};
        new Dialog_InputBuyCount(goods, activity, count -> changed[0] = count).showDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = (EditText) dialog.findViewById(R.id.et_buyCount);

        input.setText("7");
        dialog.findViewById(R.id.tv_sure).performClick();
        assertEquals("购买数量须为2的倍数", ShadowToast.getTextOfLatestToast());
        // 7 is not a multiple of the supply step 2, so the dialog stays open for another try.
        assertTrue(dialog.isShowing());
        input.setText("8");
        dialog.findViewById(R.id.tv_sure).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(8, changed[0], 0);
        // a supplier's goods are kept under "ZC" + its number, as the cart screen keeps them
        assertEquals(8, CountUtil.getSupplierBuyCount("1001"));

        new Dialog_InputBuyCount(goods, activity, count -> changed[0] = count).showDialog();
        dialog = ShadowDialog.getLatestDialog();
        // A reopened dialog shows the quantity already in the cart.
        assertEquals("8", ((EditText) dialog.findViewById(R.id.et_buyCount)).getText().toString());
        ((EditText) dialog.findViewById(R.id.et_buyCount)).setText("0");
        dialog.findViewById(R.id.tv_sure).performClick();
        assertEquals(0, changed[0], 0);
        // Typing 0 reports 0 and takes the goods out, leaving the cart empty.
        assertTrue(Constant.getCartGoodsesMap().isEmpty());
    }
}
