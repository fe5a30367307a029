/*
 * Builds an invite screen. On creation it shows the user's invite code, draws a QR code for a
 * registration link that carries that code and the user's display name, requests invite data whose
 * success handler replaces the promo text, and wires the share button to a one-key share panel.
 * The static CustomerClientApplication.u is read by init and showShare, and both stop before
 * building any link when it is null. Separate per-platform click listeners build their own
 * ShareParams and report each outcome with toasts.
 */
package com.cn.bravarel.fragment;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.cn.bravarel.R;
import com.cn.bravarel.application.CustomerClientApplication;
import com.cn.bravarel.constant.UrlConstant;
import com.cn.bravarel.utils.CommonUtils;
import com.cn.bravarel.views.ShareDialog;
import com.cn.bravarel.volley.VolleyHelper;
import com.cn.bravarel.volley.VolleyListener;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyShareActivity extends Fragment {
	private TextView codeTv,contentTv;
	private Button shareBtn;
	private View view;
	private VolleyHelper volleyHelper = new VolleyHelper();
	/**
	 * Promo text read by the Weibo, WeChat and QZone listeners. It starts as a template with four
	 * %s slots, and getData's success handler replaces it with a fixed sentence, so what those
	 * listeners send depends on whether that request has already come back.
	 */
	private String tip = "我的邀请码：%s;现推荐一个最好用的快递——飞鸽速运。注册会员即送%s元现金券，寄件还返运费%s的积分，再推荐会员享推荐会员寄件运费%s的提成，而且终身有效啊~";
	/**
	 * Tag passed to getWithCircle in getData, so the request can be looked up by this name.
	 */
	public static final String TAG="get_invit_data";
	private ImageView imgCode;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the container adds the returned view itself.
		view = inflater.inflate(R.layout.activity_share, container,false);
		// init must run after view is assigned, because every findViewById below goes through it.
		init();
		return view;
	}

	private void init() {
		codeTv = (TextView) view.findViewById(R.id.tv_my_code);
		contentTv = (TextView) view.findViewById(R.id.tv_content);
		shareBtn = (Button) view.findViewById(R.id.btn_share);
		imgCode=(ImageView) view.findViewById(R.id.img_code);
		// Without a user (null u) the code stays empty, and the QR code and the share panel below
		// are skipped.
		try {
			codeTv.setText(CommonUtils.EmptyStringFormat(CustomerClientApplication.u.CustomerNumber));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		shareBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showShare();
			}
		});
		
		// The request is sent before the null-user check below, so the promo text can still be
		// loaded when no user is set.
		getData();
		
		
		//根据邀请码生成二维码
		if (CustomerClientApplication.u == null) {
			return;
		}
		// The invite code is appended as is, while the display name goes through URLEncoder so
		// spaces and non-ASCII characters stay valid in the query; showShare builds the same query
		// on a path whose case differs.
		String url="http://system.feige-courier.example/wechat/page/active/activeRegist.html?code="+CustomerClientApplication.u.CustomerNumber+"&name="+URLEncoder.encode(CommonUtils.EmptyStringFormat(CustomerClientApplication.u.ShowName));
		// The QR matrix is scaled to 600 by 600, so generateBitmap fills 360000 pixels.
		Bitmap bitmap = generateBitmap(url, 600, 600);

		imgCode.setImageBitmap(bitmap);		
		
	}
	
    /**
     * Posts tip straight to Weibo through the platform object, without the one-key panel. Error
     * and success toasts go through runOnUiThread, so they run on the main thread whatever thread
     * the SDK calls back on.
     */
    View.OnClickListener sinaClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setText(tip);
            sp.setUrl("http://www.mob.com");
            weibo.setPlatformActionListener(new PlatformActionListener() {
				
				@Override
				public void onError(Platform platform, int arg1, Throwable arg2) {
					arg2.printStackTrace();
					// Copied into a final local so the anonymous Runnable below can capture it.
					final String error = arg2.toString();
					getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(getActivity(), "分享失败"+error, Toast.LENGTH_SHORT).show();							
						}
					});
				}
				
				@Override
				public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
					getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(getActivity(), "分享成功", Toast.LENGTH_SHORT).show();							
						}
					});
				}
				
				@Override
				public void onCancel(Platform arg0, int arg1) {
					Toast.makeText(getActivity(), "取消分享", Toast.LENGTH_SHORT).show();
				}
			});
            weibo.share(sp);
		}
	};
	
    /**
     * Like wechatFeClick and wechatMoClick, only dismisses the ShareDialog singleton and sends
     * nothing.
     */
    View.OnClickListener qqClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ShareDialog.getInstance().dismiss();
		}
	};
	
    /**
     * Sends to WeChat friends with the app name as text and tip as title, plus a logo bitmap and
     * share type 4, bypassing the one-key panel.
     */
    View.OnClickListener wechatClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setText("飞鸽速运");
            sp.setTitle(tip);
            sp.setUrl("http://sj.qq.com/myapp/detail.htm?apkName=com.cn.bravarel");
    		Resources res = getResources();
    		// The logo is decoded from resources on every click and handed over as raw image data
    		// rather than a URL.
    		Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.logo_white);
    		sp.setImageData(bmp);
    		sp.setShareType(4);
            wechat.setPlatformActionListener(new PlatformActionListener() {
				
				@Override
				public void onError(Platform platform, int arg1, Throwable arg2) {
					arg2.printStackTrace();
					final String error = arg2.toString();
					getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(getActivity(), "分享失败"+error, Toast.LENGTH_SHORT).show();							
						}
					});

				}
				
				@Override
				public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
					getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(getActivity(), "分享成功", Toast.LENGTH_SHORT).show();							
						}
					});

				}
				
				@Override
				public void onCancel(Platform arg0, int arg1) {
					Toast.makeText(getActivity(), "取消分享", Toast.LENGTH_SHORT).show();
				}
			});
            // 执行图文分享
            wechat.share(sp);
		}
	};
	
    View.OnClickListener wechatFeClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ShareDialog.getInstance().dismiss();
		}
	};	
    View.OnClickListener wechatMoClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ShareDialog.getInstance().dismiss();
		}
	};	
	
    /**
     * Sends to QZone with a title link, a remote logo URL and site details; only a completed share
     * also dismisses the ShareDialog singleton.
     */
    View.OnClickListener qzoneClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
	    	Platform.ShareParams sp = new Platform.ShareParams();  
	    	sp.setTitle("飞鸽速运");
	    	sp.setTitleUrl("http://system.feige-courier.example:10001/upload/AppDownLoad/CustomerClient.apk"); // 标题的超链接  
	    	sp.setText(tip);  
	    	sp.setImageUrl("http://system.feige-courier.example/images/logo_blue.png");
	    	sp.setSite("飞鸽速运");  
	    	sp.setSiteUrl("http://system.feige-courier.example");  
	      
	    	Platform qzone = ShareSDK.getPlatform(QZone.NAME);  
	    	qzone.setPlatformActionListener(new PlatformActionListener() {
				
				@Override
				public void onError(Platform platform, int arg1, Throwable arg2) {

					Toast.makeText(getActivity(), "分享失败", Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
					Toast.makeText(getActivity(), "分享成功", Toast.LENGTH_SHORT).show();	
					ShareDialog.getInstance().dismiss();
				}
				
				@Override
				public void onCancel(Platform arg0, int arg1) {
					Toast.makeText(getActivity(), "分享取消", Toast.LENGTH_SHORT).show();
				}
			});
	    	qzone.share(sp);  
			
		}
	};			
	
	
	/**
	 * Opens the one-key share panel for the current user's registration link, and does nothing
	 * without a user. Title link, content link and site link all point to that one link. The
	 * customize callback overwrites the parameters only for WeChat and WeChat Moments; every other
	 * platform keeps the values set here.
	 */
	private void showShare() {  
		 if (CustomerClientApplication.u == null) {
			 return;
		 }
		 String shareUrl="http://system.feige-courier.example/Wechat/page/active/activeRegist.html?code="+CustomerClientApplication.u.CustomerNumber+"&name="+URLEncoder.encode(CommonUtils.EmptyStringFormat(CustomerClientApplication.u.ShowName));
		 OnekeyShare oks = new OnekeyShare();  
	     //关闭sso授权  
	     oks.disableSSOWhenAuthorize();  
	  
	     // title标题  
	     oks.setTitle("飞鸽速运诚邀兼职销售员");  
	     // titleUrl标题跳转链接  
	     oks.setTitleUrl(shareUrl);  
	     // text是分享文本  
	     oks.setText("现发现一个很不错的快递--飞鸽速运!注册会员即送10元现金;寄件还返运费5%的积分，积分可兑换现金;再推荐会员注册，即享被推荐会员寄件运费5%的提成，而且终身有效啊~");  
	     //分享网络图片  
	     oks.setImageUrl("http://system.feige-courier.example/images/logo_blue.png");  
	     // 分享链接  
	     oks.setUrl(shareUrl);    
	     oks.setComment("现发现一个很不错的快递--飞鸽速运!注册会员即送10元现金;寄件还返运费5%的积分，积分可兑换现金;再推荐会员注册，即享被推荐会员寄件运费5%的提成，而且终身有效啊~");  
	     // site是分享此内容的网站名称  
	     oks.setSite("飞鸽速运诚邀兼职销售员");    
	     // OnekeyShare calls onShare for the platform picked in the panel, before sending, so
	     // changes made here apply only to that share.
	     oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {//自定义各平台分享内容

            @Override
            public void onShare(Platform paramPlatform, Platform.ShareParams paramShareParams) {
                // The two branches set identical values; each decodes the logo bitmap again and
                // uses share type 4 with the same text, title and link.
                if(Wechat.NAME.equals(paramPlatform.getName())){//微信
		    		Resources res = getResources();
		    		Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.logo_white);
		    		paramShareParams.setImageData(bmp);
		    		paramShareParams.setShareType(4);
		    		paramShareParams.setText("现发现一个很不错的快递--飞鸽速运!注册会员即送10元现金;寄件还返运费5%的积分，积分可兑换现金;再推荐会员注册，即享被推荐会员寄件运费5%的提成，而且终身有效啊~");
					paramShareParams.setTitle("飞鸽速运诚邀兼职销售员");
					paramShareParams.setUrl(shareUrl);
                	
                } else if(WechatMoments.NAME.equals(paramPlatform.getName())){//微信朋友圈
		    		Resources res = getResources();
		    		Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.logo_white);
		    		paramShareParams.setImageData(bmp);
		    		paramShareParams.setShareType(4);
		    		paramShareParams.setText("现发现一个很不错的快递--飞鸽速运!注册会员即送10元现金;寄件还返运费5%的积分，积分可兑换现金;再推荐会员注册，即享被推荐会员寄件运费5%的提成，而且终身有效啊~");
					paramShareParams.setTitle("飞鸽速运诚邀兼职销售员");
					paramShareParams.setUrl(shareUrl);               	
                }
            }
        });
	     
	     // Every setter must run before show, which opens the panel with the values gathered so
	     // far.
	     oks.setSiteUrl(shareUrl);
	     // 启动分享GUI  
         oks.show(getActivity());
	}		
	
	/**
	 * Fetches GET_INVIT_MONEY under TAG. On success, obj only has to parse as a JSON object and
	 * none of its fields are read; tip is then replaced with a fixed sentence and shown in
	 * contentTv. If parsing fails, both stay unchanged. On error, the message is toasted through
	 * the listener's context.
	 */
	private void getData() {
		volleyHelper.getWithCircle(TAG,
				UrlConstant.GET_INVIT_MONEY,
				new VolleyListener(getActivity()) {

					@Override
					public void success(String date, String obj) {
						try {
							new JSONObject(obj);
							tip = "现发现一个很不错的快递--飞鸽速运!注册会员即送10元现金;寄件还返运费5%的积分，积分可兑换现金;再推荐会员注册，即享被推荐会员寄件运费5%的提成，而且终身有效啊~";
							contentTv.setText(tip);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void error(String error) {
						Toast.makeText(context, error, Toast.LENGTH_SHORT)
								.show();
					}
				}, false);
	}
	
	  /**
	    * 把字符串信息转换成二维码图片
	    */
	   private Bitmap generateBitmap(String content, int width, int height) {
	       // Returns null if ZXing throws WriterException, so callers receive no image in that
	       // case.
	       QRCodeWriter qrCodeWriter = new QRCodeWriter();

	       try {
	           BitMatrix encode = qrCodeWriter.encode(content, BarcodeFormat.QR_CODE, width, height);

	           // One int per pixel in row-major order, so pixel (x 5, y 2) at width 600 lands at
	           // index 2*600+5 = 1205.
	           int[] pixels = new int[width * height];

	           for (int i = 0; i < height; i++) {
	               for (int j = 0; j < width; j++) {
	                   // BitMatrix.get takes the column first, hence j before i.
	                   if (encode.get(j, i)) {
	                       // Set modules are stored as 0x00000000; with no alpha channel in
	                       // RGB_565 this shows as black, and clear modules as white.
	                       pixels[i * width + j] = 0x00000000;
	                   } else {
	                       pixels[i * width + j] = 0xffffffff;
	                   }
	               }
	           }
	           // Offset 0 and stride width match the row-major layout filled above.
	           return Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.RGB_565);
	       } catch (WriterException e) {
	           e.printStackTrace();
	       }
	       return null;
	   }	

}
