/*
 * Shows the champion of an eight-player knockout round, posts the whole bracket to the server, and
 * lets the user rate the champion, send a friend request, open their profile, start another round
 * or leave. The launching Intent must carry the player list as JSON under "RESULT" plus index
 * strings for the semifinalists, finalists and champion. init reads all of these before
 * SetPlayResult and initData use them, so the call order in onCreate matters. Rating switches
 * between the summary panel ll_ONE and the choice panel ll_DP, and the click handlers,
 * SetAssessToNet and GetResult share pj and ISdianping.
 */
package com.bq.app.dingding.activity;

import com.bq.app.dingding.util.Constants;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bq.app.dingding.R;
import com.bq.app.dingding.entity.RecentChatEntity;
import com.bq.app.dingding.entity.TestMessage;
import com.bq.app.dingding.entity.User;
import com.bq.app.dingding.util.Getage.GetAge;
import com.bq.app.dingding.util.ParsingJson;
import com.bq.app.dingding.util.SharePreferenceUtil;
import com.bq.app.dingding.util.Utils;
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
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Arrays;
import java.util.List;

public class Play_ResultActivity extends MyActivity{

	@ViewInject(R.id.ll_play_jixu)
	private LinearLayout ll_play_jixu;
	@ViewInject(R.id.ll_play_back)
	private LinearLayout ll_play_back;
	@ViewInject(R.id.ll_ziliao)
	private LinearLayout ll_ziliao;
	
	@ViewInject(R.id.ll_ONE)
	private LinearLayout ll_ONE;
	//点评
	@ViewInject(R.id.ll_dianp)
	private LinearLayout ll_dianp;
	@ViewInject(R.id.ll_DP)
	private LinearLayout ll_DP;
	
	private String gtype;
	
	
	@ViewInject(R.id.ll_dp_one)
	private LinearLayout ll_dp_one;	
	@ViewInject(R.id.ll_dp_two)
	private LinearLayout ll_dp_two;	
	@ViewInject(R.id.ll_dp_three)
	private LinearLayout ll_dp_three;	
	@ViewInject(R.id.ll_dp_four)
	private LinearLayout ll_dp_four;
	
	@ViewInject(R.id.iv_dp_one)
	private ImageView iv_dp_one;	
	@ViewInject(R.id.iv_dp_two)
	private ImageView iv_dp_two;	
	@ViewInject(R.id.iv_dp_three)
	private ImageView iv_dp_three;	
	@ViewInject(R.id.iv_dp_four)
	private ImageView iv_dp_four;	
	
	@ViewInject(R.id.tv_dp_one)
	private TextView tv_dp_one;	
	@ViewInject(R.id.tv_dp_two)
	private TextView tv_dp_two;	
	@ViewInject(R.id.tv_dp_three)
	private TextView tv_dp_three;	
	@ViewInject(R.id.tv_dp_four)
	private TextView tv_dp_four;
	
	@ViewInject(R.id.iv_play_photo)
	private ImageView iv_play_photo;
	
	@ViewInject(R.id.iv_dpOne)
	private ImageView iv_dpOne;
	
	@ViewInject(R.id.tv_dpOne)
	private TextView tv_dpOne;

	@ViewInject(R.id.tv_player_nicname)
	private TextView tv_player_nicname;
	@ViewInject(R.id.tv_player_age)
	private TextView tv_player_age;
	@ViewInject(R.id.iv_play_sex)
	private ImageView iv_play_sex;
	//学校
	@ViewInject(R.id.tv_player_school)
	private TextView tv_player_school;
	//简介
	@ViewInject(R.id.tv_player_intro)
	private TextView tv_player_intro;

	/**
	 * These three hold comma-separated positions in list, not user ids. SI_PLAYER needs four
	 * entries and ER_PLAYER two. PLAYER must be a single number, because initData and the click
	 * handlers pass it whole to Integer.valueOf.
	 */
	private String SI_PLAYER="";//四强选手是
	private String ER_PLAYER="";//冠亚选手是
	private String PLAYER="";//冠军是
	
	/**
	 * Players parsed from the "RESULT" extra. SetPlayResult reads positions 0 to 7 directly as the
	 * first-round pairs 0-1, 2-3, 4-5 and 6-7, so the list must hold at least eight entries.
	 */
	private List<User> list;
	private ParsingJson parsingJson;
	//点评 0 = 呆萌   1= 清纯   2= 飘亮    3= 性感
	private String pj;
	/**
	 * Assigned only in initData. The back, continue and profile handlers clear and close its cache
	 * before leaving, so they depend on initData having run.
	 */
	private BitmapUtils bitmapUtils;
	
	/**
	 * The left slide plays when the choice panel ll_DP appears; the right slide plays when the
	 * summary panel ll_ONE comes back after a rating is sent.
	 */
	private Animation animation_left;
	private Animation animation_right;
	
	//记录比赛结果
	private String[] result=new String[15];
	// 是否已经点评过了
	private String ISdianping = "0";
	//过滤多点
	boolean showUserInfoFlag=false;
	/**
	 * Supplies the signed-in user's id, which is sent as uid in all three requests this screen
	 * makes.
	 */
	private SharePreferenceUtil sharePreferenceUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.play_result);
		init();
		// The bracket is posted only if a network is found at creation. Otherwise a toast is shown
		// and the result is never sent, but initData still fills the champion view.
		if (Utils.isNetworkAvailable(getActivity())) {
			SetPlayResult();
		}else{
			Toast.makeText(getActivity(), R.string.Net_not_work, Toast.LENGTH_SHORT).show();
		}
		initData();
	}
	public Activity getActivity(){
		return this;
	}

	public void init(){
		ViewUtils.inject(getActivity());
		
		animation_left=AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_left);
		animation_right=AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_right);
		iv_dpOne.setBackgroundResource(R.drawable.dianping);
		sharePreferenceUtil=new SharePreferenceUtil(this,Constants.SAVE_USER);
		SI_PLAYER=getIntent().getExtras().getString("SI_PLAYER");
		ER_PLAYER=getIntent().getExtras().getString("ER_PLAYER");
		PLAYER=getIntent().getExtras().getString("PLAYER");
		gtype=getIntent().getExtras().getString("gtype");
		LogUtils.i("gtype   "+gtype);
		LogUtils.i(""+gtype);
		LogUtils.i("四强选手是       "+SI_PLAYER);
		LogUtils.i("冠亚选手是       "+ER_PLAYER);
		LogUtils.i("冠军是       "+PLAYER);
		parsingJson=new ParsingJson();
		// The parsed order of this list defines which user each index in SI_PLAYER, ER_PLAYER and
		// PLAYER refers to.
		list=parsingJson.setGameControllerJson(getIntent().getExtras().getString("RESULT"));
	}
	
	/**
	 * Every label comes from the entry at index PLAYER. Gender "f" gets the female icon, and any
	 * other value gets the male one.
	 */
	public void initData(){
		LogUtils.i("年龄 "+GetAge.age(list.get(Integer.valueOf(PLAYER)).getUser_age()));
		LogUtils.i("城市 "+list.get(Integer.valueOf(PLAYER)).getUser_city()+"学校 "+list.get(Integer.valueOf(PLAYER)).getUser_school());
		tv_player_nicname.setText(list.get(Integer.valueOf(PLAYER)).getUser_nickName());
		tv_player_age.setText(GetAge.age(list.get(Integer.valueOf(PLAYER)).getUser_age()));
		tv_player_school.setText(list.get(Integer.valueOf(PLAYER)).getUser_school());
		tv_player_intro.setText(list.get(Integer.valueOf(PLAYER)).getUser_introduction());
		if (list.get(Integer.valueOf(PLAYER)).getUser_gender().equals("f")) {
			iv_play_sex.setBackgroundResource(R.drawable.female);
		}else{
			iv_play_sex.setBackgroundResource(R.drawable.male);
		}
		bitmapUtils=BitmapHelp.getBitmapUtils(getActivity());
		bitmapUtils.display(iv_play_photo, list.get(Integer.valueOf(PLAYER)).getUser_usingPicUrl());
	}
	
	
	/**
	 * Flattens the bracket into result so that each match is listed after its two entrants, then
	 * posts it with the user's id.
	 */
	private void SetPlayResult(){
		// Layout: slots 0,1 and their semifinal winner at 2; slots 3,4 with the winner at 5; the
		// finalist from those two at 6; the same pattern for the other half at 7 to 13; the
		// champion at 14. Example: with SI_PLAYER "1,3,4,7", ER_PLAYER "1,7" and PLAYER "7", the
		// list positions are 0,1,1,2,3,3,1,4,5,4,6,7,7,7,7.
		result[0]=list.get(0).getUser_id();
		result[1]=list.get(1).getUser_id();
		result[2]=list.get(Integer.valueOf(SI_PLAYER.split(",")[0])).getUser_id();
		result[3]=list.get(2).getUser_id();
		result[4]=list.get(3).getUser_id();
		result[5]=list.get(Integer.valueOf(SI_PLAYER.split(",")[1])).getUser_id();
		result[6]=list.get(Integer.valueOf(ER_PLAYER.split(",")[0])).getUser_id();
		result[7]=list.get(4).getUser_id();
		result[8]=list.get(5).getUser_id();
		result[9]=list.get(Integer.valueOf(SI_PLAYER.split(",")[2])).getUser_id();
		result[10]=list.get(6).getUser_id();
		result[11]=list.get(7).getUser_id();
		result[12]=list.get(Integer.valueOf(SI_PLAYER.split(",")[3])).getUser_id();
		result[13]=list.get(Integer.valueOf(ER_PLAYER.split(",")[1])).getUser_id();
		result[14]=list.get(Integer.valueOf(PLAYER.split(",")[0])).getUser_id();
		LogUtils.i("冠军的信息：      "+list.get(Integer.valueOf(PLAYER.split(",")[0])).getUser_id()+
				list.get(Integer.valueOf(PLAYER.split(",")[0])).getUser_nickName()+
				list.get(0).getUser_introduction()
				);
		LogUtils.i(""+Arrays.toString(result));
		LogUtils.i(""+Arrays.toString(result).substring(1, Arrays.toString(result).length()-1));
		
		
		HttpUtils http=new HttpUtils();
		RequestParams params=new RequestParams();
		params.addBodyParameter("uid", sharePreferenceUtil.getId());
		// Arrays.toString gives "[a, b, ...]". The substring drops the first and last characters,
		// so the server receives ids separated by ", " with no brackets.
		params.addBodyParameter("players",Arrays.toString(result).substring(1, Arrays.toString(result).length()-1));
		http.send(HttpRequest.HttpMethod.POST, Constants.GAMERESULT, params, new RequestCallBack<String>() {
			
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.d("提交比赛结果返回的是： "+responseInfo.result);
				// The server's answer is only logged. A failure response or an empty onFailure
				// leaves the result unsent, and no retry is made.
				if (responseInfo.result.equals(Constants.RECEIVE_THE_SUCCESS)) {
					LogUtils.i("提交成功 ");
				}else{
					LogUtils.i("提交失败 ");
				}
			}
		});
	}
	
	@OnClick(R.id.ll_dianp)
	public void ll_dianp(View v){
		LogUtils.i(""+list.get(Integer.valueOf(PLAYER)).getUser_gender());
		// Fills the four choice labels for the champion's gender. A gender other than "f" or "m"
		// leaves the layout's own icons and text.
		if (list.get(Integer.valueOf(PLAYER)).getUser_gender().equals("f")) {
			iv_dp_one.setBackgroundResource(R.drawable.daimeng);
			iv_dp_two.setBackgroundResource(R.drawable.qingchun);
			iv_dp_three.setBackgroundResource(R.drawable.piaoliang);
			iv_dp_four.setBackgroundResource(R.drawable.xinggan);
			tv_dp_one.setText("呆萌");
			tv_dp_two.setText("清纯");
			tv_dp_three.setText("漂亮");
			tv_dp_four.setText("性感");
		}else if(list.get(Integer.valueOf(PLAYER)).getUser_gender().equals("m")){
			iv_dp_one.setBackgroundResource(R.drawable.keai);
			iv_dp_two.setBackgroundResource(R.drawable.yangguang);
			iv_dp_three.setBackgroundResource(R.drawable.shuaiqi);
			iv_dp_four.setBackgroundResource(R.drawable.kunan);
			tv_dp_one.setText("可爱");
			tv_dp_two.setText("阳光");
			tv_dp_three.setText("帅气");
			tv_dp_four.setText("酷男");
		}
		LogUtils.i(""+ISdianping);
		// ISdianping becomes "1" only in GetResult, after the server accepts a rating or reports
		// one already exists. From then on the choice panel stays closed.
		if (ISdianping.equals("1")) {
			Toast.makeText(getActivity(), "已经点评过了哦", Toast.LENGTH_SHORT).show();
		}else{
			ll_ONE.setVisibility(View.INVISIBLE);
			ll_DP.startAnimation(animation_left);
			ll_DP.setVisibility(View.VISIBLE);
		}
	}
	//冠军点评  0代表 呆萌/可爱
	@OnClick(R.id.ll_dp_one)
	public void ll_dp_one(View v){
		LogUtils.i("ll_one");
		if (Utils.isNetworkAvailable(getActivity())) {
			pj="0";
			SetAssessToNet();
		}else{
			Toast.makeText(getActivity(), R.string.Net_not_work, Toast.LENGTH_SHORT).show();
		}
	}
	@OnClick(R.id.ll_dp_two)
	public void ll_dp_two(View v){
		LogUtils.i("ll_dp_two");
		if (Utils.isNetworkAvailable(getActivity())) {
			pj="1";
			SetAssessToNet();
		}else{
			Toast.makeText(getActivity(), R.string.Net_not_work, Toast.LENGTH_SHORT).show();
		}
	}
	@OnClick(R.id.ll_dp_three)
	public void ll_dp_three(View v){
		LogUtils.i("ll_dp_three");
		if (Utils.isNetworkAvailable(getActivity())) {
			pj="2";
			SetAssessToNet();
		}else{
			Toast.makeText(getActivity(), R.string.Net_not_work, Toast.LENGTH_SHORT).show();
		}
	}
	@OnClick(R.id.ll_dp_four)
	public void ll_dp_four(View v){
		LogUtils.i("ll_dp_four");
		if (Utils.isNetworkAvailable(getActivity())) {
			pj="3";
			SetAssessToNet();
		}else{
			Toast.makeText(getActivity(), R.string.Net_not_work, Toast.LENGTH_SHORT).show();
		}
	}
	
	private void SetAssessToNet(){
		LogUtils.d("点评用户");
		HttpUtils http=new HttpUtils();
		RequestParams params=new RequestParams();
		params.addBodyParameter("uid", sharePreferenceUtil.getId());
		// touid and littleimg both come from the champion entry at index PLAYER. pj carries the
		// chosen code.
		params.addBodyParameter("touid", list.get(Integer.valueOf(PLAYER)).getUser_id());
		params.addBodyParameter("littleimg", list.get(Integer.valueOf(PLAYER)).getUser_usingPicUrl());
		params.addBodyParameter("pj", pj);
		http.send(HttpRequest.HttpMethod.POST, Constants.ASSESS, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.d("点评用户返回的是： "+responseInfo.result);
				// GetResult shows ll_DP and hides ll_ONE, but the three lines after it reverse
				// that. The summary panel with the chosen label is what stays visible.
				GetResult(responseInfo.result);
				ll_DP.setVisibility(View.INVISIBLE);
				ll_ONE.startAnimation(animation_right);
				ll_ONE.setVisibility(View.VISIBLE);
			}
		});
	}

	//0代表 呆萌/可爱
	protected void GetResult(String result) {
		// A success or already-assessed answer locks further rating. Any other answer leaves
		// ISdianping at "0", so the choice panel can be opened and sent again.
		if (result.equals(Constants.RECEIVE_THE_SUCCESS)) {
			ISdianping = "1";
		}else if(result.equals(Constants.IS_ASSESSED)){
			Toast.makeText(getActivity(), "已经评价过了", Toast.LENGTH_SHORT).show();
			ISdianping = "1";
		}
		ll_ONE.setVisibility(View.INVISIBLE);
		ll_DP.setVisibility(View.VISIBLE);
		// The label follows pj and gender. For example, pj "2" shows piaoliang for "f" and shuaiqi
		// for any other gender, unlike ll_dianp, which needs exactly "m" for the male set.
		if (pj.equals("0")) {
			if (list.get(Integer.valueOf(PLAYER)).getUser_gender().equals("f")) {
				iv_dpOne.setBackgroundResource(R.drawable.daimeng);
				tv_dpOne.setText("呆萌");
			}else{
				iv_dpOne.setBackgroundResource(R.drawable.keai);
				tv_dpOne.setText("可爱");
			}
		}else if(pj.equals("1")){
			if (list.get(Integer.valueOf(PLAYER)).getUser_gender().equals("f")) {
				iv_dpOne.setBackgroundResource(R.drawable.qingchun);
				tv_dpOne.setText("清纯");
			}else{
				iv_dpOne.setBackgroundResource(R.drawable.yangguang);
				tv_dpOne.setText("阳光");
			}
		}else if(pj.equals("2")){
			if (list.get(Integer.valueOf(PLAYER)).getUser_gender().equals("f")) {
				iv_dpOne.setBackgroundResource(R.drawable.piaoliang);
				tv_dpOne.setText("漂亮");
			}else{
				iv_dpOne.setBackgroundResource(R.drawable.shuaiqi);
				tv_dpOne.setText("帅气");
			}
		}else if(pj.equals("3")){
			if (list.get(Integer.valueOf(PLAYER)).getUser_gender().equals("f")) {
				iv_dpOne.setBackgroundResource(R.drawable.xinggan);
				tv_dpOne.setText("性感");
			}else{
				iv_dpOne.setBackgroundResource(R.drawable.kunan);
				tv_dpOne.setText("酷男");
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Clears the guard set in ll_ziliao, so the profile can be opened again after the user
		// returns from it.
		showUserInfoFlag=false;
	}
	
	//返回
	@OnClick(R.id.ll_play_back)
	public void ll_play_back(View v){
		bitmapUtils.clearCache();
		bitmapUtils.closeCache();
		finish();
	}
	
	//继续比赛
	@OnClick(R.id.ll_play_jixu)
	public void ll_play_jixu(View v){
		// Only gtype is forwarded. The next screen builds a new round from it, and this one
		// finishes after releasing the image cache.
		Intent intent=new Intent(getActivity(), Play_Baqiang_ImageActivity.class);
		intent.putExtra("gtype",gtype);
		LogUtils.i("gtype   "+gtype);
		startActivity(intent);
		
		bitmapUtils.clearCache();
		bitmapUtils.closeCache();
		finish();
	}
	
	@OnClick(R.id.ll_ziliao)
	public void ll_ziliao(View v){
		// The flag blocks repeated taps from launching several profile screens until onResume
		// clears it.
		if (!showUserInfoFlag) {
			showUserInfoFlag=true;
			Intent intent=new Intent(getActivity(), PepolePhotoActivity.class);
			// Passes the champion's User object itself, plus a "play_result" marker for the
			// profile screen.
			intent.putExtra("user", list.get(Integer.valueOf(PLAYER)));
			intent.putExtra("play_result","1");
			bitmapUtils.clearCache();
			bitmapUtils.closeCache();
			startActivity(intent);
		}
	}
	@OnClick(R.id.ll_dazhaohu)
	public void dazhaohu(View v){
		// Sends a friend request to the champion with plesetype "0". Only a null list entry
		// reaches the failure toast in the else branch.
		if (list.get(Integer.valueOf(PLAYER)) != null) {
			String uid = sharePreferenceUtil.getId();
			String touid = list.get(Integer.valueOf(PLAYER)).getUser_id();
			String url = Constants.MESSAGECONTROLLER;// 请求路劲

			RequestParams params = new RequestParams();
			params.addBodyParameter("uid", uid);
			params.addBodyParameter("touid", touid);
			params.addBodyParameter("plesetype", "0");

			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							LogUtils.i("比赛结果页面请求错误"+error);
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							LogUtils.i("好友申请" + responseInfo.result);

							// An already-friends code and the "20024" code each show only a toast.
							// Every other response is treated as the new request record.
							if (responseInfo.result.equals(Constants.HE_IS_YOUR_FRIEND)) {
								Toast.makeText(getActivity(), "他已经是你的好友了", Toast.LENGTH_LONG).show();
							}else if (responseInfo.result.equals("20024")) {
								Toast.makeText(getActivity(), "你已经申请他为好友了请等待回复", Toast.LENGTH_LONG).show();
							}else {
								Toast.makeText(getActivity(), "您已经向TA发出好友请求了!到我的消息页面看看TA的反应吧~" , Toast.LENGTH_LONG).show();
								
								// The response is parsed into the requested user and saved as a
								// recent session under the signed-in user's id, with zero unread
								// messages and one new request, so the message screen can list it.
								ParsingJson parsingJson = new ParsingJson();
								User user = parsingJson.setMyRequestJson(responseInfo.result);
								
								RecentChatEntity recentChat = new RecentChatEntity(user.getUser_id(),
										user.getUser_usingPicUrl(),
										user.getUser_nickName(),
										user.getExpireTime(),
										null,
										user.getUser_gender(),
										user.getUser_age(),
										user.getUser_school(),
										user.getUser_introduction(),
										"0",
										user.getFriendRequestId(),
										0,//unreadCount
										"1");//newRequestCount
								getMessageDB().addRecentSession(
										recentChat,sharePreferenceUtil.getId());
							}
						}
					});
		}
		else {
			Toast.makeText(getActivity(), "请求加好友失败", Toast.LENGTH_LONG).show();
		}
		
	}
	@Override
	public void getMessage(TestMessage testMessage) {
		// Incoming messages while this screen is open are handed to the inherited
		// processTheMessage.
		processTheMessage(testMessage, null, true);
	}
}
