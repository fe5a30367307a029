/*
 * Lets the user fill in or edit one waybill (receiver, goods name, weight and size, payment
 * method, business type, extra services and remark) and then either hands it back to the caller or
 * posts it to the server. Setup chains two requests: the business-type list loads first, only its
 * success fetches the default address, and that success applies the passed waybill in edit mode,
 * so edit data lands on a filled type grid. Intent flags read in onCreate and init pick the submit
 * route in dataVerify: continue-adding posts a new waybill to an existing order, editing with an
 * order posts an update, and otherwise the built TransportOrder becomes the activity result.
 */
package com.cn.bravarel.sendorder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.bravarel.R;
import com.cn.bravarel.base.BaseActivity;
import com.cn.bravarel.constant.PayType;
import com.cn.bravarel.constant.UrlConstant;
import com.cn.bravarel.order.entity.TransportOrderForListEntity;
import com.cn.bravarel.sendorder.adapter.TransportOrderTypeAdapter;
import com.cn.bravarel.sendorder.entity.AdditionalService;
import com.cn.bravarel.sendorder.entity.TransportOrder;
import com.cn.bravarel.sendorder.entity.TransportOrderTypeEntity;
import com.cn.bravarel.usercenter.activity.AddressBook;
import com.cn.bravarel.usercenter.entity.DefaultAddressBookEntity;
import com.cn.bravarel.utils.CommonUtils;
import com.cn.bravarel.views.GoodsWeightGrideDialog;
import com.cn.bravarel.views.InputMonthDialog;
import com.cn.bravarel.views.MyGridView;
import com.cn.bravarel.volley.VolleyHelper;
import com.cn.bravarel.volley.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddTransportOrder extends BaseActivity {

	/**
	 * Receiver display fields, written from the default address, an address-book pick or the
	 * edited waybill.
	 */
	private TextView nameTv, mobileTv, cityTv, addressTv, goodsInfoTv,
			otherServiceInfoTv;
	private LinearLayout remarkLl;
	private TextView remarkTv;
	private LinearLayout reciverInfoLl;
	private TextView reciverInfoTipTv;
	private EditText weightEd;
	private TextView sendNameTv, sendMobileTv, sendCityTv, sendAddressTv;
	private ImageView weichatPayImg, toPayImg, monthPayImg;

	/**
	 * Exactly one flag is meant to be true at a time; WeChat is the default, matching the image
	 * selected in init, and dataVerify tests them in this order with month pay as the fallthrough.
	 */
	private boolean isWeichatPay = true, isToPay = false, isMonthPay = false;
	private LinearLayout weichatPayLl, toPayLl, monthPayLl;
	private Button commitBtn;
	private TransportOrder tranSportOrder;
	/**
	 * Defaults shown and submitted until the user picks other values or setEditData overwrites
	 * them; sizes and weight stay strings and are sent as entered.
	 */
	private String goodsNameStr = "文件资料", goodsWeight = "1", goodsLong = "10",
			goodsWidth = "10", goodsHeight = "10";
	private LinearLayout addressAreaLl;
	private LinearLayout agreeServiceLl;
	private ImageView agreeServiceImg;
	
	private MyGridView transportGrid;
	private List<TransportOrderTypeEntity> transoprtTypeList;
	private TransportOrderTypeAdapter transportAdapter;
	private LinearLayout orderNumLl;
	private TextView orderNumTv, createTimeTv, sendAgreementTv;
	private LinearLayout otherPayRl;
	
	/**
	 * Static, so one list is shared at class level and outlives any single screen; onCreate
	 * replaces it with an empty list, setEditData swaps in the edited waybill's list, and
	 * dataVerify attaches whatever it holds.
	 */
	public static List<AdditionalService> addServiceList = new ArrayList<AdditionalService>();
	
	/**
	 * Receiver state used by dataVerify, which requires name, mobile, address and city code to be
	 * non-empty but does not check the city name.
	 */
	private String cosigneeName, cosigneeCity, cosigneeAddress, cosigneeMobile,
			cosigneeCityCode;
	private VolleyHelper volleyHelper = new VolleyHelper();
	private boolean isNeedAddressShow = false;
	
	/**
	 * isEdit is read in onCreate and the other two in init; together they choose which of the
	 * three submit routes dataVerify takes.
	 */
	private boolean isContinueAdd = false,isEdit=false,isHaveOrder=false;
	/**
	 * goodWeightList and goodWeightValueList are parallel: the same index gives the label shown in
	 * the dialog and the value stored as goodsWeight.
	 */
	private List<String> goodsNameList,goodWeightList,goodWeightValueList;
	
	private String remark="";
	private String orderId;
	private String deliverId;
	
	/**
	 * Tags passed with each VolleyHelper request to name it.
	 */
	private static final String GET_ADDRESS_TAG = "get_address_data";
	private static final String ADD_TAG = "add_transport_order_to_order";
	private static final String EDIT_TAG = "edit_transport_order_to_order";
	private static final String VERIFY_MONTH_PAY = "verify_month_pay";
	private static final String GET_TRANSPORT_ORDER_TYPE = "get_transport_order_type";
	/**
	 * Request codes matched in onActivityResult; the remark screen uses the literal 10002 instead
	 * of a constant.
	 */
	private static final int CREATE_ADDRESS_CODR = 1;
	private static final int EDIT_ADDRESS_CODR = 2;
	private static final int SELECT_ADDRESS = 11;
	private static final int SELECT_OTHER_SERVICE = 3;
	
	private List<DefaultAddressBookEntity> list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isEdit = getIntent().getBooleanExtra("IsEdit", false);
		String title="填写运单";
		if(isEdit){
			title="修改运单";
		}
		baseInit(R.layout.activity_add_transport_order, title);
		addServiceList = new ArrayList<AdditionalService>();
		findView();
		init();
	}

	/**
	 * Binds every view field; init and the request callbacks use these, so this must run first.
	 */
	private void findView() {
		nameTv = (TextView) findViewById(R.id.tv_name);
		mobileTv = (TextView) findViewById(R.id.tv_mobile);
		cityTv = (TextView) findViewById(R.id.tv_city);
		addressTv = (TextView) findViewById(R.id.tv_address);
		goodsInfoTv = (TextView) findViewById(R.id.tv_goods_info);
		remarkLl = (LinearLayout) findViewById(R.id.rl_remark);
		remarkTv = (TextView) findViewById(R.id.tv_remark);
		weightEd = (EditText) findViewById(R.id.ed_weight);
		sendNameTv = (TextView) findViewById(R.id.tv_name_send);
		sendMobileTv = (TextView) findViewById(R.id.tv_mobile_send);
		sendCityTv = (TextView) findViewById(R.id.tv_city_send);
		sendAddressTv = (TextView) findViewById(R.id.tv_address_send);

		weichatPayImg = (ImageView) findViewById(R.id.img_weichat_pay);
		toPayImg = (ImageView) findViewById(R.id.img_to_pay);
		monthPayImg = (ImageView) findViewById(R.id.img_month_pay);
		weichatPayLl = (LinearLayout) findViewById(R.id.ll_weichat_pay);
		toPayLl = (LinearLayout) findViewById(R.id.ll_to_pay);
		monthPayLl = (LinearLayout) findViewById(R.id.ll_month_pay);
		commitBtn = (Button) findViewById(R.id.btn_commit);
		addressAreaLl = (LinearLayout) findViewById(R.id.ll_address_area);
		agreeServiceLl=(LinearLayout) findViewById(R.id.ll_agree_service);
		agreeServiceImg=(ImageView) findViewById(R.id.img_agree_service);
		
		transportGrid = (MyGridView) findViewById(R.id.order_type_list);
		orderNumLl=(LinearLayout) findViewById(R.id.ll_order_num);
		orderNumTv=(TextView) findViewById(R.id.tv_order_num);
		createTimeTv=(TextView) findViewById(R.id.tv_create_time);
		sendAgreementTv=(TextView) findViewById(R.id.tv_send_agreement);
		otherPayRl=(LinearLayout) findViewById(R.id.rl_other_pay);
		otherServiceInfoTv=(TextView) findViewById(R.id.tv_other_service_info);
		reciverInfoLl=(LinearLayout) findViewById(R.id.ll_reciver_info);
		reciverInfoTipTv=(TextView) findViewById(R.id.tv_reciver_info_tip);
	}

	/**
	 * Wires listeners and default values, shows shipper details for the current mode, and ends by
	 * starting the type-then-address request chain.
	 */
	private void init() {	
		isContinueAdd=getIntent().getBooleanExtra("isContinueAdd", false);
		isHaveOrder=getIntent().getBooleanExtra("IsHaveOrder", false);
		// Both continue-adding and having an order show the order number; OrderType 1, 2 and 3 set
		// a label in red, dark text or blue, and any other value leaves the label unchanged.
		if (isContinueAdd||isHaveOrder) {
			orderId=getIntent().getStringExtra("OrderId");
			orderNumLl.setVisibility(View.VISIBLE);
			orderNumTv.setText("订单号："+orderId);
			if(getIntent().getIntExtra("OrderType", 0)==1){
				createTimeTv.setText("加急");
				createTimeTv.setTextColor(getResources().getColor(R.color.red));
			}else if(getIntent().getIntExtra("OrderType", 0)==2){
				createTimeTv.setText("普通");
				createTimeTv.setTextColor(getResources().getColor(R.color.text_333));
			}else if(getIntent().getIntExtra("OrderType", 0)==3){
				createTimeTv.setText("预约");
				createTimeTv.setTextColor(getResources().getColor(R.color.blue));
			}
		}
		
		// Keeps the images in step with the default flags: WeChat pay selected and the service
		// agreement ticked.
		weichatPayImg.setSelected(true);
		agreeServiceImg.setSelected(true);
		sendAgreementTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AddTransportOrder.this, SendAgreement.class));
			}
		});
		weichatPayLl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the already chosen method does nothing; otherwise the other two flags
				// and images are cleared together so only one stays selected.
				if (!isWeichatPay) {
					isWeichatPay = true;
					isToPay = false;
					isMonthPay = false;
					weichatPayImg.setSelected(true);
					toPayImg.setSelected(false);
					monthPayImg.setSelected(false);
				}

			}
		});

		toPayLl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isToPay) {
					isWeichatPay = false;
					isToPay = true;
					isMonthPay = false;
					weichatPayImg.setSelected(false);
					toPayImg.setSelected(true);
					monthPayImg.setSelected(false);
				}

			}
		});

		monthPayLl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Month pay is not chosen here directly: the dialog's confirm button needs both
				// account and password to be non-empty, and verifyMonthPay switches the flags only
				// after the server accepts them.
				if (!isMonthPay) {
					InputMonthDialog.getInstance().show(AddTransportOrder.this,
							"请输入月结账号", new OnClickListener() {

								@Override
								public void onClick(View v) {
									if (CommonUtils.isEmpty(InputMonthDialog
											.getInstance().inputPassWordEd
											.getText().toString())
											|| CommonUtils
													.isEmpty(InputMonthDialog
															.getInstance().userNameEd
															.getText().toString())) {
										Toast.makeText(AddTransportOrder.this,
												"月结账号或密码不能为空",
												Toast.LENGTH_SHORT).show();
									} else {
										verifyMonthPay();
									}
								}
							}, new OnClickListener() {

								@Override
								public void onClick(View v) {
									InputMonthDialog.getInstance().dismiss();
								}
							});
				}

			}
		});

		commitBtn.setOnClickListener(commitClick);
		goodsInfoTv.setOnClickListener(goodsInfoClick);
		addressAreaLl.setOnClickListener(addressAreaClick);

		// Names offered in the goods dialog; the first one equals the default goodsNameStr.
		goodsNameList = new ArrayList<String>();
		goodsNameList.add("文件资料");
		goodsNameList.add("数码电器");
		goodsNameList.add("工具配件");
		goodsNameList.add("生活用品");
		goodsNameList.add("服装鞋帽");
		goodsNameList.add("时令水果");
		
		// Filled by index next to goodWeightList, so adding a label without its value at the same
		// position would make a pick store the wrong weight.
		goodWeightValueList=new ArrayList<>();
		goodWeightList = new ArrayList<String>();
		goodWeightList.add("1kg");
		goodWeightList.add("1.5kg");
		goodWeightList.add("2kg");
		goodWeightList.add("2.5kg");
		goodWeightList.add("3kg");
		goodWeightList.add("3.5kg");
		goodWeightValueList.add("1");
		goodWeightValueList.add("1.5");
		goodWeightValueList.add("2");
		goodWeightValueList.add("2.5");
		goodWeightValueList.add("3");
		goodWeightValueList.add("3.5");
		
		// Tapping the weight field opens the weight picker instead of relying on typing alone.
		weightEd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				inputGoodsWeight();
			}
		});
		
		transportGrid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Single selection over the grid: tapping position 2 of four items sets item 2 and
				// clears items 0, 1 and 3, which lets dataVerify take the selected Id without a
				// tie.
				for (int i = 0; i < transoprtTypeList.size(); i++) {
					if (i == position) {
						transoprtTypeList.get(position).IsSelect = true;
					} else {
						transoprtTypeList.get(i).IsSelect = false;
					}
				}
				transportAdapter.notifyDataSetChanged();
			}
		});
		goodsInfoTv.setText(goodsNameStr);
		weightEd.setText(CommonUtils.EmptyStringFormat(goodsWeight));
		
		otherPayRl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Toast.makeText(AddTransportOrder.this, "正在建设中，敬请期待…", Toast.LENGTH_SHORT).show();
			}
		});
		
		otherServiceInfoTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i=new Intent(AddTransportOrder.this,OtherServiceSelect.class);
				startActivityForResult(i, SELECT_OTHER_SERVICE);
			}
		});
		
		// Shipper details come from intent extras when continuing an order, or from the serialized
		// waybill when editing one that belongs to an order; in any other mode they stay blank.
		if (isContinueAdd) {
			sendAddressTv.setText(CommonUtils.EmptyStringFormat(getIntent().getStringExtra("ShipperAddress")));
			sendNameTv.setText(CommonUtils.EmptyStringFormat(getIntent().getStringExtra("ShipperName")));
			sendMobileTv.setText(CommonUtils.EmptyStringFormat(getIntent().getStringExtra("ShipperMobile")));
			sendCityTv.setText(CommonUtils.EmptyStringFormat(getIntent().getStringExtra("ShipperCity")));
		}else if (isEdit && isHaveOrder) {
			// Assumes the caller put a TransportOrder under this key whenever both edit flags are
			// set.
			TransportOrder ts=(TransportOrder) getIntent().getExtras().getSerializable("TransportOrder");
			sendAddressTv.setText(CommonUtils.EmptyStringFormat(ts.getSendAddress()));
			sendNameTv.setText(CommonUtils.EmptyStringFormat(ts.getSendName()));
			sendMobileTv.setText(CommonUtils.EmptyStringFormat(ts.getSendMobile()));
			sendCityTv.setText(CommonUtils.EmptyStringFormat(ts.getSendCity()));
		}
		
		remarkLl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(AddTransportOrder.this,AddRemark.class);
				i.putExtra("Remark", remark);
				startActivityForResult(i, 10002);
			}
		});
		// Must come last so the listeners and defaults exist before the type and address callbacks
		// run.
		getTransportOrderType();
	}
	/**
	 * Sends the account and password typed into the shared month-pay dialog; only the success
	 * callback closes the dialog and moves the selection to month pay, while a failure keeps the
	 * dialog open and shows the server error.
	 */
	private void verifyMonthPay() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("MonthlyAccount",
				InputMonthDialog.getInstance().userNameEd.getText().toString());
		map.put("SettlementPassword", InputMonthDialog.getInstance().inputPassWordEd
				.getText().toString());
		volleyHelper.postWithCircle(VERIFY_MONTH_PAY, UrlConstant.VERIFY_MONTH_PAY, map,
				new VolleyListener(this) {

					@Override
					public void success(String date, String obj) {
						InputMonthDialog.getInstance().dismiss();
						isWeichatPay = false;
						isToPay = false;
						isMonthPay = true;
						weichatPayImg.setSelected(false);
						toPayImg.setSelected(false);
						monthPayImg.setSelected(true);
					}

					@Override
					public void error(String error) {
						Toast.makeText(context, error, Toast.LENGTH_SHORT)
								.show();
					}
				}, false);
	}

	OnClickListener commitClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			dataVerify();
		}
	};

	OnClickListener goodsInfoClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			selectGoodsName();
		}
	};

	/**
	 * Validates in a fixed order and stops at the first failure with a toast: goods name, then
	 * weight and the three sizes, then receiver, then business type; only when all pass is one of
	 * the three submit routes taken.
	 */
	private void dataVerify() {
		tranSportOrder = new TransportOrder();
		tranSportOrder.setReciverAddress(cosigneeAddress);
		tranSportOrder.setReciverCity(cosigneeCity);
		tranSportOrder.setReciverMobile(cosigneeMobile);
		tranSportOrder.setReciverName(cosigneeName);
		tranSportOrder.setReciverCityCode(cosigneeCityCode);

		if (CommonUtils.isEmpty(goodsNameStr)) {
			Toast.makeText(this, "请选择货物信息", Toast.LENGTH_SHORT).show();
		} else {
			// The weight is read back from the text field, so whatever the weight or volume
			// dialogs last wrote there is what gets checked and sent.
			goodsWeight=weightEd.getText().toString();
			if (CommonUtils.isEmpty(goodsHeight)
					|| CommonUtils.isEmpty(goodsLong)
					|| CommonUtils.isEmpty(goodsWeight)
					|| CommonUtils.isEmpty(goodsWidth)) {
				Toast.makeText(this, "请输入重量体积", Toast.LENGTH_SHORT).show();
			} else {
				tranSportOrder.setGoodsHeight(goodsHeight);
				tranSportOrder.setGoodsLong(goodsLong);
				tranSportOrder.setGoodsWeight(goodsWeight);
				tranSportOrder.setGoodsWidth(goodsWidth);
				tranSportOrder.setGoodsName(goodsNameStr);

				// The city name is not part of this check, only its code.
				if (CommonUtils.isEmpty(cosigneeAddress)
						|| CommonUtils.isEmpty(cosigneeCityCode)
						|| CommonUtils.isEmpty(cosigneeMobile)
						|| CommonUtils.isEmpty(cosigneeName)) {
					Toast.makeText(this, "请选择收件地址", Toast.LENGTH_SHORT).show();
				} else {
					// An empty remark is left off the order rather than sent as an empty value.
					if(!CommonUtils.isEmpty(remark)){
						tranSportOrder.setRemark(remark);
					}
					if (isWeichatPay) {
						tranSportOrder.setPayType(PayType.WEI_CHAT_PAY);
					}else if(isToPay){
						tranSportOrder.setPayType(PayType.TO_PAY);
					}else {
						tranSportOrder.setPayType(PayType.MONTH_PAY);
					}
					
					tranSportOrder.setServiceList(addServiceList);
					
					// Copies the Id of the selected grid item; the check below treats 0 as no
					// selection, which happens when the user never tapped a type.
					for (int i = 0; i < transoprtTypeList.size(); i++) {
						if(transoprtTypeList.get(i).IsSelect){
							tranSportOrder.setServiceType(transoprtTypeList.get(i).Id);
						}
					}
					if(tranSportOrder.getServiceType()==0){
						Toast.makeText(this, "请选择业务类型", Toast.LENGTH_SHORT).show();
					}else {
						// Continue mode takes the shipper from intent extras and posts the waybill
						// into the given order, while the edit route adds deliverId and orderId so
						// the server updates the existing waybill.
						if (isContinueAdd) {
							tranSportOrder.setSendAddress(getIntent().getStringExtra("ShipperAddress"));
							tranSportOrder.setSendCityCode(getIntent().getStringExtra("ShipperCityCode"));
							tranSportOrder.setSendName(getIntent().getStringExtra("ShipperName"));
							tranSportOrder.setSendMobile(getIntent().getStringExtra("ShipperMobile"));
							tranSportOrder.setOrderId(orderId);
							addTransportOrderForOrder();
						}else if(isEdit && isHaveOrder){
							TransportOrder ts=(TransportOrder) getIntent().getExtras().getSerializable("TransportOrder");
							tranSportOrder.setSendAddress(ts.getSendAddress());
							tranSportOrder.setSendCityCode(ts.getSendCityCode());
							tranSportOrder.setSendName(ts.getSendName());
							tranSportOrder.setSendMobile(ts.getSendMobile());
							tranSportOrder.setDeliverId(deliverId);
							tranSportOrder.setOrderId(orderId);
							sendEditData();
						}else {
							// In the remaining mode nothing is sent; the caller receives the
							// waybill under "TransportData" with RESULT_OK.
							Intent i = new Intent();
							Bundle bundle =new Bundle();
							bundle.putSerializable("TransportData", tranSportOrder);
							i.putExtras(bundle);
							setResult(RESULT_OK, i);
							finish();
						}
					}
				}
			}
		}
	}

	/**
	 * Offers the preset names or a typed name; the current name is passed to the dialog, and a
	 * grid pick both stores the name and closes the dialog.
	 */
	private void selectGoodsName() {
		GoodsWeightGrideDialog.getInstance().show(this, "物品名称",
				"请输入其他物品名称", goodsNameList , new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						goodsNameStr = goodsNameList.get(position);
						GoodsWeightGrideDialog.getInstance().dismiss();
						goodsInfoTv.setText(goodsNameStr);
					}
				}, new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The field is assigned before the emptiness check, so an empty entry
						// leaves goodsNameStr empty and dataVerify will ask for goods info until
						// another choice is made.
						goodsNameStr = GoodsWeightGrideDialog.getInstance().otherNameEd
								.getText().toString();
						if (CommonUtils.isEmpty(goodsNameStr)) {
							Toast.makeText(AddTransportOrder.this, "请输入物品名称",
									Toast.LENGTH_SHORT).show();
						} else {
							GoodsWeightGrideDialog.getInstance().dismiss();
							goodsInfoTv.setText(goodsNameStr);
						}
					}
				} , goodsNameStr);
	}

	/**
	 * Opens the weight picker seeded with goodsWeight; its three callbacks handle a preset pick, a
	 * typed weight, and a switch to volume entry.
	 */
	private void inputGoodsWeight() {
		GoodsWeightGrideDialog.getInstance().showSelectGoodWeight(this, goodsWeight, 
				goodWeightList, new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Maps the tapped position to its stored value: position 1 shows "1.5kg" but
				// stores "1.5".
				goodsWeight=goodWeightValueList.get(position);
				weightEd.setText(goodsWeight);
				
				GoodsWeightGrideDialog.getInstance().dismiss();
			}
		}, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The typed text is stored as is, even if empty; dataVerify rejects an empty
				// weight later.
				goodsWeight = GoodsWeightGrideDialog.getInstance().weightEd
						.getText().toString();
				weightEd.setText(goodsWeight);
				
				GoodsWeightGrideDialog.getInstance().dismiss();
			}
		}, new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The weight dialog is dismissed before the volume dialog opens because
						// both use the same dialog instance.
						GoodsWeightGrideDialog.getInstance().dismiss();
						inputVolum();
					}
				});
	}

	/**
	 * Edits length, width and height, seeded with the current values; confirming stores the three
	 * sizes and writes the dialog's weight text into the weight field.
	 */
	private void inputVolum() {
		GoodsWeightGrideDialog.getInstance().showInputVolum(this, goodsLong,
				goodsWidth, goodsHeight, new OnClickListener() {

					@Override
					public void onClick(View v) {
						goodsLong = GoodsWeightGrideDialog.getInstance().longEd
								.getText().toString();
						goodsWidth = GoodsWeightGrideDialog.getInstance().widthEd
								.getText().toString();
						goodsHeight = GoodsWeightGrideDialog.getInstance().heightEd
								.getText().toString();
						// Only the field is updated, not goodsWeight, so the weight picker is
						// seeded with the older value until dataVerify or a pick reads the field
						// again.
						weightEd.setText(GoodsWeightGrideDialog.getInstance().weightTv
								.getText().toString());
						GoodsWeightGrideDialog.getInstance().dismiss();
					}
				}, new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The back action returns to the weight picker, again closing the shared
						// dialog first.
						GoodsWeightGrideDialog.getInstance().dismiss();
						inputGoodsWeight();
					}
				});
	}

	OnClickListener addressAreaClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Opens the address book in select mode; the picked receiver comes back under
			// SELECT_ADDRESS.
			Intent i=new Intent(AddTransportOrder.this,AddressBook.class);
			i.putExtra("isSelect", true);
			startActivityForResult(i, SELECT_ADDRESS);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// These two codes reload the default address whatever the result code is.
		if (requestCode == CREATE_ADDRESS_CODR) {
			getAddressDate();
		}else if (requestCode == EDIT_ADDRESS_CODR) {
			getAddressDate();
		}else if (requestCode == SELECT_OTHER_SERVICE && resultCode == RESULT_OK) {
			String str=data.getStringExtra("Name");
			if(!CommonUtils.isEmpty(str)){
				otherServiceInfoTv.setText(str);
			}
		}else if(requestCode == 10002 && resultCode == RESULT_OK){
			// A new remark replaces the old one and is shown shortened by showRemark.
			remark=data.getStringExtra("Remark");
			showRemark();
		}else if(requestCode == SELECT_ADDRESS && resultCode == RESULT_OK){
			cosigneeName = CommonUtils.EmptyStringFormat(data.getStringExtra("AddressName"));
			cosigneeMobile = CommonUtils.EmptyStringFormat(data.getStringExtra("AddressMobile"));
			cosigneeAddress = CommonUtils.EmptyStringFormat(data.getStringExtra("Address"));
			cosigneeCity = CommonUtils.EmptyStringFormat(data.getStringExtra("AddressRegionCodeShow"));
			// The city code is not passed through EmptyStringFormat, so a missing extra leaves it
			// null and dataVerify asks for the receiver again.
			cosigneeCityCode = data.getStringExtra("AddressRegionCode");
			
			nameTv.setText(cosigneeName);
			mobileTv.setText(cosigneeMobile);
			addressTv.setText(cosigneeAddress);
			cityTv.setText(cosigneeCity);
			reciverInfoLl.setVisibility(View.VISIBLE);
			reciverInfoTipTv.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Fetches the address list and copies any entry with Type 1 into the receiver fields; the loop
	 * does not stop at the first match, so if two entries have Type 1 the later one wins.
	 */
	private void getAddressDate() {
		String url=UrlConstant.GET_DEFAULT_ADDRESS;
		list = new ArrayList<DefaultAddressBookEntity>();
		volleyHelper.getWithCircle(GET_ADDRESS_TAG, url, new VolleyListener(
				this) {

			@Override
			public void success(String msg, String obj) {
				list = DefaultAddressBookEntity.StringToList(obj, list);
				boolean isHasDefault=false;
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).Type==1) {
						cosigneeName = CommonUtils.EmptyStringFormat(list.get(i).Name);
						cosigneeMobile = CommonUtils.EmptyStringFormat(list.get(i).Mobile);
						cosigneeAddress = CommonUtils.EmptyStringFormat(list.get(i).Address);
						cosigneeCity = CommonUtils.EmptyStringFormat(list.get(i).RegionShow);
						cosigneeCityCode = list.get(i).RegionCode;
						nameTv.setText(cosigneeName);
						mobileTv.setText(cosigneeMobile);
						addressTv.setText(cosigneeAddress);
						cityTv.setText(cosigneeCity);
						isHasDefault=true;
					}
				}
				// With no default address the tip stays visible until a receiver is picked from
				// the address book or an edited waybill's receiver is filled in.
				if (isHasDefault) {
					reciverInfoLl.setVisibility(View.VISIBLE);
					reciverInfoTipTv.setVisibility(View.GONE);
				}
				if(isEdit){
					setEditData();
				}
			}

			@Override
			public void error(String error) {
				Toast.makeText(AddTransportOrder.this, error,
						Toast.LENGTH_LONG).show();
			}
		}, true);
	}
	
	/**
	 * Creates the type list, builds the adapter only on success, and only then calls
	 * getAddressDate, so a failed type request also leaves the address and any edit data unloaded.
	 */
	private void getTransportOrderType(){
		transoprtTypeList=new ArrayList<TransportOrderTypeEntity>();
		volleyHelper.get(GET_TRANSPORT_ORDER_TYPE, UrlConstant.GET_TRANSPORT_ORDER_TYPE, new VolleyListener(this) {
			
			@Override
			public void success(String date, String obj) {
				transoprtTypeList=TransportOrderTypeEntity.StringToList(obj, transoprtTypeList);
				transportAdapter=new TransportOrderTypeAdapter(transoprtTypeList, AddTransportOrder.this);
				transportGrid.setAdapter(transportAdapter);
				getAddressDate();
			}
			
			@Override
			public void error(String error) {
				Toast.makeText(AddTransportOrder.this, error, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Posts the waybill as a field map into the existing order; on success it opens the success
	 * screen with the number, fee, order id and the shipper details from the response, then closes
	 * with RESULT_OK.
	 */
	private void addTransportOrderForOrder(){
		Map<String, Object> map = CommonUtils.entityToMap(tranSportOrder);
		volleyHelper.postWithCircle(ADD_TAG, UrlConstant.ADD_TRANSPORT_ORDER_TO_ORDER, map, new VolleyListener(this) {
			
			@Override
			public void success(String date, String obj) {
				TransportOrderForListEntity tr=TransportOrderForListEntity.StringToEntity(obj);
				Intent i=new Intent(AddTransportOrder.this,SendTransportSucess.class);
				i.putExtra("TransportNum", tr.DeliverNo);
				i.putExtra("Price", tr.TotalFee);
				i.putExtra("OrderNum", tr.OrderId);
				i.putExtra("ShipperName", tr.MailingName);
				i.putExtra("ShipperAddress", tr.MailingAddress);
				i.putExtra("ShipperMobile", tr.MailingPhone);
				i.putExtra("ShipperCityCode", tr.MailingRegionCode);
				i.putExtra("ShipperCity", tr.MailingRegionShow);
				startActivity(i);
				setResult(RESULT_OK);
				finish();
			}
			
			@Override
			public void error(String error) {
				Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Fills every form field from the waybill passed in the intent; it reads transoprtTypeList and
	 * transportAdapter, so it relies on the type request having succeeded first.
	 */
	private void setEditData(){
		TransportOrder ts=(TransportOrder) getIntent().getExtras().getSerializable("TransportOrder");
		// An empty deliver id keeps the previous value; dataVerify copies deliverId into the edit
		// request.
		if(!CommonUtils.isEmpty(ts.getDeliverId())){
			deliverId=ts.getDeliverId();
		}
		cosigneeName=ts.getReciverName();
		cosigneeMobile=ts.getReciverMobile();
		cosigneeAddress=ts.getReciverAddress();
		cosigneeCity=ts.getReciverCity();
		cosigneeCityCode=ts.getReciverCityCode();
		nameTv.setText(ts.getReciverName());
		mobileTv.setText(ts.getReciverMobile());
		addressTv.setText(ts.getReciverAddress());
		cityTv.setText(ts.getReciverCity());
		reciverInfoLl.setVisibility(View.VISIBLE);
		reciverInfoTipTv.setVisibility(View.GONE);
		goodsNameStr=ts.getGoodsName();
		goodsWeight=ts.getGoodsWeight();
		goodsLong=ts.getGoodsLong();
		goodsWidth=ts.getGoodsWidth();
		goodsHeight=ts.getGoodsHeight();
		goodsInfoTv.setText(goodsNameStr);
		weightEd.setText(CommonUtils.EmptyStringFormat(goodsWeight));
		
		// A pay type matching none of the three constants leaves the current flags and images as
		// they were.
		if(ts.getPayType()==PayType.WEI_CHAT_PAY){
			weichatPayImg.setSelected(true);
			isWeichatPay=true;
			toPayImg.setSelected(false);
			isToPay=false;
			monthPayImg.setSelected(false);
			isMonthPay=false;
		}else if(ts.getPayType()==PayType.TO_PAY){
			weichatPayImg.setSelected(false);
			isWeichatPay=false;
			toPayImg.setSelected(true);
			isToPay=true;
			monthPayImg.setSelected(false);
			isMonthPay=false;
		}else if(ts.getPayType()==PayType.MONTH_PAY){
			weichatPayImg.setSelected(false);
			isWeichatPay=false;
			toPayImg.setSelected(false);
			isToPay=false;
			monthPayImg.setSelected(true);
			isMonthPay=true;
		}
		
		// Selects the grid item whose Id equals the saved service type and clears the rest,
		// keeping the single selection that dataVerify expects.
		for(int i=0;i<transoprtTypeList.size();i++){
			if(ts.getServiceType()==transoprtTypeList.get(i).Id){
				transoprtTypeList.get(i).IsSelect=true;
			}else{
				transoprtTypeList.get(i).IsSelect=false;
			}
			transportAdapter.notifyDataSetChanged();
		}
		// Replaces the shared service list with the waybill's own list, so an unchanged edit
		// resubmits the same services.
		addServiceList=ts.getServiceList();
		otherServiceInfoTv.setText(CommonUtils.EmptyStringFormat(ts.getAdditionalService()));
		remark=CommonUtils.EmptyStringFormat(ts.getRemark());
		showRemark();
	}

	/**
	 * Remarks longer than 10 characters are cut to their first 9 plus "...": a 12-character remark
	 * shows 9 characters and the dots, while one of exactly 10 is shown in full.
	 */
	private void showRemark(){
		if(remark.length()>10){
			remarkTv.setText(remark.substring(0, 9)+"...");
		}else{
			remarkTv.setText(remark);
		}
	}
	
	/**
	 * Posts the updated waybill; success only closes the screen with RESULT_OK, and failure shows
	 * the server message and keeps the form open for another try.
	 */
	private void sendEditData(){
		Map<String, Object> map = CommonUtils.entityToMap(tranSportOrder);
		volleyHelper.postWithCircle(EDIT_TAG, UrlConstant.EDIT_TRANSPORT_ORDER, map, new VolleyListener(this) {
			
			@Override
			public void success(String date, String obj) {
				
				setResult(RESULT_OK);
				finish();
			}
			
			@Override
			public void error(String error) {
				Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
