package com.cn.bravarel.homepage;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.bravarel.R;
import com.cn.bravarel.application.CustomerClientApplication;
import com.cn.bravarel.application.ExitApplication;
import com.cn.bravarel.constant.ResultCode;
import com.cn.bravarel.constant.UrlConstant;
import com.cn.bravarel.fragment.Main;
import com.cn.bravarel.fragment.Order;
import com.cn.bravarel.fragment.Query;
import com.cn.bravarel.fragment.UserCenter;
import com.cn.bravarel.login.activity.Login;
import com.cn.bravarel.order.entity.OrderEntity;
import com.cn.bravarel.usercenter.activity.MessageCenter;
import com.cn.bravarel.utils.CommonUtils;
import com.cn.bravarel.utils.HttpImgThread;
import com.cn.bravarel.utils.PreferencesUtil;
import com.cn.bravarel.views.SelfDialog;
import com.cn.bravarel.views.SelfListDialog;
import com.cn.bravarel.volley.VolleyHelper;
import com.cn.bravarel.volley.VolleyListener;
import com.cn.deliveryclient.application.ApplicationHelp;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class HomePage extends FragmentActivity {

    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String TAG = "HOME_PAGE";
    public static Context context;
    public static boolean    isForeground = false;
    private int              currentTabIndex, index;
    public TextView[]        mTv;
    public ImageView[]       mImg;
    Main                     main         = new Main();
    Query                    discover     = new Query();
    UserCenter               uCenter      = new UserCenter();
    private Fragment[]       fragments;
    private long             exitTime     = 0;
    private TextView         titleTv;
    private RelativeLayout   rightLl;
    private LinearLayout headerLl;
    HttpImgThread imgThread;
    private MessageReceiver mMessageReceiver;
    private List<OrderEntity> orderList;

    private VolleyHelper volleyHelper = new VolleyHelper();
    private CommonUtils   exampleUtil  = new CommonUtils();
    private ApplicationHelp ap         = new ApplicationHelp();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_page);
        ExitApplication.getInstance().addActivity(this);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        context = this;
        mTv = new TextView[4];
        mImg = new ImageView[4];
        mTv[0] = (TextView) findViewById(R.id.tv_main);
        mTv[1] = (TextView) findViewById(R.id.tv_my_order);
        mTv[2] = (TextView) findViewById(R.id.tv_discover);
        mTv[3] = (TextView) findViewById(R.id.tv_user_center);
        mImg[0] = (ImageView) findViewById(R.id.img_main);
        mImg[1] = (ImageView) findViewById(R.id.img_my_order);
        mImg[2] = (ImageView) findViewById(R.id.img_discover);
        mImg[3] = (ImageView) findViewById(R.id.img_user_center);
        titleTv = ((TextView) findViewById(R.id.text_title));
        rightLl = ((RelativeLayout) findViewById(R.id.ll_right));
        headerLl = ((LinearLayout) findViewById(R.id.layout_title));
        rightLl.setOnClickListener(rightClick);
        // 订单不是fragment，是单独的Order界面，由订单tab打开
        fragments = new Fragment[] { main, null, discover, uCenter };
        int whatPage = getIntent().getIntExtra("waht_pages", 0);
        switch (whatPage) {
            case 0:
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, main).show(main)
                        .commit();
                mImg[0].setSelected(true);
                mTv[0].setSelected(true);
                titleTv.setText(getString(R.string.main));
                setShow(0);
                break;
            case ResultCode.PAY_ORDER:
                Order.whatPage = 1;
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, main).show(main)
                        .commit();
                setShow(0);
                titleTv.setText(getString(R.string.main));
                startActivity(new Intent(this, Order.class));
                break;
        }
        //获取消息推送状态
        if(PreferencesUtil.getBoolean("isLogin",false )){
            setPushStatus();
            getHaveWaitPayOrder();
        }

    }


    public void onTabClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_main:
                setShow(0);
                titleTv.setText(getString(R.string.main));
                break;
            case R.id.rl_my_order:
                if (PreferencesUtil.getBoolean("isLogin", false)) {
                    startActivity(new Intent(HomePage.this, Order.class));
                } else {
                    SelfDialog.getInstance().show(this, "请先登录", "去登录", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SelfDialog.getInstance().dismiss();
                            startActivity(new Intent(HomePage.this, Login.class));
                        }
                    });
                }
                break;
            case R.id.rl_discover:
                setShow(2);
                titleTv.setText(getString(R.string.query));
                break;
            case R.id.rl_user_center:
                setShow(3);
                titleTv.setText(getString(R.string.user_center));
                break;
            default:
                break;
        }
    }

    public void setShow(int i) {
        index = i;
        if (currentTabIndex != index) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.hide(fragments[currentTabIndex]);
            if (!fragments[index].isAdded()) {
                trx.add(R.id.fragment_container, fragments[index]);
            }
            trx.show(fragments[index]).commit();
        }
        mImg[currentTabIndex].setSelected(false);
        mTv[currentTabIndex].setSelected(false);
        mImg[index].setSelected(true);
        mTv[index].setSelected(true);
        currentTabIndex = index;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 2秒内再次按返回键时回到桌面
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), getString(R.string.click_again_exit), Toast.LENGTH_SHORT)
                        .show();
                exitTime = System.currentTimeMillis();
            } else {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
            }
        } else
            return super.dispatchKeyEvent(event);
        return false;
    }


    private void setPushStatus(){
        volleyHelper.get("get_message_status", UrlConstant.GET_IS_HAVE_READER, new VolleyListener(this) {
            @Override
            public void success(String date, String obj) {
                boolean isHasMsg = Boolean.parseBoolean(obj);
                if(isHasMsg){
                    findViewById(R.id.tip_view).setVisibility(View.VISIBLE);
                }else{
                    findViewById(R.id.tip_view).setVisibility(View.GONE);
                }
            }
            @Override
            public void error(String error) {
                findViewById(R.id.tip_view).setVisibility(View.GONE);
            }
        });
    }

    private void getHaveWaitPayOrder(){
        volleyHelper.get("get_have_pay_order", UrlConstant.GET_IS_HAVE_PAY_ORDER, new VolleyListener(this) {
            @Override
            public void success(String date, String obj) {
                orderList = new ArrayList<>();
                orderList = OrderEntity.StringToList(obj, orderList);
                if (orderList.size() > 0) {
                    SelfListDialog.getInstance().show(context, orderList, "您有待支付的订单");
                } else {
                    SelfListDialog.getInstance().dismiss();
                }
            }

            @Override
            public void error(String error) {
                SelfListDialog.getInstance().dismiss();
            }
        });
    }


    @Override
    protected void onResume() {
        setPushStatus();
        isForeground = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMessageReceiver != null) {
            unregisterReceiver(mMessageReceiver);
        }
        ExitApplication.getInstance().removeActivity(this);
        CustomerClientApplication.removeRequest(TAG);
    }


    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }

    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                setPushStatus();
                getHaveWaitPayOrder();
            }
        }
    }

    View.OnClickListener rightClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (PreferencesUtil.getBoolean("isLogin", false)) {
                findViewById(R.id.tip_view).setVisibility(View.GONE);
                startActivity(new Intent(HomePage.this, MessageCenter.class));
            } else {
                SelfDialog.getInstance().show(HomePage.this, "请先登录", "去登录", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SelfDialog.getInstance().dismiss();
                        startActivity(new Intent(HomePage.this, Login.class));
                    }
                });
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
