// Stand-in for the library com.uuzuche:lib-zxing (a QR/barcode scanner), written for this project.
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The scanner screen without a camera: the code is typed in instead of read. 确定 returns it as the
 * library does, in the extras result_type (1 success, 2 failure: nothing was read) and result_string;
 * back leaves with no result.
 */
public class CaptureActivity extends Activity {

    private static final String RESULT_TYPE = "result_type";
    private static final String RESULT_STRING = "result_string";
    private static final int RESULT_SUCCESS = 1;
    private static final int RESULT_FAILED = 2;

    private EditText et_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);

        TextView tv_hint = new TextView(this);
        tv_hint.setText("扫一扫（无摄像头，请输入条码或二维码内容）");
        root.addView(tv_hint);

        et_code = new EditText(this);
        et_code.setSingleLine(true);
        et_code.setHint("条码");
        root.addView(et_code, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        Button btn_sure = new Button(this);
        btn_sure.setText("确定");
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = et_code.getText().toString().trim();
                Bundle bundle = new Bundle();
                if (code.length() > 0) {
                    bundle.putInt(RESULT_TYPE, RESULT_SUCCESS);
                    bundle.putString(RESULT_STRING, code);
                } else {
                    bundle.putInt(RESULT_TYPE, RESULT_FAILED);
                    bundle.putString(RESULT_STRING, "");
                }
                Intent data = new Intent();
                data.putExtras(bundle);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        root.addView(btn_sure);
        setContentView(root);
    }
}
