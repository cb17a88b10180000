/*
 * Drives the login screen: it enables the login button only while both inputs are non-empty, then
 * posts the credentials. After a successful login it caches settings, suppliers and item
 * categories, then reports completion to the view. setTextChangedListener must run before login,
 * because it is the only place the two EditText fields are fetched. After login, getCommonSetting
 * and searchSupcust start together. getCommonSetting always continues to searchItemCls, and
 * searchItemCls calls mView.longinSuccess on every outcome. getVersion and getUserAgreementInfo
 * are independent requests.
 */
package com.bradavia.jpys.ui.about_login.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.bradavia.jpys.base.BaseBean;
import com.bradavia.jpys.base.BasePresenter;
import com.bradavia.jpys.bean.Admin;
import com.bradavia.jpys.bean.CommonSetting;
import com.bradavia.jpys.bean.FirstCls;
import com.bradavia.jpys.bean.ModularCls;
import com.bradavia.jpys.bean.SecondCls;
import com.bradavia.jpys.bean.Supplier;
import com.bradavia.jpys.constant.AppSetting;
import com.bradavia.jpys.constant.Constant;
import com.bradavia.jpys.constant.Promotion;
import com.bradavia.jpys.dialog.Dialog_Custom;
import com.bradavia.jpys.request.DefaultObserver;
import com.bradavia.jpys.request.OpickLoader;
import com.bradavia.jpys.request.RequestsURL;
import com.bradavia.jpys.utils.system.LogUtils;
import com.bradavia.jpys.utils.system.SystemUtils;
import com.bradavia.jpys.utils.system.Tools;
import com.bradavia.jpys.utils.system.VersionUpdate_;
import com.bradavia.jpys.utils.text.SharedUtil;
import com.bradavia.jpys.utils.text.StringUtil;
import com.bradavia.jpys.utils.view.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class LoginPresenter extends BasePresenter<ILoginView> implements Dialog_Custom.ICustomDialog{
    /**
     * Both flags start true, so the button stays off until the inputs are checked. There is one
     * flag per field because each watcher only sees its own field's text.
     */
    private boolean isUserEmpty = true;
    private boolean isPassEmpty = true;
    /**
     * Null until setTextChangedListener runs. login reads both fields, so calling it earlier would
     * fail on a null field.
     */
    private EditText et_pass;
    private EditText et_user;

    /**
     * Passed to every OpickLoader request, and used as the context for dialogs and the version
     * updater.
     */
    private RxAppCompatActivity activity;

    public LoginPresenter(RxAppCompatActivity activity) {
        this.activity = activity;
    }
    /**
     * Seeds both flags from any text already in the fields, because the watchers fire only on
     * later edits. Example: user "a" and pass "" set isUserEmpty false and isPassEmpty true.
     */
    public void setTextChangedListener() {
        et_user = mView.getEtUser();
        et_pass = mView.getPass();

        isUserEmpty = StringUtil.isEmpty(et_user.getText().toString().trim());
        isPassEmpty = StringUtil.isEmpty(et_pass.getText().toString().trim());

        // This only ever enables the button. If either field is empty, the button keeps whatever
        // state it already had rather than being set to false.
        if (!StringUtil.isEmpty(et_pass.getText().toString().trim()) && !StringUtil.isEmpty(et_user.getText().toString().trim())){
            mView.setBtnClickable(true);
        }

        //帐号文字变动监听
        et_user.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is trimmed before the check, so input of only spaces counts as empty.
                // For example, "  " sets isUserEmpty true and setBtnClickable then disables the
                // button.
                isUserEmpty = StringUtil.isEmpty(s.toString().trim());
                setBtnClickable();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //密码文字变动监听
        et_pass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isPassEmpty = StringUtil.isEmpty(s.toString().trim());
                setBtnClickable();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The button is clickable only when both flags are false. Any single empty field disables it.
     */
    private void setBtnClickable() {
        if (isPassEmpty || isUserEmpty){
            mView.setBtnClickable(false);
        }else {
            mView.setBtnClickable(true);
        }
    }

    /**
     * Requires setTextChangedListener to have run. Posts the trimmed username and password
     * together with fixed platform fields, a fixed version string and a device id from
     * SystemUtils.
     */
    public void login() {
        AppSetting.canPop = false;
        mView.showLoading(true,"正在登录...");
        final String username = et_user.getText().toString().trim();
        final String pass = et_pass.getText().toString().trim();
        String deviceId = SystemUtils.getUniquePsuedoID();

        Map<String,String> map = new HashMap<>();
        map.put("username",username);
        map.put("password",pass);
        map.put("platform","1");
        map.put("mobilePlatform","Android");
        map.put("version", "9.1.200815");

        map.put("deviceId",deviceId);
        OpickLoader.onPost(activity, RequestsURL.userLogin(), map, new DefaultObserver() {
            @Override
            public void onSuccess(BaseBean basebean) {
                // The untyped data is serialised to JSON and read back as Admin, because getData
                // gives no typed object.
                Admin admin = Tools.getGson().fromJson(Tools.getGson().toJson(basebean.getData()), Admin.class);
                // When parsing yields null, loading is hidden and none of the follow-up requests
                // start.
                if (admin == null){
                    ToastUtils.showToast("解析错误");
                    mView.hideLoading();
                }else {
                    // Deleting every Admin row before saving leaves only the just-logged-in admin
                    // stored.
                    DataSupport.deleteAll(Admin.class);
                    admin.save();
                    Constant.setAdmin(admin);
                    SharedUtil.instance().saveString("username",username);
                    SharedUtil.instance().saveString("pass",pass);
                    SharedUtil.instance().saveBoolean("automaticLogin",true);

                    // The two requests are started without waiting for each other. Completion is
                    // signalled only through getCommonSetting's chain, not through searchSupcust.
                    getCommonSetting();

                    searchSupcust();
                }
            }

            @Override
            public void onFail(BaseBean baseBean) {
                ToastUtils.showToast(baseBean.getMsg());
                mView.hideLoading();
            }

            @Override
            public void onException(int code, String msg) {
                ToastUtils.showToast(msg);
                mView.hideLoading();
            }
        });
    }

    /**
     * 获取所有供应商
     */
    public void searchSupcust(){
        Map<String,String> baseMap = RequestsURL.getBaseMap();
        // Suppliers are collected into a local list first, so Promotion.suppliers is replaced only
        // after every element has parsed. A JSONException leaves the earlier value in place.
        // Failures are only logged, so the login flow continues regardless.
        final ArrayList<Supplier> suppliers = new ArrayList<>();
        OpickLoader.onPost(activity, RequestsURL.searchSupcust(), baseMap, new DefaultObserver() {
            @Override
            public void onSuccess(BaseBean basebean) {
                try {
                    JSONArray array = new JSONArray(Tools.getGson().toJson(basebean.getData()));
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        Supplier supplier = Tools.getGson().fromJson(jsonObject.toString(), Supplier.class);
                        suppliers.add(supplier);
                    }
                    Promotion.suppliers = suppliers;
                }catch (JSONException e){
                    e.printStackTrace();
                    LogUtils.i("获取供应商解析出错");
                }
            }

            @Override
            public void onFail(BaseBean baseBean) {
                LogUtils.i("获取供应商出错");
            }

            @Override
            public void onException(int code, String msg) {
                LogUtils.i("获取供应商失败");
            }
        });

    }

    //获取商品类别
    public void searchItemCls() {
        Map<String,String > baseMap = RequestsURL.getBaseMap();
        OpickLoader.onPost(activity, RequestsURL.searchItemCls(), baseMap, new DefaultObserver() {
            @Override
            public void onSuccess(BaseBean basebean) {
                // The three category tables are cleared before parsing. If a JSONException occurs
                // partway, they stay empty, or hold only the lists saved before the failure.
                DataSupport.deleteAll(FirstCls.class);
                DataSupport.deleteAll(SecondCls.class);
                DataSupport.deleteAll(ModularCls.class);
                try {
                    JSONObject jsonObject = new JSONObject(Tools.getGson().toJson(basebean.getData()));

                    List<FirstCls> firstClsList = new ArrayList<>();
                    JSONArray array = jsonObject.getJSONArray("firstCls");
                    for (int i = 0; i < array.length(); i++) {
                        FirstCls cls = Tools.getGson().fromJson(array.getJSONObject(i).toString(), FirstCls.class);
                        firstClsList.add(cls);
                    }

                    // When AppSetting.isMerge is true and the key exists, supplier categories are
                    // appended to the same list and saved with it. Example: 3 firstCls entries
                    // plus 2 firstSupplierCls entries store 5 FirstCls rows.
                    if (AppSetting.isMerge() && jsonObject.has("firstSupplierCls")){
                        array = jsonObject.getJSONArray("firstSupplierCls");
                        for (int i = 0; i < array.length(); i++) {
                            FirstCls cls = Tools.getGson().fromJson(array.getJSONObject(i).toString(), FirstCls.class);
                            firstClsList.add(cls);
                        }
                    }

                    DataSupport.saveAll(firstClsList);

                    List<SecondCls> secondClsList = new ArrayList<>();
                    array = jsonObject.getJSONArray("secondCls");
                    for (int i = 0; i < array.length(); i++) {
                        SecondCls cls = Tools.getGson().fromJson(array.getJSONObject(i).toString(), SecondCls.class);
                        secondClsList.add(cls);
                    }
                    if (AppSetting.isMerge() && jsonObject.has("secondSupplierCls")){
                        array = jsonObject.getJSONArray("secondSupplierCls");
                        for (int i = 0; i < array.length(); i++) {
                            SecondCls cls = Tools.getGson().fromJson(array.getJSONObject(i).toString(), SecondCls.class);
                            secondClsList.add(cls);
                        }
                    }
                    DataSupport.saveAll(secondClsList);


                    array = jsonObject.getJSONArray("modularCls");
                    List<ModularCls> modularClsList = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        ModularCls modularCls = Tools.getGson().fromJson(array.getJSONObject(i).toString(), ModularCls.class);
                        modularClsList.add(modularCls);
                    }
                    DataSupport.saveAll(modularClsList);
                }catch (JSONException e){
                    e.printStackTrace();
                    ToastUtils.showToast("类别数据错误");
                    mView.hideLoading();
                }
                // This call sits after the catch, so the view is told to finish login even when
                // category parsing failed. onFail and onException do the same.
                mView.longinSuccess();
            }

            @Override
            public void onFail(BaseBean baseBean) {
                ToastUtils.showToast(baseBean.getMsg());
                mView.longinSuccess();
                mView.hideLoading();
            }

            @Override
            public void onException(int code, String msg) {
                ToastUtils.showToast(msg);
                mView.longinSuccess();
                mView.hideLoading();
            }
        });
    }

    /**
     * 获取系统设置
     */
    public void getCommonSetting(){
        Map<String,String > baseMap = RequestsURL.getBaseMap();
        OpickLoader.onPost(activity, RequestsURL.getCommonSetting(), baseMap, new DefaultObserver() {
            @Override
            public void onSuccess(BaseBean basebean) {
                try {
                    // The stored CommonSetting is replaced only when parsing gives a non-null
                    // object. Otherwise the previously stored one and the Constant value stay as
                    // they were.
                    JSONObject jsonObject = new JSONObject(Tools.getGson().toJson(basebean.getData()));
                    CommonSetting commonSetting = Tools.getGson().fromJson(jsonObject.toString(), CommonSetting.class);
                    if (commonSetting != null){
                        DataSupport.deleteAll(CommonSetting.class);
                        commonSetting.save();
                        Constant.setCommonSetting(commonSetting);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    LogUtils.i("获取系统设置解析错误");
                }
                // searchItemCls is called on success, failure and exception alike, so the login
                // chain always reaches longinSuccess.
                searchItemCls();
            }

            @Override
            public void onFail(BaseBean baseBean) {
                LogUtils.i("获取系统设置失败");
                searchItemCls();
            }

            @Override
            public void onException(int code, String msg) {
                LogUtils.i("获取系统设置失败");
                searchItemCls();
            }
        });
    }

    /**
     * 获取版本号
     */
    public void getVersion() {
        // When AppSetting.isTest is true, the response is parsed but no dialog or update follows.
        mView.showLoading(true,"正在查询...");

        OpickLoader.onGet(activity, RequestsURL.getVersion(), new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean basebean) {
                mView.hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(Tools.getGson().toJson(basebean.getData()));
                    // getString throws when a key is absent. The outer catch then shows a toast
                    // and no dialog or update follows.
                    String version = jsonObject.getString("shanghuVersion");
                    String versionInfo = jsonObject.getString("shanghuVersionInfo");
                    String shanghuDownload = jsonObject.getString("shanghuDownload");

                    if (!AppSetting.isTest){
                        if (StringUtil.isEmpty(version)){
                            new Dialog_Custom(activity, LoginPresenter.this,"没有找到新的版本号~~~","确定",0).showDialog();
                            return;
                        }

                        if (StringUtil.isEmpty(shanghuDownload)){
                            new Dialog_Custom(activity, LoginPresenter.this,"没有找到下载地址~~~","确定",0).showDialog();
                            return;
                        }

                        String appVersonName = SystemUtils.getAppVersonName(activity);

                        // This is an exact string comparison, not an ordering. Installed "1.2"
                        // against server "1.3" goes to the update path, and so does any other
                        // mismatch, including a server version lower than the installed one.
                        if (appVersonName.equals(version)){
                            new Dialog_Custom(activity, LoginPresenter.this,"已经是最新版本啦~~~","确定",0).showDialog();
                        }else {
                            VersionUpdate_ versionUpdate = new VersionUpdate_(activity);
                            boolean isOpen = false;
                            try {
                                // Any exception here, for example when no common setting is
                                // cached, leaves isOpen false. Only the exact value "1" turns it
                                // on.
                                isOpen = "1".equals(Constant.getCommonSetting().getAutoUpdate());
                            }catch (Exception e){}
                            versionUpdate.upDataApp(shanghuDownload,versionInfo,isOpen,version);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    ToastUtils.showToast("获取APP版本号出错");
                }
            }

            @Override
            public void onFail(BaseBean baseBean) {
                mView.hideLoading();
                ToastUtils.showToast(baseBean.getMsg());
            }

            @Override
            public void onException(int code, String msg) {
                mView.hideLoading();
                ToastUtils.showToast(msg);
            }
        });
    }


    /**
     * Posts a fixed agreementType of "1" and passes the returned agreementValue to the view.
     */
    public void getUserAgreementInfo(){
        Map<String,String> maps = new HashMap<>();
        maps.put("agreementType","1");
        OpickLoader.onPost(activity, RequestsURL.getUserAgreementInfo(), maps, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean basebean) {
                try {
                    JSONObject jsonObject = new JSONObject(Tools.getGson().toJson(basebean.getData()));
                    String agreementValue = jsonObject.getString("agreementValue");
                    // The view is called only for non-empty text. Every failure is only printed or
                    // logged, so the view gets no call at all.
                    if (!StringUtil.isEmpty(agreementValue)){
                        mView.getAgreementValue(agreementValue);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(BaseBean baseBean) {
                LogUtils.i("获取门店区域析失败");
            }

            @Override
            public void onException(int code, String msg) {
                LogUtils.i("获取门店区域析错误");
            }
        });
    }

    /**
     * The dialogs this presenter opens are informational and all use flag 0, so dismissing one
     * needs no follow-up.
     */
    @Override
    public void onDismiss(int flag) {
        return;
    }
}
