/*
 * Shows one of two fixed web pages in an in-app WebView, chosen by an integer intent extra, under
 * a title bar whose back button shares the system back key's behaviour. Both branches set the
 * layout before looking up the WebView, so all later setup runs on whichever view was found.
 * JavaScript, DOM storage and cache-first loading are enabled, a loading dialog covers each page
 * load, and onDestroy tears the WebView down before the activity goes.
 */
package com.cn.bravarel.fragment.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cn.bravarel.R;
import com.cn.bravarel.base.BaseActivity;
import com.cn.bravarel.views.CircleDialog;

public class MyWebView extends BaseActivity {
	 WebView mWebview;
	 WebSettings mWebSettings;
	
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // The extra key is spelled "postion" as it stands; 1 picks the first page, and any other
	    // value, including a missing extra (default 0), picks the second.
	    int position=getIntent().getIntExtra("postion", 0);
	    if(position==1){
	    	 // Title-bar back steps back through the web history and only finishes the activity
	    	 // once there is none left, matching onKeyDown.
	    	 baseInit(R.layout.activity_my_webview, "神马商城", new View.OnClickListener() {
				      @Override
				      public void onClick(View arg0) {
				    	  if (mWebview.canGoBack()) {
				    			  mWebview.goBack();
				    	        } else {
				    	            finish();
				    	        }
				      }
				    });
	        // The lookup must follow baseInit, which sets the layout that findViewById searches.
	        mWebview  = (WebView) findViewById(R.id.webView1);
	       mWebSettings = mWebview .getSettings();
	        mWebview.loadUrl("https://mall.jd.com/index-753258.html");
	    }else{
	    	 baseInit(R.layout.activity_my_webview, "入围CCTV“中国优选品牌”", new View.OnClickListener() {
			      @Override
			      public void onClick(View arg0) {
			    	  if (mWebview.canGoBack()) {
			    			  mWebview.goBack();
			    	        } else {
			    	            finish();
			    	        }
			      }
			    });
	        mWebview  = (WebView) findViewById(R.id.webView1);
	        mWebSettings = mWebview .getSettings();
	        mWebview.loadUrl("http://mp.weixin.qq.com/s/F0qiHajLX0IHH5Qdndjotw");
	    }
	   
	    mWebview.getSettings().setJavaScriptEnabled(true);//开启JS支持
	    // Cached resources are used whenever present, even if expired, and the network only
	    // otherwise.
	    mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 设置缓冲的模式
	        // 其他的一些设置
	      mWebSettings.setJavaScriptEnabled(true);
	      mWebSettings.setDomStorageEnabled(true);
	     //WebView加载web资源  
	      mWebview.setWebViewClient(new WebViewClient() {
	              @Override
	              public boolean shouldOverrideUrlLoading(WebView view, String url) {
	                      // Loading the URL here and returning true keeps link navigation inside
	                      // this WebView.
	                      view.loadUrl(url);
	                      return true;
	              }  
	      });
	  mWebview.setWebChromeClient(new WebChromeClient() {
	              @Override  
	              public void onReceivedTitle(WebView view, String title) {  
	                      System.out.println("标题在这里");  
	              }  
	      
	              @Override  
	              public void onProgressChanged(WebView view, int newProgress) {  
	                      if (newProgress < 100) {  
	                              String progress = newProgress + "%";  
	                      } else if (newProgress == 100) {  
	                              String progress = newProgress + "%";  
	                      }  
	              }  
	    }); 
	  mWebview.setWebViewClient(new WebViewClient(){//监听页面加载情况
	  @Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Shown at every page start and dismissed in onPageFinished, so redirects and link
			// clicks each raise the dialog again.
			CircleDialog.getInstance().showDialog(MyWebView.this, "正在加载...", false);
		}
	  @Override
		public void onPageFinished(WebView view, String url) {
			CircleDialog.getInstance().dismiss();
		}
	
     });

	  
	}
		  @Override
		  public boolean onKeyDown(int keyCode, KeyEvent event) {
		        // Any other key, or back with no history, falls through to the default handling,
		        // which for back closes the activity.
		        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebview.canGoBack()) {//点击回退键网页回退
		            mWebview.goBack();
		            return true;
		        }
		        return super.onKeyDown(keyCode, event);
		    }
	  @Override
	protected void onDestroy() {
	    if (mWebview != null) {
	        // The WebView is blanked and its history cleared, then detached from its parent before
	        // destroy(); the cast assumes the parent is a ViewGroup.
	        mWebview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
	        mWebview.clearHistory();
	
	        ((ViewGroup) mWebview.getParent()).removeView(mWebview);
	        mWebview.destroy();

	        mWebview = null;
	}
	  super.onDestroy();
}

}
