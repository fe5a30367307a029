/*
 * Shows the signed-in customer's profile and lets them edit the nickname, email, birthday and
 * header picture, with links to the real-name authentication and VIP screens. getData fetches the
 * profile into u, copies some of its fields into the app-wide CustomerClientApplication.u, and
 * fills the views. Each edit first writes the new value into its TextView; sendData then posts the
 * whole form, built from the views' current text. A picked or captured picture arrives through
 * onCaptureComplete or onGalleryComplete and goes to setBitmap, which flags it for the next post.
 */
package com.cn.bravarel.usercenter.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cn.bravarel.R;
import com.cn.bravarel.application.CustomerClientApplication;
import com.cn.bravarel.constant.UrlConstant;
import com.cn.bravarel.login.entity.User;
import com.cn.bravarel.takephoto.ActivityPhtotoPop;
import com.cn.bravarel.takephoto.BitmapUtils;
import com.cn.bravarel.takephoto.ImageUtil;
import com.cn.bravarel.utils.CommonUtils;
import com.cn.bravarel.views.SelectDateSmall;
import com.cn.bravarel.views.SelfEditDialog;
import com.cn.bravarel.volley.VolleyHelper;
import com.cn.bravarel.volley.VolleyListener;

import java.io.File;
import java.util.HashMap;

/**
 *
 * 个人信息
 */

public class UserInfoNew extends ActivityPhtotoPop {

    /**
     * Tag passed to every profile-edit post; getData uses a tag of its own so that its refetch does
     * not cancel a pending post.
     */
    private static final String SEND_TAG  = "edit_user_info";
    private TextView myNameTv;
    private TextView mobilePhoneTv;
    private TextView emailTv;
    private TextView birthDayTv;
    private LinearLayout authLl;
    private TextView authStateTv;
    private ImageView authStateImg;
    private LinearLayout vipLl;
    private ImageView headerImg;
    private Bitmap imgBitmap;
    /**
     * One helper serves both the profile fetch and the edit posts; they use different tags.
     */
    VolleyHelper volletHelper = new VolleyHelper();
    private SelectDateSmall selectData;
    /**
     * Tells the post's success callback which dialog to close: true means the date picker, false
     * means the shared edit dialog.
     */
    boolean isBirthDay = false;
    /**
     * Holds the last fetched profile and is replaced as a whole on each successful getData. Until
     * the first fetch it is a fresh User, so the auth click handler and sendData read that
     * object's initial values.
     */
    User u = new User();
    /**
     * Set by setBitmap and cleared as soon as sendData adds the picture, so the base64 image is
     * uploaded only once per new pick.
     */
    private boolean isNewHeader = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init must run after this call, because its findViewById lookups need the layout passed
        // here.
        baseInit(R.layout.activity_user_info_new,"个人信息");
        init();
    }

    private void init() {
        //初始化控件

        myNameTv = (TextView)findViewById(R.id.tv_my_name);
        mobilePhoneTv = (TextView)findViewById(R.id.tv_mobile_phone);
        emailTv = (TextView)findViewById(R.id.tv_email);
        birthDayTv = (TextView)findViewById(R.id.tv_my_birth_day);
        authStateTv = (TextView)findViewById(R.id.tv_auth_status);
        authStateImg = (ImageView) findViewById(R.id.img_auth_status);
        authLl = (LinearLayout)findViewById(R.id.ll_auth);
        vipLl = (LinearLayout)findViewById(R.id.ll_vip);
        selectData = (SelectDateSmall)findViewById(R.id.select_date);
        headerImg = (ImageView)findViewById(R.id.img_header);
        headerImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen picture comes back through onCaptureComplete or onGalleryComplete,
                // not through this call.
                popup(UserInfoNew.this);
            }
        });


        //实名认证布局点击事件
        authLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断实名认证的状态
                if(u.AuthState == 3){

                    // 0=未认证，1=已提交认证，等待审核，2=审核未通过，3=审核通过
                    //审核成功
                    Intent i=new Intent(UserInfoNew.this, AuthSucess.class);
                    startActivity(i);
                }else if(u.AuthState == 1){
                    Intent i=new Intent(UserInfoNew.this, AuthWaite.class);
                    startActivity(i);

                }else if(u.AuthState == 0){
                    Intent i=new Intent(UserInfoNew.this, Auth.class);
                    startActivity(i);
                }else if(u.AuthState == 2){
                    //审核失败
                    Intent i=new Intent(UserInfoNew.this, Auth.class);
                    // For a rejected request, Auth receives the reason and both stored ID card
                    // pictures.
                    i.putExtra("Fail",true);
                    i.putExtra("FailReason",u.AuthFailReson);
                    i.putExtra("IdCardPicCon",u.IdCardPicCon);
                    i.putExtra("IdCardPicFace",u.IdCardPicFace);
                    startActivity(i);
                }

            }
        });

        //vip布局点击事件
        vipLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(UserInfoNew.this, VipMain.class);
                startActivity(i);
            }
        });

        //昵称栏点击事件
        myNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm listener copies the dialog text into the view before calling
                // sendData, because sendData reads every value from the views. The dialog stays
                // open until the post succeeds.
                SelfEditDialog.getInstance().show(UserInfoNew.this, "昵称", myNameTv.getText().toString(), 16, 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        myNameTv.setText(SelfEditDialog.getInstance().getString());
                        sendData();

                    }
                });
            }
        });
        //电话栏点击事件
        mobilePhoneTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        //邮箱栏点击事件
        emailTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelfEditDialog.getInstance().show(UserInfoNew.this,"邮箱",emailTv.getText().toString(),32,32, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        emailTv.setText(SelfEditDialog.getInstance().getString());
                        sendData();
                    }
                });
            }
        });

        //出生年月点击事件
        birthDayTv.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                selectData.show(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        birthDayTv.setText(selectData.getDate());
                        // Marks this post as a birthday edit, so a successful response closes the
                        // date picker instead of the edit dialog.
                        isBirthDay = true;
                        sendData();
                    }
                },true);
            }
        });
        getData();
    }

    @Override
    protected void onCaptureComplete(File captureFile) {
        // 拍照
        if (captureFile != null) {
            // The photo is resized and compressed by the takephoto helpers before it is shown and
            // uploaded.
            Bitmap bmp = BitmapUtils.comp(ImageUtil.getResizedImage(captureFile.getAbsolutePath(), null,1000, true, 0));
            Log.d("dogoing", captureFile.getAbsolutePath());
            setBitmap(bmp);
        }
    }

    @Override
    protected void onGalleryComplete(String path) {
        // 相册
        if (path != null) {
            Log.d("dogoing", "-->" + path);
            Bitmap bmp = BitmapUtils.comp(ImageUtil.getResizedImage(path, null, 1000, true, 0));
            setBitmap(bmp);
        }
    }

    /**
     * The new picture is shown at once, before the server answers, so it stays on screen even if
     * the post fails.
     */
    private void setBitmap(Bitmap bitmap) {
        imgBitmap = bitmap;
        headerImg.setImageBitmap(imgBitmap);
        isNewHeader = true;
        sendData();

    }

    /**
     * Every post sends the full form, not just the changed field. For example, after an email
     * edit, CustomerName is whatever nickname text is on screen, including text that getData set
     * through CommonUtils.EmptyStringFormat.
     */
    private void sendData() {
        HashMap<String,Object> map = new HashMap<>();
        map.put("CustomerName",myNameTv.getText().toString());
        map.put("Email",emailTv.getText().toString());
        // The customer's own type is sent back, with a company's name and licence, so an edit
        // here does not change it.
        map.put("CustomerType", u.CustomerType);
        if(u.CustomerType == 1){
            map.put("CompanyName", u.CompanyName);
            map.put("BusinessLicense", u.BusinessLicense);
        }
        // The picture is only added when setBitmap has just flagged it; nickname, email or
        // birthday edits do not upload it again.
        if(isNewHeader){
            map.put("HeaderPic",BitmapUtils.bitmapToBase64(imgBitmap));
            isNewHeader = false;
        }
        map.put("BirthDay",birthDayTv.getText().toString());
        volletHelper.post(SEND_TAG, UrlConstant.EDIT_USER_INFO,map, new VolleyListener(this){
            @Override
            public void success(String date, String obj) {
                // isBirthDay is cleared here, on success only, so a failed birthday post leaves it
                // set for the next response.
                if(isBirthDay){
                    isBirthDay = false;
                    selectData.dismiss();
                }else{
                    SelfEditDialog.getInstance().dismiss();
                }

                Toast.makeText(context,"修改成功",Toast.LENGTH_SHORT).show();
                //更新数据
                CustomerClientApplication.u.ShowName = myNameTv.getText().toString();

            }
            @Override
            public void error(String error) {
                // On failure the open dialog stays up, and the views keep the edited text.
                Toast.makeText(context,error,Toast.LENGTH_SHORT).show();
            }
        });
    }

    //获取个人资料
    public void getData(){
        // Loads the profile, fills the screen and refreshes the app's user. It is called from both
        // init and onResume, so on first launch the profile is fetched twice.
        volletHelper.getWithCircle("get_user_info", UrlConstant.GET_USER_INFO, new VolleyListener(this){

            @Override
            public void success(String date, String obj) {
                u = User.StringToClass(obj);
                // These six fields are copied into the app-wide user so that other screens, such
                // as VipMain reading ShowName, see the fresh values.
                CustomerClientApplication.u.AuthState = u.AuthState;
                CustomerClientApplication.u.AuthFailReson = u.AuthFailReson;
                CustomerClientApplication.u.ShowName = u.ShowName;
                CustomerClientApplication.u.HeaderPic = u.HeaderPic;
                CustomerClientApplication.u.RealName = u.RealName;
                CustomerClientApplication.u.IdCarde = u.IdCarde;
                myNameTv.setText(CommonUtils.EmptyStringFormat(u.ShowName));
                mobilePhoneTv.setText(CommonUtils.EmptyStringFormat(u.MobilePhone));
                emailTv.setText(CommonUtils.EmptyStringFormat(u.Email));
                birthDayTv.setText(CommonUtils.EmptyStringFormat(u.BirthDay));


                // 0=未认证，1=已提交认证，等待审核，2=审核未通过，3=审核通过
                Log.e("aaa", "" + u.AuthState);
                // States 0 and 2 look the same here. State 1 changes only the text and its color,
                // leaving the status image as it was before.
                if(u.AuthState == 3){
                   authStateTv.setText("已认证");
                    authStateImg.setImageResource(R.drawable.rz);
                    authStateTv.setTextColor(getResources().getColor(R.color.green));
                }else if(u.AuthState == 2 || u.AuthState == 0){
                    authStateTv.setText("未认证");
                    authStateImg.setImageResource(R.drawable.xwx);
                    authStateTv.setTextColor(getResources().getColor(R.color.text_gray));
                }else if(u.AuthState == 1){
                    authStateTv.setText("审核中");
                    authStateTv.setTextColor(getResources().getColor(R.color.blue));
                }

                if(!CommonUtils.isEmpty(u.HeaderPic)){
                    // HeaderPic is a path appended to IMG_URL. When it is empty the current header
                    // image is left as it is.
                    Glide.with(UserInfoNew.this).load(UrlConstant.IMG_URL + u.HeaderPic).into(headerImg);
                }
            }

            @Override
            public void error(String error) {
                Toast.makeText(context,error,Toast.LENGTH_LONG).show();
            }
        },true);
    }




    @Override
    protected void onResume() {
        super.onResume();
        // Fetching again on resume updates the authentication status after returning from the Auth
        // screens.
        getData();
    }
}
