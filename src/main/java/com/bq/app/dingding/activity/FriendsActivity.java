/*
 * Shows the signed-in user's friends in a list sorted with the pinyin comparator, which doubles as
 * a picker for deleting friends. The list is first filled from the local message database and then
 * replaced by the server's answer, which is also written back to that database. The side bar jumps
 * to a letter and the search box filters the rows. SourceDateList and boolList are parallel lists
 * holding one check mark per friend. The delete button alternates between toggling selection mode
 * (visflag) and deleting the checked friends, tracked by isButton.
 */
package com.bq.app.dingding.activity;

import com.bq.app.dingding.util.Constants;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bq.app.dingding.R;
import com.bq.app.dingding.adapter.FriendsAdapter;
import com.bq.app.dingding.entity.TestMessage;
import com.bq.app.dingding.entity.User;
import com.bq.app.dingding.entity.ViewHolder;
import com.bq.app.dingding.listletter.CharacterParser;
import com.bq.app.dingding.listletter.ClearEditText;
import com.bq.app.dingding.listletter.PinyinComparator;
import com.bq.app.dingding.listletter.SideBar;
import com.bq.app.dingding.util.ParsingJson;
import com.bq.app.dingding.view.ListViewCompat;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FriendsActivity extends MyActivity{
	@ViewInject(R.id.btn_friends_back)
	private Button btn_friends_back;
	@ViewInject(R.id.btn_friends_delete)
	private Button btn_friends_delete;
	@ViewInject(R.id.country_lvcountry)
	private ListViewCompat country_lvcountry;

	@ViewInject(R.id.sidrbar)
	private SideBar sideBar;
	@ViewInject(R.id.dialog)
	private TextView dialog;
	private FriendsAdapter adapter;
	private ClearEditText mClearEditText;
	/** 汉字转换成汉语拼音首字母的类 */
	private CharacterParser characterParser;
	/**
	 * Full friend list, kept sorted; the adapter may show a filtered subset, so rows are mapped
	 * back here with indexOf.
	 */
	private List<User> SourceDateList;
	/**
	 * Check mark for the friend at the same index in SourceDateList; each load or reload refills
	 * it with one false per friend, and deletions remove both entries together.
	 */
	private List<Boolean> boolList = new ArrayList<Boolean>();
	/** 根据拼音来排列ListView里面的数据类 */
	private PinyinComparator pinyinComparator;
	/**
	 * True while the list is in selection mode: rows toggle check boxes instead of opening a
	 * profile.
	 */
	private boolean visflag = false;
	/**
	 * Records which half of the delete button's two-press cycle comes next; false means the next
	 * press toggles selection mode, true means it deletes.
	 */
	private boolean isButton = false;
	private TextView emptyView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friends_activity);
		init();
		initView();
		initData();
	}
	
	public Activity getActivity() {
		return this;
	}
	
	public void init() {
		ViewUtils.inject(getActivity());
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
	}
	
	private void initView()
	{
		
		// 设置右侧触摸监听
		sideBar.setTextView(dialog);

		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				if(adapter!=null)
				{
					// Finds the first row of the touched letter's section; -1 means no friend
					// falls under that letter, so the list is left where it is.
					int position = adapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						country_lvcountry.setSelection(position);
					}
				}
			}

		});
		country_lvcountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the user id is copied into the User passed on; "play_result" is sent as
				// "1".
				User u = new User();
				u.setUser_id(((User) adapter.getItem(position)).getUser_id());
				Intent intent = new Intent(FriendsActivity.this,
						PepolePhotoActivity.class);
				intent.putExtra("user", u);
				intent.putExtra("play_result", "1");
				if(!visflag) startActivity(intent);
				if(visflag)
				{
					// Position is in the adapter's possibly filtered list, so the friend's index
					// in the full list is looked up to set the matching check mark.
					int i = SourceDateList.indexOf(adapter.getItem(position));
					ViewHolder holder = (ViewHolder) view.getTag();
					holder.getCb_checkBox().toggle();
					if(holder.getCb_checkBox().isChecked()){

						boolList.set(i, true);

					}else{
						boolList.set(i, false);

					}
				}
			}
		});
		
		// A centred placeholder is added to the list's parent and registered as the list's empty
		// view, so it is shown whenever the adapter has no rows; its text is set in initData.
		emptyView = new TextView(this);
		emptyView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		emptyView.setVisibility(View.GONE);
		emptyView.setGravity(android.view.Gravity.CENTER);
		((ViewGroup) country_lvcountry.getParent()).addView(emptyView);
		country_lvcountry.setEmptyView(emptyView);
		
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);

		// 根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Filters on every keystroke, including deletions down to empty text, which
				// restores the full list.
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				}
		});
	}
	
	public void initData() {
		// Shows the cached friends at once, before the server request below returns.
		SourceDateList = getMessageDB().queryFriendsListAll(getUtil().getId(),characterParser);

		Collections.sort(SourceDateList, pinyinComparator);
		for(int i = 0;i<SourceDateList.size();i++)
		{
			boolList.add(false);
		}
		
		adapter = new FriendsAdapter(getActivity(), SourceDateList,visflag);
		country_lvcountry.setAdapter(adapter);

		emptyView.setText("你还没有添加任何好友，有点儿寂寞啊");
		String url = Constants.MYFRIENDS;
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", getUtil().getId());

		// POSTs the user id; on success the server list replaces both the cached copy in the
		// database and the on-screen list, and the check marks are reset to one false per friend.
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(FriendsActivity.this,getString(R.string.current_network_status_is_bad), Toast.LENGTH_LONG)
								.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i("好友" + responseInfo.result);
						ParsingJson parsingJson = new ParsingJson();
						List<User> friendList = parsingJson.setMyfriendsJson(
								responseInfo.result,characterParser);
						// A null parse result leaves the cached list and the database as they
						// were.
						if (friendList != null) {
							 getMessageDB().removeBuddyList(getUtil().getId());
							getMessageDB().addBuddyList(friendList, 0,getUtil().getId());
							if(SourceDateList!=null)
							{
								SourceDateList.clear();
							}
							SourceDateList = friendList;

							Collections.sort(SourceDateList, pinyinComparator);
							adapter.setData(SourceDateList);
							boolList.clear();
							for(int i = 0;i<SourceDateList.size();i++)
				        	{
				        		boolList.add(false);
				        	}
						}
					}
				});
	}
	@OnClick(value = R.id.btn_friends_delete)
	public void delete(View v) {
		// First press: leaving selection mode clears all check marks, entering it only sets the
		// flag. Traced cycle: press 1 enters the mode, press 2 deletes the checked friends and
		// stays in the mode, press 3 leaves it, press 4 changes nothing but resets isButton.
		if(!isButton){
			if (visflag) {

				visflag = false;
				for(int i=0;i<boolList.size();i++)
				{
					boolList.set(i, false);
				}
			} else {
				visflag = true;
			}
			adapter.setDataSetInvalidated(visflag);
			isButton = true;
		}
		else
		{
			if(boolList.size()>0)
			{
			
				if(visflag)
				{
					int i = 0;
					// The index is only advanced when nothing was removed, because removal shifts
					// the next friend into slot i. Example: marks [true, true, false] remove index
					// 0 twice and then stop after the unchecked friend.
					while(i<boolList.size())
					{
						if(boolList.get(i))
						{
							// The server request is sent before the friend is removed locally, so
							// by the time it answers SourceDateList already lacks the deleted
							// friends.
							delFriend(SourceDateList.get(i));
							boolList.remove(i);
							SourceDateList.remove(i);
							continue;
						}
						i++;
					}
					// Re-applies the current search text so the adapter drops the deleted rows.
					filterData(mClearEditText.getText().toString());
				}
			}
			else
			{
				Toast.makeText(this, "kkkk", 1000).show();
			}
			adapter.setDataSetInvalidated(visflag);
			isButton = false;
		}

	}
	/** 在服务器上删除好友，成功后本地好友列表随之更新 */
	private void delFriend(User friend) {
		String url = Constants.DELFRIEND;
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", getUtil().getId());
		params.addBodyParameter("touid", friend.getUser_id());
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(FriendsActivity.this,getString(R.string.current_network_status_is_bad), Toast.LENGTH_LONG)
								.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The body "20000" counts as success; the cached friend table is then
						// rewritten from the current in-memory list.
						if (responseInfo.result.equals("20000")) {
							getMessageDB().removeBuddyList(getUtil().getId());
							getMessageDB().addBuddyList(SourceDateList, 0,getUtil().getId());
						} else {
							LogUtils.i("删除好友失败");
						}
					}
				});
	}
	@OnClick(value = R.id.btn_friends_back)
	public void back(View v) {
		this.finish();
	}
	
	
	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<User> filterDateList = new ArrayList<User>();

		// Empty text uses SourceDateList itself rather than a copy, so the sort below reorders the
		// full list in place.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			for (User sortModel : SourceDateList) {
				String name = sortModel.getUser_nickName();
				// A friend matches if the text appears anywhere in the nickname or starts the
				// getSelling form of it; for example "li" matches a nickname whose getSelling form
				// begins with "li".
				if (name.indexOf(filterStr) != -1 || characterParser.getSelling(name).startsWith(filterStr)) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		try{
			Collections.sort(filterDateList, pinyinComparator);
			adapter.updateListView(filterDateList);
		}catch(Exception e){
			
		}
	}
	


	@Override
	public void getMessage(TestMessage testMessage) {
		processTheMessage(testMessage, null, true);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
	
	
}
