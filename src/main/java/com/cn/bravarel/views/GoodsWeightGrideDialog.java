/*
 * Shows three dialogs, for a goods name, a weight or dimensions. Each is built fresh in the shared
 * dlg by createWindow after the previous one is closed. Caller listeners handle grid taps and OK
 * buttons and read the public edit fields, which point at the views of the dialog shown last. The
 * volume dialog recomputes a volumetric weight in weightTv on every dimension change, and a small
 * grid adapter marks the cell equal to the current value as selected.
 */
package com.cn.bravarel.views;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.bravarel.R;
import com.cn.bravarel.utils.CommonUtils;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 物品名称、物品重量、物品体积三个选择框，共用一个实例，每次 show 先关闭上一个。
 * 输入框是公开字段，调用方在确定按钮里读取。
 */
public class GoodsWeightGrideDialog {

    /** 体积重量的换算系数：长×宽×高（厘米）÷ 6000 = 公斤 */
    private static final double VOLUME_DIVISOR = 6000;

    /**
     * The dialog on screen, or the last one shown; createWindow replaces it on each show.
     */
    Dialog dlg;
    public EditText otherNameEd;
    public EditText weightEd;
    public EditText longEd, widthEd, heightEd;
    public TextView weightTv;

    private static GoodsWeightGrideDialog instance;

    private GoodsWeightGrideDialog() {
    }

    public static GoodsWeightGrideDialog getInstance() {
        if (instance == null) {
            instance = new GoodsWeightGrideDialog();
        }
        return instance;
    }

    /**
     * 物品名称：点选格子或输入其他名称
     */
    public void show(Context context, String title, String otherHint, List<String> list,
            AdapterView.OnItemClickListener itemClick, View.OnClickListener otherSubmit, String current) {
        // The three dialogs share dlg, so closing the last one first keeps them from stacking.
        dismiss();
        // A failure while building, such as a missing view, is only logged, and the dialog may
        // then stay on screen partly set up.
        try {
            Window window = createWindow(context, R.layout.layout_goods_name_dialog);
            ((TextView) window.findViewById(R.id.tv_title)).setText(title);
            MyGridView grid = (MyGridView) window.findViewById(R.id.grid_goods);
            grid.setAdapter(new GrideAdapter(context, list, current));
            grid.setOnItemClickListener(itemClick);
            otherNameEd = (EditText) window.findViewById(R.id.ed_other);
            otherNameEd.setHint(otherHint);
            // 当前名称不在格子里时，说明是上次输入的其他名称
            if (!CommonUtils.isEmpty(current) && !list.contains(current)) {
                otherNameEd.setText(current);
            }
            window.findViewById(R.id.btn_ok).setOnClickListener(otherSubmit);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 物品重量：点选常用重量或输入重量，third 是“按体积计算”
     */
    public void showSelectGoodWeight(Context context, String currentWeight, List<String> list,
            AdapterView.OnItemClickListener itemClick, View.OnClickListener submit, View.OnClickListener third) {
        dismiss();
        try {
            Window window = createWindow(context, R.layout.layout_goods_weight_dialog);
            MyGridView grid = (MyGridView) window.findViewById(R.id.grid_weight);
            // Cells carry a kg suffix, so a current weight of 5 is matched as "5kg"; a null weight
            // becomes "kg".
            grid.setAdapter(new GrideAdapter(context, list, CommonUtils.EmptyStringFormat(currentWeight) + "kg"));
            grid.setOnItemClickListener(itemClick);
            weightEd = (EditText) window.findViewById(R.id.ed_weight);
            // The input box gets the bare number without the suffix.
            weightEd.setText(CommonUtils.EmptyStringFormat(currentWeight));
            window.findViewById(R.id.btn_ok).setOnClickListener(submit);
            // third lets the caller switch to the volume dialog; this dialog does not open it
            // itself.
            window.findViewById(R.id.tv_input_volum).setOnClickListener(third);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 物品体积：输入长宽高，weightTv 随时显示换算出的体积重量
     */
    public void showInputVolum(Context context, String length, String width, String height,
            View.OnClickListener submit, View.OnClickListener backToWeight) {
        dismiss();
        try {
            Window window = createWindow(context, R.layout.layout_goods_volume_dialog);
            longEd = (EditText) window.findViewById(R.id.ed_long);
            widthEd = (EditText) window.findViewById(R.id.ed_width);
            heightEd = (EditText) window.findViewById(R.id.ed_height);
            weightTv = (TextView) window.findViewById(R.id.tv_weight);
            longEd.setText(CommonUtils.EmptyStringFormat(length));
            widthEd.setText(CommonUtils.EmptyStringFormat(width));
            heightEd.setText(CommonUtils.EmptyStringFormat(height));
            // One watcher serves all three boxes, since any change needs the same recalculation.
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    showVolumWeight();
                }
            };
            longEd.addTextChangedListener(watcher);
            widthEd.addTextChangedListener(watcher);
            heightEd.addTextChangedListener(watcher);
            // Runs once up front so the prefilled dimensions show their weight before any typing.
            showVolumWeight();
            window.findViewById(R.id.btn_ok).setOnClickListener(submit);
            window.findViewById(R.id.tv_back_weight).setOnClickListener(backToWeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showVolumWeight() {
        // For 30 by 20 by 10 cm: 6000 / 6000 = 1 kg. An empty or non-numeric box counts as 0, so
        // the result stays 0 until all three hold numbers.
        double weight = toNumber(longEd) * toNumber(widthEd) * toNumber(heightEd) / VOLUME_DIVISOR;
        // The 0.## pattern keeps at most two decimals and drops trailing zeros: 2.5 shows "2.5",
        // 0.3333 shows "0.33".
        weightTv.setText(new DecimalFormat("0.##").format(weight));
    }

    private static double toNumber(EditText ed) {
        try {
            return Double.parseDouble(ed.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Window createWindow(Context context, int layout) {
        // Every layout passed in must contain img_cancle, because its close listener is bound
        // here; otherwise the call throws and the caller's catch only logs it.
        dlg = new Dialog(context, R.style.Translucent_NoTitle);
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(layout);
        window.findViewById(R.id.img_cancle).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return window;
    }

    /**
     * dlg is null before the first show; that exception, like any other from dismiss, is
     * swallowed, so dismiss can be called at any time.
     */
    public void dismiss() {
        try {
            dlg.dismiss();
        } catch (Exception e) {
        }
    }

    /** 文字格子，与当前值相同的一格显示为选中 */
    private static class GrideAdapter extends BaseAdapter {
        private Context mContext;
        private List<String> mList;
        private String current;

        GrideAdapter(Context mContext, List<String> mList, String current) {
            this.mContext = mContext;
            this.mList = mList;
            this.current = current;
        }

        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_gride, null, false);
            }
            // Text and selected state are set on every bind, so a recycled cell carries nothing
            // over from its earlier position.
            TextView btn = (TextView) convertView.findViewById(R.id.item_btn);
            btn.setText(mList.get(position));
            btn.setSelected(mList.get(position).equals(current));
            return convertView;
        }
    }
}
