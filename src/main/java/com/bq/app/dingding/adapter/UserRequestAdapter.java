/*
 * Shows friend-request sessions from MessageDB as list rows and lets the user accept or delete
 * them. Each row shows the avatar, name, gender icon, introduction, school and an age taken from a
 * birth-year prefix. A button's image and enabled state follow the entity's state code. Accepting
 * clears this entry's unread count in the database, in MyApplication's map and in the shared
 * badges. It then POSTs to Constants.SUREADDF and, on the success body, records the friendship
 * locally and reloads the list through setData. Tapping a row opens the person's profile, and a
 * long press offers deletion through deleteItemDialog.
 */
package com.bq.app.dingding.adapter;

import com.bq.app.dingding.util.Constants;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bq.app.dingding.R;
import com.bq.app.dingding.activity.MyApplication;
import com.bq.app.dingding.activity.PepolePhotoActivity;
import com.bq.app.dingding.entity.RecentChatEntity;
import com.bq.app.dingding.entity.User;
import com.bq.app.dingding.util.MessageDB;
import com.bq.app.dingding.util.MyDate;
import com.bq.app.dingding.util.SharePreferenceUtil;
import com.bq.app.dingding.util.yuanBitmap.RoundAngleImageView;
import com.bq.app.dingding.view.dialog.CustomDialog;
import com.bq.app.dingding.xutils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class UserRequestAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater mInflater;
	private BitmapUtils bitmapUtils;
	private List<RecentChatEntity> list;
	private MessageDB messageDB;
	private MyApplication myApplication;
	private SharePreferenceUtil util;
	/**
	 * Null until setData runs; getView dereferences it for any row whose state is not "0", "1" or
	 * "2", so setData must be called before such rows are bound.
	 */
	private  String type = null;
	public UserRequestAdapter(Context context, List<RecentChatEntity> coll,MyApplication myApplication,MessageDB messageDB) {
		this.list = coll;
		this.context = context;
		this.myApplication = myApplication;
		this.messageDB = messageDB;
		mInflater = LayoutInflater.from(context);
		// One preference reader serves every bind and callback; util.getId() keys every database
		// and map lookup.
		util = new SharePreferenceUtil(context, Constants.SAVE_USER);
	}
	/**
	 * Used both by callers and by the accept callback, which reloads category "2" sessions and
	 * passes type "2".
	 */
	public void setData(List<RecentChatEntity> coll,String type) {
		this.list = coll;
		this.type = type;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final RecentChatEntity entity = list.get(position);
		ViewCache viewCache;
		if (convertView == null) {
			viewCache = new ViewCache();
			convertView = mInflater.inflate(R.layout.item_friend_request, null);
			ViewUtils.inject(viewCache, convertView);
			convertView.setTag(viewCache);
		} else {
			viewCache = (ViewCache) convertView.getTag();
		}
		if (bitmapUtils == null) {
			bitmapUtils = BitmapHelp.getBitmapUtils(context);
		}
		bitmapUtils.display(viewCache.iv_userRequestHead, entity.getFaceImg());
		viewCache.tv_userRequestName.setText(entity.getName());
		// Held in a final local so the click listener and the HTTP callback act on this row's
		// button.
		final TextView userRequestAgreed = viewCache.btn_userRequestAgreed;
		if (entity.getSex().equals("f")) {
			viewCache.iv_userRequestSex.setBackgroundResource(R.drawable.female);
		}else {
			viewCache.iv_userRequestSex.setBackgroundResource(R.drawable.male);
		}
		viewCache.tv_introduction.setText(entity.getIntroduction());
		// Age is the current year minus the first four characters. A value shorter than four
		// characters, or with a non-numeric prefix, throws. A null or empty value leaves the age
		// text as it was.
		if (entity.getAge() != null && !entity.getAge().equals("")) {
			String age = entity.getAge().substring(0, 4);
			
			int year = (Calendar.getInstance()).get(Calendar.YEAR);
			int iAge = year - Integer.valueOf(age);
			viewCache.tv_userRequestAge.setText(iAge+"");
		}
		viewCache.tv_userRequestRegion.setText(entity.getSchool());
		
		//0代表待验证 1代表未同意 2代表双方已经通过申请
		if (entity.getState().equals("0")) {
			
			userRequestAgreed.setVisibility(View.VISIBLE);
			userRequestAgreed.setEnabled(false);
			userRequestAgreed.setBackgroundResource(R.drawable.dengdaizhong);
		} else if(entity.getState().equals("1")){
			userRequestAgreed.setEnabled(true);
			userRequestAgreed.setVisibility(View.VISIBLE);
			userRequestAgreed.setBackgroundResource(R.drawable.tongyi);
		}else if(entity.getState().equals("2")){
			userRequestAgreed.setEnabled(false);
			userRequestAgreed.setVisibility(View.VISIBLE);
			userRequestAgreed.setBackgroundResource(R.drawable.xianghuguanzhu);
		} else {
			// In this fallback branch only the background changes; visibility and enabled state
			// are left as the recycled row had them.
			if (type.equals("1")) {
				userRequestAgreed.setBackgroundResource(R.drawable.dengdaizhong);
			}else{
				userRequestAgreed.setBackgroundResource(R.drawable.tongyi);
			}
		}
		LogUtils.i("====请求的状态====="+ entity.getName() + "===" + entity.getState());
	
		// Set on every bind, so a recycled row's button always acts on the entity currently shown.
		userRequestAgreed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The unread request total minus this entry's count decides the prompt. For
				// example, a total of 3 with this entry holding 3 gives 0 and hides it, while this
				// entry holding 1 gives 2 and keeps it visible.
				int friendRequestCount = messageDB.messageNumber(util.getId(), "2");
				int friendRequestSum = friendRequestCount - entity.getNumber();
				if (friendRequestSum < 1) {
					myApplication.getTv_friend_request_prompt().setVisibility(View.GONE);
				} else {
					myApplication.getTv_friend_request_prompt().setVisibility(View.VISIBLE);
				}
				// Zeroed before the write so the stored session records no unread items.
				entity.setNumber(0);
				boolean bState = messageDB.changesInRecentSessionsTable(entity,util.getId());
				if (bState) {
					// The in-memory per-user map is zeroed too, but only when a map exists for
					// this user id.
					if (myApplication.getBeanMap().get(util.getId()) != null) {
						myApplication.getBeanMap().get(util.getId()).put(entity.getId(), 0);
					}
					// The main badge follows the total unread across all sessions, read after the
					// update above.
					int count = messageDB.messageTotalNumber(util.getId());
					if (count < 1) {
						myApplication.getTv_messageNumber().setVisibility(View.GONE);
					} else {
						myApplication.getTv_messageNumber().setVisibility(View.VISIBLE);
					}
				}
				// The request is sent whether or not the local update succeeded.
				HttpUtils http = new HttpUtils();
				RequestParams params = new RequestParams();
				params.addBodyParameter("pfid", entity.getFriendRequestId());
				params.addBodyParameter("result", "1");
				LogUtils.i("数据" + entity.getFriendRequestId());
				http.send(HttpRequest.HttpMethod.POST, Constants.SUREADDF,params,new RequestCallBack<String>() {
						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onFailure(HttpException arg0,String arg1) {
							// On failure only a toast appears; the unread counts cleared above
							// stay cleared and the button is unchanged.
							Toast.makeText(context,context.getString(R.string.current_network_status_is_bad), 1).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							LogUtils.i("数据" +responseInfo.result);
							// Only a body exactly equal to RECEIVE_THE_SUCCESS counts as accepted;
							// any other body leaves the row untouched.
							if (responseInfo.result.equals(Constants.RECEIVE_THE_SUCCESS)) {
								userRequestAgreed.setVisibility(View.GONE);
								
								//同意添加好友
								boolean state = messageDB.removeBuddyRequest(util.getId(), entity.getId(),"2");
								// Local friendship records are written only if the request entry
								// was removed from the database.
								if (state) {
									RecentChatEntity recentChatEntity2 = new RecentChatEntity();
									recentChatEntity2.setId(entity.getId());
									recentChatEntity2.setName(entity.getName());
									recentChatEntity2.setMessage("恭喜你们成为好友了,常联系呦");
									recentChatEntity2.setFaceImg(entity.getFaceImg());
									recentChatEntity2.setNumber(0);
									recentChatEntity2.setMessageType("0");
									recentChatEntity2.setState(null);
									recentChatEntity2.setTime(MyDate.getDateEN());
									recentChatEntity2.setSchool(entity.getSchool());
									recentChatEntity2.setIntroduction(entity.getIntroduction());
									// If a recent session already exists for this id it is
									// updated, otherwise a new one is inserted.
									RecentChatEntity recentChat = messageDB.queryASingleSessionRecently(entity.getId());
									if (recentChat == null) {
										messageDB.addRecentSession(recentChatEntity2, util.getId());
									}else {
										messageDB.changesInRecentSessionsTable(recentChatEntity2, util.getId());
									}
									
									// A buddy entry is added only when none exists for this id
									// under the current user, carrying just the id, nickname and
									// picture.
									User user = messageDB.queryFriendsList(entity.getId(), util.getId());
									if (user == null) {
										User user2 = new User();
										user2.setUser_id(entity.getId());
										user2.setUser_nickName(entity.getName());
										user2.setUser_usingPicUrl(entity.getFaceImg());
										List<User> userList = new ArrayList<User>();
										userList.add(user2);
										messageDB.addBuddyList(userList, 1, util.getId());
									}
								}
								// The reload runs even when removal failed, and it replaces both
								// the list and the type.
								List<RecentChatEntity> list = messageDB.querySessionRecently(util.getId(),"2");
								setData(list, "2");
							}
						}
					});
			}
		});
		
		//查看对方资料
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only the id is set on the User passed to the profile screen.
				User user = new User();
				user.setUser_id(entity.getId());
				Intent intent = new Intent(context,PepolePhotoActivity.class);
				intent.putExtra("user", user);
				intent.putExtra("play_result", "1");
				context.startActivity(intent);
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				deleteItemDialog(context, "确认删除本条聊天记录吗?", position, entity);
				// Returning true consumes the long press, so the row's click listener does not
				// also fire.
				return true;
			}
		});
		return convertView;
	}
	
	static class ViewCache {
		@ViewInject(R.id.iv_userRequestHead)
		public RoundAngleImageView iv_userRequestHead;
		@ViewInject(R.id.tv_userRequestName)
		public TextView tv_userRequestName;
		@ViewInject(R.id.tv_introduction)
		public TextView tv_introduction;
		@ViewInject(R.id.tv_userRequestRegion)
		public TextView tv_userRequestRegion;
		@ViewInject(R.id.tv_userRequestAge)
		private TextView tv_userRequestAge;
		@ViewInject(R.id.iv_userRequestSex)
		public ImageView iv_userRequestSex;
		@ViewInject(R.id.btn_userRequestAgreed)
		private TextView btn_userRequestAgreed;
	}
	
	/**
	 * 删除会话
	 */
	public void deleteItemDialog(Context context, String msg, final int index, final RecentChatEntity entity) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage(msg);
		builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {
				dialog.dismiss();
				try {
					// The database row is deleted before the in-memory entry; if the delete
					// throws, the list keeps the entry.
					messageDB.deleteRecentChat(util.getId(), list.get(index).getId());
					list.remove(index);
					
					int friendRequestCount = messageDB.messageNumber(util.getId(), "2");
					int friendRequestSum = friendRequestCount;// 请求已删除，未读条数里已不含它的
					if (friendRequestSum < 1) {
						myApplication.getTv_friend_request_prompt().setVisibility(View.GONE);
					} else {
						myApplication.getTv_friend_request_prompt().setVisibility(View.VISIBLE);
					}
					entity.setNumber(0);
					// The same unread bookkeeping as accepting: a true result zeroes the map entry
					// and refreshes the main badge from the database total.
					boolean bState = messageDB.changesInRecentSessionsTable(entity,util.getId());
					if (bState) {
						if (myApplication.getBeanMap().get(util.getId()) != null) {
							myApplication.getBeanMap().get(util.getId()).put(entity.getId(), 0);
						}
						int count = messageDB.messageTotalNumber(util.getId());
						if (count < 1) {
							myApplication.getTv_messageNumber().setVisibility(View.GONE);
						} else {
							myApplication.getTv_messageNumber().setVisibility(View.VISIBLE);
						}
					}
					
				} catch (Exception e) {
				}
				// Runs whether or not the try block completed.
				notifyDataSetChanged();
				
			}
		});
		// Cancel only closes the dialog and leaves the data unchanged.
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
