/*
 * Shows one electronic invoice, fetched by the InvoiceId extra that started the screen, and offers
 * an image preview, a support call and sending the invoice by email. getData fills the invoice
 * field and the text views when the request succeeds. The preview and email actions both read that
 * field and do nothing while it is still null. Sending is only requested when DrawInvoiceStates is
 * 2; otherwise a toast says invoicing has not succeeded.
 */
package com.cn.bravarel.usercenter.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.SuperKotlin.pictureviewer.ImagePagerActivity;
import com.SuperKotlin.pictureviewer.PictureConfig;
import com.cn.bravarel.R;
import com.cn.bravarel.base.BaseActivity;
import com.cn.bravarel.constant.UrlConstant;
import com.cn.bravarel.usercenter.entity.InvoiceEntity;
import com.cn.bravarel.utils.CommonUtils;
import com.cn.bravarel.volley.VolleyHelper;
import com.cn.bravarel.volley.VolleyListener;

import java.util.ArrayList;
import java.util.List;

public class InvoiceDetails extends BaseActivity {
    private TextView stateTv;
    private TextView drawTimeTv;
    private TextView headerTv;
    private TextView emailTv;
    private TextView dutyParagraphTv;
    private TextView moneyTv;
    private TextView timeTv;
    /**
     * Null until getData succeeds; each action that reads it checks for null first.
     */
    InvoiceEntity invoice;
    VolleyHelper volleyHelper = new VolleyHelper();
    private Button sendBtn;
    private LinearLayout callKefuLl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_invoice_details, "发票详情");
        init();
    }

    private void init() {
        stateTv = findViewById(R.id.tv_state);
        drawTimeTv = findViewById(R.id.tv_draw_time);
        headerTv = findViewById(R.id.tv_header);
        emailTv = findViewById(R.id.tv_email);
        dutyParagraphTv = findViewById(R.id.tv_duty_paragraph);
        moneyTv = findViewById(R.id.tv_money);
        timeTv = findViewById(R.id.tv_time);
        sendBtn=findViewById(R.id.btn_sure);
        callKefuLl = findViewById(R.id.ll_call_kefu);

        findViewById(R.id.rl_img_show).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowImg();
            }
        });
        callKefuLl.setOnClickListener(new View.OnClickListener() {
            //拨打客服电话
            @Override
            public void onClick(View v) {
                // 调用系统的拨号服务实现电话拨打功能
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
                startActivity(intent);
            }
        });

        getData();
        // Set after getData starts, but invoice is only filled when the request succeeds; until
        // then a tap does nothing.
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (invoice == null) {
                    return;
                }
                if(invoice.DrawInvoiceStates==2){
                    SendEmail();
                }else {
                    Toast.makeText(InvoiceDetails.this,"开票未成功，不能发送邮件！",Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    private void getData() {
        // The invoice id from the intent is formatted into GET_INVOICE_DETAILS, and the request is
        // tagged get_invoice_datails.
        volleyHelper.getWithCircle("get_invoice_datails", String.format(UrlConstant.GET_INVOICE_DETAILS, getIntent().getStringExtra("InvoiceId")), new VolleyListener(InvoiceDetails.this) {
            @Override
            public void success(String date, String obj) {
                invoice = InvoiceEntity.StringToEntity(obj);
                // The state label is the server-supplied DrawInvoiceStatesShow text, prefixed with
                // 电子发票.
                stateTv.setText("电子发票，" + invoice.DrawInvoiceStatesShow);
                // An empty DrawTime means the invoice has not been issued yet, so the fixed 未开票
                // label replaces the time.
                if (CommonUtils.isEmpty(invoice.DrawTime)) {
                    drawTimeTv.setText("开票时间：未开票");
                } else {
                    drawTimeTv.setText("开票时间：" + invoice.DrawTime);
                }
                headerTv.setText(invoice.Title);
                emailTv.setText(invoice.Email);
                // Only InvoiceType 1 shows the duty paragraph; for any other type the whole
                // ll_duty_paragraph row is hidden rather than left blank.
                if (invoice.InvoiceType == 1) {
                    dutyParagraphTv.setText(invoice.DutyParagraph);
                } else {
                    findViewById(R.id.ll_duty_paragraph).setVisibility(View.GONE);
                }
                // Concatenating with an empty string turns the amount into text before it reaches
                // setText.
                moneyTv.setText("" + invoice.InvoiceAmount);
                timeTv.setText(invoice.CreateTime);
            }

            @Override
            public void error(String error) {
                Toast.makeText(InvoiceDetails.this, error, Toast.LENGTH_SHORT).show();
            }
        },true);
    }

    private void SendEmail() {
        // The invoice id goes into SEND_INVOICE_MAIL; this is reached only from the button
        // handler, after it has checked for a loaded invoice in state 2.
        volleyHelper.getWithCircle("Send_email", String.format(UrlConstant.SEND_INVOICE_MAIL, "" + invoice.Id), new VolleyListener(InvoiceDetails.this) {
            @Override
            public void success(String date, String obj) {
                Toast.makeText(context,"操作成功，请在5分钟内查看邮箱收取！",Toast.LENGTH_LONG).show();
            }

            @Override
            public void error(String error) {
                Toast.makeText(context,error,Toast.LENGTH_SHORT).show();
            }
        },true);
    }

    /**
     * Preview opens only when the details have loaded and an image path exists; the path is
     * relative, so IMG_URL is prefixed.
     */
    private void ShowImg() {
        if (invoice == null) {
            return;
        }
        //发票图片预览
        if (!CommonUtils.isEmpty(invoice.InvoiceImgUrl)) {
            // The preview takes a list, so the single image is wrapped in one, and position 0
            // opens on it.
            List<String> list = new ArrayList<>();
            list.add(UrlConstant.IMG_URL + invoice.InvoiceImgUrl);
            // Viewed images can be saved into a CustomerClient download folder, and tpjz_03 is
            // shown while an image loads.
            PictureConfig config = new PictureConfig.Builder()
                    .setListData((ArrayList) list)   //图片数据
                    .setPosition(0)                         //图片下标（从第position张图片开始浏览）
                    .setDownloadPath("CustomerClient")      //图片下载文件夹地址
                    .setIsShowNumber(true)                  //是否显示数字下标
                    .needDownload(true)                     //是否需要保存
                    .setPlacrHolder(R.drawable.tpjz_03)     //占位图
                    .build();
            //开始预览
            ImagePagerActivity.startActivity(InvoiceDetails.this, config);
        }
    }
}
