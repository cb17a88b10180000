/*
 * Runs the new-store registration form: it prefills the phone number passed in, takes one location
 * fix to fill the address fields and the coordinates, lets the user pick a store area, business
 * and delivery hours and, when required, storefront and license photos, then validates everything
 * and submits it as one map through the presenter. The presenter's answers arrive through the
 * IRegisterView callbacks, which show the photo and service-phone rows, keep uploaded photo names
 * and show the outcome dialog. Photo picks share state across calls: onClick sets uploadType,
 * onSelectPhoto starts the camera or gallery, onActivityResult passes the file path to
 * presenter.compress, and onUploadPhoto reads uploadType again to choose which image to fill.
 * Submission is blocked until a fix has set both coordinates, and dismissing that failure dialog
 * restarts location through onStart.
 */
package com.bradavia.jpys.ui.about_login.register;

import android.Manifest;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.FileProvider;
import com.bradavia.jpys.MyApplication;
import com.bradavia.jpys.R;
import com.bradavia.jpys.base.BaseMvpActivity;
import com.bradavia.jpys.dialog.Dialog_Custom;
import com.bradavia.jpys.dialog.Dialog_SelectPhoto;
import com.bradavia.jpys.ui.about_login.region.Act_Region;
import com.bradavia.jpys.ui.about_login.useragreement.UserAgreementAct;
import com.bradavia.jpys.utils.system.FileManager;
import com.bradavia.jpys.utils.text.ArrayUtil;
import com.bradavia.jpys.utils.text.StringUtil;
import com.bradavia.jpys.utils.view.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description 注册
 */
public class Act_Register extends BaseMvpActivity<IRegisterView, RegisterPresenter> implements IRegisterView, Dialog_Custom.ICustomDialog, Dialog_SelectPhoto.ISelectPhoto {

    /**
     * Form views looked up in init; the layout must contain each id, and the click handlers for
     * several of them are attached by Act_Register_ViewBinding.
     */
    private EditText et_branchName;
    private TextView tv_branchArea;
    private EditText et_name;
    private EditText et_tel;
    private EditText et_location;

    private EditText et_detailAdress;
    private TextView tv_busiStartTime;
    private TextView tv_busiEndTime;
    private TextView tv_deliveryStartTime;
    private TextView tv_deliveryEndTime;
    private LinearLayout ll_busiTime;
    private LinearLayout ll_deliveryTime;
    private View v_busiTime;
    private View v_deliveryTime;
    private EditText et_invitaonCode;
    private ImageView iv_branchPic;
    private ImageView iv_licensePic;

    /**
     * Latitude text goes into x and longitude text into y, both written only by the location
     * listener; register refuses to submit while either is still empty.
     */
    private String x = "";
    private String y = "";
    /**
     * Sent unchanged as the "property" entry of the register map; nothing on this screen changes
     * it.
     */
    private String branchType = "9";
    private LocationClient mLocClient;
    /**
     * Filled only from the region picker's result and sent as "branchClsno"; it stays empty if the
     * user never picks an area.
     */
    private String branchClsno = "";
    /**
     * Which photo is being taken: 9 for the storefront and 8 for the license, set in onClick
     * before the photo dialog opens. The value 0 matches neither branch in onUploadPhoto, so an
     * upload that arrives before any pick changes nothing.
     */
    private int uploadType = 0;
    //区域
    private final int REQUEST_CODE_AREA = 101;
    //相册
    private final int REQUEST_ALBUM_IMAGE = 102;
    //相机
    private final int REQUEST_CAMERA_IMAGE = 103;

    /**
     * Set by getPhotographFlag; only "1" shows the photo rows and makes both photos required in
     * register.
     */
    private String photographFlag = "";
    /**
     * Names returned by onUploadPhoto, sent as "doorPic" and "licensePic"; empty until the
     * matching upload comes back.
     */
    private String branchPicName = "";
    private String licensePicName = "";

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
        setTitle("新用户注册");

        Bundle bundle = getIntent().getBundleExtra("bundle");
        String phoneNum = bundle.getString("phoneNum", "");

        et_branchName = (EditText) findViewById(R.id.et_branchName);
        et_location = (EditText) findViewById(R.id.et_location);
        et_detailAdress = (EditText) findViewById(R.id.et_detailAdress);
        et_name = (EditText) findViewById(R.id.et_name);
        et_tel = (EditText) findViewById(R.id.et_tel);
        tv_branchArea = (TextView) findViewById(R.id.tv_branchArea);
        tv_busiStartTime = (TextView) findViewById(R.id.tv_busiStartTime);
        tv_busiEndTime = (TextView) findViewById(R.id.tv_busiEndTime);
        tv_deliveryStartTime = (TextView) findViewById(R.id.tv_deliveryStartTime);
        tv_deliveryEndTime = (TextView) findViewById(R.id.tv_deliveryEndTime);
        tv_customerPhone = (TextView) findViewById(R.id.tv_customerPhone);
        ll_busiTime = (LinearLayout) findViewById(R.id.ll_busiTime);
        ll_deliveryTime = (LinearLayout) findViewById(R.id.ll_deliveryTime);
        v_busiTime = findViewById(R.id.v_busiTime);
        v_deliveryTime = findViewById(R.id.v_deliveryTime);
        et_invitaonCode = (EditText) findViewById(R.id.et_invitaonCode);
        iv_branchPic = (ImageView) findViewById(R.id.iv_branchPic);
        iv_licensePic = (ImageView) findViewById(R.id.iv_licensePic);
        if (!TextUtils.isEmpty(phoneNum)) {
            et_tel.setText(phoneNum);
            et_tel.setFocusable(false);
        }

        // These three requests run once per creation; the answers come back later through
        // getPhotographFlag, setDcBranchTel and the presenter's branchAreas list that onClick
        // checks.
        presenter.getSetting();
        presenter.getDcBranchTel();
        presenter.searchBranchArea();
    }

    @Override
    protected void onStart() {
        // Location is requested on every start rather than once, so a returning user or the
        // dismissed failure dialog with flag 9 gets a new fix; onStop stops the client again.
        super.onStart();
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                .onGranted(permissions -> initLocation())
                .onDenied(permissions -> AndPermission.hasAlwaysDeniedPermission(this, Manifest.permission.ACCESS_FINE_LOCATION))
                .start();
    }

    /**
     * Stops the previous client and creates a new one on each call, with GPS on, BD-09 lat/long
     * coordinates, address lookup and a 1000 ms scan span. The listener stops the client after its
     * first result, so the span only matters until then.
     */
    public void initLocation() {
        // Any exception while creating or starting the client only shows a toast, so x and y stay
        // as they were and register will still refuse to submit.
        try {
            // The old client is stopped before being replaced, so repeated onStart calls do not
            // leave several clients reporting to this screen.
            if (mLocClient != null)
                mLocClient.stop();
            //声明LocationClient类
            mLocClient = new LocationClient(MyApplication.instance);
            //注册监听函数
            mLocClient.registerLocationListener(new MyLocationListenner());
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true); // 打开gps
            option.setCoorType("bd09ll"); // 设置坐标类型
            option.setScanSpan(1000);
            option.setIsNeedAddress(true);
            mLocClient.setLocOption(option);
            mLocClient.start();
        } catch (Exception e) {
            ToastUtils.showToast("定位失败");
        }
    }

    @Override
    public void getPhotographFlag(String flag) {
        photographFlag = flag;
        if ("1".equals(flag)) {
            findViewById(R.id.ll_branchPic).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_businessLicense).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turns the first location result into coordinate strings and address text, then stops the
     * client so later scans do not overwrite anything.
     */
    public class MyLocationListenner extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            String city = location.getCity();
            String locationProvince = location.getProvince();
            String street = location.getStreet();
            String district = location.getDistrict();
            String streetNumber = location.getStreetNumber();
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            // Only values strictly inside 0..90 and 0..180 are kept, so a fix of 31.23, 121.47
            // sets x to "31.23" and y to "121.47", while zero or negative values leave the
            // previous strings, often still empty.
            if (latitude > 0 && latitude < 90 && latitude != Double.MIN_VALUE)
                x = latitude + "";
            if (longitude > 0 && longitude < 180 && longitude != Double.MIN_VALUE)
                y = longitude + "";

            // Missing parts become empty strings before they are joined, and the replace below
            // strips any literal "null" text that is left over.
            if (StringUtil.isEmpty(locationProvince))
                locationProvince = "";
            if (StringUtil.isEmpty(city))
                city = "";
            if (StringUtil.isEmpty(district))
                district = "";
            // Province + city + district, e.g. "A" + "B" + "" gives "AB". The field is only
            // filled when the result is non-empty and the field is empty, so typed text survives
            // an empty fix and the new fix of each onStart.
            String loc = (locationProvince + city + district).replace("null", "");

            if (!TextUtils.isEmpty(loc) && TextUtils.isEmpty(et_location.getText())) {
                et_location.setText(loc + "");
            }

            // Street and street number get the same treatment before the detail address is built.
            if (StringUtil.isEmpty(street))
                street = "";
            if (StringUtil.isEmpty(streetNumber))
                streetNumber = "";
            // The order here is province, city, district, street, street number.
            String detailAdress = (locationProvince + city + district + street + streetNumber).replace("null", "");

            if (!TextUtils.isEmpty(detailAdress) && TextUtils.isEmpty(et_detailAdress.getText())) {
                et_detailAdress.setText(detailAdress + "");
            }
            // Stopping here makes the listener fire once per start, even though the scan span
            // would repeat every second.
            mLocClient.stop();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_AREA) {
            if (resultCode == RESULT_OK && data != null) {
                // The picker returns the display text under "data" and the code under
                // "branchClsno"; a cancelled pick keeps the earlier choice.
                tv_branchArea.setText(data.getStringExtra("data"));
                branchClsno = data.getStringExtra("branchClsno");
            }
        } else if (requestCode == REQUEST_ALBUM_IMAGE) {
            // 取消选择时没有返回数据
            if (resultCode != RESULT_OK || data == null)
                return;
            // The album returns a content Uri, so the file path is read from the MediaStore DATA
            // column before compression; a null cursor or an empty result ends the handling
            // without an upload.
            Uri uri = data.getData();
            String[] filePathColunm = {MediaStore.MediaColumns.DATA};
            Cursor cursor = activity.getContentResolver().query(uri, filePathColunm, null, null, null);
            if (cursor == null)
                return;
            if (!cursor.moveToFirst()) {
                cursor.close();
                return;
            }
            int columnIndex = cursor.getColumnIndex(filePathColunm[0]);
            String url = cursor.getString(columnIndex);
            cursor.close();
            presenter.compress(url, uploadType);
        } else if (requestCode == REQUEST_CAMERA_IMAGE) {
            // 取消拍照时不上传
            if (resultCode != RESULT_OK)
                return;
            // The camera result's data is not read, because the photo was written to this same
            // temporary file path.
            String url = FileManager.getFilePath(FileManager.getTemporaryFile(), "/image.jpg");
            // uploadType is passed along so the upload answer can be matched to the storefront or
            // license image.
            presenter.compress(url, uploadType);
        }
    }

    @Override
    public void onUploadPhoto(String path, String picPath) {
        if (uploadType == 9) {
            branchPicName = path;
            Glide.with(activity).load(picPath).error(R.mipmap.add_pic).into(iv_branchPic);
        } else if (uploadType == 8) {
            licensePicName = path;
            Glide.with(activity).load(picPath).error(R.mipmap.add_pic).into(iv_licensePic);
        }
    }

    private TextView tv_customerPhone;

    @Override
    public void setDcBranchTel(String dcBranchTel) {
        if (!TextUtils.isEmpty(dcBranchTel)) {
            tv_customerPhone.setText(dcBranchTel);
            findViewById(R.id.ll_customerPhone).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void registerCallBack(int success, String msg) {
        if (success == 0) {
            new Dialog_Custom(this, "提交成功，请耐心等待审核\n审核通过后会以短信的方式通知您", "我知道了", 1).showDialog();
        } else if (success == 1 || success == 2) {
            new Dialog_Custom(this, msg, "我知道了", 0).showDialog();
        }
    }

    // 发起申请
    private void register() {
        if (StringUtil.isEmpty(et_branchName.getText().toString().trim()))
            ToastUtils.showToast("店铺名称不能为空");
        else if (StringUtil.isEmpty(et_location.getText().toString().trim()))
            ToastUtils.showToast("省市区不能为空");
        else if (StringUtil.isEmpty(et_detailAdress.getText().toString().trim()))
            ToastUtils.showToast("详细地址不能为空");
        else if (StringUtil.isEmpty(tv_branchArea.getText().toString().trim()))
            ToastUtils.showToast("店铺区域不能为空");
        else if (StringUtil.isEmpty(et_name.getText().toString().trim()))
            ToastUtils.showToast("店主姓名不能为空");
        else if (StringUtil.isEmpty(et_tel.getText().toString().trim()))
            ToastUtils.showToast("手机号码不能为空");
        else if (et_tel.getText().toString().trim().length() != 11)
            ToastUtils.showToast("手机号码不正确");
        else if (("1").equals(photographFlag) && (StringUtil.isEmpty(branchPicName)))
            ToastUtils.showToast("请上传门头照");
        else if (("1").equals(photographFlag) && (StringUtil.isEmpty(licensePicName)))
            ToastUtils.showToast("请上传营业执照");
        else {
            // "address" gets the province, city and district field and "location" gets the detail
            // address; the photo names are empty when photos were not required.
            Map map = new HashMap<>();
            map.put("mobilePlatform", "Android");
            map.put("version", "9.1.200815");
            map.put("branchClsno", branchClsno);
            map.put("branchName", et_branchName.getText().toString().trim() + "");
            map.put("bossName", et_name.getText().toString().trim() + "");
            map.put("phone", et_tel.getText().toString().trim() + "");
            map.put("invitaonCode", et_invitaonCode.getText().toString().trim() + "");
            map.put("address", "" + et_location.getText().toString().trim());
            map.put("platform", "1");
            map.put("licensePic", licensePicName);//营业执照照片
            map.put("doorPic", branchPicName);//门头照片
            map.put("property", branchType);

            // Hours are sent as the shown "HH:mm" text, untrimmed, exactly as getTiem wrote it or
            // as the layout set it.
            map.put("busiStartTime", tv_busiStartTime.getText().toString());
            map.put("busiEndTime", tv_busiEndTime.getText().toString());
            map.put("deliveryStartTime", tv_deliveryStartTime.getText().toString());
            map.put("deliveryEndTime", tv_deliveryEndTime.getText().toString());
            map.put("x", x);
            map.put("y", y);
            map.put("location", et_detailAdress.getText().toString().trim());

            // Without both coordinates nothing is sent; the dialog uses flag 9 so that dismissing
            // it runs onStart and asks for location again.
            if (!StringUtil.isEmpty(x) && !StringUtil.isEmpty(y)) {
                StatService.onEvent(this, "register", "新用户注册");
                presenter.supplyRegister(map);
            } else
                new Dialog_Custom(this, "获取定位信息有误，请开启定位权限后重新填写信息", "我知道了", 9).showDialog();

        }
    }


    @Override
    public void onDismiss(int flag) {
        if (flag == 1)
            finish();
        if (flag == 9) {
            this.onStart();
        }
    }

    @Override
    public void onSelectPhoto(int type) {
        AndPermission.with(activity)
                .runtime()
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .onGranted(permissions -> {
                    if (type == 2) {
                        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // Up to API 23 a plain file Uri is passed; later versions need a
                        // FileProvider content Uri under the package's ".fileprovider" authority,
                        // because file Uris handed to other apps are rejected from API 24.
                        if (Build.VERSION.SDK_INT <= 23) {
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(FileManager.getFile(FileManager.getTemporaryFile(), "/image.jpg")));
                        } else {
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, getPackageName() + ".fileprovider", FileManager.getFile(FileManager.getTemporaryFile(), "/image.jpg")));
                        }
                        activity.startActivityForResult(intent, REQUEST_CAMERA_IMAGE);
                    } else if (type == 1) {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        activity.startActivityForResult(intent, REQUEST_ALBUM_IMAGE);
                    }
                }).onDenied(permissions -> {
        }).start();
    }


    /**
     * Reached through the debounced listeners in Act_Register_ViewBinding; the photo cases set
     * uploadType before the dialog opens, so the later result and upload land on the right image.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_register:
                register();
                break;
            case R.id.iv_branchPic: {
                uploadType = 9;
                new Dialog_SelectPhoto(activity, this).showDialog("上传门头照片");
            }
            break;
            case R.id.iv_licensePic: {
                uploadType = 8;
                new Dialog_SelectPhoto(activity, this).showDialog("上传营业执照");
            }
            break;
            case R.id.tv_userAgreement:
                // The agreement screen receives type "0" for one document and "1" for the other,
                // taken from the two different links.
                Bundle bundle2 = new Bundle();
                bundle2.putString("type", "0");
                openActivity(UserAgreementAct.class, bundle2);
                break;
            case R.id.tv_userAgreementHide:
                bundle2 = new Bundle();
                bundle2.putString("type", "1");
                openActivity(UserAgreementAct.class, bundle2);
                break;
            case R.id.tv_branchArea:
                // The picker only opens once the presenter holds at least one branch area;
                // otherwise a toast says none were found.
                if (ArrayUtil.isEmpty(presenter.branchAreas)) {
                    ToastUtils.showToast("未找到店铺区域");
                } else {
                    openActivityForResult(Act_Region.class, REQUEST_CODE_AREA, null);
                }
                break;
            case R.id.tv_busiStartTime: {
                getTiem(tv_busiStartTime);
            }
            break;
            case R.id.tv_busiEndTime: {
                getTiem(tv_busiEndTime);
            }
            break;
            case R.id.tv_deliveryStartTime: {
                getTiem(tv_deliveryStartTime);
            }
            break;
            case R.id.tv_deliveryEndTime: {
                getTiem(tv_deliveryEndTime);
            }
            break;
        }
    }

    /**
     * Seeds the picker from the field's current "HH:mm" text, so "08:30" opens at 8 and 30, and
     * writes the chosen time back zero-padded in 24-hour form, so 9 and 5 become "09:05"; the
     * field must already hold two numbers separated by a colon.
     */
    private void getTiem(TextView tv) {
        String[] split = tv.getText().toString().split(":");
        int mhour = Integer.valueOf(split[0]);
        int mminute = Integer.valueOf(split[1]);
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(activity, TimePickerDialog.THEME_HOLO_LIGHT, (timePicker, hourOfDay, minute) -> {
            String h = "";
            if (hourOfDay < 10) {
                h = "0" + hourOfDay;
            } else {
                h = "" + hourOfDay;
            }
            String m;
            if (minute < 10) {
                m = "0" + minute;
            } else {
                m = "" + minute;
            }
            tv.setText(h + ":" + m);
        }, mhour, mminute, true);
        mTimePicker.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mLocClient != null)
            mLocClient.stop();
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
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "注册-新用户注册");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "注册-新用户注册");
    }
}
