/*
 * Collects an agent application made of fixed personal fields plus any number of inflated
 * intended-area rows, and posts them as one request. addView inflates each row, tracks it in
 * viewList and keys it by an increasing tag in two maps. The tags let the region picker's result
 * find the row that opened it. dataVerify walks the rows in order, builds one map per row and
 * passes the list to sendData, which adds the personal fields and opens the tip screen on success.
 * Both yes/no choices use the shared two-entry list shown in a SelfListDialog.
 */
package com.cn.bravarel.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.bravarel.R;
import com.cn.bravarel.base.BaseActivity;
import com.cn.bravarel.constant.UrlConstant;
import com.cn.bravarel.utils.CommonUtils;
import com.cn.bravarel.views.SelfListDialog;
import com.cn.bravarel.volley.VolleyHelper;
import com.cn.bravarel.volley.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class JoinSmThree extends BaseActivity {

    private static final String TAG = "send_data";
    private EditText nameEd, mobileEd, addressEd, timeEd;
    private Spinner isExpressSp;
    private TextView isExpressTv;
    private LinearLayout otherInfoLl;
    private Button addBtn, delBtn, commitBtn;
    /**
     * Rows in the order they were added; delView removes from the end and dataVerify reads them in
     * this order.
     */
    private List<View> viewList = new ArrayList<>();
    /**
     * Row tag to that row's area name view, filled from the picker result in onActivityResult.
     */
    Map<Integer, TextView> viewMap = new HashMap<Integer, TextView>();
    /**
     * Same tags with "code" appended, e.g. "1003code", pointing at the row's region code view,
     * which dataVerify checks and sends.
     */
    Map<String, TextView> viewCodeMap = new HashMap<String, TextView>();
    /**
     * Incremented before each use, so the first row gets 1003 and the second 1004; deleting rows
     * never lowers it, so tags are not reused.
     */
    int viewTag = 1002;
    private List<String> list;
    public static final int SELECT_CITY_CODE = 0;
    /**
     * Tag of the row whose area view was tapped last, read in onActivityResult to choose which row
     * to fill.
     */
    int clickTag = 0;

    private VolleyHelper volleyHelper = new VolleyHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_join_sm_three, "合作代理");
        findview();
        init();
    }

    private void findview() {
        nameEd = (EditText) findViewById(R.id.ed_name);
        mobileEd = (EditText) findViewById(R.id.ed_mobile);
        addressEd = (EditText) findViewById(R.id.ed_address);
        timeEd = (EditText) findViewById(R.id.ed_time);
        isExpressSp = (Spinner) findViewById(R.id.spinner_is_express);
        otherInfoLl = (LinearLayout) findViewById(R.id.ll_other);
        addBtn = (Button) findViewById(R.id.btn_add);
        delBtn = (Button) findViewById(R.id.btn_delete);
        commitBtn = (Button) findViewById(R.id.btn_commit);
        isExpressTv = (TextView) findViewById(R.id.tv_is_express);
        // Options for both yes/no pickers; only index 0 ("有") is treated as true by dataVerify and
        // sendData.
        list = new ArrayList<>();
        list.add("有");
        list.add("无");
    }

    private void init() {
        isExpressTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelfListDialog.getInstance().show(JoinSmThree.this, list, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        SelfListDialog.getInstance().dismiss();
                        isExpressTv.setText(list.get(i));
                    }
                });
            }
        });
        // One row is added up front, so the form opens with a single intended-area entry.
        addView();
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addView();
            }
        });
        delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delView();
            }
        });
        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dataVerify();
            }
        });
    }

    /**
     * The customer picker writes straight into its own row's view. The area view stores its tag as
     * clickTag before starting SelectProvince, and onActivityResult routes the result back through
     * viewMap and viewCodeMap.
     */
    private void addView() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_join_sm_info, null);
        otherInfoLl.addView(view);
        TextView wantAreaTv = (TextView) view.findViewById(R.id.tv_want_area);
        viewTag++;
        wantAreaTv.setTag(viewTag);
        viewMap.put(viewTag, wantAreaTv);
        TextView wantAreaCodeTv = (TextView) view.findViewById(R.id.tv_want_area_code);
        viewCodeMap.put(viewTag + "code", wantAreaCodeTv);
        final TextView hasCustomer = (TextView) view.findViewById(R.id.tv_has_customer);
        hasCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelfListDialog.getInstance().show(JoinSmThree.this, list, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        SelfListDialog.getInstance().dismiss();
                        hasCustomer.setText(list.get(i));
                    }
                });
            }
        });
        wantAreaTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag was set as a boxed Integer above, so the cast unboxes it.
                clickTag = (int) view.getTag();
                startActivityForResult(new Intent(JoinSmThree.this, SelectProvince.class), SELECT_CITY_CODE);
            }
        });
        viewList.add(view);
    }

    /**
     * Removes the most recently added row; with no rows left it does nothing.
     */
    private void delView() {
        if (viewList.isEmpty()) {
            return;
        }
        otherInfoLl.removeViewAt(viewList.size() - 1);
        viewList.remove(viewList.size() - 1);
    }

    /**
     * Checks name, mobile and address in that order and stops with a toast at the first empty one;
     * working time and work experience are not checked.
     */
    private void dataVerify() {
        if (CommonUtils.isEmpty(nameEd.getText().toString())) {
            Toast.makeText(this, "请输入真实姓名", Toast.LENGTH_SHORT).show();
        } else if (CommonUtils.isEmpty(mobileEd.getText().toString())) {
            Toast.makeText(this, "请输入电话号码", Toast.LENGTH_SHORT).show();
        } else if (CommonUtils.isEmpty(addressEd.getText().toString())) {
            Toast.makeText(this, "请输入户籍所在地址", Toast.LENGTH_SHORT).show();
        } else {
            boolean childIsOk = true;
            List<Map<String, Object>> listMap = new ArrayList<>();
            // A row missing its customer choice ends verification at once, but a missing area code
            // only clears childIsOk. So with row 1 lacking an area and row 2 lacking a customer
            // choice, the customer message is shown. With no rows the loop is skipped and an empty
            // list is sent.
            for (int i = 0; i < viewList.size(); i++) {
                View view = viewList.get(i);
                TextView wantAreaCodeTv = (TextView) view.findViewById(R.id.tv_want_area_code);
                if (CommonUtils.isEmpty(wantAreaCodeTv.getText().toString())) {
                    childIsOk = false;
                }
                TextView hasCustomer = (TextView) view.findViewById(R.id.tv_has_customer);
                EditText customerNumEd = (EditText) view.findViewById(R.id.ed_customer_num);
                EditText sendNumEd = (EditText) view.findViewById(R.id.ed_send_num);
                EditText peopleNumEd = (EditText) view.findViewById(R.id.ed_people);
                if (CommonUtils.isEmpty(hasCustomer.getText().toString())) {
                    Toast.makeText(this, "请选择有无客户", Toast.LENGTH_SHORT).show();
                    return;
                }
                Map<String, Object> map = new HashMap<>();
                // Any text other than "有", including an unset view, is sent as false.
                if ("有".equals(hasCustomer.getText().toString())) {
                    map.put("IsHaveCustomer", true);
                } else {
                    map.put("IsHaveCustomer", false);
                }
                map.put("CustomerNumber", customerNumEd.getText().toString());
                map.put("DaySendNumber", sendNumEd.getText().toString());
                map.put("WorkerNumber", peopleNumEd.getText().toString());
                map.put("IntentionAgentRegionCode", wantAreaCodeTv.getText().toString());
                listMap.add(map);
            }
            if (!childIsOk) {
                Toast.makeText(this, "请选择意向地区", Toast.LENGTH_SHORT).show();
                return;
            }
            sendData(listMap);
        }
    }

    /**
     * Builds the top-level request from the three personal fields, work experience, time and the
     * row maps as IntentionAreaList. On success the tip screen replaces this one; on failure the
     * message is toasted and the filled form stays for another try.
     */
    public void sendData(List<Map<String, Object>> listMap) {
        Map<String, Object> map = new HashMap<>();
        map.put("AgentName", nameEd.getText().toString());
        map.put("SiteAddress", addressEd.getText().toString());
        map.put("LinkPhone", mobileEd.getText().toString());
        // "有" in the 有/无 choice means having work experience.
        if ("有".equals(isExpressTv.getText().toString())){
            map.put("IsWorkingExperience",true);
        }else
        {
            map.put("IsWorkingExperience",false);
        }
        map.put("WorkingTime", timeEd.getText().toString());
        // org.json wraps each row map into a JSONObject inside the array.
        map.put("IntentionAreaList", new JSONArray(listMap));
        volleyHelper.postWithCircle(TAG, UrlConstant.ADD_AGENT_INFO, map, new VolleyListener(this) {
            @Override
            public void success(String date, String obj) {
                startActivity(new Intent(JoinSmThree.this, JoinSmTip.class));
                finish();
            }

            @Override
            public void error(String error) {
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer to the picker request is applied, so a cancelled pick leaves the
        // row as it was. Both maps are looked up with clickTag, so the code and the readable
        // address land in the same row.
        if (requestCode == SELECT_CITY_CODE && resultCode == RESULT_OK) {
            viewCodeMap.get(clickTag + "code").setText(data.getStringExtra("RegionCode"));
            viewMap.get(clickTag).setText(data.getStringExtra("address"));
        }
    }
}
