/*
 * Drives a shop registration screen: it collects shop name, region, address, owner name and phone,
 * attaches a device location, and hands the form to the presenter for submission. On start it asks
 * the presenter for a service phone and the list of shop areas. It then walks a
 * GPS-then-permission chain whose steps are numbered dialogs, and each dialog's type comes back
 * through onDismiss, which opens settings, requests permission or starts locating. A Baidu
 * LocationClient writes latitude and longitude into x and y, fills empty address fields, then
 * stops. Photo picking goes through a TakePhoto proxy whose waiting calls are parked in
 * invokeParam and resumed from onRequestPermissionsResult.
 */
package com.bradavia.jpys.ui.register;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.bradavia.jpys.MyApplication;
import com.bradavia.jpys.R;
import com.bradavia.jpys.base.BaseMvpActivity;
import com.bradavia.jpys.bean.BranchArea;
import com.bradavia.jpys.dialog.Dialog_Custom;
import com.bradavia.jpys.ui.region.Act_Region;
import com.bradavia.jpys.ui.useragreement.UserAgreementAct;
import com.bradavia.jpys.utils.system.PermissionLocation;
import com.bradavia.jpys.utils.system.SystemUtils;
import com.bradavia.jpys.utils.text.ArrayUtil;
import com.bradavia.jpys.utils.text.StringUtil;
import com.bradavia.jpys.utils.view.BaseCancelPopupWindow;
import com.bradavia.jpys.utils.view.ToastUtils;
import com.bradavia.jpys.view.WheelView;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the presenter's view, the dialog listener, the photo popup listener and TakePhoto's
 * result and permission listener, so all these callbacks act on this one activity's fields.
 */
public class Act_Register extends BaseMvpActivity<IRegisterView, RegisterPresenter> implements IRegisterView, Dialog_Custom.ICustomDialog,
        BaseCancelPopupWindow.BtnClickListener, TakePhoto.TakeResultListener, InvokeListener {

    /**
     * Sent as the "property" field of the registration request; nothing in this screen changes it.
     */
    private String branchType = "9";
    private CheckBox cb_read;
    private LinearLayout ll_customerPhone;
    private TextView tv_customerPhone;


    private TextView tv_branchArea;
    private TextView tv_branchType;
    private ImageView iv_phone;
    private TextView tv_phone;
    private EditText et_branchName;
    private EditText et_location;
    private EditText et_detailAdress;
    private EditText et_name;
    private EditText et_tel;
    private EditText et_invitaonCode;

    /**
     * Filled by setBranchAreas from the presenter's searchBranchArea result; while it is null or
     * empty the area picker refuses to open.
     */
    private List<BranchArea> branchAreas;
    private BranchArea selectBranchArea;
    private String area;
    /**
     * Set only from the region picker's result and sent as "branchClsno"; register() validates the
     * visible area text, not this field.
     */
    private String branchClsno;

    private LinearLayout ll_area;
    private View v1_line;
    private View v_area;


    private LocationClient mLocClient;


    /**
     * Request codes split onActivityResult: 101 is the region picker, 102 the location settings
     * screen, and any other code goes to TakePhoto.
     */
    private final int REQUEST_CODE = 101;
    private final int GPS_REQUEST_CODE = 102;
    /**
     * Only this code is handled locally in onRequestPermissionsResult; every other code, including
     * 100 from initPermission, is routed to TakePhoto's PermissionManager.
     */
    private final int LOCATION_REQEST_CODE = 103;

    private String phoneNum;
    /**
     * Turns false after a location permission denial, so onRestart then sends the user to the app
     * settings page (dialog 8) instead of asking at runtime again (dialog 6).
     */
    private boolean isFirstPermissionLocation = true;

    @Override
    public RegisterPresenter initPresenter() {
        return new RegisterPresenter(this);
    }

    @Override
    protected int initViewId() {
        return R.layout.act_register;
    }


    @Override
    protected void init(Bundle savedInstanceState) {
        // TakePhoto gets the saved state before anything else uses it; this call also makes the
        // takePhoto field non-null, which onBtnClickListener relies on.
        getTakePhoto().onCreate(savedInstanceState);
        setTitle("新用户注册");
        // The launching intent must carry a "bundle" extra, since its string is read without a
        // null check.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        phoneNum = bundle.getString("phoneNum");
        et_branchName = findViewById(R.id.et_branchName);
        et_location = findViewById(R.id.et_location);
        et_detailAdress = findViewById(R.id.et_detailAdress);
        et_name = findViewById(R.id.et_name);
        et_tel = findViewById(R.id.et_tel);
        et_invitaonCode = findViewById(R.id.et_invitaonCode);
        tv_branchArea = findViewById(R.id.tv_branchArea);
        tv_branchType = findViewById(R.id.tv_branchType);
        tv_phone = findViewById(R.id.tv_phone);
        iv_phone = findViewById(R.id.iv_phone);
        cb_read = (CheckBox) findViewById(R.id.cb_read);
        tv_customerPhone = (TextView) findViewById(R.id.tv_customerPhone);
        ll_customerPhone = (LinearLayout) findViewById(R.id.ll_customerPhone);
        ll_area = (LinearLayout) findViewById(R.id.ll_area);
        v1_line = findViewById(R.id.v1_line);
        v_area = findViewById(R.id.v_area);


        // A phone number passed in is shown and made non-focusable, so register() checks and sends
        // the supplied value.
        if (!TextUtils.isEmpty(phoneNum)) {
            et_tel.setText(phoneNum);
            et_tel.setFocusable(false);
        }
        // Both presenter calls answer through setDcBranchTel and setBranchAreas.
        presenter.getDcBranchTel();
        presenter.searchBranchArea();

        // GPS must be on first (dialog 5); with GPS on, the location service check decides between
        // locating now and asking for permission.
        if (checkGPSIsOpen()) {
            if (SystemUtils.isLocServiceEnable(this)) {
                initLocation();
            } else {
                initLocationPermission();
            }
        } else {
            showDialog("注册必须开启GPS~", 5);
        }


        initTakePhoto();
        initPermission();
    }

    private void initLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            showDialog("注册必须开启定位权限~", 6);
        } else {
            //6.0以下，系统已经做了权限校验，可以直接定位
            initLocation();
        }
    }

    /**
     * 定位权限未授予时申请相机和存储权限
     */
    private void initPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            // Request code 100 differs from LOCATION_REQEST_CODE, so its result goes to the
            // TakePhoto branch of onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, permissions, 100);
        }
    }

    private void initTakePhoto() {
        TakePhoto takePhoto = getTakePhoto();

        /**
         *    CropOptions的详细属性可自行在类中查看，里面会有注释
         */
        cropOptions = new CropOptions.Builder()
                .setAspectX(1)
                .setAspectY(1)
                .setWithOwnCrop(false)
                .create();

        // Images are compressed with an 800 max pixel and 4096 max size limit, after the 1:1 crop
        // set above.
        compressConfig = new CompressConfig.Builder()
                .setMaxPixel(800)
                .setMaxSize(4096)
                .create();
        takePhoto.onEnableCompress(compressConfig, true);
    }

    private TakePhoto takePhoto;
    private BaseCancelPopupWindow cancelPopupWindow;
    private CompressConfig compressConfig;
    private Uri imageUri;
    private CropOptions cropOptions;

    /**
     * 获取TakePhoto实例
     */
    private TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // Wrapping TakePhotoImpl in TakePhotoInvocationHandler sends each call through
            // invoke() first, so a call needing a permission can be held while the request is
            // pending.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    /**
     * 初始化定位
     */
    public void initLocation() {
        try {
            // Stopping the old client before replacing it keeps repeated calls, from onRestart, a
            // settings return or a permission grant, from leaving a second client running.
            if (mLocClient != null) {
                mLocClient.stop();
            }
            mLocClient = new LocationClient(MyApplication.instance);
            mLocClient.registerLocationListener(new MyLocationListenner());
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);// 打开gps
            option.setCoorType("bd09ll"); // 设置坐标类型
            // Asks for a fix every 1000 ms, but the listener stops the client after its first
            // callback, so one result is used per start.
            option.setScanSpan(1000);
            // Address info is what lets the listener read province, city, district and street.
            option.setIsNeedAddress(true);
            mLocClient.setLocOption(option);
            mLocClient.start();
        } catch (Exception e) {
            // Any failure here only shows a toast; x and y stay unset, so register() will not
            // submit.
            ToastUtils.showToast("定位失败");
        }
    }

    @Override
    public void onBtnClickListener(int type) {
        // Type 0 cancels, 1 takes a photo, 2 picks from the gallery; each first dismisses the
        // popup, then asks for a fresh output Uri so a new pick never reuses an earlier file.
        switch (type) {
            case 0:
                //取消
                if (cancelPopupWindow != null) {
                    cancelPopupWindow.dismiss();
                }
                break;
            case 1:
                //拍照
                if (cancelPopupWindow != null) {
                    cancelPopupWindow.dismiss();
                }
                imageUri = getImageCropUri();
                takePhoto.onPickFromCaptureWithCrop(imageUri, cropOptions);
                break;
            case 2:
                //相册
                if (cancelPopupWindow != null) {
                    cancelPopupWindow.dismiss();
                }
                imageUri = getImageCropUri();
                takePhoto.onPickFromGalleryWithCrop(imageUri, cropOptions);
                break;
        }
    }


    /**
     * 生成裁剪后图片的Uri
     */
    private Uri getImageCropUri() {
        // Naming by System.currentTimeMillis gives each pick its own file under temp on external
        // storage; mkdirs creates that folder on first use.
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        return Uri.fromFile(file);
    }

    @Override
    public void takeSuccess(TResult result) {
        // The placeholder text is swapped for the image view even when decoding fails, in which
        // case the image view keeps what it showed before.
        iv_phone.setVisibility(View.VISIBLE);
        tv_phone.setVisibility(View.GONE);
        Bitmap bitmap = BitmapFactory.decodeFile(result.getImage().getOriginalPath());
        if (bitmap != null) {
            iv_phone.setImageBitmap(bitmap);
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {
        ToastUtils.showToast("error: " + msg);
    }

    @Override
    public void takeCancel() {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // TakePhoto's state is saved so the onCreate call in init can restore it after the
        // activity is recreated.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 定位权限请求的回调，其余交给TakePhoto处理
        if (LOCATION_REQEST_CODE == requestCode) {
            // An empty grantResults array counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initLocation();
            } else {
                isFirstPermissionLocation = false;
                //弹窗提示开启定位
                showDialog("注册必须开启位置权限，请手动开启", 8);
            }
        } else {
            // Passes the call parked by invoke() to PermissionManager together with the decoded
            // permission result.
            PermissionManager.handlePermissionsResult(this, PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults), invokeParam, this);
        }
    }

    private InvokeParam invokeParam;

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // WAIT means a permission request is pending, so the call is remembered for
        // onRequestPermissionsResult; other types are returned without storing, leaving any
        // earlier invokeParam in place.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void showLoading() {
        bShowLoading(true, "正在提交...");
    }

    @Override
    public void hideLoading() {
        bHideLoading();
    }

    @Override
    public void setBranchAreas(List<BranchArea> branchAreas) {
        this.branchAreas = branchAreas;
    }


    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_register:
                register();
                break;
            case R.id.tv_phone:
            case R.id.iv_phone:
                // One popup is reused; the view passed to showPopupWindow is a freshly inflated
                // copy of this layout, and the isShowing check keeps a double tap from showing it
                // twice.
                if (cancelPopupWindow == null) {
                    //初始化PopupWindow
                    cancelPopupWindow = new BaseCancelPopupWindow(this);
                }
                //监听按钮点击接口
                cancelPopupWindow.setCancelOnClickListener(this);
                //获取屏幕根布局
                View rootView = LayoutInflater.from(this).inflate(R.layout.act_register, null);
                //显示PopupWindow
                if (!cancelPopupWindow.isShowing())
                    cancelPopupWindow.showPopupWindow(rootView);
                break;
            case R.id.tv_branchArea:
                // Until setBranchAreas has delivered a non-empty list, only a toast is shown.
                if (ArrayUtil.isEmpty(branchAreas)) {
                    ToastUtils.showToast("未找到店铺区域");
                    return;
                }
                startActivityForResult(new Intent(Act_Register.this, Act_Region.class), REQUEST_CODE);
                break;

            case R.id.tv_userAgreement:
                // Opening the agreement ticks the checkbox at once, so the agreement check in
                // register() then passes.
                cb_read.setChecked(true);
                openActivity(UserAgreementAct.class, null);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Back from the location settings screen GPS is checked again; still off shows dialog 5,
        // which leads back to settings until GPS is on.
        if (requestCode == GPS_REQUEST_CODE) {
            if (checkGPSIsOpen()) {
                initLocation();
            } else {
                showDialog("注册必须开启GPS~", 5);
            }
        } else if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // Appending "" turns a missing "data" extra into the text "null"; branchClsno is
                // copied separately.
                tv_branchArea.setText(data.getStringExtra("data") + "");
                branchClsno = data.getStringExtra("branchClsno");
            }
        } else {
            // Every other code belongs to TakePhoto's camera, gallery and crop screens.
            getTakePhoto().onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showWheelView(final List<BranchArea> branchAreas) {
        String[] areas = new String[branchAreas.size()];
        for (int i = 0; i < branchAreas.size(); i++) {
            areas[i] = branchAreas.get(i).getBranchClsname();
        }

        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_selectbrancharea, null);
        WheelView wheelView = dialogView.findViewById(R.id.wheel_view_wv);
        wheelView.setOffset(1);
        wheelView.setItems(Arrays.asList(areas));
        wheelView.setSeletion(1);
        wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                area = item;
                //提交的时候选中的店铺区域
                selectBranchArea = branchAreas.get(selectedIndex - 1);
            }
        });
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("请选择店铺区域")
                .setView(dialogView)
                .show();

        TextView tv_sure = dialogView.findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtil.isEmpty(area)) {
                    if (branchAreas.size() > 1) {
                        selectBranchArea = branchAreas.get(1);
                    } else {
                        selectBranchArea = branchAreas.get(0);
                    }
                    area = selectBranchArea.getBranchClsname();
                }
                tv_branchArea.setText(area);
                area = "";
                dialog.dismiss();
            }
        });
    }

    @Override
    public void registerCallBack(int type, String msg) {
        // Type 0 shows dialog type 1, which onDismiss maps to finish(); types 1 and 2 show the
        // server message with dialog type 0, which onDismiss ignores, so the form stays open.
        if (type == 0) {
            new Dialog_Custom(this, "提交成功，请耐心等待审核\n审核通过后会以短信的方式通知您", "我知道了", 1).showDialog();

        } else if (type == 1) { //失败
            new Dialog_Custom(this, msg, "我知道了", 0).showDialog();

        } else if (type == 2) {
            new Dialog_Custom(this, msg, "我知道了", 0).showDialog();

        }

    }

    /**
     * Latitude (x) and longitude (y) as text, written by the location listener; both must be
     * non-empty before register() submits.
     */
    private String x, y;

    private void register() {

        // Checks run in a fixed order and stop at the first failure, so one tap shows at most one
        // toast.
        if (!cb_read.isChecked()) {
            ToastUtils.showToast("请先阅读《用户协议》");
            return;
        }

        if (StringUtil.isEmpty(et_branchName.getText().toString().trim())) {
            ToastUtils.showToast("店铺名称不能为空");
            return;
        }

        if (StringUtil.isEmpty(et_location.getText().toString().trim())) {
            ToastUtils.showToast("省市区不能为空");
            return;
        }


        if (StringUtil.isEmpty(et_detailAdress.getText().toString().trim())) {
            ToastUtils.showToast("详细地址不能为空");
            return;
        }

        if (StringUtil.isEmpty(tv_branchArea.getText().toString().trim())) {
            ToastUtils.showToast("店铺区域不能为空");
            return;
        }
        if (StringUtil.isEmpty(et_name.getText().toString().trim())) {
            ToastUtils.showToast("店主姓名不能为空");
            return;
        }
        if (StringUtil.isEmpty(et_tel.getText().toString().trim())) {
            ToastUtils.showToast("手机号码不能为空");
            return;
        }

        // Only the trimmed length is checked: eleven digits pass, while "138 0000 0000" has length
        // 13 and is rejected; characters are not checked.
        if (et_tel.getText().toString().trim().length() != 11) {
            ToastUtils.showToast("手机号码不正确");
            return;
        }


        Map<String, String> params = new HashMap<>();
        params.put("branchClsno", branchClsno);

        params.put("branchName", et_branchName.getText().toString().trim());
        params.put("bossName", et_name.getText().toString().trim());
        params.put("phone", et_tel.getText().toString().trim());
        params.put("invitaonCode", et_invitaonCode.getText().toString().trim());
        // The province-city-district text goes out as "address" and the detail field below as
        // "location".
        params.put("address", et_location.getText().toString().trim() + "");
        params.put("platform", "1");
        params.put("property", branchType);
        // x + "" would give "null" for an unset coordinate, but the check below sends nothing in
        // that case.
        params.put("x", x + "");
        params.put("y", y + "");
        params.put("location", et_detailAdress.getText().toString().trim());


        // Missing coordinates block submission and show dialog 9, which opens the app settings
        // page and closes this screen.
        if (!StringUtil.isEmpty(x) && !StringUtil.isEmpty(y)) {
            presenter.supplyRegister(params);
        } else {
            new Dialog_Custom(this, "获取定位信息有误，请手动开启定位权限后重新填写信息", "我知道了", 9).showDialog();
        }

    }

    @Override
    protected void onStop() {
        // Locating stops whenever the screen is hidden; onRestart starts it again through
        // initLocation when the user comes back.
        super.onStop();
        if (mLocClient != null) {
            mLocClient.stop();
        }
    }

    /**
     * Registered on each new client in initLocation; reads one fix, stores coordinates, fills
     * empty address fields, then stops the client.
     */
    public class MyLocationListenner extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {


            String cityName = bdLocation.getCity();//  // 市
            String bdLocationProvince = bdLocation.getProvince();//  // 省份
            String bdLocationStreet = bdLocation.getStreet();//街道信息
            String district = bdLocation.getDistrict();//区域
            String streetNumber = bdLocation.getStreetNumber();  //门牌

            double lat = bdLocation.getLatitude(); //纬度
            double bdLocationLong = bdLocation.getLongitude(); //经度

            Log.e("fsx", "onReceiveLocation: 经纬度:    " + lat + "    " + bdLocationLong);
            // Accepts only latitude strictly between 0 and 90, so 0, negatives and
            // Double.MIN_VALUE, the smallest positive double that would pass the first test, leave
            // x unchanged; e.g. 31.23 is stored as "31.23".
            if (lat > 0. && lat < 90.0 && lat != Double.MIN_VALUE) {
                x = lat + "";
            }

            // Longitude uses the same rule with 180 as the upper bound, e.g. 121.47 becomes y =
            // "121.47".
            if (bdLocationLong > 0. && bdLocationLong < 180.0 && bdLocationLong != Double.MIN_VALUE) {
                y = bdLocationLong + "";
            }

            String location = (StringUtil.isEmpty(bdLocationProvince) ? "" : bdLocationProvince) +
                    (StringUtil.isEmpty(cityName) ? "" : cityName)
                    + (StringUtil.isEmpty(district) ? "" : district);

            // Removes any literal "null" text left in the joined parts before it can reach the
            // field.
            location = location.replace("null", "");
            // A located address only fills an empty field, so what the user typed is kept when a
            // return to this screen locates again.
            if (!TextUtils.isEmpty(location) && TextUtils.isEmpty(et_location.getText())) {
                et_location.setText(location);
            }

            String streetLoacation = (StringUtil.isEmpty(bdLocationStreet) ? "" : bdLocationStreet)
                    + (StringUtil.isEmpty(streetNumber) ? "" : streetNumber);

            streetLoacation = streetLoacation.replace("null", "");
            if (!TextUtils.isEmpty(streetLoacation) && TextUtils.isEmpty(et_detailAdress.getText())) {
                et_detailAdress.setText(streetLoacation);
            }
            // Stops the current client after the first callback, so its 1000 ms scan span yields
            // one update per start.
            mLocClient.stop();
        }
    }

    /**
     * Dispatches on the dismissed dialog's type: 1 finishes, 5 retries GPS, 6 asks for location
     * permission at runtime, 7 and 8 open permission or app settings, 9 opens app settings and
     * finishes.
     */
    @Override
    public void onDismiss(int CUSTOM_TYPE) {
        if (CUSTOM_TYPE == 1) {
            finish();
        }
        if (CUSTOM_TYPE == 5) {
            if (checkGPSIsOpen()) {
                initLocation();
            } else {
                // The result comes back through onActivityResult with GPS_REQUEST_CODE, which
                // checks GPS again.
                startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), GPS_REQUEST_CODE);
            }
        }

        if (CUSTOM_TYPE == 6) {
            // A grant starts locating; a denial shows dialog 8, which sends the user to the app
            // details settings page.
            AndPermission.with(this)
                    .runtime()
                    .permission("android.permission.ACCESS_FINE_LOCATION")
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            initLocation();
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            showDialog("注册必须开启位置权限，请手动开启", 8);
                        }
                    })
                    .start();
        }
        if (CUSTOM_TYPE == 7) {//跳转到定位权限界面
            PermissionLocation.goToLocationPermission(this);
        }
        if (CUSTOM_TYPE == 8) {//跳转手动设置位置权限页面
            // The package: URI opens the settings page of this app, where the location permission
            // can be granted by hand.
            Uri packageURI = Uri.parse("package:" + getPackageName());
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
            startActivity(intent);
        }
        if (CUSTOM_TYPE == 9) {
            // Reuses the type 8 branch to open app settings, then closes the registration screen.
            onDismiss(8);
            finish();
        }

    }

    @Override
    public void setDcBranchTel(String dcBranchTel) {
        // With an empty number nothing on screen changes.
        if (!TextUtils.isEmpty(dcBranchTel)) {
            tv_customerPhone.setText(dcBranchTel);
            v1_line.setVisibility(View.VISIBLE);
        }
    }

    private Dialog_Custom dialogCustom = null;

    private boolean checkGPSIsOpen() {
        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider counts; with network location alone this returns false and the GPS
        // dialog is shown.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 从设置页面返回
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from any other screen, settings included, repeats the init checks but picks
        // the permission dialog by isFirstPermissionLocation: 6 asks at runtime, 8 opens app
        // settings after an earlier denial.
        if (checkGPSIsOpen()) {
            if (!SystemUtils.isLocServiceEnable(this)) {
                if (!isFirstPermissionLocation) {//跳转界面开启定位权限
                    showDialog("注册必须开启位置权限，请手动开启", 8);
                } else {//是不是首次开启
                    showDialog("注册必须开启定位权限~", 6);
                }
            } else {
                initLocation();
            }
        } else {
            showDialog("注册必须开启GPS~", 5);
        }
    }

    private void showDialog(String msg, int type) {
        // Passing this as listener sends the dialog's type back to onDismiss, which decides the
        // next step.
        dialogCustom = new Dialog_Custom(this, this, msg, "去开启", type);
        dialogCustom.showDialog();
    }

}
