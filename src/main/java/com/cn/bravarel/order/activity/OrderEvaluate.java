/*
 * Lets a user rate a delivery and, when unhappy, also file a complaint or a claim, with every
 * choice driven by Intent extras. onCreate finds the views, builds a good-tag list and a bad-tag
 * list whose entries carry their own selected flag, then installs listeners and fetches the
 * courier profile shown in the header. The main rating bar picks the band: above 4 shows the good
 * tags, below 2 shows the bad tags plus the complaint or claim panel, and anything between hides
 * the tags. Submitting with a box ticked posts the complaint first and posts the evaluation only
 * from its success callback. Otherwise the evaluation is posted alone, and a successful post
 * finishes the screen with RESULT_OK.
 */
package com.cn.bravarel.order.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.bravarel.R;
import com.cn.bravarel.base.BaseActivity;
import com.cn.bravarel.constant.UrlConstant;
import com.cn.bravarel.order.adapter.EvaluateGridAdapter;
import com.cn.bravarel.order.entity.EvaluateEntity;
import com.cn.bravarel.utils.CommonUtils;
import com.cn.bravarel.views.DeliveryDialog;
import com.cn.bravarel.views.MyGridView;
import com.cn.bravarel.volley.VolleyHelper;
import com.cn.bravarel.volley.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价
 */
public class OrderEvaluate extends BaseActivity {
	/**
	 * Request tags handed to VolleyHelper, one for the complaint post and one for the evaluation
	 * post.
	 */
	private static final String SEND_COMPLAINT = "send_complaint";
	private static final String SEND_TAG = "send_tag_evaluate";
	private MyGridView myGrid;
	private TextView orderNumTv, orderTimeTv, deliverNameTv, jobNumTv;
	private EvaluateGridAdapter adapter;
	private Button commitBtn;
	private TextView deliverRatingTv, tellPhone, resonTv;
	private CheckBox tousuCheckBox, lipeiCheckBox;
	private RatingBar deliverRatingBar;
	private RatingBar ratingBar;
	private EditText evContentEd, tousuEd;
	private LinearLayout gridLl;
	private LinearLayout tousuLl, lipeiLl, lipeiYuanyLl;
	/**
	 * Built once in initListData. Each entry's isSelect flag is the only record of which tags were
	 * picked. Selections survive switching bands because every new adapter wraps these same entity
	 * objects.
	 */
	private List<EvaluateEntity> listHaoping, listChaping;
	private VolleyHelper volleyHelper = new VolleyHelper();
	private TextView lipeiTv;
	/**
	 * Shortcut buttons that set the main rating to 5, 3 or 0 and highlight themselves.
	 */
	private LinearLayout henzanLl/* 狠赞 */, manyiLl/* 满意 */,
			zaogaoLL;/* 糟糕 */
	private ImageView callImg;
	private String deliverMobileStr;

	/**
	 * initListData has to run before init, because the grid and rating listeners read the two tag
	 * lists.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_evaluate, "评价");
		findView();
		initListData();
		init();
	}

	private void findView() {

		deliverNameTv = (TextView) findViewById(R.id.tv_deliver_name);
		jobNumTv = (TextView) findViewById(R.id.tv_job_no);
		deliverRatingTv = (TextView) findViewById(R.id.tv_deliver_rating);
		callImg = (ImageView) findViewById(R.id.img_call);
		deliverRatingBar = (RatingBar) findViewById(R.id.deliver_rating_bar);
		ratingBar = (RatingBar) findViewById(R.id.enviroment_room_ratingbar);

		evContentEd = (EditText) findViewById(R.id.ed_content);
		tousuEd = (EditText) findViewById(R.id.ed_tousu_content);

		myGrid = (MyGridView) findViewById(R.id.my_list);

		gridLl = (LinearLayout) findViewById(R.id.ll_grid);

		tousuLl = (LinearLayout) findViewById(R.id.ll_tousu);
		tousuCheckBox = (CheckBox) findViewById(R.id.check_box_tousu);

		tellPhone = (TextView) findViewById(R.id.tv_tell_phone);
		resonTv = (TextView) findViewById(R.id.tv_resone);
		commitBtn = (Button) findViewById(R.id.btn_commit);

		lipeiLl = (LinearLayout) findViewById(R.id.ll_lipei);
		lipeiTv = (TextView) findViewById(R.id.tv_lipei);
		lipeiYuanyLl = (LinearLayout) findViewById(R.id.ll_lipei_yuany);
		lipeiCheckBox = (CheckBox) findViewById(R.id.check_box_lipei);

		henzanLl = (LinearLayout) findViewById(R.id.ll_henzan);
		manyiLl = (LinearLayout) findViewById(R.id.ll_manyi);
		zaogaoLL = (LinearLayout) findViewById(R.id.ll_zaogao);

		orderNumTv = (TextView) findViewById(R.id.tv_orderNum);
		orderTimeTv = (TextView) findViewById(R.id.tv_time);

		// Opens the shared dialog with four preset claim reasons. Its confirm button keeps the
		// dialog open with a toast while the entered text is empty. Otherwise it copies the text
		// into lipeiTv, which sendComplaint later sends as the claim description.
		lipeiTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				DeliveryDialog.getInstance().show(OrderEvaluate.this,
						"损坏", "短少", "延误", "丢失", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (CommonUtils.isEmpty(DeliveryDialog
										.getInstance().getString())) {
									Toast.makeText(OrderEvaluate.this,
											"请选择或输入原因", Toast.LENGTH_SHORT)
											.show();
								} else {
									DeliveryDialog.getInstance().dismiss();
									lipeiTv.setText(DeliveryDialog
											.getInstance().getString());
								}
							}
						});
			}
		});

		// Toggles the tapped tag in the list for the current band. Position indexes straight into
		// that list because the adapter was built over it. In the middle band (2 to 4) nothing is
		// toggled and the grid is only redrawn.
		myGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (ratingBar.getRating() > 4) {
					if (listHaoping.get(position).isSelect) {
						listHaoping.get(position).isSelect = false;
					} else {
						listHaoping.get(position).isSelect = true;
					}
				} else if (ratingBar.getRating() < 2) {
					if (listChaping.get(position).isSelect) {
						listChaping.get(position).isSelect = false;
					} else {
						listChaping.get(position).isSelect = true;
					}
				}
				adapter.notifyDataSetChanged();
			}
		});

		commitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Either checkbox routes the submit through the complaint call first; only with
				// both unchecked is the evaluation posted directly. A box is cleared whenever its
				// panel is hidden.
				if (tousuCheckBox.isChecked() || lipeiCheckBox.isChecked()) {
					sendComplaint();
				} else {
					sendData();
				}
			}
		});
	}

	private void init() {

		// The default of 3 is set before the change listener is attached, so it runs none of the
		// panel logic. The first visibility switch comes only from a later rating change.
		ratingBar.setRating(3);
		manyiLl.setBackgroundResource(R.drawable.bg_white_yellow_solid_circle);
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// Example: the henzan button sets 5, which lands here and shows the good tags,
				// while the zaogao button sets 0 and lands in the next branch. With isGet the
				// claim panel is hidden and unticked; without it the complaint panel is.
				if (rating > 4) {
					myGrid.setVisibility(View.VISIBLE);
					gridLl.setVisibility(View.VISIBLE);
					evContentEd.setVisibility(View.VISIBLE);
					adapter = new EvaluateGridAdapter(OrderEvaluate.this,
							listHaoping);
					myGrid.setAdapter(adapter);
					if (getIntent().getBooleanExtra("isGet", false)) {
						lipeiLl.setVisibility(View.GONE);
						lipeiCheckBox.setChecked(false);
					} else {
						tousuLl.setVisibility(View.GONE);
						tousuCheckBox.setChecked(false);
					}

				} else if (rating < 2) {
					gridLl.setVisibility(View.VISIBLE);
					myGrid.setVisibility(View.VISIBLE);
					evContentEd.setVisibility(View.VISIBLE);
					adapter = new EvaluateGridAdapter(OrderEvaluate.this,
							listChaping);
					myGrid.setAdapter(adapter);
					if (getIntent().getBooleanExtra("isGet", false)) {
						lipeiLl.setVisibility(View.VISIBLE);
					} else {
						tousuLl.setVisibility(View.VISIBLE);
					}

				} else {
					evContentEd.setVisibility(View.GONE);
					gridLl.setVisibility(View.VISIBLE);
					tousuLl.setVisibility(View.GONE);
					tousuCheckBox.setChecked(false);
					myGrid.setVisibility(View.GONE);
					
				}
			}
		});

		// The checkboxes only reveal the complaint text field or the claim reason row. The entered
		// text is read later in sendComplaint.
		tousuCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton v,
							boolean isChecked) {
						if (isChecked) {
							tousuEd.setVisibility(View.VISIBLE);
						} else {
							tousuEd.setVisibility(View.GONE);
						}
					}
				});
		lipeiCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton v,
							boolean isChecked) {
						if (isChecked) {
							lipeiYuanyLl.setVisibility(View.VISIBLE);
						} else {
							lipeiYuanyLl.setVisibility(View.GONE);
						}
					}
				});
		// Each button sets the rating through the bar, so the band logic above runs just as it
		// does for a drag. The button then swaps backgrounds so that only it shows the selected
		// style.
		henzanLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ratingBar.setRating(5f);
				henzanLl.setBackgroundResource(R.drawable.bg_white_yellow_solid_circle);
				manyiLl.setBackgroundResource(R.drawable.bg_white_gray_solid_big_circle);
				zaogaoLL.setBackgroundResource(R.drawable.bg_white_gray_solid_big_circle);
			}
		});
		manyiLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ratingBar.setRating(3f);
				henzanLl.setBackgroundResource(R.drawable.bg_white_gray_solid_big_circle);
				manyiLl.setBackgroundResource(R.drawable.bg_white_yellow_solid_circle);
				zaogaoLL.setBackgroundResource(R.drawable.bg_white_gray_solid_big_circle);
			}
		});
		zaogaoLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ratingBar.setRating(0f);
				henzanLl.setBackgroundResource(R.drawable.bg_white_gray_solid_big_circle);
				manyiLl.setBackgroundResource(R.drawable.bg_white_gray_solid_big_circle);
				zaogaoLL.setBackgroundResource(R.drawable.bg_white_yellow_solid_circle);
			}
		});

		callImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is dialled before the courier's phone has arrived.
				if (CommonUtils.isEmpty(deliverMobileStr)) {
					return;
				}
				Intent callIntent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + deliverMobileStr));
				startActivity(callIntent);
			}
		});

		// For an order, the header shows the order number and maps OrderType 1, 2 and 3 to
		// coloured labels; any other value, including 0 when the extra is absent, hides the label.
		// Otherwise it shows the waybill number and the product name. Only three known names get a
		// coloured style, and any other name keeps the layout's style.
		if (getIntent().getBooleanExtra("isOrder", false)) {
			orderNumTv.setText("订单号：" + getIntent().getStringExtra("OrderId"));
			if (getIntent().getIntExtra("OrderType", 0) == 1) {
				orderTimeTv.setVisibility(View.VISIBLE);
				orderTimeTv.setText("加急");
				orderTimeTv
						.setTextColor(getResources().getColor(R.color.red));
			} else if (getIntent().getIntExtra("OrderType", 0) == 2) {
				orderTimeTv.setVisibility(View.VISIBLE);
				orderTimeTv.setText("普通");
				orderTimeTv.setTextColor(getResources()
						.getColor(R.color.text_333));
			} else if (getIntent().getIntExtra("OrderType", 0) == 3) {
				orderTimeTv.setVisibility(View.VISIBLE);
				orderTimeTv.setText("预约");
				orderTimeTv.setTextColor(getResources()
						.getColor(R.color.blue));
			} else {
				orderTimeTv.setVisibility(View.GONE);
			}
		} else {
			orderNumTv.setText("运单号：" + getIntent().getStringExtra("DeliverNo"));
			String productName = getIntent().getStringExtra("ProductName");
			orderTimeTv.setText(productName);
			if(productName.equals("飞快")){
				orderTimeTv.setBackgroundResource(R.drawable.btn_red);
				orderTimeTv.setTextColor(getResources().getColor(R.color.white));
			}else if(productName.equals("特快")){
				orderTimeTv.setBackgroundResource(R.drawable.btn_yellow);
				orderTimeTv.setTextColor(getResources().getColor(R.color.white));
			}else if(productName.equals("普快")){
				orderTimeTv.setBackgroundResource(R.drawable.btn_blue);
				orderTimeTv.setTextColor(getResources().getColor(R.color.white));
			}
		}

		// The profile fetch starts last, after every listener is in place.
		getUserEvData();
	}

	/**
	 * Builds and posts the evaluation. EvaluateType is 1 for orders; for waybills it is 2 with
	 * isGet and 1 without. The target id is OrderId or DeliverId to match.
	 */
	private void sendData() {
		Map<String, Object> map = new HashMap<String, Object>();
		if (getIntent().getBooleanExtra("isOrder", false)) {

			map.put("EvaluateType", 1);

			map.put("OrderId", getIntent().getStringExtra("OrderId"));

		} else {
			if (getIntent().getBooleanExtra("isGet", false)) {
				map.put("EvaluateType", 2);
			} else {
				map.put("EvaluateType", 1);
			}
			map.put("DeliverId", getIntent().getStringExtra("DeliverId"));
		}
		// Example: at 5 stars, with tags 速度快 and 服务好 selected and the text 好 typed, detail becomes
		// "速度快,服务好,好,". The trim below then drops the final comma. In the middle band no tags are
		// added, only any text still in the box.
		String detail = "";
		if (ratingBar.getRating() > 4) {
			for (int i = 0; i < listHaoping.size(); i++) {
				if (listHaoping.get(i).isSelect) {
					detail += listHaoping.get(i).title + ",";
				}
			}
		} else if (ratingBar.getRating() < 2)
			for (int i = 0; i < listChaping.size(); i++) {
				if (listChaping.get(i).isSelect) {
					detail += listChaping.get(i).title + ",";
				}
			}

		if (!CommonUtils.isEmpty(evContentEd.getText().toString())) {
			detail += evContentEd.getText().toString() + ",";
		}
		// The guard keeps substring from running on an empty string, where length minus one would
		// be -1.
		if (!CommonUtils.isEmpty(detail))
			detail = detail.substring(0, detail.length() - 1);

		map.put("EvaluateContent", detail);
		// The bar's raw float is sent, e.g. 5.0 or 0.0.
		map.put("EvaluateStar", ratingBar.getRating());

		volleyHelper.postWithCircle(SEND_TAG, UrlConstant.ADD_EVALUATE, map,
				new VolleyListener(OrderEvaluate.this) {

					@Override
					public void success(String date, String obj) {
						Toast.makeText(context, "谢谢您的评价，我们将努力做到更好！",
								Toast.LENGTH_SHORT).show();
						// RESULT_OK tells the caller an evaluation was saved. On error the screen
						// stays open, so the user can press commit again.
						setResult(RESULT_OK);
						finish();
					}

					@Override
					public void error(String error) {
						Toast.makeText(context, error, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * Posts a complaint or a claim. The mode comes from the isGet extra, not from which box is
	 * ticked. With isGet it sends mode 1 and the claim reason from lipeiTv; without it, mode 0 and
	 * the complaint text. An empty description stops here with a toast, and nothing is posted.
	 */
	private void sendComplaint() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		if (getIntent().getBooleanExtra("isGet", false)) {
			if (CommonUtils.isEmpty(lipeiTv.getText().toString())) {
				Toast.makeText(OrderEvaluate.this, "理赔原因不能为空！",
						Toast.LENGTH_SHORT).show();
				return;
			}
			map.put("Mode", 1);
			map.put("ProblemDescription", lipeiTv.getText().toString());
		} else {
			if (CommonUtils.isEmpty(tousuEd.getText().toString())) {
				Toast.makeText(OrderEvaluate.this, "投诉内容不能为空！",
						Toast.LENGTH_SHORT).show();
				return;
			}
			map.put("Mode", 0);
			map.put("ProblemDescription", tousuEd.getText().toString());
		}
		// The same id rule as sendData: OrderId for orders, DeliverId otherwise.
		if (getIntent().getBooleanExtra("isOrder", false)) {
			map.put("OrderId", getIntent().getStringExtra("OrderId"));
		} else {
			map.put("DeliverId", getIntent().getStringExtra("DeliverId"));
		}
		volleyHelper.postWithCircle(SEND_COMPLAINT, UrlConstant.ADD_COMPLAINT,
				map, new VolleyListener(OrderEvaluate.this) {
					@Override
					public void error(String error) {
						Toast.makeText(OrderEvaluate.this, error,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void success(String date, String obj) {
						Toast.makeText(context, "投诉成功", Toast.LENGTH_SHORT)
								.show();
						// The evaluation is posted only after the complaint succeeds. A failed
						// complaint therefore leaves the evaluation unsent, and pressing commit
						// again repeats both steps.
						sendData();
					}
				}, false);

	}

	/**
	 * Fetches the courier profile for the UserId extra, formatted into the URL template, and fills
	 * the header views from the JSON response.
	 */
	public void getUserEvData() {
		volleyHelper.getWithCircle("get_evl_data", String.format(
				UrlConstant.GET_USER_EVA_DATA,
				getIntent().getStringExtra("UserId")),
				new VolleyListener(OrderEvaluate.this) {
					@Override
					public void error(String error) {
						Toast.makeText(OrderEvaluate.this, error,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void success(String date, String obj) {
						try {
							JSONObject jb = new JSONObject(obj);
							// When EvaluateStar is absent, optDouble returns NaN, and both the bar
							// and the text receive that value.
							deliverRatingBar.setRating((float) jb
									.optDouble("EvaluateStar"));
							deliverRatingTv.setText(jb.optDouble("EvaluateStar")
									+ "");
							deliverNameTv.setText(jb.optString("ShowName", ""));
							// The name and job number fall back to empty strings when their keys
							// are missing.
							jobNumTv.setText("工号：" + jb.optString("JobNumber", ""));
							// Stored for the call button; it stays null until this response
							// arrives, and the button does nothing until then.
							deliverMobileStr = jb.optString("MobiePhone");
						} catch (JSONException e) {
							// A malformed body is only logged. The header keeps its layout
							// defaults and no phone number is stored.
							e.printStackTrace();
						}
					}
				}, true);
	}

	/**
	 * Fills each list with five tags, all unselected. The isGet extra picks between two sets of
	 * titles; the same extra elsewhere chooses claim over complaint and the evaluation type.
	 */
	private void initListData() {
		if (getIntent().getBooleanExtra("isGet", false)) {
			listChaping = new ArrayList<EvaluateEntity>();
			EvaluateEntity ev = new EvaluateEntity();
			ev.title = "快件污损";
			ev.isSelect = false;
			listChaping.add(ev);
			EvaluateEntity ev1 = new EvaluateEntity();
			ev1.title = "包装污损";
			ev1.isSelect = false;
			listChaping.add(ev1);
			EvaluateEntity ev2 = new EvaluateEntity();
			ev2.title = "拖延派送";
			ev2.isSelect = false;
			listChaping.add(ev2);
			EvaluateEntity ev3 = new EvaluateEntity();
			ev3.title = "不送上门";
			ev3.isSelect = false;
			listChaping.add(ev3);
			EvaluateEntity ev4 = new EvaluateEntity();
			ev4.title = "态度不好";
			ev4.isSelect = false;
			listChaping.add(ev4);

			// List order is the grid order, so grid position i always refers to the entity at
			// index i here.
			listHaoping = new ArrayList<EvaluateEntity>();
			EvaluateEntity ev5 = new EvaluateEntity();
			ev5.title = "速度快";
			ev5.isSelect = false;
			listHaoping.add(ev5);
			EvaluateEntity ev6 = new EvaluateEntity();
			ev6.title = "服务好";
			ev6.isSelect = false;
			listHaoping.add(ev6);
			EvaluateEntity ev7 = new EvaluateEntity();
			ev7.title = "有耐心";
			ev7.isSelect = false;
			listHaoping.add(ev7);
			EvaluateEntity ev8 = new EvaluateEntity();
			ev8.title = "很专业";
			ev8.isSelect = false;
			listHaoping.add(ev8);
			EvaluateEntity ev9 = new EvaluateEntity();
			ev9.title = "形象好";
			ev9.isSelect = false;
			listHaoping.add(ev9);
		} else {
			listChaping = new ArrayList<EvaluateEntity>();
			EvaluateEntity ev = new EvaluateEntity();
			ev.title = "态度差";
			ev.isSelect = false;
			listChaping.add(ev);
			EvaluateEntity ev1 = new EvaluateEntity();
			ev1.title = "不专业";
			ev1.isSelect = false;
			listChaping.add(ev1);
			EvaluateEntity ev2 = new EvaluateEntity();
			ev2.title = "不耐烦";
			ev2.isSelect = false;
			listChaping.add(ev2);
			EvaluateEntity ev3 = new EvaluateEntity();
			ev3.title = "不上门";
			ev3.isSelect = false;
			listChaping.add(ev3);
			EvaluateEntity ev4 = new EvaluateEntity();
			ev4.title = "话难听";
			ev4.isSelect = false;
			listChaping.add(ev4);

			// The non-isGet set builds its good tags the same way, five entries in display order.
			listHaoping = new ArrayList<EvaluateEntity>();
			EvaluateEntity ev5 = new EvaluateEntity();
			ev5.title = "专业";
			ev5.isSelect = false;
			listHaoping.add(ev5);
			EvaluateEntity ev6 = new EvaluateEntity();
			ev6.title = "热情";
			ev6.isSelect = false;
			listHaoping.add(ev6);
			EvaluateEntity ev7 = new EvaluateEntity();
			ev7.title = "礼貌";
			ev7.isSelect = false;
			listHaoping.add(ev7);
			EvaluateEntity ev8 = new EvaluateEntity();
			ev8.title = "准时";
			ev8.isSelect = false;
			listHaoping.add(ev8);
			EvaluateEntity ev9 = new EvaluateEntity();
			ev9.title = "周到";
			ev9.isSelect = false;
			listHaoping.add(ev9);

		}

	}

}
