package com.bradavia.jpys.constant;

/**
 * 应用开关。
 */
public class AppSetting {

    /**登录时置为 false，主页打开后置为 true：为 true 时首页请求弹框*/
    public static boolean canPop = false;

    /**结算页满赠、首赠自动选中每个促销的第一组赠品，不弹出选择*/
    public static boolean szIsAutoChoose = false;

    /**测试包不检查更新*/
    public static boolean isTest = false;

    /**新版后台（9.1）的生产日期显示：有库存时按 productionDateFlag 1 生产日期、2 新鲜日期、3 两者；旧版为 1 时显示两者*/
    public static boolean isNew91 = false;
}
