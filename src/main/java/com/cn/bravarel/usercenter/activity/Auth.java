/*
 * Real-name verification screen: the user enters a name and ID number, then photographs or picks
 * both sides of an ID card. Each image is uploaded as soon as it is chosen, and the string the
 * server returns is kept for the final submission. The isFace flag is set by whichever side's
 * button was tapped, and it steers the shared photo callbacks, setBitmap, UploadImg and its
 * response into the front or back fields. Submitting needs both returned strings plus the text
 * fields and a confirmation through SelfDialog, then moves on to AuthWaite. Launched with the Fail
 * extra, the screen first shows the rejection reason and the previously stored card images.
 */
package com.cn.bravarel.usercenter.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.bravarel.R;
import com.cn.bravarel.application.CustomerClientApplication;
import com.cn.bravarel.constant.UrlConstant;
import com.cn.bravarel.takephoto.ActivityPhtotoPop;
import com.cn.bravarel.takephoto.BitmapUtils;
import com.cn.bravarel.takephoto.ImageUtil;
import com.cn.bravarel.utils.CommonUtils;
import com.cn.bravarel.utils.ImageManager;
import com.cn.bravarel.views.SelfDialog;
import com.cn.bravarel.volley.VolleyHelper;
import com.cn.bravarel.volley.VolleyListener;

import java.io.File;
import java.util.HashMap;

/**
 * 实名认证
 */
public class Auth extends ActivityPhtotoPop {
    /**
     * Request tag for the final submission in sendData.
     */
    private static final String SEND_TAG = "auth_data";
    private ImageView idCardFaceImg;
    private ImageView idCardConImg;
    private ImageView closeImg;
    private ImageView takeIdCardFaceImg;
    private ImageView takeIdCardConImg;
    private EditText nameEd;
    private EditText idCardEd;
    private Button submitBtn;
    private LinearLayout failReasonLl;
    private TextView failReasonTv;
    VolleyHelper volletHelper = new VolleyHelper();

    private Bitmap imgIdCardFaceBitmap;
    private Bitmap imgIdCardConBitmap;

    /**
     * Server-returned strings for the uploaded front and back images; they are set only in
     * UploadImg's success callback and must be non-empty before submitting.
     */
    private String imgIdCardFaceStr;
    private String imgIdCardConStr;

    /**
     * True while the front side is being replaced, false for the back. It is read again when the
     * photo returns and when the upload response arrives, so it decides which field each result
     * lands in.
     */
    private boolean isFace = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_auth, "实名认证");
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        nameEd = (EditText) findViewById(R.id.ed_name);
        idCardEd = (EditText) findViewById(R.id.ed_id_card);
        submitBtn = (Button) findViewById(R.id.btn_submit);

        // Both fields share one watcher, so editing either one re-evaluates whether the submit
        // button is enabled.
        nameEd.addTextChangedListener(textWatcher);
        idCardEd.addTextChangedListener(textWatcher);

        idCardFaceImg = (ImageView) findViewById(R.id.img_idcardface);
        takeIdCardFaceImg = (ImageView) findViewById(R.id.img_take_idcardface);
        idCardConImg = (ImageView) findViewById(R.id.img_idcardcon);
        takeIdCardConImg = (ImageView) findViewById(R.id.img_take_idcardcon);

        failReasonLl = (LinearLayout) findViewById(R.id.ll_fail_reason);
        failReasonTv = (TextView) findViewById(R.id.tv_fail_reason);
        closeImg = (ImageView) findViewById(R.id.img_close);

        // id表面点击
        takeIdCardFaceImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFace = true;
                popup(Auth.this);
            }
        });

        // id反面点击
        takeIdCardConImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFace = false;
                popup(Auth.this);
            }
        });

        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                failReasonLl.setVisibility(View.GONE);
            }
        });

        // These prefill calls already fire the watcher, but the setEnabled(false) below runs
        // afterwards, so the button starts disabled until the next edit or the Fail branch enables
        // it.
        nameEd.setText(CommonUtils.EmptyStringFormat(CustomerClientApplication.u.RealName));
        idCardEd.setText(CommonUtils.EmptyStringFormat(CustomerClientApplication.u.IdCarde));

        submitBtn.setEnabled(false);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in the order name, ID number, front image, back image, ID format; the
                // first failure shows a toast and returns, so each tap shows at most one message.
                final String name = nameEd.getText().toString();
                final String idCard = idCardEd.getText().toString();

                if (CommonUtils.isEmpty(name)) {
                    Toast.makeText(Auth.this, "名字不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (CommonUtils.isEmpty(idCard)) {
                    Toast.makeText(Auth.this, "身份证不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (CommonUtils.isEmpty(imgIdCardFaceStr)) {
                    Toast.makeText(Auth.this, "身份证正面不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (CommonUtils.isEmpty(imgIdCardConStr)) {
                    Toast.makeText(Auth.this, "身份证反面不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!CommonUtils.isIdNum(idCard)) {
                    Toast.makeText(Auth.this, "身份证格式不对", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Nothing is sent until the user confirms in the dialog, which is dismissed before
                // sendData starts.
                SelfDialog.getInstance().show(Auth.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SelfDialog.getInstance().dismiss();
                        sendData(name, idCard);
                    }
                });
            }
        });

        // Rejected-application mode: the reason is shown, submit is enabled, and the stored images
        // are loaded from IMG_URL plus the paths in the extras, with tpjz_03 as placeholder. These
        // loads fill only the preview views; imgIdCardFaceStr and imgIdCardConStr stay unset, so
        // the submit checks still need a fresh upload of each side.
        if (getIntent().getBooleanExtra("Fail", false)) {
            failReasonLl.setVisibility(View.VISIBLE);
            failReasonTv.setText(getIntent().getStringExtra("FailReason"));
            submitBtn.setEnabled(true);
            submitBtn.setBackgroundResource(R.drawable.btn_red_circle);
            ImageManager
                    .from(this)
                    .displayImage(idCardConImg,
                            UrlConstant.IMG_URL + getIntent().getStringExtra("IdCardPicCon"),
                            R.drawable.tpjz_03);

            ImageManager
                    .from(this)
                    .displayImage(idCardFaceImg,
                            UrlConstant.IMG_URL + getIntent().getStringExtra("IdCardPicFace"),
                            R.drawable.tpjz_03);
        }
    }

    /**
     * Posts the name, ID number and both upload strings. On success it opens AuthWaite and
     * finishes so this screen is not returned to; on error only a toast is shown and the form
     * stays filled.
     */
    private void sendData(String name, String idCard) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("RealName", name);
        map.put("IdCarde", idCard);
        map.put("IdCardPicFace", imgIdCardFaceStr);
        map.put("IdCardPicCon", imgIdCardConStr);

        volletHelper.postWithCircle(SEND_TAG, UrlConstant.ADD_AUTH_INFO, map, new VolleyListener(this) {
            @Override
            public void success(String date, String obj) {
                startActivity(new Intent(Auth.this, AuthWaite.class));
                finish();
            }

            @Override
            public void error(String error) {
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        }, true);
    }

    /**
     * Turns the submit button on and red only when both name and ID are non-empty, otherwise off
     * and grey; the images play no part here.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (CommonUtils.isEmpty(nameEd.getText().toString())
                    || CommonUtils.isEmpty(idCardEd.getText().toString())) {
                submitBtn.setEnabled(false);
                submitBtn.setBackgroundResource(R.drawable.btn_gray_circle);
            } else {
                submitBtn.setEnabled(true);
                submitBtn.setBackgroundResource(R.drawable.btn_red_circle);
            }
        }
    };

    @Override
    protected void onCaptureComplete(File captureFile) {
        // A null file leaves everything unchanged; otherwise the photo is resized and compressed
        // before it is shown and uploaded.
        if (captureFile != null) {
            Bitmap bmp = BitmapUtils.comp(ImageUtil.getResizedImage(
                    captureFile.getAbsolutePath(), null, 1000, true, 0));
            Log.d("dogoing", captureFile.getAbsolutePath());
            setBitmap(bmp);
        }
    }

    @Override
    protected void onGalleryComplete(String path) {
        // Gallery picks go through the same resize, compress and setBitmap path as camera
        // captures; a null path is ignored.
        if (path != null) {
            Log.d("dogoing", "-->" + path);
            Bitmap bmp = BitmapUtils.comp(ImageUtil.getResizedImage(
                    path, null, 1000, true, 0));
            setBitmap(bmp);
        }
    }

    /**
     * Stores the bitmap in the slot chosen by isFace, shows it, then uploads it at once. A failed
     * upload leaves the preview showing while the matching string keeps its previous value.
     */
    private void setBitmap(Bitmap bitmap) {
        if (isFace) {
            imgIdCardFaceBitmap = bitmap;
            idCardFaceImg.setImageBitmap(imgIdCardFaceBitmap);
        } else {
            imgIdCardConBitmap = bitmap;
            idCardConImg.setImageBitmap(imgIdCardConBitmap);
        }

        UploadImg();
    }

    /**
     * Sends the chosen side as Base64 under BaseImg; the obj returned on success becomes the
     * string that sendData submits later.
     */
    private void UploadImg() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (isFace) {
            map.put("BaseImg", BitmapUtils.bitmapToBase64(imgIdCardFaceBitmap));
        } else {
            map.put("BaseImg", BitmapUtils.bitmapToBase64(imgIdCardConBitmap));
        }

        volletHelper.postWithCircle("UPLOADIMG", UrlConstant.UP_LOAD_IDCARD_IMG, map, new VolleyListener(this) {
            @Override
            public void success(String date, String obj) {
                // isFace is read when the response arrives, not when the request was made.
                if (isFace) {
                    imgIdCardFaceStr = obj;
                } else {
                    imgIdCardConStr = obj;
                }
            }

            @Override
            public void error(String error) {
                Toast.makeText(context, error, Toast.LENGTH_LONG).show();
            }
        }, true);
    }
}
