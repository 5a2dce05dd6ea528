/*
 * Runs a one-to-one chat screen. It loads the stored conversation with the user whose id comes in
 * the launching intent, shows it newest-last in a pull-to-refresh list, and sends text, picture
 * and MP3 voice messages. Each send follows the same path: build a ChatMsgEntity with send state
 * "0", save it to the message database, append it to the shared mDataArrays list, insert or update
 * the recent-session row, then post to Constants.SEND_URL with a callback that rewrites the stored
 * status and the entity's send state. Voice recording runs from onTouchEvent and two background
 * loops that share the static recording fields and report back through main-thread Handlers.
 * Failed messages come back from the adapter through msgHandler, which deletes and resends them.
 */
package com.bq.app.dingding.activity;

import com.bq.app.dingding.util.Constants;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bq.app.dingding.R;
import com.bq.app.dingding.adapter.ChatMsgViewAdapter;
import com.bq.app.dingding.audio.MP3Recorder;
import com.bq.app.dingding.entity.ChatMsgEntity;
import com.bq.app.dingding.entity.RecentChatEntity;
import com.bq.app.dingding.entity.TestMessage;
import com.bq.app.dingding.listletter.ListeningTextWatcher;
import com.bq.app.dingding.util.FaceRelativeLayout;
import com.bq.app.dingding.util.HttpUtil;
import com.bq.app.dingding.util.MyDate;
import com.bq.app.dingding.util.ParsingJson;
import com.bq.app.dingding.util.Utils;
import com.bq.app.dingding.view.ChatListView;
import com.bq.app.dingding.view.dialog.ReportDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implementing ChatListView.IXListViewListener routes the list's pull-down gesture to onRefresh,
 * which loads older history.
 */
public class ChatActivity extends MyActivity implements ChatListView.IXListViewListener {

	/**
	 * Created in onCreate after the views are injected. Its status codes go to mp3hHandler, which
	 * only logs them.
	 */
	private MP3Recorder mp3Recorder = null;
	@ViewInject(R.id.lv_chat)
	private ChatListView lv_chat;
	@ViewInject(R.id.chat_name)
	private TextView chat_name;
	@ViewInject(R.id.chat_editmessage)
	private EditText chat_editmessage;
	@ViewInject(R.id.ll_voice_rcd_hint_rcding)
	private LinearLayout ll_voice_rcd_hint_rcding;// 录音指示界面
	@ViewInject(R.id.ll_voice_rcd_hint_cancel)
	private LinearLayout ll_voice_rcd_hint_cancel;
	@ViewInject(R.id.fl_chat_popup)
	private FrameLayout fl_chat_popup;
	@ViewInject(R.id.btn_send)
	public Button btn_send;
	@ViewInject(R.id.btn_chat_back)
	private Button btn_chat_back;
	@ViewInject(R.id.tv_luyinanniu)
	private TextView tv_luyinanniu;
	@ViewInject(R.id.ib_tupian)
    private ImageButton ib_tupian;
	@ViewInject(R.id.FaceRelativeLayout)
	private FaceRelativeLayout faceRelativeLayout;
	@ViewInject(R.id.btn_picture)
	private Button btn_picture;
	@ViewInject(R.id.btn_camera)
	private Button btn_camera;
	@ViewInject(R.id.btn_open_speaker)
	private Button btn_open_speaker;
	@ViewInject(R.id.btn_report)
	private Button btn_report;
	@ViewInject(R.id.tv_voice_time)
	private TextView tv_voice_time;

	@ViewInject(R.id.iv_volume)
	private ImageView iv_volume;

	private ChatMsgViewAdapter chatMsgViewAdapter;

	/**
	 * Holds the most recent batch returned by getMsg. Each load replaces it, so it never gathers
	 * more than one batch.
	 */
	private List<ChatMsgEntity> list;
	/**
	 * Counts how many history pulls have happened, in steps of 10. page() compares it with
	 * countPage to decide when older history has run out.
	 */
	private int page = 0;
	/**
	 * Total stored message count rounded up to a multiple of 10. page() recomputes it from
	 * pageSize on every pull.
	 */
	private int countPage = 0;
	private int pageSize = 0;
	private String name = null;
	private String faceImg = null;
	private String userId;
	
	//等待框
	private Dialog pDialog;

	// 存储消息实体的集合
	private List<ChatMsgEntity> mDataArrays = new ArrayList<ChatMsgEntity>();

	// 手指是否已松开
	boolean loosen = false;
	// 按下时是否落在录音按钮上
	boolean scope = true;

	// 扬声器 听筒
	private AudioManager am;
	/**
	 * Starts false. Each tap in openSpeaker flips it and picks the audio mode from its old value,
	 * so the first tap selects MODE_NORMAL.
	 */
	private boolean stateOfTheSound = false;

	// 时间戳
	private String timeStamp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_chat);

		// 加入activity知道更新栈
		MyApplication.getInstance().addActivity(this);

		// init must run first because it injects the @ViewInject fields that initView and initData
		// dereference.
		init();
		initView();
		initData();
		
		
		// The recorder gets its status handler here. onTouchEvent uses it only after this point,
		// for setFile, start, stop and del.
		mp3Recorder = new MP3Recorder();
		if (mp3Recorder != null) {
			mp3Recorder.setHandle(mp3hHandler);
		}
	}

	/**
	 * Returns this activity, for the anonymous handlers and callbacks below that need a Context.
	 */
	public Activity getActivity() {
		return this;
	}

	/**
	 * Needs the launching intent to carry extras "id", "name" and "faceImg"; getExtras() returns
	 * null without extras, and the calls below then throw. setCurrentId marks this conversation as
	 * the open one until onDestroy clears it.
	 */
	public void init() {
		ViewUtils.inject(getActivity());
		// 获取intent所带变量
		userId = getIntent().getExtras().getString("id");
		name = getIntent().getExtras().getString("name");
		faceImg = getIntent().getExtras().getString("faceImg");
		
		//修改通讯录中会话状态
		getUtil().setCurrentId(userId);
         
		chat_name.setText(name);
		chat_editmessage.addTextChangedListener(new ListeningTextWatcher(ib_tupian, btn_send));
		// Kept for openSpeaker, which switches between normal and in-call audio mode.
		am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        
	}

	/**
	 * A tap on the message list closes the face panel, the extra list panel and the soft keyboard.
	 */
	public void initView() {
		lv_chat.setXListViewListener(this);
		// 触摸事件隐藏键盘，FaceView,FaceListView
		lv_chat.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// 隐藏软键盘
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					try {
						faceRelativeLayout.hideFaceView();
						faceRelativeLayout.hideListView();
						InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						if (im.isActive()) {
							im.hideSoftInputFromWindow(chat_editmessage
									.getWindowToken(), 0);
						}
					} catch (Exception e) {
					}
				}

				// Returning false leaves the touch unconsumed, so the list still scrolls and its
				// items still get clicks.
				return false;
			}
		});
	}

	/**
	 * Marks this conversation's messages as read before counting and loading them. After that the
	 * first batch shows with the newest message at the bottom.
	 */
	public void initData() {
		//修改当前会话未读消息为已读
		getMessageDB().modifyTheDeliveryStatus(getUtil().getId(), userId);
		// 通过userId查找消息
		pageSize = getMessageDB().getMsgSize(getUtil().getId(), userId);
		// These values only seed the fields; page() recomputes pageSize and countPage before it
		// reads them.
		countPage = pageSize / 10;
		if (countPage % 10 != 0) {
			countPage = countPage + 1;
		}
		countPage *= 10;
		// 获取第一页消息
		list = getMessageDB().getMsg(getUtil().getId(), userId, 0);
		// 遍历list中的元素
		if (list.size() > 0) {
			for (ChatMsgEntity entity : list) {
				mDataArrays.add(entity);
			}
			// The batch from getMsg is reversed before display so the order runs oldest to newest
			// down the list.
			Collections.reverse(mDataArrays);
		}
		chatMsgViewAdapter = new ChatMsgViewAdapter(getActivity(), mDataArrays,getMessageDB(),getUtil(),userId);
		chatMsgViewAdapter.setHandler(msgHandler);
		lv_chat.setAdapter(chatMsgViewAdapter);
		lv_chat.setSelection(chatMsgViewAdapter.getCount() - 1);
		
		//保存
		getMyApplication().setChatListView(lv_chat);
		// MyApplication keeps the same list view, adapter and list object. Code elsewhere that
		// appends to mDataArrays updates this screen directly.
		getMyApplication().setChatMsgViewAdapter(chatMsgViewAdapter);
		getMyApplication().setmDataArrays(mDataArrays);
		
	}
	//对数据刷新
	public void refresh(){
		// Reloads only the first batch, so older history pulled in by page() disappears until it
		// is paged in again. mDataArrays is cleared and refilled in place, not replaced, because
		// the adapter and MyApplication hold this same list object.
		if (list!= null) {
			list.clear();
		}
		list = getMessageDB().getMsg(getUtil().getId(), userId, 0);
		if (mDataArrays != null) {
			mDataArrays.clear();
		}
		if (list.size() > 0) {
			for (ChatMsgEntity entity : list) {
				mDataArrays.add(entity);
			}
			Collections.reverse(mDataArrays);
		}
		chatMsgViewAdapter.setData(mDataArrays);
	}
    
	// 发送消息
	@OnClick(R.id.btn_send)
	public void send(View v) {
		// sendText skips only an empty box. Whitespace-only text has a nonzero length and is still
		// sent.
		String content = chat_editmessage.getText().toString();
		sendText(content);
	}
	// 扬声器
	@OnClick(R.id.btn_open_speaker)
	public void openSpeaker(View v) {
		// Toggles between speaker (MODE_NORMAL) and earpiece (MODE_IN_CALL) and swaps the button
		// image to match. Failures from setMode are swallowed, and the flag has already flipped by
		// then.
		if (!stateOfTheSound) {
			btn_open_speaker.setBackgroundResource(R.drawable.receiver);
			stateOfTheSound = true;
			try {
				am.setMode(AudioManager.MODE_NORMAL);
				Toast.makeText(this, "扬声器", Toast.LENGTH_LONG).show();
			} catch (Exception e) {
			}
		} else {
			btn_open_speaker.setBackgroundResource(R.drawable.open_speaker);
			stateOfTheSound = false;
			try {
				am.setMode(AudioManager.MODE_IN_CALL);
				Toast.makeText(this, "听筒", Toast.LENGTH_LONG).show();
			} catch (Exception e) {
			}
		}

	}
	// 举报
	@OnClick(R.id.btn_report)
	public void report(View v) {
		// Opens the report dialog for the chat partner's userId.
		ReportDialog.Builder reportDialog = new ReportDialog.Builder(getActivity(),getUtil(),userId);
		reportDialog.create().show();
	}

	@OnClick(R.id.btn_chat_back)
	public void back(View v) {
		finish();
	}

	@OnClick(R.id.btn_picture)
	public void picture(View v) {
		// Request code 1 returns to the gallery branch of onActivityResult.
		Intent i = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, 1);
		faceRelativeLayout.hideListView();
	}

	@OnClick(R.id.btn_camera)
	public void camera(View v) {
		// 激活摄像头
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		// Request code 0 returns to the camera branch of onActivityResult.
		startActivityForResult(intent, 0);
		faceRelativeLayout.hideListView();
	}

	// 监控返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open face or list panel and consumes the key. Because of the
		// short-circuit, hideListView runs only when hideFaceView returned false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (faceRelativeLayout.hideFaceView() || faceRelativeLayout.hideListView()) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void getMessage(TestMessage testMessage) {
		// Passes incoming messages to the base class's processTheMessage with this chat partner's
		// id and true.
		processTheMessage(testMessage,userId,true);
	}

	// //////////////////////////////////////////////////////////
	// /上下翻页事件
	// //////////////////////////////////////////////////////////
	@Override
	public void onRefresh() {
		// Pull-down on the list lands here. Exceptions from page() are swallowed.
		try {
			page();
		} catch (Exception e) {
		}
	}

	/**
	 * Ends the list's pull-to-refresh indicator. page() calls it after both the load path and the
	 * no-more-history path.
	 */
	private void onLoad() {
		lv_chat.stopRefresh();
	}

	/**
	 * 分页
	 */
	public void page() {

		// Example: 23 stored messages give 23/10 = 2, the remainder 3 makes it 3, and countPage
		// becomes 30. Pulls then raise page to 10 and 20, which both load; the third pull reaches
		// 30, equals countPage, and stops.
		pageSize = getMessageDB().getMsgSize(getUtil().getId(), userId);
		countPage = pageSize / 10;
		if (pageSize % 10 != 0) {
			countPage = countPage + 1;
		}
		countPage *= 10;
		LogUtils.i("page != countPage=" + page + "!=" + countPage);
		// page is raised before the check, so the comparison is against the page this pull would
		// reach.
		page = page + 10;
		// 判定分页何时停止
		if (page != countPage && pageSize > 10) {
			// 把获取到的消息存入集合当中（接在已显示的消息之后取，期间收发的消息不会错开分页）
			list = getMessageDB().getMsg(getUtil().getId(), userId, mDataArrays.size());
			// 重新排序，放在已显示的消息之前
			List<ChatMsgEntity> lChatMsgEntities = sort(list);
			// Older messages go in at index 0, ahead of those already shown, once sort has put
			// them in ascending sequence order.
			mDataArrays.addAll(0, lChatMsgEntities);
			chatMsgViewAdapter.setData(mDataArrays);
		} else {
			// Undoes the increment so the next pull is tested from the same point and shows the
			// same toast again.
			page = page - 10;
			Toast.makeText(this, "已经没有消息记录了", 1000).show();
		}
		onLoad();
	}

	/**
	 * Exchange sort ascending by getSequence, working on a toArray copy, so the input list keeps
	 * its order. Example: sequences 5, 3, 4 come out as 3, 4, 5. It takes quadratic time, which is
	 * small for one batch.
	 */
	public List<ChatMsgEntity> sort(List<ChatMsgEntity> list) {
		List<ChatMsgEntity> chatList = new ArrayList<ChatMsgEntity>();
		Object[] objs = list.toArray();
		Object temp;
		for (int i = 0; i < objs.length; i++) {
			for (int j = i + 1; j < objs.length; j++) {
				if (((ChatMsgEntity) objs[i]).getSequence() > ((ChatMsgEntity) objs[j])
						.getSequence()) {
					temp = objs[i];
					objs[i] = objs[j];
					objs[j] = temp;
				}
			}
		}
		for (int i = 0; i < objs.length; i++) {
			chatList.add((ChatMsgEntity) objs[i]);
		}
		return chatList;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results without a data intent are ignored. Codes 0 (camera) and 1 (gallery) both lead
		// into PreviewPictureActivity under code 8, and only its returned path reaches
		// sendingPictures.
		if (data != null) {
			switch (requestCode) {
			case 0:
				Bundle mBundle = data.getExtras();
				if (mBundle != null) {
					data.getData();

					// The camera returns a Bitmap under the "data" extra. Utils.saveBitmap writes
					// it out, and a null path shows the failure toast instead of the preview.
					Bitmap bitmap = (Bitmap) mBundle.get("data");// 获取相机返回的数据，并转换为Bitmap位图格式
					String filePath = Utils.saveBitmap(bitmap);

					if (filePath != null) {
						// 预览图片
						Intent intent = new Intent(getActivity(),PreviewPictureActivity.class);
						intent.putExtra("imgUri", filePath);

						intent.putExtra("userId", userId);

						startActivityForResult(intent, 8);
					} else {
						Toast.makeText(getActivity(), "获取图片失败!", 1000).show();
					}
				}
				break;
			case 1:
				Uri uri = data.getData();
				// The gallery returns a content Uri. It is turned into an absolute file path
				// because the upload later builds a File from it.
				String imgUri = Utils.getAbsoluteImagePath(uri, this);
				// 预览图片
				Intent intent = new Intent(getActivity(),PreviewPictureActivity.class);
				intent.putExtra("imgUri", imgUri);

				intent.putExtra("userId", userId);

				startActivityForResult(intent, 8);
				break;
			case 8:
				Bundle bundle = data.getExtras();
				// The preview screen hands back the chosen path under "imgUri". A null value shows
				// the failure toast and sends nothing.
				String result = bundle.getString("imgUri");
				if (result == null) {
					Toast.makeText(getActivity(), "获取图片失败!", 1000).show();
				}else{
				   sendingPictures(result);
				}
				break;
			}
		}
	}

	// /////////////////////////////////////////////
	// 触摸事件
	// 手指向上滑动取消录音
	// ////////////////////////////////////////////
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		LogUtils.i("faceRelativeLayout.getState()"+faceRelativeLayout.getState());
		// An Activity only receives touches that no child view consumed. Recording logic runs only
		// while faceRelativeLayout.getState() is true.
		if (faceRelativeLayout.getState()) {
			int[] luyin = new int[2];
			tv_luyinanniu.getLocationInWindow(luyin);
			// Both locations are window coordinates of each view's top-left corner. They bound the
			// record button and the cancel popup below.
			int tv_luyinanniu__Y = luyin[1];
			int tv_luyinanniu__X = luyin[0];
			
			
			// 对popwindow的位置的获取
			int[] voice = new int[2];
			fl_chat_popup.getLocationInWindow(voice);
			int rl_voice__Y = voice[1];
			int rl_voice__X = voice[0];
			
			
			// A press below and to the right of the button's corner starts recording, unless
			// RECODE_STATE already shows one in progress. A press elsewhere clears scope, which
			// turns off the hint updates at the end of this method.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				try {
					// 判断是否落在录音按钮
					if (event.getY() > tv_luyinanniu__Y
							&& event.getX() > tv_luyinanniu__X) {
						scope = true;
						tv_luyinanniu.setBackgroundResource(R.drawable.hold_and_talk_02);
						ll_voice_rcd_hint_rcding.setVisibility(View.VISIBLE);
						// 判断录音状态
						if (RECODE_STATE != RECORD_ING) {
							RECODE_STATE = RECORD_ING;
							// 开始录音

							// 如果SD卡不可用 提示
							if (!android.os.Environment.getExternalStorageDirectory()
									.exists()) {
								Toast.makeText(this, "没有检测到SD卡", Toast.LENGTH_LONG).show();
								ll_voice_rcd_hint_rcding.setVisibility(View.GONE);
								return false;
							}
							// setFile must come before start so the recorder has a target file.
							// mythread then starts the volume and timer loops, which run while
							// RECODE_STATE stays RECORD_ING.
							LogUtils.i("mp3Recorder" + mp3Recorder);
							// 设置文件
							mp3Recorder.setFile();
							// 开始录音
							mp3Recorder.start();
							// 声音图标的改变
							mythread();

						}
					} else {
						scope = false;
					}
				} catch (Exception e) {
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// On release both hints hide. loosen tells the hint block below to clear both
				// hints once more and reset.
				tv_luyinanniu.setBackgroundResource(R.drawable.hold_and_talk_01);
				ll_voice_rcd_hint_rcding.setVisibility(View.GONE);
				ll_voice_rcd_hint_cancel.setVisibility(View.GONE);
				loosen = true;
				// 在录音指示界面松开
				if (event.getY() >= rl_voice__Y
						&& event.getY() <= rl_voice__Y
								+ fl_chat_popup.getHeight()
						&& event.getX() >= rl_voice__X
						&& event.getX() <= rl_voice__X
								+ fl_chat_popup.getWidth()) {
					// A release inside the popup area cancels: the recorder stops, its file is
					// deleted, and nothing is sent.
					RECODE_STATE = RECODE_ED;
					mp3Recorder.stop();
					mp3Recorder.del();
				} else if (RECODE_STATE == RECORD_ING) {
					RECODE_STATE = RECODE_ED;
					// 停止录音
					mp3Recorder.stop();
					mp3Recorder.releaseRecorder();
					// 归零
					voiceValue = 0.0;

					// recodeTime counts whole seconds. A release after 0.8 s still reads 0, so the
					// user gets the too-short toast and RECODE_STATE returns to RECORD_NO without
					// sending.
					if (recodeTime < 1.0) {
						showWarnToast();
						RECODE_STATE = RECORD_NO;
					} else {
						// 获得录音文件的路径
						String voicePath = mp3Recorder.getFilePath();
						// 发送语音文件
						sendVoice(voicePath, recodeTime);
					}
				}
			}
			// While the finger is above the button's top edge, the hint shows "cancel" over the
			// popup area and "recording" elsewhere. After a release (loosen), both are hidden and
			// loosen is reset.
			if (scope && event.getY() < tv_luyinanniu__Y) {
				try {
					// 超出范围 指示灯
					if (event.getY() >= rl_voice__Y
							&& event.getY() <= rl_voice__Y
									+ fl_chat_popup.getHeight()
							&& event.getX() >= rl_voice__X
							&& event.getX() <= rl_voice__X
									+ fl_chat_popup.getWidth()) {
						if (loosen) {
							ll_voice_rcd_hint_cancel.setVisibility(View.GONE);
							ll_voice_rcd_hint_rcding.setVisibility(View.GONE);
							loosen = false;
						} else {
							ll_voice_rcd_hint_cancel.setVisibility(View.VISIBLE);
							ll_voice_rcd_hint_rcding.setVisibility(View.GONE);
						}
					} else {

						if (loosen) {
							ll_voice_rcd_hint_cancel.setVisibility(View.GONE);
							ll_voice_rcd_hint_rcding.setVisibility(View.GONE);
							loosen = false;
						} else {
							ll_voice_rcd_hint_rcding.setVisibility(View.VISIBLE);
							ll_voice_rcd_hint_cancel.setVisibility(View.GONE);

						}
					}
				} catch (Exception e) {
				}
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 录音时间的 线程
	 */
	private Thread recordThread;

	/**
	 * Starts the volume-icon loop and the timer loop as separate threads. The field ends up
	 * holding only the timer thread.
	 */
	public void mythread() {
		recordThread = new Thread(ImgThread);
		recordThread.start();
		recordThread = new Thread(TimeThread);
		recordThread.start();
	}

	// 定义录音状态
	private static int RECORD_NO = 0;
	/**
	 * RECORD_ING serves both as the recording state value and as the limit in seconds checked in
	 * TimeThread.
	 */
	private static int RECORD_ING = 30;
	private static int RECODE_ED = 2;

	/**
	 * These fields are static, so every ChatActivity instance shares them, and the background
	 * loops read them without synchronization.
	 */
	private static int RECODE_STATE = 0;// 录音的状态

	private static int recodeTime = 0; // 录音的时长

	private static double voiceValue = 0.0; // 录音的音量值

	// 定时器
	private Runnable ImgThread = new Runnable() {
		// The Handler is built while the activity is constructed on the main thread, so it binds
		// to the main looper and setDialogImage runs on the UI thread.
		Handler imgHandle = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				// 声音图标改变

				switch (msg.what) {
				case 1:
					setDialogImage();
					break;

				default:
					break;
				}
			}

		};

		@Override
		public void run() {
			while (RECODE_STATE == RECORD_ING) {
				try {
					Thread.sleep(200);
					// The state is checked again after the sleep so no volume update is posted
					// after recording has stopped.
					if (RECODE_STATE == RECORD_ING) {
						voiceValue = mp3Recorder.amplitude;
						imgHandle.sendEmptyMessage(1);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	};

	// 让声音图标发生改变
	public void setDialogImage() {
		// Maps voiceValue to one of six icons. A value that no branch matches, such as exactly 51,
		// leaves the current icon in place.
		if (voiceValue <= 50) {
			iv_volume.setImageResource(R.drawable.volume_01);
		} else if (voiceValue > 51 && voiceValue < 52) {
			iv_volume.setImageResource(R.drawable.volume_02);
		} else if (voiceValue > 52 && voiceValue < 53) {
			iv_volume.setImageResource(R.drawable.volume_03);
		} else if (voiceValue > 53 && voiceValue < 54) {
			iv_volume.setImageResource(R.drawable.volume_04);
		} else if (voiceValue > 54 && voiceValue < 55) {
			iv_volume.setImageResource(R.drawable.volume_05);
		} else if (voiceValue > 55) {
			iv_volume.setImageResource(R.drawable.volume_06);
		}
	}


	// 线程计时并且在界面上显示
	private Runnable TimeThread = new Runnable() {
		// Bound to the main looper like imgHandle, so it can update the timer text and send the
		// voice message from the UI thread.
		Handler timeHandle = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// 计时
					if (recodeTime <= RECORD_ING) {
						//设置时间界面显示
						tv_voice_time.setText(recodeTime + "''");
					} else {
						//停止录音，和时间界面显示
						ll_voice_rcd_hint_rcding.setVisibility(View.GONE);
						ll_voice_rcd_hint_cancel.setVisibility(View.GONE);

						// Example: the loop raises recodeTime to 31 and posts. This branch clamps
						// the value to 30, shows 30'', ends the state so both loops exit, stops
						// the recorder and sends the file with 30 as its length.
						recodeTime = RECORD_ING;
						tv_voice_time.setText(RECORD_ING + "''");
						RECODE_STATE = RECODE_ED;
						voiceValue = 0.0;
						
						//停止录音
						mp3Recorder.stop();
						mp3Recorder.releaseRecorder();
						String voicePath = mp3Recorder.getFilePath();
						sendVoice(voicePath, recodeTime);
					}

					break;
				default:
					break;
				}
			}
		};

		@Override
		public void run() {
			// Resets the shared counter at the start of each recording, so onTouchEvent and the
			// auto-stop read only the current one.
			recodeTime = 0;
			// 开始计时，直到有手为止
			while (RECODE_STATE == RECORD_ING) {
				try {
					// It posts before sleeping and increments after, so the display shows 0''
					// right away and each later value about one second apart.
					timeHandle.sendEmptyMessage(1);
					Thread.sleep(1000);
					recodeTime = recodeTime + 1;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Builds a centred custom toast with the short-recording image and text, shown when a release
	 * comes before one counted second.
	 */
	public void showWarnToast() {
		Toast toast = new Toast(this);
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setPadding(20, 20, 20, 20);

		ImageView imageView = new ImageView(this);
		imageView.setImageResource(R.drawable.voice_to_short);

		TextView mTv = new TextView(this);
		mTv.setText("时间太短!");
		mTv.setTextSize(14);
		mTv.setTextColor(Color.WHITE);

		// 将ImageView和ToastView合并到Layout中
		linearLayout.addView(imageView);
		linearLayout.addView(mTv);
		linearLayout.setGravity(Gravity.CENTER);// 内容居中
		linearLayout.setBackgroundResource(R.drawable.loading_bg);// 设置自定义toast的背景

		toast.setView(linearLayout);
		toast.setGravity(Gravity.CENTER, 0, 0);// 起点位置为中间
		toast.show();
	}

	// 录音器状态回调
	public Handler mp3hHandler = new Handler() {
		// Negative codes report recorder failures and positive codes report lifecycle steps. Every
		// case is only logged.
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case -1:
				LogUtils.i("mp3==缓冲区挂了,采样率手机不支持");
				break;
			case -2:
				LogUtils.i("mp3==创建文件时扑街了");
				break;
			case -3:
				LogUtils.i("mp3==初始化录音器时失败了");
				break;
			case -4:
				LogUtils.i("mp3==录紧音(撸紧阴?)的时候出错");
				break;
			case -5:
				LogUtils.i("mp3==编码时错了");
				break;
			case -6:
				LogUtils.i("mp3==写文件时错了");
				break;
			case -7:
				LogUtils.i("mp3==没法关闭文件流");
				break;
			case 1:
				LogUtils.i("mp3==开始录音");
				break;
			case 2:
				LogUtils.i("mp3==结束录音");
				break;
			case 3:
				LogUtils.i("mp3==暂停录音");
				break;
			case 4:
				LogUtils.i("mp3==继续录音");
				break;
			}
		}

	};

	// 重发消息：删除原消息后按类型重新发送
	private Handler msgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ChatMsgEntity chatMsgEntity = (ChatMsgEntity) msg.obj;
				if (chatMsgEntity != null) {
					// Resend path: the failed row is deleted by its timestamp and the list
					// reloads. A new send by type then saves a fresh row with a new timestamp;
					// "radio" keeps the original length.
					getMessageDB().deleteMsgItem(getUtil().getId(), userId,
							chatMsgEntity.getTimeStamp());
					refresh();
					if (chatMsgEntity.getType().equals("text")) {
						sendText(chatMsgEntity.getContent());
					} else if (chatMsgEntity.getType().equals("image")) {
						sendingPictures(chatMsgEntity.getContent());
					} else if (chatMsgEntity.getType().equals("radio")) {
						sendVoice(chatMsgEntity.getContent(), chatMsgEntity.getRadiotime());
					}
				}
				break;
			default:
				break;
			}
		}
	};

	// /////////////////////////////////
	// 消息发送
	// /////////////////////////////////

	public void sendText(String content) {

		// The computed interval state is stored on the entity. It is computed even when the
		// content is empty and nothing is sent.
		String state = timeIntervalBetween();

		// 文本
		String urlString = Constants.SEND_URL;

		// 如果输入框里面有实际内容，正常发送
		if (content.length() != 0) {

			ChatMsgEntity chatMsgEntity = new ChatMsgEntity();
			chatMsgEntity.setPic(getUtil().getFaceImg());
			chatMsgEntity.setId(userId);
			chatMsgEntity.setContent(content);
			chatMsgEntity.setDate(MyDate.getDateEN());
			chatMsgEntity.setType("text");
			chatMsgEntity.setComMeg(false);
			chatMsgEntity.setTimeIntervalState(state);
			// "0" marks the message as in flight. The response callback later changes it to "1" on
			// success or "2" on failure.
			chatMsgEntity.setSendState("0");
			LogUtils.i("间隔5分钟" + state);
			// The timestamp keys the stored row. The callback uses it to update the row's status,
			// and the resend path uses it to delete the row.
			timeStamp = Utils.getPhotoFileName();
			chatMsgEntity.setTimeStamp(timeStamp);
			// 保存消息
			getMessageDB().saveMsg(getUtil().getId(), chatMsgEntity);
			// 存储到mDataArrays
			mDataArrays.add(chatMsgEntity);

			chatMsgViewAdapter.setData(mDataArrays);
			// 清空输入框
			chat_editmessage.setText("");

			// 定位屏幕到最后
			lv_chat.setSelection(lv_chat.getCount() - 1);

			// 最近联系人。
			RecentChatEntity recentChatEntity = new RecentChatEntity();
			recentChatEntity.setId(userId);
			recentChatEntity.setName(name);
			recentChatEntity.setMessage(content);
			recentChatEntity.setFaceImg(faceImg);
			recentChatEntity.setNumber(0);
			recentChatEntity.setMessageType("0");
			recentChatEntity.setTime(MyDate.getDateEN());
			// 查询是否已有最近会话
			RecentChatEntity rChatEntity = getMessageDB()
					.queryASingleSessionRecently(userId);
			// Inserts a recent-session row for this partner when none exists, and otherwise
			// updates the existing one with the newest preview.
			if (rChatEntity == null) {
				getMessageDB().addRecentSession(recentChatEntity,
						getUtil().getId());
			} else {
				getMessageDB().changesInRecentSessionsTable(recentChatEntity,
						getUtil().getId());
			}

			// 请求参数
			RequestParams params = new RequestParams();
			// "uid" is the chat partner and "fuid" is the current user's id, with group id "0" for
			// a one-to-one chat.
			params.put("uid", userId);
			params.put("fuid", getUtil().getId());
			params.put("groupId", "0");
			params.put("ctype", "text");
			params.put("content", content);

			// 发送
			HttpUtil.post(urlString, params, httpHandler(timeStamp, chatMsgEntity));
		}

	}

	// 发送语音消息
	public void sendVoice(String voicePath, int radiotime) {
		
		// Called from the touch release, the timer auto-stop and the resend path. It has no
		// empty-content check, unlike sendText.
		String state = timeIntervalBetween();
		
		ChatMsgEntity chatMsgEntity = new ChatMsgEntity();
		chatMsgEntity.setId(userId);
		chatMsgEntity.setPic(getUtil().getFaceImg());
		chatMsgEntity.setContent(voicePath);
		chatMsgEntity.setRadiotime(radiotime);
		chatMsgEntity.setDate(MyDate.getDateEN());
		chatMsgEntity.setType("radio");
		chatMsgEntity.setComMeg(false);
		chatMsgEntity.setSendState("0");
		chatMsgEntity.setTimeIntervalState(state);
		timeStamp = Utils.getPhotoFileName();
		chatMsgEntity.setTimeStamp(timeStamp);
		// 保存消息
		getMessageDB().saveMsg(getUtil().getId(), chatMsgEntity);
		// 缓存到集合中
		mDataArrays.add(chatMsgEntity);
		// 适配器刷新
		chatMsgViewAdapter.setData(mDataArrays);
		// 定位到最后一条
		lv_chat.setSelection(lv_chat.getCount() - 1);

		// 最近联系人
		RecentChatEntity recentChatEntity = new RecentChatEntity();
		recentChatEntity.setId(userId);
		recentChatEntity.setName(name);
		// The recent-session list shows a placeholder for voice messages instead of the file path.
		recentChatEntity.setMessage("[语音]");
		recentChatEntity.setFaceImg(faceImg);
		recentChatEntity.setNumber(0);
		recentChatEntity.setMessageType("0");
		recentChatEntity.setTime(MyDate.getDateEN());
		// 查询是否已有最近会话
		RecentChatEntity rChatEntity = getMessageDB()
				.queryASingleSessionRecently(userId);
		if (rChatEntity == null) {
			getMessageDB().addRecentSession(recentChatEntity, getUtil().getId());
		} else {
			getMessageDB().changesInRecentSessionsTable(recentChatEntity, getUtil().getId());
		}

		String urlString = Constants.SEND_URL;
		// 创建请求参数
		RequestParams params = new RequestParams();
		params.put("uid", userId);
		params.put("fuid", getUtil().getId());
		params.put("groupId", "0");
		params.put("ctype", "radio");
		// If the file cannot be opened, the exception is only printed, and the request is still
		// posted without a file part.
		try {
			params.put("file", new File(voicePath));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		params.put("radiotime", String.valueOf(radiotime));

		// 发送
		HttpUtil.post(urlString, params, httpHandler(timeStamp, chatMsgEntity));
	}

	// 发送图片
	public void sendingPictures(String content) {
		
		// The content is a local file path. It is stored both as content and as sourceImg and is
		// uploaded as the "file" part.
		String state = timeIntervalBetween();
		
		// 上传图片
		String urlString = Constants.SEND_URL;

		// 储存图片消息
		ChatMsgEntity chatMsgEntity = new ChatMsgEntity();
		chatMsgEntity.setId(userId);
		chatMsgEntity.setPic(getUtil().getFaceImg());
		chatMsgEntity.setContent(content);
		chatMsgEntity.setSourceImg(content);
		chatMsgEntity.setDate(MyDate.getDateEN());
		chatMsgEntity.setType("image");
		chatMsgEntity.setComMeg(false);
		chatMsgEntity.setSendState("0");
		chatMsgEntity.setTimeIntervalState(state);
		timeStamp = Utils.getPhotoFileName();
		chatMsgEntity.setTimeStamp(timeStamp);
		// 储存消息
		getMessageDB().saveMsg(getUtil().getId(), chatMsgEntity);
		mDataArrays.add(chatMsgEntity);

		// The adapter is given the list again after the append so the new bubble, with its "0"
		// state, is drawn before the upload begins.
		chatMsgViewAdapter.setData(mDataArrays);
		// 清空输入框
		chat_editmessage.setText("");
		// 定位屏幕到最后
		lv_chat.setSelection(lv_chat.getCount() - 1);

		// 最近联系人
		RecentChatEntity recentChatEntity = new RecentChatEntity();
		recentChatEntity.setId(userId);
		recentChatEntity.setName(name);
		recentChatEntity.setMessage("[图片]");
		recentChatEntity.setFaceImg(faceImg);
		recentChatEntity.setNumber(0);
		recentChatEntity.setMessageType("0");
		recentChatEntity.setTime(MyDate.getDateEN());
		// 查询是否已有最近会话
		RecentChatEntity rChatEntity = getMessageDB()
				.queryASingleSessionRecently(userId);
		if (rChatEntity == null) {
			getMessageDB().addRecentSession(recentChatEntity, getUtil().getId());
		} else {
			getMessageDB().changesInRecentSessionsTable(recentChatEntity, getUtil().getId());
		}

		// 创建请求参数
		RequestParams params = new RequestParams();
		params.put("uid", userId);
		params.put("fuid", getUtil().getId());
		params.put("groupId", "0");
		params.put("ctype", "image");
		try {
			params.put("file", new File(content));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// 发送
		HttpUtil.post(urlString, params, imageaHandler(timeStamp, chatMsgEntity));
	}

	// 每条消息一个回调，按它自己的时间戳和消息更新发送状态
	private AsyncHttpResponseHandler imageaHandler(final String timeStamp, final ChatMsgEntity sending) {
		// Each send gets its own handler that captures that message's timestamp and entity, so
		// overlapping uploads update the correct row and bubble.
		return new AsyncHttpResponseHandler() {

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(String response) {

			try {
				String state;
				// A response equal to Constants.FAILURE counts as a failed send. Any other body is
				// parsed for the server's message id.
				if (response.equals(Constants.FAILURE)) {
					getMessageDB().modifyTheDeliveryStatus("4", "2",
							getUtil().getId(), userId, 0,
							timeStamp);
					state = "2";
				} else {
					ParsingJson parsingJson = new ParsingJson();
					ChatMsgEntity chatMsgEntity = parsingJson
							.parsingSentSuccessfully(response);
					// The parsed message id is stored with the success status codes against the
					// row with this timestamp. A parse error ends in the empty catch, and the
					// state stays "0".
					getMessageDB().modifyTheDeliveryStatus("3", "1",
							getUtil().getId(), userId,
							chatMsgEntity.getMessageId(), timeStamp);
					state = "1";
				}

				// 进度条消失
				sending.setSendState(state);
				// The entity was changed in place, so the adapter is told to redraw and drop the
				// progress display.
				chatMsgViewAdapter.notifyDataSetChanged();
			} catch (Exception e) {
			}
		}

		// 进度条
		@Override
		public void onProgress(int bytesWritten, int totalSize) {
			// Upload percentage from the byte counts. For example, 512 of 2048 bytes gives 25. It
			// is only logged.
			int count = (int) ((float) bytesWritten / totalSize * 100.0F);
			LogUtils.i("发送百分比===" + count);
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}

		@Override
		public void onFailure(Throwable error) {
			LogUtils.i("Throwable" + error);
			// A network failure writes the same failure codes as a FAILURE response and marks the
			// bubble "2", from which the adapter can trigger a resend.
			getMessageDB().modifyTheDeliveryStatus("4", "2", getUtil().getId(),
					userId, 0, timeStamp);
			sending.setSendState("2");
			chatMsgViewAdapter.notifyDataSetChanged();
		}
	};
	}
	
	/**
	 * Used for text and voice sends. It follows the same status logic as imageaHandler and also
	 * calls super in onProgress.
	 */
	private AsyncHttpResponseHandler httpHandler(final String timeStamp, final ChatMsgEntity sending) {
		return new AsyncHttpResponseHandler() {
		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(String response) {

			try {
				String state;
				if (response.equals(Constants.FAILURE)) {
					getMessageDB().modifyTheDeliveryStatus("4", "2",
							getUtil().getId(), userId, 0,
							timeStamp);
					state = "2";
				} else {
					ParsingJson parsingJson = new ParsingJson();
					ChatMsgEntity chatMsgEntity = parsingJson
							.parsingSentSuccessfully(response);
					getMessageDB().modifyTheDeliveryStatus("3", "1",
							getUtil().getId(), userId,
							chatMsgEntity.getMessageId(), timeStamp);
					state = "1";
				}

				// 进度条消失
				sending.setSendState(state);
				chatMsgViewAdapter.notifyDataSetChanged();
			} catch (Exception e) {
			}
		}

		@Override
		public void onProgress(int bytesWritten, int totalSize) {
			super.onProgress(bytesWritten, totalSize);

			// Same percentage as the image handler, for example 300 of 1200 bytes logs 25.
			int count = (int) ((float) bytesWritten / totalSize * 100.0F);
			LogUtils.i("发送百分比===" + count);
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}

		@Override
		public void onFailure(Throwable error) {
			LogUtils.i("Throwable" + error);
			// Marks the stored row and the visible bubble as failed, so the user sees the message
			// as unsent.
			getMessageDB().modifyTheDeliveryStatus("4", "2", getUtil().getId(),
					userId, 0, timeStamp);
			sending.setSendState("2");
			chatMsgViewAdapter.notifyDataSetChanged();
		}
	};
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Clears the open-conversation marker that init set, so the rest of the app stops treating
		// this partner's chat as open.
		getUtil().setCurrentId(null);
		// Lets the adapter stop its own work before the activity goes away.
		chatMsgViewAdapter.stop();

		finish();
	}


}
