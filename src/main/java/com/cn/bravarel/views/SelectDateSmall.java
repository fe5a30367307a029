/*
 * The inflated layout must provide both pickers and both buttons. The time picker's visibility
 * records which show method ran last, and getDate uses it to decide whether to add a time.
 */
package com.cn.bravarel.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.cn.bravarel.R;

import java.util.Locale;

/**
 * 页面内的日期选择栏：show 选日期（如生日），showForSendOrder 选日期和时间（预约取件），
 * 点"确定"时调用传入的监听，由页面用 getDate 取值并 dismiss 收起。
 */
public class SelectDateSmall extends LinearLayout {

    private DatePicker datePicker;
    private TimePicker timePicker;
    private View.OnClickListener okListener;

    public SelectDateSmall(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_select_date_small, this, true);
        datePicker = (DatePicker) findViewById(R.id.date_picker);
        timePicker = (TimePicker) findViewById(R.id.time_picker);
        timePicker.setIs24HourView(true);
        findViewById(R.id.btn_date_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before any show there is no listener, and OK does nothing.
                if (okListener != null) {
                    okListener.onClick(v);
                }
            }
        });
        findViewById(R.id.btn_date_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Hidden until a show call, so placing the view in a layout does not display it.
        setVisibility(GONE);
    }

    /**
     * 只选日期
     *
     * @param isPast true 只能选今天及以前（如生日），false 只能选今天及以后
     */
    public void show(View.OnClickListener ok, boolean isPast) {
        open(ok, isPast, false);
    }

    /**
     * 选日期和时间（预约取件时间）
     *
     * @param isPast true 只能选今天及以前，false 只能选今天及以后
     */
    public void showForSendOrder(View.OnClickListener ok, boolean isPast) {
        open(ok, isPast, true);
    }

    private void open(View.OnClickListener ok, boolean isPast, boolean withTime) {
        okListener = ok;
        long now = System.currentTimeMillis();
        if (isPast) {
            datePicker.setMaxDate(now);
        } else {
            // The lower bound is a second before now, which keeps today's date within range.
            datePicker.setMinDate(now - 1000);
        }
        timePicker.setVisibility(withTime ? VISIBLE : GONE);
        setVisibility(VISIBLE);
    }

    /**
     * 选中的日期 "yyyy-MM-dd"，显示时间时为 "yyyy-MM-dd HH:mm"
     */
    public String getDate() {
        // DatePicker months run from 0 to 11, hence the +1; %02d pads, so month index 0 and day 5
        // give -01-05.
        String date = String.format(Locale.CHINA, "%04d-%02d-%02d", datePicker.getYear(),
                datePicker.getMonth() + 1, datePicker.getDayOfMonth());
        // A time is added only while the time picker is visible, and only showForSendOrder makes
        // it so; hour 9 and minute 7 append " 09:07".
        if (timePicker.getVisibility() == VISIBLE) {
            date += String.format(Locale.CHINA, " %02d:%02d", timePicker.getHour(), timePicker.getMinute());
        }
        return date;
    }

    public void dismiss() {
        setVisibility(GONE);
    }
}
