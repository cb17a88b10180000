/*
 * Callbacks through which the registration screen receives settings, service phone, submission
 * result, loading state and uploaded photos.
 */
package com.bradavia.jpys.ui.about_login.register;

public interface IRegisterView {

    void getPhotographFlag(String flag);

    void setDcBranchTel(String dcBranchTel);

    void registerCallBack(int success,String msg);

    void showLoading();

    void hideLoading();

    void onUploadPhoto(String path,String picPath);
}
