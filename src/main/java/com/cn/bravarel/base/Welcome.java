/*
 * Splash screen that shows the cached advert image, refreshes it from the server and then chooses
 * where to go. With a saved login it logs in again and opens HomePageForLeft two seconds after
 * success, or at once on failure. Without one it waits five seconds, then opens FirstStart on a
 * first run or HomePageForLeft otherwise. The login request is tagged so onDestroy can cancel it.
 */
package com.cn.bravarel.base;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.cn.bravarel.R;
import com.cn.bravarel.application.CustomerClientApplication;
import com.cn.bravarel.constant.UrlConstant;
import com.cn.bravarel.fragment.entity.AdvertManager;
import com.cn.bravarel.homepage.HomePageForLeft;
import com.cn.bravarel.jpush.SetAlias;
import com.cn.bravarel.login.entity.User;
import com.cn.bravarel.utils.CommonUtils;
import com.cn.bravarel.utils.HttpImgThread;
import com.cn.bravarel.utils.ImageManager;
import com.cn.bravarel.utils.PreferencesUtil;
import com.cn.bravarel.utils.Update;
import com.cn.bravarel.volley.VolleyHelper;
import com.cn.bravarel.volley.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Welcome extends BaseActivity {
	  private VolleyHelper volleyHelper=new VolleyHelper();
	HttpImgThread imgThread;
	private ImageView showImg;
	Handler handler=new Handler();
	private SetAlias setAlias;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Single-argument overload: the title bar is hidden and only the welcome layout shows.
		baseInit(R.layout.activity_welcome);
		init();
	}

	private void init() {
		setAlias=new SetAlias(this);
			showImg = (ImageView)findViewById(R.id.start_view);
			String imgUrl=PreferencesUtil.getString("LoadImgUrl");
			Log.e("CustomerClient",imgUrl+"....>>>>");
			// Cached path from an earlier advert response; when none is stored, no image is loaded
			// here.
			if(!CommonUtils.isEmpty(imgUrl)){
				ImageManager.from(Welcome.this).displayImage(showImg, UrlConstant.IMG_URL + imgUrl,
						R.drawable.show_pic);
			}
			GetAdvData();
		new Update(Welcome.this,false);
		if (PreferencesUtil.getBoolean("isLogin",false)) {
			login();
		} else {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// The flag is read when the delay ends, not when posted; FirstStart sets it,
					// so the guide appears on the first run only.
					if (!PreferencesUtil.getBoolean("NotFirstStart",false)) {
						startActivity(new Intent(Welcome.this, FirstStart.class));
						finish();
					} else {
						startActivity(new Intent(Welcome.this, HomePageForLeft.class));
						finish();
					}
				}
			}, 5000);
		}
	}

	class DownImage extends AsyncTask {
		private String imgUrl;
		public DownImage(String imgUrl) {
			this.imgUrl = imgUrl;
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			// run() is called directly, so the download executes on this AsyncTask's worker thread
			// rather than on a new thread.
			imgThread=new HttpImgThread(handler, showImg, imgUrl);
			imgThread.run();
			return null;
		}
	}

	private void GetAdvData(){
		HashMap<String,Object> map = new HashMap<>();
		// Page 1 with size 1 asks for a single type-1 advert; only element 0 of the result is
		// used.
		map.put("PageSize",1);
		map.put("CurrentPage", 1);
		map.put("Type", 1);
		volleyHelper.post("get_adv_data",UrlConstant.GET_ADV_DATA,map,new VolleyListener(Welcome.this) {
			@Override
			public void success(String date, String obj) {
				List<AdvertManager> advList=new ArrayList<>();
			    advList=AdvertManager.StringToList(obj,advList);
				if(advList.size()>0){
					// The image is stored and redisplayed only when it changed. Example: cached
					// a.jpg, server returns b.jpg, so b.jpg is saved and shown now and at the next
					// launch.
					if(!advList.get(0).ImageUrl.equals(PreferencesUtil.getString("LoadImgUrl"))){
						PreferencesUtil.putString("LoadImgUrl",advList.get(0).ImageUrl);
						ImageManager.from(Welcome.this).displayImage(showImg, UrlConstant.IMG_URL + advList.get(0).ImageUrl,
								R.drawable.show_pic);
					}

				}

			}

			// Failures are ignored, so the splash keeps the cached image.
			@Override
			public void error(String error) {

			}
		});

	};
	private String getVersionName() throws Exception {
		//获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		//getPackageName()是当前应用的包名
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		return packInfo.versionName;
	}

	/**
	 * 登录
	 **/
	public void login() {
		if (PreferencesUtil.getBoolean("isLogin", false)) {
			// Cleared before the request so only a successful response sets it back to true; a
			// failure or an unfinished request leaves it false.
			PreferencesUtil.putBoolean("isLogin",false);

			HashMap<String, Object> map = new HashMap<>();
			map.put("LoginName", PreferencesUtil.getString("UserName"));
			map.put("Password", PreferencesUtil.getString("Password"));

			volleyHelper.post("Login", UrlConstant.LOGIN, map, new VolleyListener(this) {
						@Override
						public void success(String msg, String obj) {
							CustomerClientApplication.u = User.StringToClass(obj);
							PreferencesUtil.putString("token", CustomerClientApplication.u.Token);
							PreferencesUtil.putBoolean("isLogin", true);
							//设置极光推送别名
							setAlias.setAlias(PreferencesUtil.getString("UserName"));
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										startActivity(new Intent(Welcome.this, HomePageForLeft.class));
										Welcome.this.finish();
									}
								}, 2000);
						}
						@Override
						public void error(String error) {
							//清空极光推送别名
							setAlias.setAlias("");
							PreferencesUtil.putBoolean("isLogin", false);
							startActivity(new Intent(Welcome.this, HomePageForLeft.class));
							finish();


						}
					});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the in-flight request tagged Login so its callbacks do not start HomePageForLeft
		// after this screen is gone.
		CustomerClientApplication.removeRequest("Login");
	}
}
