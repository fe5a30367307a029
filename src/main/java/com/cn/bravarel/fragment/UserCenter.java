/*
 * Shows a user-center screen whose layout switches between logged-in and logged-out states, both
 * read from the isLogin preference. onCreateView inflates the layout, and init finds the views,
 * attaches click listeners, calls setView, and, when logged in, fetches balance figures and loads
 * the avatar with Glide. setView runs again in onResume, after logout, and when Login returns
 * RESULT_OK for LOGIN_CODE, so the screen tracks the preference. Logged-out taps on gated rows
 * show a shared login dialog; some start Login for a result and others start it plainly, leaving
 * the refresh to onResume.
 */
package com.cn.bravarel.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cn.bravarel.R;
import com.cn.bravarel.application.CustomerClientApplication;
import com.cn.bravarel.constant.UrlConstant;
import com.cn.bravarel.homepage.HomePageForLeft;
import com.cn.bravarel.jpush.SetAlias;
import com.cn.bravarel.login.activity.Login;
import com.cn.bravarel.login.activity.Regist;
import com.cn.bravarel.usercenter.activity.AboutUs;
import com.cn.bravarel.usercenter.activity.AddressBook;
import com.cn.bravarel.usercenter.activity.ChangePassword;
import com.cn.bravarel.usercenter.activity.FeedBack;
import com.cn.bravarel.usercenter.activity.MyAccount;
import com.cn.bravarel.usercenter.activity.MyRecord;
import com.cn.bravarel.usercenter.activity.MyShareUser;
import com.cn.bravarel.usercenter.activity.UserInfoNew;
import com.cn.bravarel.utils.CommonUtils;
import com.cn.bravarel.utils.PreferencesUtil;
import com.cn.bravarel.utils.Update;
import com.cn.bravarel.views.SelfDialog;
import com.cn.bravarel.volley.VolleyHelper;
import com.cn.bravarel.volley.VolleyListener;
import com.cn.deliveryclient.application.ApplicationHelp;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenter extends Fragment {

	/**
	 * Request codes given to startActivityForResult and told apart in onActivityResult, so the two
	 * values must stay distinct.
	 */
	public static final int LOGIN_CODE = 0;// 登录
	public static final int REGIST_CODE = 1;// 注册

	private View view;
	private RelativeLayout sendAddressLl;
	private RelativeLayout reciverAddressLl;
	private RelativeLayout userInfoRl;// 用户信息
	private RelativeLayout changePwdRl;// 修改密码
	private LinearLayout couponsLl;// 优惠券
	private LinearLayout recordLl;// 寄件记录
	private RelativeLayout checkUpdateRl;// 检查更新
	private RelativeLayout shareLl;// 推荐好友
	private RelativeLayout feedBackRl;// 反馈意见
	private TextView loginTv;// 登录按钮
	private TextView registTv;// 注册按钮
	private TextView nameTv;
	private ImageView headerImg;// 头像
	private ImageView levelImg;// 等级图标
	private Button loginOutBtn;// 退出登录
	private LinearLayout loginLl;// 登录注册按钮
	private LinearLayout levelLl;// 等级
	private TextView recordNumTv;// 记录数量
	private TextView balanceTv;// 余额
	private TextView myShareTv;// 分享数量
	private ApplicationHelp applicationHelp = new ApplicationHelp();
	/**
	 * getBalance sends its request through this helper, tagged with TAG.
	 */
	private VolleyHelper volleyHelper = new VolleyHelper();
	private static final String TAG = "GET_BALANCE";
	/**
	 * Created in init with the host activity; loginOutClick calls setAlias on it with an empty
	 * string.
	 */
	private SetAlias setAlias;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_user_center, container, false);
		init();
		return view;
	}

	private void init() {
		// Built before any listener can fire, because loginOutClick uses it.
		setAlias = new SetAlias(getActivity());
		changePwdRl = (RelativeLayout) view.findViewById(R.id.rl_change_password);
		userInfoRl = (RelativeLayout) view.findViewById(R.id.rl_user_info);
		checkUpdateRl = (RelativeLayout) view.findViewById(R.id.rl_check_update);
		feedBackRl = (RelativeLayout) view.findViewById(R.id.rl_feed_back);
		loginOutBtn = (Button) view.findViewById(R.id.btn_loging_out);
		couponsLl = (LinearLayout) view.findViewById(R.id.ll_coupons);
		recordLl = (LinearLayout) view.findViewById(R.id.ll_record);
		recordNumTv = (TextView) view.findViewById(R.id.tv_record_num);
		loginTv = (TextView) view.findViewById(R.id.tv_login);
		registTv = (TextView) view.findViewById(R.id.tv_regist);
		headerImg = (ImageView) view.findViewById(R.id.img_header);
		sendAddressLl = (RelativeLayout) view.findViewById(R.id.rl_send_address_book);
		reciverAddressLl = (RelativeLayout) view
				.findViewById(R.id.rl_reciver_address_book);
		shareLl = (RelativeLayout) view.findViewById(R.id.rl_share);
		loginLl = (LinearLayout) view.findViewById(R.id.ll_login_btn);
		levelLl = (LinearLayout) view.findViewById(R.id.ll_level);
		nameTv = (TextView) view.findViewById(R.id.tv_name);
		levelImg = (ImageView) view.findViewById(R.id.img_level);
		myShareTv = (TextView) view.findViewById(R.id.tv_my_share);
		balanceTv = (TextView) view.findViewById(R.id.tv_balance);
		
		view.findViewById(R.id.ll_my_record).setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						startActivity(new Intent(getActivity(),MyRecord.class));
					}
				});
		view.findViewById(R.id.ll_my_account).setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						startActivity(new Intent(getActivity(),MyAccount.class));
					}
				});
		view.findViewById(R.id.ll_my_share).setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						startActivity(new Intent(getActivity(),MyShareUser.class));
					}
				});
		view.findViewById(R.id.rl_about_us).setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						startActivity(new Intent(getActivity(),AboutUs.class));
					}
				});
		
		// The listener fields named here are initialized when the fragment is constructed, before
		// onCreateView, so none is null at this point. recordLl and couponsLl get their listeners
		// only in the logged-out branch of setView.
		changePwdRl.setOnClickListener(raClick);
		userInfoRl.setOnClickListener(saClick);
		checkUpdateRl.setOnClickListener(cuClick);
		feedBackRl.setOnClickListener(fdClick);
		loginOutBtn.setOnClickListener(loginOutClick);
		reciverAddressLl.setOnClickListener(reciverClick);
		sendAddressLl.setOnClickListener(sendClick);
		shareLl.setOnClickListener(shareClick);
		// Must follow every findViewById above, since setView changes loginLl, levelLl, nameTv,
		// levelImg and loginOutBtn.
		setView();
		if (PreferencesUtil.getBoolean("isLogin", false)) {
			getBalance();
			// The avatar URL is the IMG_URL prefix followed by the stored HeaderPic path; an empty
			// path leaves headerImg as the layout defines it.
			if (!CommonUtils.isEmpty(CustomerClientApplication.u.HeaderPic)) {
				Glide.with(getActivity())
						.load(UrlConstant.IMG_URL
								+ CustomerClientApplication.u.HeaderPic)
						.into(headerImg);
			}
		}

	}

	View.OnClickListener sendClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Passes isSend true to AddressBook; reciverClick opens the same activity without this
			// extra.
			if (PreferencesUtil.getBoolean("isLogin", false)) {
				Intent i = new Intent(getActivity(), AddressBook.class);
				i.putExtra("isSend", true);
				startActivity(i);
			} else {
				SelfDialog.getInstance().show(getActivity(), "请先登录", "去登录", "取消",
						new View.OnClickListener() {
							public void onClick(android.view.View v) {
								// Login is started for a result with LOGIN_CODE, so
								// onActivityResult refreshes the view on RESULT_OK.
								startActivityForResult(new Intent(getActivity(),
										Login.class), LOGIN_CODE);
								// Dismissed after the launch; the same dialog instance is reused
								// by every gated listener in this class.
								SelfDialog.getInstance().dismiss();
							}
						});
			}
		}
	};

	/**
	 * Same gating as sendClick, but it opens AddressBook without the isSend extra.
	 */
	View.OnClickListener reciverClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (PreferencesUtil.getBoolean("isLogin", false)) {
				Intent i = new Intent(getActivity(), AddressBook.class);
				startActivity(i);
			} else {
				SelfDialog.getInstance().show(getActivity(), "请先登录", "去登录", "取消",
						new View.OnClickListener() {
							public void onClick(android.view.View v) {
								startActivityForResult(new Intent(getActivity(),
										Login.class), LOGIN_CODE);
								SelfDialog.getInstance().dismiss();
							}
						});
			}
		}
	};

	View.OnClickListener raClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (PreferencesUtil.getBoolean("isLogin", false)) {
				startActivity(new Intent(getActivity(), ChangePassword.class));
			} else {
				SelfDialog.getInstance().show(getActivity(), "请先登录", "去登录", "取消",
						new View.OnClickListener() {
							public void onClick(android.view.View v) {
								startActivityForResult(new Intent(getActivity(),
										Login.class), LOGIN_CODE);
								SelfDialog.getInstance().dismiss();
							}
						});
			}
		}
	};

	View.OnClickListener shareClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// The host activity is cast to HomePageForLeft, so this fragment has to be hosted by
			// that activity. It is asked to switch tabs as though the view with id rl_discover,
			// looked up in the activity layout, had been tapped.
			if (PreferencesUtil.getBoolean("isLogin", false)) {
				((HomePageForLeft) getActivity()).onTabClicked(getActivity().findViewById(R.id.rl_discover));
			} else {
				SelfDialog.getInstance().show(getActivity(), "请先登录", "去登录", "取消",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Login starts without a request code here, so the view refreshes
								// through onResume rather than onActivityResult.
								SelfDialog.getInstance().dismiss();
								startActivity(new Intent(getActivity(),
										Login.class));
							}
						});
			}
		}
	};

	View.OnClickListener saClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (PreferencesUtil.getBoolean("isLogin", false)) {
				startActivity(new Intent(getActivity(), UserInfoNew.class));
			} else {
				SelfDialog.getInstance().show(getActivity(), "请先登录", "去登录", "取消",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								SelfDialog.getInstance().dismiss();
								startActivity(new Intent(getActivity(),
										Login.class));
							}
						});
			}
		}
	};

	View.OnClickListener cuClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The Update instance is not stored; constructing it with the activity and true is the
			// whole action.
			new Update(getActivity(), true);
		}
	};

	View.OnClickListener fdClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startActivity(new Intent(getActivity(), FeedBack.class));
		}
	};

	View.OnClickListener gvClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

		}
	};

	View.OnClickListener loginOutClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The preferences are written before setView, so setView reads isLogin as false and
			// shows the logged-out layout.
			PreferencesUtil.putString("token", "");
			PreferencesUtil.putBoolean("isLogin", false);
			setAlias.setAlias("");
			setView();
		}
	};

	/**
	 * Attached to recordLl only by the logged-out branch of setView; it opens Login under
	 * LOGIN_CODE so a successful login refreshes the view.
	 */
	View.OnClickListener recordClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivityForResult(new Intent(getActivity(), Login.class),
					LOGIN_CODE);
		}
	};

	/**
	 * Opens Regist under REGIST_CODE; a RESULT_OK from it chains into Login in onActivityResult.
	 */
	View.OnClickListener couponsClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivityForResult(new Intent(getActivity(), Regist.class),
					REGIST_CODE);
		}
	};

	/**
	 * Both branches set visibility from the preference alone. The name text is set only when
	 * CustomerClientApplication.u is non-null, passed through EmptyStringFormat; otherwise the
	 * previous text stays.
	 */
	public void setView() {
		boolean isLogin = PreferencesUtil.getBoolean("isLogin", false);
		if (isLogin) {
			loginLl.setVisibility(View.GONE);
			levelLl.setVisibility(View.VISIBLE);
			loginOutBtn.setVisibility(View.VISIBLE);
			levelImg.setVisibility(View.VISIBLE);
			nameTv.setVisibility(View.VISIBLE);
			if (CustomerClientApplication.u != null) {
				nameTv.setText(CommonUtils
						.EmptyStringFormat(CustomerClientApplication.u.ShowName));
			}
		} else {
			nameTv.setVisibility(View.GONE);
			levelImg.setVisibility(View.GONE);
			loginLl.setVisibility(View.VISIBLE);
			levelLl.setVisibility(View.GONE);
			// Listeners are assigned here rather than in init, so these two rows open Login or
			// Regist only after setView has seen a logged-out state.
			recordLl.setOnClickListener(recordClick);
			couponsLl.setOnClickListener(couponsClick);
			loginOutBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Issues a GET to GET_BALANCE tagged TAG and parses the response body obj as a JSON object. An
	 * empty TotalBalance shows ¥0, otherwise the value gets a ¥ prefix, so "12.5" becomes ¥12.5.
	 * optString yields an empty string for missing ShareCount or Record keys, which blanks those
	 * fields.
	 */
	public void getBalance() {
		volleyHelper
				.getWithCircle(
						TAG,
						UrlConstant.GET_BALANCE,
						new VolleyListener(getActivity()) {

							@Override
							public void success(String date, String obj) {
								try {
									JSONObject jb = new JSONObject(obj);
									String str = jb.optString("TotalBalance");
									if (CommonUtils.isEmpty(str)) {
										balanceTv.setText("¥0");
									} else {
										balanceTv.setText("¥" + str);
									}
									myShareTv.setText(jb.optString("ShareCount"));
									recordNumTv.setText(jb.optString("Record"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void error(String error) {
								// On failure, the error message from VolleyListener is shown as a
								// short toast, and the displayed figures are left as they were.
								Toast.makeText(context, error, Toast.LENGTH_SHORT)
										.show();
							}
						}, true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes other than LOGIN_CODE and REGIST_CODE fall through the switch with no effect, and
		// non-OK results are ignored for both.
		switch (requestCode) {
		case LOGIN_CODE:
			if (resultCode == Activity.RESULT_OK) {
				setView();
			}
			break;
		case REGIST_CODE:
			if (resultCode == Activity.RESULT_OK) {
				// After a successful registration, Login is opened next with LOGIN_CODE so the
				// login result also updates the view.
				startActivityForResult(new Intent(getActivity(), Login.class),
						LOGIN_CODE);
			}
			break;
		}
	}

	@Override
	public void onResume() {
		// Runs each time the fragment resumes, so a login finished through a plain startActivity
		// is still reflected here. The balance is fetched again only while logged in.
		setView();
		if (PreferencesUtil.getBoolean("isLogin", false)) {
			getBalance();
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
