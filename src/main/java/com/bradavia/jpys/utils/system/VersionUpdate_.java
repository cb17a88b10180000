/*
 * Shows the update dialog and, when the user agrees through the dialog's callback, downloads the
 * new package on a background thread into the app's external files folder, then opens the system
 * installer for it. upDataApp must run first, because it stores the url and version that onUpdata
 * and download read later. Installing and the failure toast are posted back to the main thread.
 */
package com.bradavia.jpys.utils.system;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.bradavia.jpys.dialog.Dialog_Updata;
import com.bradavia.jpys.utils.view.ToastUtils;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 新版本：弹出更新框，下载安装包后打开安装。
 */
public class VersionUpdate_ implements Dialog_Updata.IUpdataDialog {

    private final RxAppCompatActivity activity;
    private String url;
    private String version;

    public VersionUpdate_(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * info and autoUpdate go only to the dialog, while url and version are kept for the download.
     */
    public void upDataApp(String url, String info, boolean autoUpdate, String version) {
        this.url = url;
        this.version = version;
        new Dialog_Updata(activity, info, this, autoUpdate).showDialog();
    }

    @Override
    public void onUpdata() {
        ToastUtils.showToast("正在下载新版本...");
        // The file name carries the version, so each version gets its own file; an existing file
        // with the same name is overwritten by the output stream.
        final File file = new File(activity.getExternalFilesDir(null), "jpys_" + version + ".apk");
        // The network call blocks, so it runs on a new thread rather than the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(file);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            install(file);
                        }
                    });
                } catch (Exception e) {
                    // Any failure, including a non-success HTTP status thrown by download, ends
                    // here in a log line and a retry toast.
                    LogUtils.i("下载新版本出错：" + e);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast("下载失败，请稍后重试");
                        }
                    });
                }
            }
        }).start();
    }

    private void download(File file) throws Exception {
        // A synchronous call on the calling thread; a status outside the success range becomes an
        // exception, so onUpdata shows the failure toast.
        Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
        if (!response.isSuccessful()) {
            throw new Exception("HTTP " + response.code());
        }
        InputStream in = response.body().byteStream();
        OutputStream out = new FileOutputStream(file);
        byte[] buffer = new byte[8192];
        int len;
        // Copies in 8 KB chunks until read returns -1 at the end of the stream.
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        out.close();
        response.close();
    }

    private void install(File file) {
        // The authority is the package name plus ".fileprovider" and must match a provider the app
        // declares; the installer reads the file through the resulting content uri.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content uri, and NEW_TASK starts it in its
        // own task.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
