package com.bq.app.dingding.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bq.app.dingding.R;
import com.bq.app.dingding.activity.ChatActivity;
import com.bq.app.dingding.activity.MyApplication;
import com.bq.app.dingding.entity.RecentChatEntity;
import com.bq.app.dingding.util.Constants;
import com.bq.app.dingding.util.FaceConversionUtil;
import com.bq.app.dingding.util.MessageDB;
import com.bq.app.dingding.util.SharePreferenceUtil;
import com.bq.app.dingding.util.yuanBitmap.RoundAngleImageView;
import com.bq.app.dingding.view.dialog.CustomDialog;
import com.bq.app.dingding.xutils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 最近联系人
 */
public class RecentChatAdapter extends BaseAdapter {
	private Context context;
	private List<RecentChatEntity> userList;
	private LayoutInflater mInflater;
	private BitmapUtils bitmapUtils;
	private MessageDB messageDB;
	private MyApplication myApplication;
	private SharePreferenceUtil util;
	
	private DisplayMetrics dm;
	
	
	public RecentChatAdapter(Activity context, List<RecentChatEntity> coll, MessageDB messageDB) {
		this.userList = coll;
		this.context = context;
		this.messageDB = messageDB;
		myApplication = (MyApplication) context.getApplicationContext();
		util = new SharePreferenceUtil(context, Constants.SAVE_USER);
		mInflater = LayoutInflater.from(context);
		dm = new DisplayMetrics();  
		context.getWindowManager().getDefaultDisplay().getMetrics(dm); 
		
	}
	
	/**
	 * @param coll 同步更新数据
	 */
	public void setData(List<RecentChatEntity> coll){
		this.userList = coll;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return userList.size();
	}

	@Override
	public Object getItem(int position) {
		return userList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewCache viewCache;
		final RecentChatEntity entity = userList.get(position);

		if (convertView == null) {
			viewCache = new ViewCache();

			convertView = mInflater.inflate(R.layout.item_recent_chat, null);
			
			ViewUtils.inject(viewCache, convertView);

			convertView.setTag(viewCache);
		} else {
			viewCache = (ViewCache) convertView.getTag();
		}
		if (bitmapUtils == null) {
			bitmapUtils = BitmapHelp.getBitmapUtils(context);
		}

		if (!"\u5e94\u7528\u5934\u50cf".equals(entity.getFaceImg())) {
			bitmapUtils.display(viewCache.iv_recent_chat_userhead, entity.getFaceImg());
		} else {
			viewCache.iv_recent_chat_userhead.setImageResource(R.drawable.icon);
		}
		
		viewCache.tv_recent_chat_name.setText(entity.getName());
		if(entity.getTime()!=null){
			try{
				viewCache.tv_recent_chat_time.setText(entity.getTime().substring(10, 16));
			}catch(Exception e){}
		}
		SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(context, entity.getMessage(), dm);
		viewCache.tv_recent_chat_message.setText(spannableString);
		if(entity.getNumber()>0){
			viewCache.tv_recent_chat_number.setVisibility(View.VISIBLE);
			viewCache.tv_recent_chat_number.setText(entity.getNumber()+"");
		}else{
			viewCache.tv_recent_chat_number.setVisibility(View.GONE);
		}
		if(entity.getState()!=null && !entity.equals("")){
			if(entity.getState().equals("3")){
				viewCache.tv_recent_chat_state.setText("[\u5df2\u53d1\u9001]");
				viewCache.tv_recent_chat_state.setTextColor(Color.parseColor("#00d10c"));
			}else if(entity.getState().equals("4")){
				viewCache.tv_recent_chat_state.setText("[\u53d1\u9001\u5931\u8d25]");
				viewCache.tv_recent_chat_state.setTextColor(Color.parseColor("#fa0000"));
			}else{
				viewCache.tv_recent_chat_state.setText("");
			}
		}else{
			viewCache.tv_recent_chat_state.setText("");
		}
		
		final TextView tv_recent_chat_number = viewCache.tv_recent_chat_number;
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int messageCount = messageDB.messageNumber(util.getId(),"0");//获取未读条数
				int messageSum = messageCount - entity.getNumber();
				if(messageSum<1){
					myApplication.getTv_my_news_prompt().setVisibility(View.GONE);//减去后的未读条数小于1，则不提示
				}else{
					myApplication.getTv_my_news_prompt().setVisibility(View.VISIBLE);
				}
				
				entity.setNumber(0);
				boolean bState = messageDB.changesInRecentSessionsTable(entity, util.getId());
				if(bState){
					tv_recent_chat_number.setVisibility(View.GONE);
					
					if(myApplication.getBeanMap().get(util.getId()) !=null){
						myApplication.getBeanMap().get(util.getId()).put(entity.getId(), 0);
					}
					
					//查询是否还有未读消息
					int count = messageDB.messageTotalNumber(util.getId());
					if(count< 1){
						myApplication.getTv_messageNumber().setVisibility(View.GONE);
					}else{
						myApplication.getTv_messageNumber().setVisibility(View.VISIBLE);
					}
				}
				Intent intent = new Intent(context,ChatActivity.class);
				intent.putExtra("id", entity.getId());
				intent.putExtra("name", entity.getName());
				intent.putExtra("faceImg", entity.getFaceImg());
				context.startActivity(intent);
			}
		});

		//删除会话
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				deleteItemDialog(context, "\u786e\u8ba4\u5220\u9664\u672c\u6761\u804a\u5929\u8bb0\u5f55\u5417?", position,tv_recent_chat_number, entity);
				return true;
			}
		});
		return convertView;
	}
	
	
	public void deleteItemDialog(Context context, String msg, final int index, final TextView tv_recent_chat_number, final RecentChatEntity entity){
		final CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage(msg);
		builder.setPositiveButton("\u786e\u8ba4",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				try{
					messageDB.deleteRecentChat(util.getId(), userList.get(index).getId());
					
					userList.remove(index);
					
					int messageCount = messageDB.messageNumber(util.getId(),"0");//获取未读条数
					int messageSum = messageCount;//会话已删除，未读条数里已不含它的
					if(messageSum<1){
						myApplication.getTv_my_news_prompt().setVisibility(View.GONE);//减去后的未读条数小于1，则不提示
					}else{
						myApplication.getTv_my_news_prompt().setVisibility(View.VISIBLE);
					}
					
					entity.setNumber(0);
					boolean bState = messageDB.changesInRecentSessionsTable(entity, util.getId());
					if(bState){
						tv_recent_chat_number.setVisibility(View.GONE);
						
						if(myApplication.getBeanMap().get(util.getId()) !=null){
							myApplication.getBeanMap().get(util.getId()).put(entity.getId(), 0);
						}
						
						//查询是否还有未读消息
						int count = messageDB.messageTotalNumber(util.getId());
						if(count < 1){
							myApplication.getTv_messageNumber().setVisibility(View.GONE);
						}else{
							myApplication.getTv_messageNumber().setVisibility(View.VISIBLE);
						}
					}
				}catch(Exception e){}
				notifyDataSetChanged();
			}
		});
		builder.setNegativeButton("\u53d6\u6d88",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	static class ViewCache {
		@ViewInject(R.id.iv_recent_chat_userhead)
		public RoundAngleImageView iv_recent_chat_userhead;
		@ViewInject(R.id.tv_recent_chat_number)
		public TextView tv_recent_chat_number;
		@ViewInject(R.id.tv_recent_chat_name)
		public TextView tv_recent_chat_name;
		@ViewInject(R.id.tv_recent_chat_time)
		public TextView tv_recent_chat_time;
		@ViewInject(R.id.tv_recent_chat_message)
		private TextView tv_recent_chat_message;
		@ViewInject(R.id.tv_recent_chat_state)
		private TextView tv_recent_chat_state;
	}
}
