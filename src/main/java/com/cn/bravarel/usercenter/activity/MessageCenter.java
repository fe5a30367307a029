/*
 * Shows the user's push messages in a pull-to-refresh list paged by page and pageSize. getDate is
 * the single loader. The isRefresh and isLoadMore flags set by the pull gestures decide whether it
 * shows the loading dialog and starts a fresh list, and whether initData rebuilds the adapter or
 * only notifies it. Deleting one message or all of them reloads from page 1. Tapping a message
 * passes it to MyReceiver to open its target screen.
 */
package com.cn.bravarel.usercenter.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.cn.bravarel.R;
import com.cn.bravarel.application.CustomerClientApplication;
import com.cn.bravarel.base.BaseActivity;
import com.cn.bravarel.constant.UrlConstant;
import com.cn.bravarel.jpush.MyReceiver;
import com.cn.bravarel.jpush.PushEntity;
import com.cn.bravarel.usercenter.adapter.MessageCenterAdapter;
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

/**
 * 消息中心
 */
public class MessageCenter extends BaseActivity {
	public static final String TAG = "messageCenter";
	MessageCenterAdapter adapter;
	PullToRefreshListView expandListView;
	List<PushEntity> list;
	ListView lv;
	/**
	 * Each gesture handler sets only one of these; both false means a plain full load.
	 */
	private boolean isRefresh = false, isLoadMore = false;
	int page = 1, pageSize = 20;
	private int listSizeOld = 0;
	private VolleyHelper volleyHelper=new VolleyHelper();
    private CommonUtils exampleUtil=new CommonUtils();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hands the application the tag that every request in this screen is posted under.
		CustomerClientApplication.removeRequest(TAG);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_message_center,"消息中心", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		},"清空", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SelfDialog.getInstance().show(MessageCenter.this,"清空所有消息？", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						SelfDialog.getInstance().dismiss();
						deleteAll();
					}
				});
			}
		});
		init();
	}

	private void init() {
		expandListView=(PullToRefreshListView) findViewById(R.id.my_listview);
		expandListView.setMode(PullToRefreshBase.Mode.BOTH);
		expandListView.setOnRefreshListener(refreshListener);
		lv=expandListView.getRefreshableView();
		lv.setOnItemClickListener(itemClick);
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Positions from the refreshable view are offset by one against list, so i - 1
				// picks the pressed message. The id is captured now because list may be replaced
				// before the dialog is confirmed.
				final String msgId = list.get(i - 1).Id;
				SelfDialog.getInstance().show(MessageCenter.this,"删除消息", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						SelfDialog.getInstance().dismiss();
						delete(msgId);
					}
				});
				// Returning true consumes the long press, so the item click does not fire as well.
				return true;
			}
		});
		getDate();
	}

	/**
	 * Pages are 1-based and sent as strings. The loading dialog is shown only for a full load,
	 * since a pull gesture already shows the list's own indicator.
	 */
	private void getDate() {
		HashMap<String,Object> map=new HashMap<>();
		map.put("PageSize",""+pageSize);
		map.put("CurrentPage",""+page);
		if (!isRefresh&&!isLoadMore){
			CircleDialog.getInstance().showDialog(this,getString(R.string.loading),true);
		}
		volleyHelper.post(TAG, UrlConstant.GET_MESSAGE_CENTER, map, new VolleyListener(this) {
			@Override
			public void success(String msg, String obj) {
				expandListView.onRefreshComplete();
				CircleDialog.getInstance().dismiss();
				// A pull-down or a full load starts an empty list; a load-more keeps the existing
				// one so the new page is added to it.
				if (isRefresh){
					list=new ArrayList<>();
				}
				if (!isRefresh&&!isLoadMore){
					list=new ArrayList<>();
				}
				initData(obj);
				ShowNoData.show(findViewById(R.id.no_data), list);
			}

			@Override
			public void error(String error) {
				expandListView.onRefreshComplete();
				CircleDialog.getInstance().dismiss();
				// The failed gesture is undone, so the next pull or retry starts from a clean state.
				if (isLoadMore){
					page--;
				}
				isRefresh=false;
				isLoadMore=false;
				ShowNoData.show(findViewById(R.id.no_data), list);
				if (error==null){
					error ="服务器连接失败！";
				}
				// retryClick resets to page 1 with both flags already cleared here, so a retry is
				// always a full load.
				SelfDialog.getInstance().show(MessageCenter.this,error+"请重试！", retryClick);
			}
		});
	}

    View.OnClickListener retryClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            SelfDialog.getInstance().dismiss();
            page = 1;
            getDate();
        }
    };

	public void deleteAll(){
		volleyHelper.getWithCircle(TAG, UrlConstant.DELETE_ALL_MESSAGE,new VolleyListener(this) {

			@Override
			public void success(String date, String obj) {
				Toast.makeText(context, "清除成功！", Toast.LENGTH_SHORT).show();
				// Reloads from the first page with both flags as they stand, which is normally a full
				// load with the loading dialog.
				page = 1;
				getDate();
			}

			@Override
			public void error(String error) {
				Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
			}
		}, true);
	}

	public void delete(String id){
		volleyHelper.getWithCircle(TAG, String.format(UrlConstant.DELETE_MESSAGE,id),new VolleyListener(this) {

			@Override
			public void success(String date, String obj) {
				Toast.makeText(context, "删除成功！", Toast.LENGTH_SHORT).show();
				page = 1;
				getDate();
			}

			@Override
			public void error(String error) {
				Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
			}
		}, true);
	}

	/**
	 * 拿到返回数据对数据进行处理
	 * @param data 返回的数据
	 */
	private void initData(String data){
		// Compares sizes before and after parsing: during a load-more an unchanged size counts as
		// no more data. For example, 20 messages with page 2 returning nothing still gives 20, and
		// the "没有更多" toast appears.
		listSizeOld = list.size();
		list =PushEntity.StringToList(data,list);
		if (listSizeOld == list.size()&&isLoadMore){
			exampleUtil.showToast("没有更多",MessageCenter.this);
			isLoadMore = false;
		}else if (isLoadMore){
			adapter.notifyDataSetChanged();
			isLoadMore = false;
		}else{
			isRefresh=false;
			// Refreshes and full loads bind a new adapter because list now points at a new
			// ArrayList.
			adapter=new MessageCenterAdapter(list,this);
			lv.setAdapter(adapter);
		}
	}

	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
			PushEntity pushEntity = list.get(i - 1);
			Log.d("dogoing", pushEntity.MsgType +"--------->");
			// Messages of type 1 stay on this screen; any other type opens through MyReceiver and
			// this screen closes.
			if (pushEntity.MsgType != 1){
				MyReceiver.startActivity(MessageCenter.this, pushEntity);
				finish();
			}
		}
	};

	PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			page = 1;
			isRefresh = true;
			getDate();
		}
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// With no list yet (the first load failed) a pull-up loads the first page instead.
			if (list != null){
				// Each load-more asks for the next page of pageSize entries.
				page++;
				isLoadMore = true;
			}
			getDate();
		}
	};

}
