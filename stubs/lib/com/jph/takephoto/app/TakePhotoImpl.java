// Stand-in for the TakePhoto library (com.jph.takephoto), written for this project: there is no camera
// and no album; a pick writes a plain picture (camera: blue, album: green), with the crop's aspect and
// no larger than the compress setting's size, into the given file and hands it to takeSuccess.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class TakePhotoImpl implements TakePhoto {

    private static final int SIDE = 200;

    private final Activity activity;
    private final TakeResultListener listener;
    private CompressConfig compressConfig;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        hand(outPutUri, options, Color.rgb(0x1E, 0x88, 0xE5));
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        hand(outPutUri, options, Color.rgb(0x43, 0xA0, 0x47));
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        this.compressConfig = config;
    }

    /** Nothing is pending between calls: a pick finishes at once. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /** No camera or album screen is started, so no result comes back. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void hand(Uri outPutUri, CropOptions options, int color) {
        int side = SIDE;
        if (compressConfig != null && compressConfig.getMaxPixel() > 0) {
            side = Math.min(side, compressConfig.getMaxPixel());
        }
        int w = side;
        int h = side;
        if (options != null && options.getAspectX() > 0 && options.getAspectY() > 0) {
            h = Math.max(1, side * options.getAspectY() / options.getAspectX());
        }
        File file = new File(outPutUri.getPath());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            listener.takeFail(new TResult(null), e.getMessage());
            return;
        }
        listener.takeSuccess(new TResult(new TImage(file.getPath())));
    }
}
