package com.bradavia.jpys.constant;

import com.bradavia.jpys.bean.Admin;
import com.bradavia.jpys.bean.CommonSetting;

/**
 * 登录后的全局状态。
 */
public class Constant {

    private static Admin admin;
    private static CommonSetting commonSetting;

    public static Admin getAdmin() {
        return admin;
    }

    public static void setAdmin(Admin admin) {
        Constant.admin = admin;
    }

    public static CommonSetting getCommonSetting() {
        return commonSetting;
    }

    public static void setCommonSetting(CommonSetting commonSetting) {
        Constant.commonSetting = commonSetting;
    }
}
