/*
 * Lists service points near the device in pages, fetched by a POST that carries page, page size
 * and coordinates. The first load is triggered by the first non-zero location fix after onStart
 * starts the location service, not by init. Pull-down reloads page 1, and pull-up asks for the
 * next page. The isRefresh and isLoadMore flags are set by the pull listeners, read by getDate and
 * the success callback, and cleared in initData or error; together they decide whether the list is
 * replaced or appended and whether a new adapter is built. When started with "isSelect", tapping
 * marks one point and the confirm button returns its id and name as the result.
 */
package com.cn.bravarel.query.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.cn.bravarel.R;
import com.cn.bravarel.application.CustomerClientApplication;
import com.cn.bravarel.baiduservice.LocationService;
import com.cn.bravarel.base.BaseActivity;
import com.cn.bravarel.constant.UrlConstant;
import com.cn.bravarel.query.adapter.PointQueryAdapter;
import com.cn.bravarel.query.entity.PointQueryEntity;
import com.cn.bravarel.utils.CommonUtils;
import com.cn.bravarel.utils.ShowNoData;
import com.cn.bravarel.views.CircleDialog;
import com.cn.bravarel.views.SelfDialog;
import com.cn.bravarel.volley.VolleyHelper;
import com.cn.bravarel.volley.VolleyListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PointQuery extends BaseActivity{
	
	/**
	 * 这是网点查询页
	 */
	
	private LocationService locationService;
	
	/**
	 * Tag passed with every list request to volleyHelper.post.
	 */
	public static final String GET_ORDER_LIST = "get_order_point";
	
	//声明控件
	private List<PointQueryEntity> list;//存储网点数据的实体类集合
	private PointQueryAdapter adapter;//存放指定数据类型的适配器
	
	private PullToRefreshListView myListLv;
	
	private Button commitBtn;
	
	//上次刷新时ListView的大小
	int listSizeOld=0;
		
	//设置下拉刷新和上拉加载更多的判断参数
	private boolean isRefresh=false;
	/**
	 * With both flags false a request counts as a first load: the loading dialog is shown and the
	 * list and adapter are rebuilt.
	 */
	private boolean isLoadMore=false;
	/**
	 * page starts at 1; pull-down and retry reset it to 1, and pull-up increments it before its
	 * request once a list exists.
	 */
	int page=1,pageSize=20;
	
	
	private VolleyHelper volleyHelper=new VolleyHelper();
	
	private CommonUtils exampleUtil=new CommonUtils();
	
	
	/**
	 * Stays 0.0 until the first usable fix arrives; the first request goes out from the location
	 * callback, and only a pull before that asks with 0.0.
	 */
	private double lat=0.0,lon=0.0;
	
	/**
	 * Set by the first usable fix; later fixes are then ignored, and onStart stops showing the
	 * dialog.
	 */
	private boolean isFirst=false;
	
	/**
	 * Comes from the "isSelect" extra; it shows the confirm button and is passed to the adapter.
	 */
	private boolean isNeedShowSelect=false;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_point_query, "网点查询");
        init();
    }

    private void init(){
    	myListLv=(PullToRefreshListView) findViewById(R.id.my_listview);
    	commitBtn=(Button) findViewById(R.id.btn_commit);
    	//上拉和下拉都可刷新
		myListLv.setMode(PullToRefreshBase.Mode.BOTH);
		//下拉页面刷新，然后异步加载网络数据。
    	myListLv.setOnRefreshListener(refreshListener);
    	myListLv.setOnItemClickListener(itemClick);
    	commitBtn.setOnClickListener(btnClick);
    	isNeedShowSelect=getIntent().getBooleanExtra("isSelect", false);
    	if (isNeedShowSelect) {
			commitBtn.setVisibility(View.VISIBLE);
		}else
			commitBtn.setVisibility(View.GONE);
    }
    
    private void getDate(){
		
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("PageSize", pageSize+"");
		map.put("CurrentPage", page+"");
		map.put("Longitude", lon);
		map.put("Latitude", lat);
		/* 如果是下拉  和  上拉  的时候加载进度框就不显示  */
		if(!isRefresh&&!isLoadMore)
			CircleDialog.getInstance().showDialog(this, getString(R.string.loading), true);
		
		volleyHelper.post(GET_ORDER_LIST,UrlConstant.GET_POINT_SERVICE, map, new VolleyListener(this) {
			@Override
			public void success(String msg,String obj) {
				myListLv.onRefreshComplete();
				CircleDialog.getInstance().dismiss();
				/**
				 * 如果是刷新或首次加载，则把原来存储在list中的数据清空。
				 */
				if(isRefresh){
					// A refresh and a first load both start from an empty list, while load-more
					// keeps the current list so that initData passes it to StringToList together
					// with the new page.
					list=new ArrayList<PointQueryEntity>();
				}
				if(!isRefresh&&!isLoadMore){
					list=new ArrayList<PointQueryEntity>();
				}
				initData(obj);
				//空布局数据提示
				ShowNoData.show(findViewById(R.id.no_data),list);
			}
			@Override
			public void error(String error) {
				myListLv.onRefreshComplete();
				CircleDialog.getInstance().dismiss();
				//空布局数据提示
				ShowNoData.show(findViewById(R.id.no_data),list);
				// A failed pull-up gives its page back, and the flags are cleared so the next
				// load is not taken for a refresh or a load-more.
				if(isLoadMore)
					page--;
				isRefresh=false;
				isLoadMore=false;
				String str=error;
				if(null==error)
					str="服务器连接失败！";
				// Retry reloads the list from the first page.
				SelfDialog.getInstance().show(PointQuery.this,str+"请重试！", retryClick);
			}
		});
	}

	// 重试
	View.OnClickListener retryClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SelfDialog.getInstance().dismiss();
			page=1;
			// error has already cleared both flags, so this retry counts as a first load and shows
			// the dialog.
			getDate();
		}
	};
    
	/**
	* 该方法用于初始化网点列表数据，主要是添加适配器及刷新操作的数据填充
	* @param responeString 
	* 		  负责数据加载的网络请求返回值
	*/
			
	private void initData(String responeString){
   	 	// The size taken before parsing tells whether a load-more added anything; for example, 20
   	 	// items before and 20 after means an empty page, so a toast is shown and the adapter is
   	 	// not touched. Any load that is not load-more builds a new adapter over the new list.
   	 	listSizeOld = list.size();
		list=PointQueryEntity.StringToList(responeString, list);
		
		if(listSizeOld==list.size()&&isLoadMore==true){
			exampleUtil.showToast("没有更多", this);
			isLoadMore = false;
		}else if (isLoadMore) {
			adapter.notifyDataSetChanged();
			//重置isLoadMore
			isLoadMore = false;
		}else{
			//重置isRefresh为false
			isRefresh=false;
			adapter=new PointQueryAdapter(list,this,isNeedShowSelect);
			myListLv.setAdapter(adapter);
		}
    }
    
    
    AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			for (int i = 0; i < list.size(); i++) {
				// The pull-to-refresh list puts a header row at position 0, hence the position-1
				// offset. Every other entry is cleared so that only one stays selected, and its Id
				// and SiteName are kept for the confirm button.
				if ((i)==position-1) {					
					list.get(position-1).IsSelect=true;
					selectId=list.get(position-1).Id;
					selectName=list.get(position-1).SiteName;
					
				} else {
					list.get(i).IsSelect=false;
				}
			}
			adapter.notifyDataSetChanged();
			
		}
		
	};
    
    //ListView的刷新监听器
	PullToRefreshBase.OnRefreshListener2<ListView> refreshListener=new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			page=1;
			isRefresh=true;
			getDate();
		}
		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// Before any list exists the pull-up loads the first page instead.
			if(list!=null){
				page++;
				isLoadMore=true;
			}
			getDate();
		}
	};
	private String selectId,selectName;
	//确定选择网点
	View.OnClickListener btnClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// If no row was tapped, the result carries null name and id extras.
			Intent it=new Intent();
			it.putExtra("PointName", selectName);
			it.putExtra("PointId", selectId);
			setResult(Activity.RESULT_OK, it);
			finish();
		}
	};
	
	@Override
	protected void onStart() {
		super.onStart();
		locationService = ((CustomerClientApplication)getApplication()).locationService;
		//注册监听
		locationService.registerListener(mListener);
		// The "from" extra picks the location option: 0 uses the default option, 1 uses
		// getOption(), and other values keep the option already set.
		int type=getIntent().getIntExtra("from", 0);
		if (type==0) {
			locationService.setLocationOption(locationService.getDefaultLocationClientOption());
		}else if (type==1) {
			locationService.setLocationOption(locationService.getOption());
		}
		// The loading dialog is shown until the first fix's request answers; once that fix has
		// been used no request follows, so it is not shown again.
		if (!isFirst) {
			CircleDialog.getInstance().showDialog(this, getString(R.string.loading), true);
		}
		locationService.start();// 定位SDK
	}
	@Override
			protected void onStop() {
				// The listener is dropped and locating stops on every onStop; onStart registers it
				// again, but isFirst keeps later fixes from reloading the list.
				locationService.unregisterListener(mListener); //注销掉监听
				locationService.stop();
				super.onStop();
			}
    
    
    /**
	 * 
	 *  定位监听
	 */
	private BDLocationListener mListener = new BDLocationListener() {
		
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Null fixes and server-error fixes are ignored, and a zero coordinate is also skipped
			// so that the first request never goes out with 0.0.
			if (null != location && location.getLocType() != BDLocation.TypeServerError) {
				//定位成功
				if (isFirst) {
					return;
				}
				if (location.getLongitude()==0||location.getLatitude()==0) {
					return;
				}
				isFirst=true;
				lon=location.getLongitude();
				lat=location.getLatitude();
				getDate();
			}
		}
		public void onConnectHotSpotMessage(String s, int i) {
		
		}
	};
}
