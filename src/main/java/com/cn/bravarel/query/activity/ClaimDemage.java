/*
 * Shows one shipment's details above a form for choosing a claim option and picking photos for a
 * grid. The shipment is fetched by the "DeliverId" intent extra as soon as init runs, and initData
 * fills the header views from the parsed entity. Three check boxes act as a single choice, and
 * only the second one shows the photo area. A grid tap records the tapped slot, and the camera or
 * gallery callbacks inherited from ActivityPhtotoPop then pass through setBitmap, which updates
 * the grid's list.
 */
package com.cn.bravarel.query.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.bravarel.R;
import com.cn.bravarel.constant.UrlConstant;
import com.cn.bravarel.order.entity.TransportOrderForListEntity;
import com.cn.bravarel.query.adapter.TakePhotoAdapter;
import com.cn.bravarel.takephoto.ActivityPhtotoPop;
import com.cn.bravarel.takephoto.BitmapUtils;
import com.cn.bravarel.takephoto.ImageUtil;
import com.cn.bravarel.views.MyGridView;
import com.cn.bravarel.volley.VolleyHelper;
import com.cn.bravarel.volley.VolleyListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ClaimDemage extends ActivityPhtotoPop {
	private static final String TAG = "get_trasnport_details";
	private TextView deliverNoTv, deliverTypeTv, deliverStateTv, sendCityTv,
			sendNameTv, reciverCityTv, reciverNameTv;
	private LinearLayout deliverInfoLl, takePhotoLl;
	private MyGridView myGridView;
	/**
	 * One entry per grid cell, and the last entry is always the empty add slot. The grid click
	 * handler and setBitmap both depend on that last slot being there.
	 */
	private List<String> list;
	private VolleyHelper volleyHelper = new VolleyHelper();
	private TransportOrderForListEntity transport;

	private CheckBox checkBox1, checkBox2, checkBox3;
	private EditText detailsEd;
	private TakePhotoAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_claim_demage, "快件详情");
		init();
	}

	private void init() {
		deliverInfoLl = (LinearLayout) findViewById(R.id.ll_deliver_info);
		sendCityTv = (TextView) findViewById(R.id.tv_send_city);
		sendNameTv = (TextView) findViewById(R.id.tv_send_name);
		reciverCityTv = (TextView) findViewById(R.id.tv_reiver_city);
		reciverNameTv = (TextView) findViewById(R.id.tv_reciver_name);
		deliverNoTv = (TextView) findViewById(R.id.tv_orderNum);
		deliverTypeTv = (TextView) findViewById(R.id.tv_time);
		deliverStateTv = (TextView) findViewById(R.id.tv_order_state_show);
		myGridView = (MyGridView) findViewById(R.id.take_photo_img);
		checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
		checkBox2 = (CheckBox) findViewById(R.id.checkBox2);
		checkBox3 = (CheckBox) findViewById(R.id.checkBox3);
		detailsEd = (EditText) findViewById(R.id.ed_dtails);
		takePhotoLl = (LinearLayout) findViewById(R.id.ll_take_photo);
		// This is set before any listener is attached, so the initial check triggers none of the
		// handlers below.
		checkBox1.setChecked(true);
		findViewById(R.id.img_why).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(ClaimDemage.this,
								TakePhotoRequire.class));

					}
				});
		// Each of the three listeners clears the other two boxes when its own box is checked, so
		// at most one stays checked. Unchecking the checked box leaves all three unchecked.
		checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (checkBox1.isChecked()) {
					checkBox2.setChecked(false);
					checkBox3.setChecked(false);

				}

			}
		});

		checkBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (checkBox2.isChecked()) {
					checkBox1.setChecked(false);
					checkBox3.setChecked(false);
					// The photo list the grid's adapter holds is emptied back to the add slot
					// each time this option is checked.
					list.clear();
					list.add("");
					adapter.notifyDataSetChanged();
					takePhotoLl.setVisibility(View.VISIBLE);

				} else {
					// This also runs when another box's listener clears box 2, so picking option 1
					// or 3 hides the photo area.
					takePhotoLl.setVisibility(View.GONE);
				}

			}
		});

		checkBox3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (checkBox3.isChecked()) {
					checkBox1.setChecked(false);
					checkBox2.setChecked(false);

				}

			}
		});

		// The list is built after the listeners that reference it, which works because those
		// listeners only run on user taps after init has returned.
		list = new ArrayList<String>();
		list.add("");
		adapter = new TakePhotoAdapter(list, this);
		myGridView.setAdapter(adapter);
		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				clickPostion = position;
				// Any slot except the last is an existing photo to replace. For example, with
				// three entries, positions 0 and 1 set isEdit and position 2 (the add slot) does
				// not.
				if (position != list.size() - 1) {
					isEdit = true;
				} else {
					isEdit = false;
				}
				popup(ClaimDemage.this);

			}
		});
		getData();
	}

	/**
	 * isEdit and clickPostion are written by the grid click and read by setBitmap once the picker
	 * returns.
	 */
	private boolean isEdit = false;

	private int clickPostion = 0;

	@Override
	protected void onCaptureComplete(File captureFile) {// 拍完照后返回的文件
		// A null file leaves the grid unchanged. Otherwise the image is resized with a 500
		// argument and compressed before it is handed on.
		if (captureFile != null) {
			Bitmap bmp = BitmapUtils.comp(ImageUtil.getResizedImage(
					captureFile.getAbsolutePath(), null, 500, true, 0));
			Log.d("dogoing", captureFile.getAbsolutePath());
			setBitmap(bmp);
		}
	}

	@Override
	protected void onGalleryComplete(String path) {
		if (path != null) {
			Log.d("dogoing", "-->" + path);
			Bitmap bmp = BitmapUtils.comp(ImageUtil.getResizedImage(path, null,
					500, true, 0));

			setBitmap(bmp);
		}
	}

	/**
	 * In edit mode the entry at the tapped index is replaced in place. Otherwise a new entry is
	 * inserted just before the add slot, so [""] becomes ["", ""] and the add slot stays last.
	 */
	private void setBitmap(Bitmap bitmap) {
		if (isEdit) {
			list.remove(clickPostion);
			list.add(clickPostion, "");
		} else {
			list.add(list.size() - 1, "");
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * The shipment id from the intent is formatted into the details URL. A successful reply is
	 * parsed into transport before initData reads it, and an error only shows a toast, which
	 * leaves the views empty.
	 */
	private void getData() {
		volleyHelper.getWithCircle(TAG, String.format(
				UrlConstant.GET_TRANSPORT_DETAILS,
				getIntent().getStringExtra("DeliverId")),
				new VolleyListener(this) {

					@Override
					public void success(String date, String obj) {
						transport = TransportOrderForListEntity
								.StringToEntity(obj);
						initData();

					}

					@Override
					public void error(String error) {
						Toast.makeText(context, error, Toast.LENGTH_SHORT)
								.show();
					}
				}, true);
	}

	private void initData() {
		deliverNoTv.setText("运单号：" + transport.DeliverNo);
		// Only state 1 shows the first label. Every other value shows the second one.
		if (transport.DeliverState == 1) {
			deliverStateTv.setText("运送中");
		} else {
			deliverStateTv.setText("已签收");
		}
		deliverTypeTv.setText(transport.ProductName);
		// Three known product names get a coloured background with white text. Any other name
		// keeps the layout's default style.
		if (transport.ProductName.equals("飞快")) {
			deliverTypeTv.setBackgroundResource(R.drawable.btn_red);
			deliverTypeTv.setTextColor(getResources().getColor(R.color.white));
		} else if (transport.ProductName.equals("特快")) {
			deliverTypeTv.setBackgroundResource(R.drawable.btn_yellow);
			deliverTypeTv.setTextColor(getResources().getColor(R.color.white));
		} else if (transport.ProductName.equals("普快")) {
			deliverTypeTv.setBackgroundResource(R.drawable.btn_blue);
			deliverTypeTv.setTextColor(getResources().getColor(R.color.white));
		}
		sendCityTv.setText(transport.MailingRegionShow);
		sendNameTv.setText(transport.MailingName);
		reciverCityTv.setText("" + transport.ReceiveRegionShow);
		reciverNameTv.setText("" + transport.ReceiveUser);

	}
}
