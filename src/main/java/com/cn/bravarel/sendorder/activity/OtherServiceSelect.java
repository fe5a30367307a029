/*
 * Lets the user pick additional services for a transport order from a list fetched from the
 * server, and returns the picks. The current selection lives in selectMap, keyed by service Id and
 * seeded from the static AddTransportOrder.addServiceList on create, and the adapter marks a row
 * as selected when its Id is in the map. Tapping a selected row removes it. An unselected service
 * that needs input first asks for an amount, and other services are added with an empty value. On
 * confirm the fetched services are walked in list order, the static list is replaced, and a
 * comma-joined display text goes back in the "Name" extra.
 */
package com.cn.bravarel.sendorder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.cn.bravarel.R;
import com.cn.bravarel.base.BaseActivity;
import com.cn.bravarel.constant.UrlConstant;
import com.cn.bravarel.query.adapter.OtherServiceAdapter;
import com.cn.bravarel.sendorder.entity.AdditionalService;
import com.cn.bravarel.sendorder.entity.GetAdditionService;
import com.cn.bravarel.utils.CommonUtils;
import com.cn.bravarel.views.SelfEditDialog;
import com.cn.bravarel.volley.VolleyHelper;
import com.cn.bravarel.volley.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择附加服务：点一行选中或取消，需要输入金额的服务先输入金额。
 * 确定后把选中的服务写入 AddTransportOrder.addServiceList，并返回显示用的 "Name"。
 */
public class OtherServiceSelect extends BaseActivity {

    /**
     * Tag passed to postWithCircle alongside the request URL.
     */
    private static final String GET_OTHER_SERVICE = "get_other_service";
    private ListView serviceLv;
    /**
     * The adapter holds this same instance, so the success callback clears and refills it instead
     * of assigning a new list.
     */
    private List<GetAdditionService> serviceList = new ArrayList<>();
    private OtherServiceAdapter adapter;
    /** 选中的服务：服务 Id → 输入的金额（不需输入的为 ""），按选中先后排列 */
    private Map<String, String> selectMap = new LinkedHashMap<>();
    private VolleyHelper volleyHelper = new VolleyHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // submitClick is set by a field initializer, so it is already non-null when onCreate
        // passes it here.
        baseInit(R.layout.activity_other_service_select, "附加服务", "确定", submitClick);
        // 已选过的服务（再次进入或修改运单时）保持选中
        if (AddTransportOrder.addServiceList != null) {
            // A stored Id that the fetched list no longer contains stays in the map but is dropped
            // on confirm, because submit only walks serviceList.
            for (AdditionalService service : AddTransportOrder.addServiceList) {
                selectMap.put(service.getServiceId(), CommonUtils.EmptyStringFormat(service.getServiceValue()));
            }
        }
        serviceLv = (ListView) findViewById(R.id.lv_service);
        // Rows are recycled, so the selected state and background are set on every bind, not only
        // when a row is first inflated.
        adapter = new OtherServiceAdapter(serviceList, this) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                view.setSelected(selectMap.containsKey(serviceList.get(position).Id));
                view.setBackgroundResource(R.drawable.send_select_row_bg);
                return view;
            }
        };
        serviceLv.setAdapter(adapter);
        serviceLv.setOnItemClickListener(itemClick);
        // Called after the adapter is attached, so the success callback's notifyDataSetChanged has
        // a list view to refresh.
        getData();
    }

    private void getData() {
        // The parameter map is empty, so the request sends no fields.
        HashMap<String, Object> map = new HashMap<>();
        volleyHelper.postWithCircle(GET_OTHER_SERVICE, UrlConstant.GET_OTHER_SERVICE, map, new VolleyListener(this) {
            @Override
            public void success(String date, String obj) {
                // Clearing before parsing keeps a repeated success from duplicating rows.
                serviceList.clear();
                GetAdditionService.StringToList(obj, serviceList);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void error(String error) {
                Toast.makeText(OtherServiceSelect.this, error, Toast.LENGTH_SHORT).show();
            }
        }, true);
    }

    AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final GetAdditionService service = serviceList.get(position);
            // A second tap on a selected row deselects it, whatever amount was entered.
            if (selectMap.containsKey(service.Id)) {
                selectMap.remove(service.Id);
                adapter.notifyDataSetChanged();
            } else if (service.IsNeedInput) {
                // The input type allows digits with a decimal point.
                SelfEditDialog.getInstance().show(OtherServiceSelect.this, "请输入" + service.ServiceName + "金额",
                        "", 10, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String value = SelfEditDialog.getInstance().getString();
                                // On empty input the dialog stays open with a toast, so the user
                                // can enter an amount again.
                                if (CommonUtils.isEmpty(value)) {
                                    Toast.makeText(OtherServiceSelect.this, "请输入金额", Toast.LENGTH_SHORT).show();
                                } else {
                                    SelfEditDialog.getInstance().dismiss();
                                    selectMap.put(service.Id, value);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
            } else {
                // Services without input are stored with "", which submit treats as having no
                // amount.
                selectMap.put(service.Id, "");
                adapter.notifyDataSetChanged();
            }
        }
    };

    View.OnClickListener submitClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 换成新列表，不改动修改运单时传进来的那个列表
            List<AdditionalService> list = new ArrayList<>();
            String name = "";
            // Output follows the server list order, not the map's selection order. Ids missing
            // from the list are left out.
            for (GetAdditionService service : serviceList) {
                if (!selectMap.containsKey(service.Id)) {
                    continue;
                }
                AdditionalService add = new AdditionalService();
                add.setServiceId(service.Id);
                add.setServiceValue(selectMap.get(service.Id));
                add.setIsNeedInput(service.IsNeedInput);
                add.setIsNeedSelect(service.IsNeedSelect);
                list.add(add);
                // Example: "A" with value "5" and "B" with "" build "A(5元),B,", and the trim below
                // gives "A(5元),B".
                name += service.ServiceName;
                if (!CommonUtils.isEmpty(selectMap.get(service.Id))) {
                    name += "(" + selectMap.get(service.Id) + "元)";
                }
                name += ",";
            }
            // Drops the trailing comma. With nothing selected the text stays "" and the list is
            // empty.
            if (name.length() > 0) {
                name = name.substring(0, name.length() - 1);
            }
            // Assigned even when empty, so deselecting everything also clears the static list.
            AddTransportOrder.addServiceList = list;
            Intent i = new Intent();
            i.putExtra("Name", name);
            setResult(RESULT_OK, i);
            finish();
        }
    };
}
