/*
 * Builds request URLs and the common parameter map. Each endpoint method returns the base URL from
 * the base_url string resource, then "api/", then the endpoint name; getBaseMap supplies the login
 * fields sent with requests.
 */
package com.bradavia.jpys.request;

import com.bradavia.jpys.MyApplication;
import com.bradavia.jpys.R;
import com.bradavia.jpys.bean.Admin;
import com.bradavia.jpys.constant.Constant;

import java.util.HashMap;
import java.util.Map;

/**
 * 所有接口地址：服务器地址取自设置 base_url，接口名即路径。
 */
public class RequestsURL {

    public static String getBaseUrl() {
        // Read from resources on every call through MyApplication.instance, which must be set
        // before any request is built.
        return MyApplication.instance.getString(R.string.base_url);
    }

    private static String api(String name) {
        // Plain concatenation, so base_url must end with a slash: a base of "<base>/" with the
        // name getVersion gives "<base>/api/getVersion". Retrofit also requires that trailing
        // slash on the base URL.
        return getBaseUrl() + "api/" + name;
    }

    /**登录后每个请求都带的参数*/
    public static Map<String, String> getBaseMap() {
        // A new map on every call, so callers can add their own keys, as BatchPresenter does with
        // giveOutBatch, without affecting other requests.
        Map<String, String> map = new HashMap<>();
        Admin admin = Constant.getAdmin();
        // With no admin saved, the map holds only the platform entry.
        if (admin != null) {
            map.put("token", admin.getToken());
            map.put("branchNo", admin.getBranchNo());
            map.put("dbBranchNo", admin.getDbBranchNo());
            map.put("username", admin.getUsername());
        }
        // Sent whether or not anyone is logged in.
        map.put("platform", "1");
        return map;
    }

    /**
     * Each endpoint method below passes exactly its own name to api(), so the path segment always
     * equals the method name as spelled, including names such as getBranchSlae and user_account.
     */
    public static String addInvoice() {
        return api("addInvoice");
    }

    public static String emptyTheShoppingCart() {
        return api("emptyTheShoppingCart");
    }

    public static String findSupplyAcclist() {
        return api("findSupplyAcclist");
    }

    public static String findSalesManInfo() {
        return api("findSalesManInfo");
    }

    public static String getAccBranchInfoAmt() {
        return api("getAccBranchInfoAmt");
    }

    public static String getAccountFlow() {
        return api("getAccountFlow");
    }

    public static String getAccountFrozenFlow() {
        return api("getAccountFrozenFlow");
    }

    public static String getAllPromotion() {
        return api("getAllPromotion");
    }

    public static String getBranchPoint() {
        return api("getBranchPoint");
    }

    public static String getBranchSlae() {
        return api("getBranchSlae");
    }

    public static String getCartRecommend() {
        return api("getCartRecommend");
    }

    public static String getCommonSetting() {
        return api("getCommonSetting");
    }

    /**
     * BatchPresenter uses this to list the batches the store can claim.
     */
    public static String getCouponBatch() {
        return api("getCouponBatch");
    }

    /**
     * BatchPresenter uses this with the extra giveOutBatch parameter to claim one coupon from a
     * batch.
     */
    public static String getCouponsByBatchNo() {
        return api("getCouponsByBatchNo");
    }

    public static String getDcBranchTel() {
        return api("getDcBranchTel");
    }

    public static String getDisplayGoods() {
        return api("getDisplayGoods");
    }

    public static String getOnlinePayParameters() {
        return api("getOnlinePayParameters");
    }

    public static String getOrderDetail() {
        return api("getOrderDetail");
    }

    public static String getOrderList() {
        return api("getOrderList");
    }

    public static String getOrderMeetingCoupons() {
        return api("getOrderMeetingCoupons");
    }

    public static String getPopup() {
        return api("getPopup");
    }

    public static String getReturnOrderDetail() {
        return api("getReturnOrderDetail");
    }

    public static String getSettlementPageInfo() {
        return api("getSettlementPageInfo");
    }

    public static String getSettlementPromotion() {
        return api("getSettlementPromotion");
    }

    public static String getShoppingCartInfo() {
        return api("getShoppingCartInfo");
    }

    public static String getStoresReconciliation() {
        return api("getStoresReconciliation");
    }

    public static String getStoresReconciliationDetail() {
        return api("getStoresReconciliationDetail");
    }

    public static String getToEvaluateInformation() {
        return api("getToEvaluateInformation");
    }

    public static String getUnionPayResult() {
        return api("getUnionPayResult");
    }

    public static String getUnusedCoupons() {
        return api("getUnusedCoupons");
    }

    public static String getUnusedCouponsSum() {
        return api("getUnusedCouponsSum");
    }

    public static String getUserAgreementInfo() {
        return api("getUserAgreementInfo");
    }

    public static String getVersion() {
        return api("getVersion");
    }

    public static String itemSearch() {
        return api("itemSearch");
    }

    public static String modifyPassword() {
        return api("modifyPassword");
    }

    public static String orderpay() {
        return api("orderpay");
    }

    public static String saveEvaluation() {
        return api("saveEvaluation");
    }

    public static String saveOrder() {
        return api("saveOrder");
    }

    public static String searchBranchArea() {
        return api("searchBranchArea");
    }

    public static String searchCommonGoods() {
        return api("searchCommonGoods");
    }

    public static String searchCollectByBranch() {
        return api("searchCollectByBranch");
    }

    public static String searchIntegralGoods() {
        return api("searchIntegralGoods");
    }

    public static String searchInvoice() {
        return api("searchInvoice");
    }

    public static String searchItemByPromotionNo() {
        return api("searchItemByPromotionNo");
    }

    public static String searchItemCls() {
        return api("searchItemCls");
    }

    public static String searchOrderCount() {
        return api("searchOrderCount");
    }

    public static String searchReturnOrder() {
        return api("searchReturnOrder");
    }

    public static String searchNotice() {
        return api("searchNotice");
    }

    public static String searchSupcust() {
        return api("searchSupcust");
    }

    public static String searchSupplyCoupons() {
        return api("searchSupplyCoupons");
    }

    public static String sendVerifyCode() {
        return api("sendVerifyCode");
    }

    public static String sheetAmtSearch() {
        return api("sheetAmtSearch");
    }

    public static String sheetSearch() {
        return api("sheetSearch");
    }

    public static String supplierItemSearch() {
        return api("supplierItemSearch");
    }

    public static String supplyCollect() {
        return api("supplyCollect");
    }

    public static String supplyRegister() {
        return api("supplyRegister");
    }

    public static String updateInvoiceHead() {
        return api("updateInvoiceHead");
    }

    public static String user_account() {
        return api("user_account");
    }

    public static String userLogin() {
        return api("userLogin");
    }
}
