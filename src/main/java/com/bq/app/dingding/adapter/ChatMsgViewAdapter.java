/*
 * Binds a chat message list to rows and plays voice messages inside those rows. Each row uses one
 * of two layouts: an incoming layout or an outgoing layout. A recycled ViewCache holds each row's
 * views, and each message type shows its own subset of them. Voice clips that are not yet local
 * are downloaded, recorded in MessageDB, and the list is redrawn. One shared MediaPlayer plays the
 * clips. A Timer drives a speaker animation through leftHandler or rightHandler, and all of them
 * share the number, timer and globalIndexe fields.
 */
package com.bq.app.dingding.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bq.app.dingding.R;
import com.bq.app.dingding.activity.GalleryActivity;
import com.bq.app.dingding.activity.PepolePhotoActivity;
import com.bq.app.dingding.entity.ChatMsgEntity;
import com.bq.app.dingding.entity.User;
import com.bq.app.dingding.util.Constants;
import com.bq.app.dingding.util.FaceConversionUtil;
import com.bq.app.dingding.util.MessageDB;
import com.bq.app.dingding.util.MyDate;
import com.bq.app.dingding.util.SharePreferenceUtil;
import com.bq.app.dingding.util.Utils;
import com.bq.app.dingding.util.yuanBitmap.RoundAngleImageView;
import com.bq.app.dingding.xutils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.SimpleBitmapLoadCallBack;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ChatMsgViewAdapter extends BaseAdapter {

    /**
     * Values returned by getItemViewType, so each value must stay below ITEMCOUNT.
     */
    public interface IMsgViewType
    {
        int IMVT_COM_MSG = 0;
        int IMVT_TO_MSG = 1;
    }

    /**
     * Backing list, replaced by setData; positions used by the handlers and voiceBroadcastMap are
     * indexes into it.
     */
    private List<ChatMsgEntity> coll;

    private Context context;
    private LayoutInflater mInflater;
    private BitmapUtils bitmapUtils;
    private Handler msgHandler;
    private MessageDB messageDB;
    private SharePreferenceUtil util;
    private String userId;
    private DisplayMetrics dm;
    /**
     * Animation frame counter: the Timer thread increments it and the handlers read and reset it.
     */
    private int number = 0;
    private Timer timer;
    private MediaPlayer mPlayer;
    private BitmapDisplayConfig bigPicDisplayConfig;
    /**
     * Position of the row whose clip was last started, used to decide whether a click stops it or
     * switches to another row.
     */
    private int globalIndexe =0;
    /**
     * Maps a row position to the voice icon view last bound at that position. Each bind overwrites
     * its entry, so a recycled view stays reachable under its current position.
     */
    private Map<Integer,TextView> voiceBroadcastMap=new HashMap<Integer,TextView>();

    /**
     * Must equal the number of IMsgViewType values, so ListView keeps one recycle pool per layout.
     */
    private static final int ITEMCOUNT = 2;// 消息类型的数量
    int screenWidth,screenHeight;
    /**
     * An Activity is required because the window manager is read here to fill dm. dm later scales
     * emoticons in text rows.
     */
    public ChatMsgViewAdapter(Activity context,List<ChatMsgEntity> coll, MessageDB messageDB,
            SharePreferenceUtil util,String userId)
    {
        this.coll = coll;
        this.context=context;
        mInflater = LayoutInflater.from(context);
        this.messageDB=messageDB;
        this.util=util;
        this.userId=userId;
        // A single player serves every row, so only one clip can sound at a time.
        mPlayer=new MediaPlayer();
        dm=new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
    }

    public void setHandler(Handler msgHandler)
    {
        this.msgHandler = msgHandler;
    }

    public void setData(List<ChatMsgEntity> coll)
    {
        this.coll = coll;
        this.notifyDataSetChanged();
    }

    /**
     * Sets the send state of the message at position and redraws, which switches its progress bar
     * or resend label in getView. The entity comes from the same list, so set writes back the same
     * object.
     */
    public void setProgressBar(int position,String sendState)
    {
        ChatMsgEntity entity = (ChatMsgEntity) getItem(position);
        entity.setSendState(sendState);
        coll.set(position, entity);
        notifyDataSetChanged();
    }

    public int getCount()
    {
        return coll.size();
    }

    public Object getItem(int position)
    {
        return coll.get(position);
    }

    /**
     * Ids are positions, so they change when the list is replaced or reordered.
     */
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public int getItemViewType(int position)
    {
        ChatMsgEntity entity = coll.get(position);
        if (entity.isComMsg())
        {
            return IMsgViewType.IMVT_COM_MSG;
        } else
        {
            return IMsgViewType.IMVT_TO_MSG;
        }
    }
    @Override
    public int getViewTypeCount()
    {
        return ITEMCOUNT;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final ChatMsgEntity entity = coll.get(position);
        final boolean isComMsg = entity.isComMsg();
        ViewCache viewCache = null;
        // Views are inflated only once per recycled row. A view of this type always comes from the
        // matching layout, so the cached isComMsg and progressBar stay valid.
        if (convertView == null)
        {
            viewCache = new ViewCache();
            if (isComMsg)
                convertView = mInflater.inflate(R.layout.chatting_item_msg_text_left,null);
            else
            {
                convertView = mInflater.inflate(R.layout.chatting_item_msg_text_right_02,null);
            }
            viewCache.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
            viewCache.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
            viewCache.icon=(RoundAngleImageView) convertView.findViewById(R.id.iv_userhead);
            viewCache.isComMsg = isComMsg;
            viewCache.tv_chatyuyin = (TextView) convertView.findViewById(R.id.tv_chatyuyin);
            viewCache.fl_chat_itmes = (FrameLayout) convertView .findViewById(R.id.fl_chat_itmes);
            viewCache.iv_chatimg=(ImageView)convertView.findViewById(R.id.iv_chatimg);
            viewCache.fl_chatimg = (FrameLayout)convertView.findViewById(R.id.fl_chatimg);
            viewCache.tv_progress=(TextView)convertView.findViewById(R.id.tv_progress);
            viewCache.tv_recodetime = (TextView) convertView.findViewById(R.id.tv_recodetime);
            viewCache.ll_chatyuyin = (LinearLayout) convertView.findViewById(R.id.ll_chatyuyin);
            viewCache.tv_resend=(TextView) convertView.findViewById(R.id.tv_resend);
            // Only the outgoing layout is searched for a progress bar, so progressBar stays null
            // in incoming rows.
            if (!isComMsg) {
                viewCache.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
            }
            convertView.setTag(viewCache);
        } else
        {
            viewCache = (ViewCache) convertView.getTag();
        }
        final String content = entity.getContent();
        final String sourceImg=entity.getSourceImg();

        String date=entity.getDate();
        if (date!=null) {
            // The time header shows only for messages flagged as AFTER_5_MINUTES. If the first ten
            // characters of the date equal today's MyDate.getDMy() string, only characters 10 to
            // 18 are shown; otherwise the full date is shown. The date therefore needs at least 19
            // characters in the same-day case.
            if (entity.getTimeIntervalState()!=null&&!entity.getTimeIntervalState().equals("")&&entity.getTimeIntervalState().equals(Constants.AFTER_5_MINUTES)) {
                viewCache.tvSendTime.setVisibility(View.VISIBLE);
                String dmy=date.substring(0, 10);
                String today=MyDate.getDMy();
                if (today.equals(dmy)) {
                    viewCache.tvSendTime.setText(date.substring(10,19));
                }else {
                    viewCache.tvSendTime.setText(date);
                }
                viewCache.tvSendTime.setBackgroundResource(R.drawable.time_bg);
            }else {
                viewCache.tvSendTime.setVisibility(View.GONE);
            }
        }
        // Created lazily on the first bind and reused for avatars and pictures.
        if (bitmapUtils==null) {
            bitmapUtils=BitmapHelp.getBitmapUtils(context);
        }
        // The literal marker string selects the bundled app icon instead of loading pic as a URI.
        if (!"应用头像".equals(entity.getPic())) {
            bitmapUtils.display(viewCache.icon,entity.getPic());
        }else {
            viewCache.icon.setImageResource(R.drawable.icon);
        }
        // Only incoming avatars open the sender's profile; the profile receives a User holding
        // just the sender id.
        if (isComMsg) {
            viewCache.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    User user=new User();
                    user.setUser_id(entity.getId());
                    Intent i =new Intent(context,PepolePhotoActivity.class);
                    i.putExtra("user", user);
                    i.putExtra("play_result", "1");
                    context.startActivity(i);
                }
            });
        }

        String sendState=entity.getSendState();
        // Send states apply only to outgoing rows: "0" shows the progress bar, "1" hides both
        // indicators, and "2" shows the resend label. Any other value leaves both as the recycled
        // view had them.
        if (!isComMsg&&sendState!=null&&!sendState.equals("")) {
            if (sendState.equals("0")) {
                viewCache.progressBar.setVisibility(View.VISIBLE);
                viewCache.tv_resend.setVisibility(View.GONE);
            }else if (sendState.equals("1")) {
                viewCache.progressBar.setVisibility(View.GONE);
                viewCache.tv_resend.setVisibility(View.GONE);
            }else if (sendState.equals("2")) {
                viewCache.tv_resend.setVisibility(View.VISIBLE);
                viewCache.progressBar.setVisibility(View.GONE);
            }
        }
        // Resending is delegated to msgHandler as what=1 with the entity attached, so setHandler
        // must be called before the label can be clicked.
        viewCache.tv_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg=new Message();
                msg.obj=entity;
                msg.what=1;
                msgHandler.sendMessage(msg);
            }
        });
        //文本
        if (entity.getType().equals("text")) {
            // The item frame is enabled only for voice rows, the only type that sets a click
            // handler on it.
            viewCache.fl_chat_itmes.setEnabled(false);
            viewCache.fl_chatimg.setVisibility(View.GONE);
            viewCache.ll_chatyuyin.setVisibility(View.GONE);
            viewCache.tv_recodetime.setVisibility(View.GONE);
            viewCache.tv_chatyuyin.setVisibility(View.GONE);
            viewCache.tvContent.setVisibility(View.VISIBLE);
            // Turns emoticon codes in the text into image spans sized with dm.
            SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(context, content,dm);
            viewCache.tvContent.setText(spannableString);
        }else if (entity.getType().equals("image")) {//图片
            viewCache.fl_chat_itmes.setEnabled(false);
            viewCache.fl_chatimg.setVisibility(View.VISIBLE);
            viewCache.ll_chatyuyin.setVisibility(View.GONE);
            viewCache.tv_recodetime.setVisibility(View.GONE);
            viewCache.tv_chatyuyin.setVisibility(View.GONE);
            viewCache.tvContent.setVisibility(View.GONE);
            // Pictures load as RGB_565, halving memory compared with ARGB_8888. They are capped at
            // the screen size scaled down by 8 and show defualt_image while loading.
            bigPicDisplayConfig = new BitmapDisplayConfig();
            bigPicDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
            Bitmap defaultbit=BitmapFactory.decodeResource(context.getResources(),R.drawable.defualt_image);
            Drawable defaultDrawable=Utils.convertBitmap2Drawable(defaultbit);
            bigPicDisplayConfig.setLoadingDrawable(defaultDrawable);
            bigPicDisplayConfig.setBitmapMaxSize(BitmapCommonUtils.getScreenSize(context).scaleDown(8));
            LogUtils.i("图片路径"+content);
            // The callback shows the load percentage and, once the picture is loaded, opens the
            // gallery with sourceImg.
            bitmapUtils.display(viewCache.iv_chatimg, content,bigPicDisplayConfig,new CustomBitmapLoadCallBack(viewCache, sourceImg));
        }else if (entity.getType().equals("radio")) {//语音
            viewCache.fl_chat_itmes.setEnabled(true);
            viewCache.fl_chatimg.setVisibility(View.GONE);
            viewCache.ll_chatyuyin.setVisibility(View.VISIBLE);
            viewCache.tv_recodetime.setVisibility(View.VISIBLE);
            viewCache.tv_chatyuyin.setVisibility(View.VISIBLE);
            viewCache.tvContent.setVisibility(View.GONE);
            viewCache.tv_chatyuyin.setBackgroundResource(R.drawable.play_voice);
            viewCache.tv_recodetime.setText(entity.getRadiotime()+"''");
            android.view.ViewGroup.LayoutParams radioParams=viewCache.ll_chatyuyin.getLayoutParams();
            // A fixed width of 150 pixels for every clip, whatever its duration.
            radioParams.width=150;
            viewCache.ll_chatyuyin.setLayoutParams(radioParams);
            // A path under external storage marks a clip that is already local, so no download
            // starts.
            if (content.contains(Environment.getExternalStorageDirectory().toString())) {
                LogUtils.i("发送的语音");
            }else {
                // Downloads a remote clip only when Utils.getVoicePath(content) reports no local
                // copy. The file name is the text after the last slash, so ".../a/b.amr" is saved
                // as Utils.getVoicePath() + "b.amr".
                if (Utils.getVoicePath(content)==null) {
                    String name=content.substring(content.lastIndexOf("/")+1,content.length());
                    LogUtils.i("没下载过=="+Utils.getVoicePath()+name);
                    HttpUtils httpUtils=new HttpUtils();
                    RequestCallBack<File> callback=new RequestCallBack<File>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                        }
                        @Override
                        public void onLoading(long total, long current,
                                boolean isUploading) {
                            // Progress is only logged; for example, 300 of 1200 bytes gives 25.
                            float num = (float) current / (float) total;
                            int result = (int) (num * 100);// 返回百分比
                            LogUtils.i("下载语音进度"+result);
                        }
                        @Override
                        public void onSuccess(ResponseInfo<File> arg0) {
                            LogUtils.i("语音路径abc"+arg0.result.getPath());
                            boolean updateLocal=messageDB.updateLocal(util.getId(), entity.getMessageId(), arg0.result.getPath());
                            // The message this row was drawn for is updated, wherever the list has
                            // moved it meanwhile.
                            if (updateLocal) {
                                entity.setContent(arg0.result.getPath());
                            }
                            LogUtils.i("arg0.result.getPath()"+arg0.result.getPath());
                            // Redrawing rebinds the row. Its content is now a local path, so a
                            // click plays it instead of showing the downloading toast.
                            ChatMsgViewAdapter.this.notifyDataSetChanged();
                        }
                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            LogUtils.i("HttpException"+arg0.getMessage()+"==="+arg1);
                        }
                    };
                    // The two false flags turn off resuming and renaming from the response, so the
                    // file keeps the computed name.
                    httpUtils.download(content, Utils.getVoicePath()+name, false, false, callback);
                }else {
                    LogUtils.i("语音已经下载过");
                }
            }
            final int index = position;
            // Stores this position's icon so a later click can reset the icon of whichever row is
            // playing, even after the row has scrolled.
            voiceBroadcastMap.put(position, viewCache.tv_chatyuyin);
            viewCache.fl_chat_itmes.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Three cases: when the player is idle, this clip starts. When this row is
                    // already playing, playback stops. When another row is playing, that row's
                    // icon is reset and this clip starts. Clips that are not yet local only show a
                    // toast.
                    if (mPlayer!=null) {
                        if (!mPlayer.isPlaying()) {
                            globalIndexe=index;
                            LogUtils.i("语音路径=="+Environment.getExternalStorageDirectory().toString()+"==="+content);
                            if (content.contains(Environment.getExternalStorageDirectory().toString())) {
                                paly(content, voiceBroadcastMap.get(index),isComMsg,index);
                            }else {
                                Toast.makeText(context, "语音正在下载...", 1000).show();
                            }
                        }else {
                            if (globalIndexe==index) {
                                voiceBroadcastMap.get(index).setBackgroundResource(R.drawable.play_voice);
                                mPlayer.stop();
                                // Cancelling the timer ends the animation ticks; number is reset
                                // so the next clip starts from frame 1.
                                timer.cancel();
                                number=0;
                            }else {
                                voiceBroadcastMap.get(globalIndexe).setBackgroundResource(R.drawable.play_voice);
                                mPlayer.stop();
                                timer.cancel();
                                number=0;
                                globalIndexe=index;
                                if (content.contains(Environment.getExternalStorageDirectory().toString())) {
                                    paly(content, voiceBroadcastMap.get(index),isComMsg,index);
                                }else {
                                    Toast.makeText(context, "语音正在下载...", 1000).show();
                                }
                            }
                        }
                    }
                }
            });
        }else if (entity.getType().equals("gif")) {//gif
            viewCache.fl_chat_itmes.setEnabled(false);
            viewCache.fl_chatimg.setVisibility(View.GONE);
            viewCache.ll_chatyuyin.setVisibility(View.GONE);
            viewCache.tv_recodetime.setVisibility(View.GONE);
            viewCache.tv_chatyuyin.setVisibility(View.GONE);
            viewCache.tvContent.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Stops playback only if it is running, with its animation timer; errors from a player in an
     * invalid state are ignored.
     */
    public void stop()
    {
        try {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
                timer.cancel();
                number=0;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Plays the clip at path and animates the icon tv_chatyuyin. prepare runs synchronously, so it
     * blocks until the player is ready. Any failure is silently dropped, which leaves no timer
     * started.
     */
    public void paly(final String path, final TextView tv_chatyuyin, final boolean isComMsg, final int index)
    {
        try{
            mPlayer.reset();
            mPlayer.setDataSource(path);
            mPlayer.prepare();//准备
            mPlayer.start();//播放
            // A new Timer is created for each clip; stop and the click handler cancel only the
            // most recent one.
            timer = new Timer();
            // Ticks start at once and repeat every 500 ms. Each tick increments number on the
            // timer thread and posts the icon to the handler matching the row's side.
            timer.scheduleAtFixedRate(new TimerTask()
            {
                @Override
                public void run()
                {
                    number = number + 1;
                    Message m = new Message();
                    m.what = number;
                    m.obj = tv_chatyuyin;
                    if (isComMsg)
                        leftHandler.sendMessage(m);
                    else
                        rightHandler.sendMessage(m);
                }
            }, 0, 500);
            // On natural completion the counter and timer are cleared and the static icon is
            // restored, so the next tick cannot switch it back to a frame.
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                @Override
                public void onCompletion(MediaPlayer mp)
                {
                    number=0;
                    if (timer != null)
                        timer.cancel();
                    tv_chatyuyin.setBackgroundResource(R.drawable.play_voice);
                }
            });
        } catch(Exception e) {}
    }
    /**
     * Created during construction without an explicit Looper, so it runs on the thread that built
     * the adapter; that thread must own a Looper for icon updates to happen there.
     */
    public Handler leftHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // The frame comes from the shared number field, not from msg.what. Values 1 to 3 pick
            // frames 1 to 3, and 4 resets the counter without changing the image. The cycle
            // therefore repeats every four ticks, or two seconds, with frame 3 held for two ticks.
            TextView tv_yuyin = (TextView) msg.obj;
            if (number == 4)
            {
                number = 0;
            } else
            {
                switch (number)
                {
                case 1:
                    tv_yuyin.setBackgroundResource(R.drawable.left_play_01);
                    break;
                case 2:
                    tv_yuyin.setBackgroundResource(R.drawable.left_play_02);
                    break;
                case 3:
                    tv_yuyin.setBackgroundResource(R.drawable.left_play_03);
                    break;
                }
            }
        };
    };
    /**
     * Same frame cycle as leftHandler, using the outgoing-side drawables.
     */
    public Handler rightHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            TextView tv_yuyin = (TextView) msg.obj;
            if (number == 4)
            {
                number = 0;
            } else
            {
                switch (number)
                {
                case 1:
                    tv_yuyin.setBackgroundResource(R.drawable.right_play_01);
                    break;
                case 2:
                    tv_yuyin.setBackgroundResource(R.drawable.right_play_02);
                    break;
                case 3:
                    tv_yuyin.setBackgroundResource(R.drawable.right_play_03);
                    break;
                }
            }
        };
    };
    /**
     * Row view holder stored as the view's tag. isComMsg records which layout it was inflated
     * from.
     */
    static class ViewCache
    {
        private LinearLayout ll_chatyuyin;
        private TextView tv_chatyuyin;
        private TextView tv_recodetime;
        private ImageView iv_chatimg;
        private FrameLayout fl_chat_itmes, fl_chatimg;
        private TextView tv_progress,tv_resend;
        private ProgressBar progressBar;
        public TextView tvSendTime;
        public TextView tvContent;
        public RoundAngleImageView icon;
        public boolean isComMsg = true;
    }

    /**
     * Image load callback for one row. It holds that row's ViewCache and the source picture shown
     * when the image is opened.
     */
    public class CustomBitmapLoadCallBack extends SimpleBitmapLoadCallBack<ImageView>
    {
        private final ViewCache viewCache;
        private String picture;
        public CustomBitmapLoadCallBack(ViewCache holder, String img)
        {
            viewCache =holder;
            picture=img;
            // The percentage label becomes visible as soon as a load is attached and stays until
            // loading completes.
            viewCache.tv_progress.setVisibility(View.VISIBLE);
        }
        @Override
        public void onLoading(ImageView container, String uri,
                BitmapDisplayConfig config, long total, long current)
        {
            // Integer percentage, for example 512 of 2048 bytes gives 25%; total must be non-zero.
            viewCache.tv_progress.setText((int)(current*100/total)+"%");
            LogUtils.i("发送图片百分比"+(int)(current*100/total)+"%");
        }
        @Override
        public void onLoadCompleted(ImageView container, String uri,
                Bitmap bitmap, BitmapDisplayConfig config,
                BitmapLoadFrom from)
        {
            // The click handler is attached only after a successful load, so a picture that never
            // loads cannot be opened.
            container.setImageBitmap(bitmap);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.i("原图==="+picture);
                    // Reads the picture list for this conversation when the user clicks, so the
                    // gallery reflects messages stored after the row was bound.
                    String imgs=messageDB.getMsgImg(util.getId(),userId);
                    Intent intent=new Intent(context, GalleryActivity.class);
                    intent.putExtra("imgs", imgs);
                    intent.putExtra("userId", userId);
                    intent.putExtra("picture", picture);
                    context.startActivity(intent);
                }
            });
            viewCache.tv_progress.setVisibility(View.GONE);
        }
    }
}
