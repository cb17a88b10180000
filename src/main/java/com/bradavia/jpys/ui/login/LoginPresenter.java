/*
 * Drives the login screen: it watches the user and password fields to enable the login button and
 * posts the credentials. On success it stores the returned Admin and chains requests that load
 * settings, suppliers and goods categories before telling the view that login succeeded. Control
 * runs login → getCommonSetting → searchItemCls → mView.longinSuccess, while searchSupcust runs
 * alongside and only fills Promotion.suppliers. setTextChangedListener must be called before
 * login, because login reads the EditText fields it caches. getVersion is separate: it checks the
 * server's version and either shows a dialog or starts VersionUpdate_.
 */
package com.bradavia.jpys.ui.login;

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

public class LoginPresenter extends BasePresenter<ILoginView> implements Dialog_Custom.ICustomDialog {

    /**
     * Context passed to every OpickLoader call, and used for the dialogs and the version update.
     */
    private RxAppCompatActivity activity;

    public LoginPresenter(RxAppCompatActivity activity){
        this.activity = activity;
    }
    /**
     * Cached from the view by setTextChangedListener; null until that method has run.
     */
    private EditText et_user;
    private EditText et_pass;

    /**
     * Per-field flags for trimmed text being empty, updated by the watchers and combined in
     * setBtnClickable.
     */
    private boolean isUserEmpty = true;
    private boolean isPassEmpty = true;

    /**初始化监听*/
    public void setTextChangedListener() {

        // Reads the current text once so the flags match text already in the fields before any
        // watcher exists.
        et_user = mView.getEtUser();
        et_pass = mView.getPass();

        isUserEmpty = StringUtil.isEmpty(et_user.getText().toString().trim());
        isPassEmpty = StringUtil.isEmpty(et_pass.getText().toString().trim());

        // Only enables the button when both fields are filled; otherwise it leaves whatever state
        // the view already set.
        if(!StringUtil.isEmpty(et_pass.getText().toString().trim())
                && !StringUtil.isEmpty(et_user.getText().toString().trim())) {
            mView.setBtnClickable(true);
        }

        et_user.addTextChangedListener(new TextWatcher(){

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // onTextChanged fires on every edit, so the button tracks each keystroke; text of
                // only spaces counts as empty after trim.
                isUserEmpty = StringUtil.isEmpty(s.toString().trim());
                setBtnClickable();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }});

        et_pass.addTextChangedListener(new TextWatcher(){

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {
                isPassEmpty = StringUtil.isEmpty(s.toString().trim());
                setBtnClickable();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }});
    }

    /**
     * Example: user "a" with password " " leaves isPassEmpty true after trimming, so the button is
     * set unclickable.
     */
    private void setBtnClickable() {
        if (!isPassEmpty && !isUserEmpty) {
            // 所有空都不空，才可以点击
            mView.setBtnClickable(true);
        } else {
            // 只要有一个是空，灰色，不能点击
            mView.setBtnClickable(false);
        }
    }

    /**登录*/
    public void login() {
        AppSetting.canPop = false;
        // On success the loading indicator is not hidden here; it stays up while the chained
        // requests run, and only the failure paths below hide it.
        mView.showLoading(true,"正在登录...");

        // Both values are trimmed, so surrounding spaces are neither sent nor saved.
        final String username = et_user.getText().toString().trim();
        final String pass = et_pass.getText().toString().trim();

        String deviceId = SystemUtils.getUniquePsuedoID();

        Map<String, String> map = new HashMap<>();
        //用户名、密码、平台、设备号
        map.put("username",username);
        map.put("password",pass);
        map.put("platform","1");
        map.put("deviceId",deviceId);

        OpickLoader.onPost(activity, RequestsURL.userLogin(), map, new DefaultObserver() {
            @Override
            public void onSuccess(BaseBean bean) {
                // getData is not typed, so it is converted to JSON and back into Admin; a null
                // result is treated as unparseable data.
                Admin admin = Tools.getGson().fromJson(Tools.getGson().toJson(bean.getData()),Admin.class);
                if(admin == null){
                    ToastUtils.showToast("解析错误");
                    mView.hideLoading();
                }else {
                    // Deleting every Admin row first leaves the new Admin as the only stored row,
                    // and Constant holds the same object in memory.
                    DataSupport.deleteAll(Admin.class);
                    admin.save();
                    Constant.setAdmin(admin);
                    // Username, password and the automaticLogin flag are written to SharedUtil
                    // under these keys.
                    SharedUtil.instance().saveString("username",username);
                    SharedUtil.instance().saveString("pass",pass);
                    SharedUtil.instance().saveBoolean("automaticLogin",true);

                    // getCommonSetting starts the chain that ends in longinSuccess; searchSupcust
                    // is fired right after without waiting, so the two can finish in either order.
                    getCommonSetting();

                    searchSupcust();
                }
            }

            @Override
            public void onFail(BaseBean bean) {
                ToastUtils.showToast(bean.getMsg());
                mView.hideLoading();
            }

            @Override
            public void onException(int code, String message) {
                ToastUtils.showToast(message);
                mView.hideLoading();
            }
        });
    }

    /**获取供应商*/
    public void searchSupcust(){

      Map<String, String> map =  RequestsURL.getBaseMap();
      // A fresh list per call is published to Promotion.suppliers only after every element parses;
      // a JSONException leaves the previous value in place.
      final ArrayList<Supplier> suppliers = new ArrayList<>();

        OpickLoader.onPost(activity, RequestsURL.searchSupcust(), map, new DefaultObserver() {
            @Override
            public void onSuccess(BaseBean bean) {
                try {
                    // Data must be a JSON array; each element is converted to a Supplier
                    // separately.
                    JSONArray jA = new JSONArray(Tools.getGson().toJson(bean.getData()));
                    for (int i = 0;i<jA.length();i++) {
                        Supplier supplier = Tools.getGson().fromJson(jA.getJSONObject(i).toString(),Supplier.class);
                        suppliers.add(supplier);
                    }
                    Promotion.suppliers = suppliers;
                }catch (JSONException e){
                    e.printStackTrace();
                    LogUtils.i( "获取供应商解析出错");
                }
            }

            @Override
            public void onFail(BaseBean bean) {
                // Supplier failures are only logged and do not affect the login chain.
                LogUtils.i( "获取供应商出错");
            }

            @Override
            public void onException(int code, String message) {
                LogUtils.i( "获取供应商失败");
            }
        });
    }

    /**获取商品类别*/
    public void searchItemCls(){
        Map<String, String> map =  RequestsURL.getBaseMap();
        OpickLoader.onPost(activity, RequestsURL.searchItemCls(), map, new DefaultObserver() {
            @Override
            public void onSuccess(BaseBean bean) {
                // All three category tables are emptied before parsing. If a JSONException occurs
                // partway, the lists saved so far remain, for example firstCls stored while
                // secondCls is empty.
                DataSupport.deleteAll(FirstCls.class);
                DataSupport.deleteAll(SecondCls.class);
                DataSupport.deleteAll(ModularCls.class);
                try {
                    JSONObject jo = new JSONObject(Tools.getGson().toJson(bean.getData()));

                    // getJSONArray throws when the key is missing, so firstCls, secondCls and
                    // modularCls must all be present.
                    JSONArray fj = jo.getJSONArray("firstCls");
                    List<FirstCls> fl = new ArrayList<FirstCls>();
                    for (int i = 0; i < fj.length(); i++) {
                        FirstCls cls = Tools.getGson().fromJson(fj.getJSONObject(i).toString(), FirstCls.class);
                        fl.add(cls);
                    }
                    DataSupport.saveAll(fl);

                    JSONArray sj = jo.getJSONArray("secondCls");
                    List<SecondCls> sl = new ArrayList<SecondCls>();
                    for (int i = 0; i < sj.length(); i++) {
                        SecondCls cls = Tools.getGson().fromJson(sj.getJSONObject(i).toString(), SecondCls.class);
                        sl.add(cls);
                    }
                    DataSupport.saveAll(sl);

                    JSONArray mj = jo.getJSONArray("modularCls");
                    List<ModularCls> ml = new ArrayList<ModularCls>();
                    for (int i = 0; i < mj.length(); i++) {
                        ModularCls cls = Tools.getGson().fromJson(mj.getJSONObject(i).toString(), ModularCls.class);
                        ml.add(cls);
                    }
                    DataSupport.saveAll(ml);
                }catch (JSONException e){
                    e.printStackTrace();
                    ToastUtils.showToast("类别数据错误");
                    mView.hideLoading();
                }
                // This sits after the catch, so the view is told login succeeded even when the
                // category data did not parse.
                mView.longinSuccess();
            }

            @Override
            public void onFail(BaseBean bean) {
                // A failed category request does not stop login: the view is still told it
                // succeeded, then loading is hidden.
                ToastUtils.showToast(bean.getMsg());
                mView.longinSuccess();
                mView.hideLoading();
            }

            @Override
            public void onException(int code, String message) {
                ToastUtils.showToast(message);
                mView.longinSuccess();
                mView.hideLoading();
            }
        });
    }

    /**获取系统公共设置*/
    public void getCommonSetting(){
        Map<String, String> map =  RequestsURL.getBaseMap();
        OpickLoader.onPost(activity, RequestsURL.getCommonSetting(), map, new DefaultObserver() {
            @Override
            public void onSuccess(BaseBean bean) {
                // searchItemCls is called on success, on a parse error, on failure and on
                // exception, so the login chain reaches it in every case.
                try {
                    JSONObject jO = new JSONObject(Tools.getGson().toJson(bean.getData()));
                    CommonSetting setting = Tools.getGson().fromJson(jO.toString(),CommonSetting.class);
                    // The stored setting is replaced only when Gson yields one; otherwise the
                    // previous row and the Constant value stay.
                    if(setting != null) {
                        DataSupport.deleteAll(CommonSetting.class);
                        setting.save();
                        Constant.setCommonSetting(setting);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    LogUtils.i( "获取系统设置解析错误");
                }
                searchItemCls();
            }

            @Override
            public void onFail(BaseBean bean) {
                LogUtils.i( "获取系统设置失败");
                searchItemCls();
            }

            @Override
            public void onException(int code, String message) {
                LogUtils.i( "获取系统设置失败");
                searchItemCls();
            }
        });
    }

    /**获取最新版本号*/
    public void getVersion(){
        // Unlike login, this path hides loading itself as soon as any response arrives.
        mView.showLoading(true,"正在查询...");
        OpickLoader.onGet(activity, RequestsURL.getVersion(), new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean) {
                mView.hideLoading();
                try {
                    JSONObject jO = new JSONObject(Tools.getGson().toJson(bean.getData()));
                    // getString throws if any of the three keys is missing, which lands in the
                    // outer catch and shows the error toast.
                    String ver = jO.getString("shanghuVersion");//版本号
                    String verInfo = jO.getString("shanghuVersionInfo");//更新日志
                    String url = jO.getString("shanghuDownload");//下载地址
                    // In test mode nothing happens after loading is hidden: no dialog and no
                    // update.
                    if(!AppSetting.isTest){
                        if(StringUtil.isEmpty(ver)){
                            new Dialog_Custom(activity,LoginPresenter.this,"没有找到新的版本号~~~","确定",0).showDialog();
                        }else if(StringUtil.isEmpty(url)){
                            new Dialog_Custom(activity,LoginPresenter.this,"没有找到下载地址~~~","确定",0).showDialog();
                        }else if(SystemUtils.getAppVersonName(activity).equals(ver)){
                            new Dialog_Custom(activity,LoginPresenter.this,"已经是最新版本啦~~~","确定",0).showDialog();
                        }else {
                            VersionUpdate_ versionUpdate_ = new VersionUpdate_(activity);
                            // Auto-update stays false if the common setting is absent or reading
                            // it throws; only the value "1" turns it on.
                            boolean isAutoUpdate = false;
                            try {
                                isAutoUpdate = "1".equals(Constant.getCommonSetting().getAutoUpdate());
                            }catch (Exception e){
                            }
                            versionUpdate_.upDataApp(url,verInfo,isAutoUpdate,ver);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    ToastUtils.showToast("获取APP版本号出错");
                }
            }

            @Override
            public void onFail(BaseBean bean) {
                mView.hideLoading();
                ToastUtils.showToast(bean.getMsg());
            }

            @Override
            public void onException(int code, String message) {
                mView.hideLoading();
                ToastUtils.showToast(message);
            }
        });
    }

    /**
     * Required by Dialog_Custom.ICustomDialog, which the version dialogs receive as this
     * presenter; the action code is ignored.
     */
    @Override
    public void onDismiss(int actionCode) {

    }
}
