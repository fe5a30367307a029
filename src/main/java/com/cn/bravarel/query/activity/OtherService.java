/*
 * Lists additional services in an expandable list. The service list is fetched from the server,
 * then four fixed local entries are added: one at the front and three at the end. Each entry gets
 * one child row built from its charge and explanation text. The flow runs onCreate, init, getData,
 * and then initData once the request succeeds.
 */
package com.cn.bravarel.query.activity;

import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.cn.bravarel.R;
import com.cn.bravarel.base.BaseActivity;
import com.cn.bravarel.constant.UrlConstant;
import com.cn.bravarel.query.adapter.NoSendGoodsAdapter;
import com.cn.bravarel.sendorder.entity.GetAdditionService;
import com.cn.bravarel.volley.VolleyHelper;
import com.cn.bravarel.volley.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 查询附加服务
 */
public class OtherService extends BaseActivity {
    /**
     * Tag handed to VolleyHelper along with this request.
     */
    private static final String GET_OTHER_SERVICE = "get_other_service";
    private ExpandableListView myList;
    private List<GetAdditionService> serviceList;
    private NoSendGoodsAdapter adapter;
    private VolleyHelper volleyhelper = new VolleyHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_other_service_query, "附加服务");
        init();
    }

    private void init() {
        myList = (ExpandableListView) findViewById(R.id.my_list);
        // A null indicator removes the default expand/collapse arrow from the group rows.
        myList.setGroupIndicator(null);
        getData();
    }

    private void getData() {
        // Empty map, so the request sends no parameters.
        HashMap<String, Object> map = new HashMap<>();
        volleyhelper.postWithCircle(GET_OTHER_SERVICE, UrlConstant.GET_OTHER_SERVICE, map, new VolleyListener(this) {
            @Override
            public void success(String date, String obj) {
                serviceList = new ArrayList<>();
                serviceList = GetAdditionService.StringToList(obj, serviceList);
                initData();
            }

            @Override
            public void error(String error) {
                Toast.makeText(OtherService.this, error, Toast.LENGTH_SHORT).show();
            }
        }, true);

    }

    private void initData() {
        // The local entries surround the server ones; for example, 2 server items give 6 groups in
        // the order 加急, server 1, server 2, 转寄, 改付, 改派.
        serviceList.add(0, addGetaddition("加急[订单]", "每单2元", "15分钟内取件，超时免费"));
        serviceList.add(addGetaddition("转寄", "每单10元", "仅限国内"));
        serviceList.add(addGetaddition("改付", "每单2元", "到付改寄付"));
        serviceList.add(addGetaddition("改派", "每单5元", "只限同城"));


        // Each group gets exactly one child, ChangeStandard and Explain joined by a space, such as
        // "每单2元 15分钟内取件，超时免费"; a null field would show as the text null.
        for (int i = 0; i < serviceList.size(); i++) {
            serviceList.get(i).childList = new ArrayList<>();
            serviceList.get(i).childList.add(serviceList.get(i).ChangeStandard + " " + serviceList.get(i).Explain);
        }
        // A fresh adapter is built on each successful load instead of updating an existing one.
        adapter = new NoSendGoodsAdapter(this, serviceList);
        myList.setAdapter(adapter);

    }

    /**
     * Builds a display-only entry with just ServiceName, ChangeStandard and Explain set; other
     * fields keep their defaults.
     */
    private GetAdditionService addGetaddition(String name, String ChangeStandard, String explain) {
        GetAdditionService jiaji = new GetAdditionService();
        jiaji.ServiceName = name;
        jiaji.ChangeStandard = ChangeStandard;
        jiaji.Explain = explain;
        return jiaji;
    }
}
