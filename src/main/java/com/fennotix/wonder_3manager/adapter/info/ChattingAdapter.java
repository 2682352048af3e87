/*
 * Feeds a chat list with one row per ChatDamo record, drawing a message on the right when isMyself
 * is 1 and on the left otherwise. Every row inflates the same layout, which holds both a left and
 * a right half, and initDate reveals only the views that fit the content type: 0 for text, 1 for
 * voice, 2 for a picture. For messages on the right, isSuccess picks a progress bar (0), a retry
 * alert (1) or a tappable finished bubble (2). Taps on an alert go to the retry listeners the host
 * registers. Voice playback uses one shared Media player plus one CacheHolder and
 * AnimationDrawable, so only the most recently played bubble is animated and reset.
 */
package com.fennotix.wonder_3manager.adapter.info;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvilio.peter.enclosure.network.bitmap.abitmap.AWonderBitmap;
import com.lorvilio.peter.enclosure.network.bitmap.bitmap.ImageLoader;
import com.lorvilio.peter.proUtil.IntentU;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.mine.MineDetailPhotoActivity;
import com.fennotix.wonder_3manager.bean.info.ChatDamo;
import com.fennotix.wonder_3manager.bean.mine.GroupUpDetailBean;
import com.fennotix.wonder_3manager.config.Config;
import com.fennotix.wonder_3manager.config.SceenMannage;
import com.fennotix.wonder_3manager.db.NotReadRecordService;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;
import com.fennotix.wonder_3manager.util.IPlayer;
import com.fennotix.wonder_3manager.util.Media;
import com.fennotix.wonder_3manager.util.Util;
import com.fennotix.wonder_3manager.util.image.FinalBitmapUtil;
import com.fennotix.wonder_3manager.widget.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChattingAdapter extends BaseAdapter {

    /**
     * Held by reference and never copied. setList swaps it, and the update methods change its
     * items in place. None of them calls notifyDataSetChanged, so the list redraws only when the
     * host triggers it.
     */
    private List<ChatDamo> chatList;
    private LayoutInflater inflater;
    /**
     * These view-type ids must stay within 0..VIEWTYPECOUNT-1, because BaseAdapter uses them to
     * pick which recycled row to hand back.
     */
    private int COME_MSG = 0;
    private int TO_MSG = 1;
    private int VIEWTYPECOUNT = 2;

    private SceenMannage smg;
    private Context context;
    /**
     * Assigned again on every bind of a received picture row rather than once per adapter.
     */
    private NotReadRecordService notReadservice;
    /**
     * Builds only the completion listener that BtnListener passes to media.startPlay. Used alone
     * it leaves inflater, media and smg null, so getView would fail.
     */
    public ChattingAdapter() {
        listener = new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                stopAnimation();
            }
        };
    }

    /**
     * Chains to this() first so that listener exists before any bubble can be tapped. context must
     * be set before LayoutInflater.from and SceenMannage use it.
     */
    public ChattingAdapter(Context context, List<ChatDamo> chatList) {
        this();
        this.context = context;
        this.chatList = chatList;
        inflater = LayoutInflater.from(this.context);
        smg = new SceenMannage(context);

        media=new Media();
        // Completion and error callbacks from Media reset the voice animation through
        // PlayListener.
        media.setiPlayer(new PlayListener());
        //设置ImageLoader
        imageLoader= new ImageLoader(context.getCacheDir().getPath());

        aWonderBitmap=AWonderBitmap.create(context);
        // The user's own name is read once, so the right-hand name labels keep this value for as
        // long as the adapter lives.
        uname = UserInfoService.getUserName(context);
    }

    public void setList(List<ChatDamo> List){
        this.chatList=List;
    }

    @Override
    public int getCount() {
        // chatList must be non-null by the time the list first asks for its size.
        return chatList.size();
    }

    @Override
    public Object getItem(int id) {
        return chatList.get(id);
    }

    @Override
    public long getItemId(int id) {
        // The position serves as the id, so ids shift whenever items are inserted or removed.
        return id;
    }

    /**
     * Updates every item whose sendNum and isMyself both match, not just the first one. yuyinlen
     * is copied only when it is non-null, so a status-only update keeps the stored length. An item
     * with a null sendNum throws here.
     */
    public void updatelist(ChatDamo chatDamo) {
        for (ChatDamo chat : chatList) {
            if (chat.getSendNum().equals(chatDamo.getSendNum()) && chat.getIsMyself() == chatDamo.getIsMyself()) {
                if (chatDamo.getYuyinlen() != null) {
                    chat.setYuyinlen(chatDamo.getYuyinlen());
                }
                chat.setIsSuccess(chatDamo.getIsSuccess());
            }
        }
    }
    /**
     * Stricter match than updatelist, since destUserid must also be equal, and only isSuccess
     * changes, taking the value passed in rather than the one on chatDamo.
     */
    public void updateInfolist(int isSuccess,ChatDamo chatDamo) {
        for (ChatDamo chat : chatList) {
            if (chat.getSendNum().equals(chatDamo.getSendNum()) && chat.getIsMyself() == chatDamo.getIsMyself()&& chat.getDestUserid().equals(chatDamo.getDestUserid())) {
                chat.setIsSuccess(isSuccess);
            }
        }
    }

    //设置convertView的类型
    public int getItemViewType(int position) {
        ChatDamo entity = chatList.get(position);

        // isMyself 0 gives type 0 and any other value gives type 1, so rows are recycled only
        // among messages of the same kind.
        return entity.getIsMyself() == 0 ? COME_MSG : TO_MSG;
    }

    //返回convertView类型的个数
    public int getViewTypeCount() {
        return VIEWTYPECOUNT;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        if (convertView == null) {
            // Inflated with no parent. The ViewHolder then scales its layout params once per
            // inflated row, not on every bind.
            convertView = inflater.inflate(R.layout.chatting_item, null);
            viewHolder = new ViewHolder(context,convertView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ChatDamo chatDamo = chatList.get(position);

        // The time text is set even when the row hides it, so a recycled row never keeps an old
        // time.
        viewHolder.tv_time.setText(chatDamo.getPublishTime());


        // The time header shows only when Util.time between the previous message and this one is
        // at least 120. The row at position 0 never shows it.
        if (position > 0) {
            if (Util.time(chatList.get(position - 1).getPublishTime(),chatList.get(position).getPublishTime())>=120) {
                viewHolder.tv_time.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_time.setVisibility(View.GONE);
            }
        } else {
            viewHolder.tv_time.setVisibility(View.GONE);

        }
        // Runs after the header so that the header's visibility and the body are both decided for
        // the same position.
        initDate(viewHolder,chatDamo,position);

        return convertView;
    }
    /**
     * Because rows are recycled, each branch first calls goueRightView or goueLifeView to hide
     * every child of that half, then shows only what this message needs. Without that reset, a
     * reused row would still show bubbles, alerts or progress bars from an earlier message.
     */
    public void initDate(ViewHolder viewHolder,ChatDamo chatDamo,final int position){

        if (chatDamo.getIsMyself() == 1) {
            viewHolder.layout_right.setVisibility(View.VISIBLE);
            viewHolder.layout_lift.setVisibility(View.GONE);
            viewHolder.goueRightView();
            viewHolder.tv_uname_right.setText(uname);

            String img=chatDamo.getHeadimg();
            viewHolder.imv_head_right.setVisibility(View.VISIBLE);
            // An empty or null head image falls back to the bundled drawable. Otherwise the value
            // goes through Config.GetRelPhotoUrl and aWonderBitmap loads it into the view.
            if (TextUtils.isEmpty(img)) {
                viewHolder.imv_head_right.setImageResource(R.drawable.geren_xiaoxi_img_2x);
            }else {
                String v= Config.GetRelPhotoUrl(img);
                aWonderBitmap.display(viewHolder.imv_head_right, v);
            }

            int type = chatDamo.getContentType();

            switch (type) {

//				文字
                case 0:
                    viewHolder.tv_content_right.setVisibility(View.VISIBLE);
                    viewHolder.tv_content_right.setText(chatDamo.getContent());
                    // 0 shows the progress bar, 2 leaves everything hidden, and 1 shows the retry
                    // alert. Any other value leaves both hidden, as the reset left them.
                    int issuccess_text = chatDamo.getIsSuccess();

                    if (issuccess_text == 0) {
                        viewHolder.pb_text.setVisibility(View.VISIBLE);
                    } else if (issuccess_text == 2) {
                        viewHolder.pb_text.setVisibility(View.GONE);
                    } else if (issuccess_text == 1) {
                        viewHolder.text_alert_right.setVisibility(View.VISIBLE);

                        viewHolder.pb_text.setVisibility(View.GONE);

                    }
                    // Installed on every bind even though the alert is visible only for a failed
                    // send. onRestartSendClickListener must be registered before a tap, or the
                    // click throws.
                    viewHolder.text_alert_right.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            onRestartSendClickListener.OnItemClickListener(arg0, position);

                        }
                    });

                    break;
//				语音
                case 1:
                    viewHolder.rl_yuyin_right.setVisibility(View.VISIBLE);
                    viewHolder.imv_paopao_right.setVisibility(View.VISIBLE);
                    viewHolder.imv_yuyin_right.setVisibility(View.VISIBLE);
                    viewHolder.tv_yuyinlen_right.setVisibility(View.VISIBLE);
                    viewHolder.tv_yuyinl_right.setVisibility(View.VISIBLE);
                    int len ;
                    // An empty length counts as 0. A null length throws here, and text that is not
                    // a number throws NumberFormatException.
                    if (chatDamo.getYuyinlen().equals("")) {
                        len=0;
                    }else {
                        len = Integer.parseInt(chatDamo.getYuyinlen());
                    }

                    // Concatenating with "" makes a String, because setText(int) would treat len
                    // as a resource id.
                    viewHolder.tv_yuyinlen_right.setText("" + len);

                    int issuccess = chatDamo.getIsSuccess();

                    // Bubble width is 150 for lengths up to 4, plus 13 for each unit above 4,
                    // capped at 400. For len 10: 150+6*13=228. For len 23: 397. From len 24 up
                    // (150+20*13=410) it is capped at 400. poplen is therefore at least 150.
                    int poplen=0;
                    if(len<=4){
                        poplen=default_lenght;
                    }else{
                        int count=(len-4);
                        poplen=default_lenght+(count*13);
                        if(poplen>max_lenght){
                            poplen=max_lenght;
                        }
                    }


                    // Cleared first so a recycled bubble cannot play another message's audio. It
                    // gets a listener again only when the send has finished.
                    viewHolder.imv_paopao_right.setOnClickListener(null);
                    if (issuccess == 0) {
                        viewHolder.pb_yuyin.setVisibility(View.VISIBLE);
                    }else if(issuccess == 1) {
                        viewHolder.imv_alert_right.setVisibility(View.VISIBLE);
                        viewHolder.pb_yuyin.setVisibility(View.GONE);
                        viewHolder.tv_yuyinlen_right.setVisibility(View.GONE);
                        viewHolder.tv_yuyinl_right.setVisibility(View.GONE);
                    }else if(issuccess == 2){

                        viewHolder.pb_yuyin.setVisibility(View.GONE);
                        viewHolder.imv_alert_right.setVisibility(View.GONE);
                        if(poplen!=0)
                        {
                            // The width is applied here only when isSuccess is 2.
                            smg.RelativeLayoutParams(viewHolder.imv_paopao_right,(float)poplen,0,0,0,0,0);
                        }
                        // A sent voice message plays from its own content path directly. isMyself
                        // is passed on so the animation matches the right-hand side.
                        viewHolder.imv_paopao_right.setOnClickListener(new BtnListener(viewHolder.imv_yuyin_right,chatDamo.getContent(),chatDamo.getIsMyself()));

                    }

                    // Same retry path as for text. The alert is visible only when isSuccess is 1.
                    viewHolder.imv_alert_right.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            onRestartSendClickListener.OnItemClickListener(arg0, position);

                        }
                    });

                    break;
//				图片
                case 2:
                    viewHolder.rl_pic_right.setVisibility(View.VISIBLE);
                    viewHolder.imv_pic_right.setVisibility(View.VISIBLE);

                    // Declared final so the click listener can capture it.
                    final String pic_path = chatDamo.getContent();
                    int isSuccess = chatDamo.getIsSuccess();

                    // Cleared so a reused row opens the viewer only for a picture whose send has
                    // finished.
                    viewHolder.imv_pic_right.setOnClickListener(null);
                    if (isSuccess == 0) {
                        viewHolder.pb_pic.setVisibility(View.VISIBLE);
                    } else if (isSuccess == 1) {

                        viewHolder.pic_alert_right.setVisibility(View.VISIBLE);
                        viewHolder.pb_pic.setVisibility(View.GONE);

                    }else if(isSuccess == 2){
                        viewHolder.pb_pic.setVisibility(View.GONE);
                        viewHolder.pic_alert_right.setVisibility(View.GONE);
                        viewHolder.imv_pic_right.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                ArrayList<GroupUpDetailBean> img = new ArrayList<GroupUpDetailBean>();
                                // The viewer gets a one-item list with current_position "0", so it
                                // opens on this picture alone.
                                img.add(new GroupUpDetailBean("1", "", "", pic_path, ""));
                                bundle.putSerializable("img_list", img);
                                bundle.putString("content", "");
                                bundle.putString("current_position", "0");
                                IntentU.Go(context, MineDetailPhotoActivity.class,bundle);
                            }
                        });
                    }
                    // Decoded from the local path on every bind, whatever the send state, so the
                    // sender sees the picture even while it is uploading.
                    final Bitmap bitmap = FinalBitmapUtil.getLoacalBitmap(pic_path);
                    viewHolder.imv_pic_right.setImageBitmap(bitmap);
                    viewHolder.pic_alert_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onRestartSendClickListener.OnItemClickListener(v, position);
                        }
                    });
                    break;

                default:
                    break;
            }


        } else {
            viewHolder.layout_right.setVisibility(View.GONE);
            viewHolder.layout_lift.setVisibility(View.VISIBLE);
            viewHolder.goueLifeView();
            // Received messages are labelled with the other user's name from the record rather
            // than the stored user name.
            viewHolder.tv_uname_left.setText(chatDamo.getDestUserName());
            String img=chatDamo.getHeadimg();
            viewHolder.imv_head_lift.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(img)) {
                viewHolder.imv_head_lift.setImageResource(R.drawable.geren_xiaoxi_img_2x);
            }else {
                String v= Config.GetRelPhotoUrl(img);
                aWonderBitmap.display(viewHolder.imv_head_lift, v);
            }

            int type = chatDamo.getContentType();
            switch (type) {
//				文字
                case 0:
                    viewHolder.tv_content_lift.setVisibility(View.VISIBLE);
                    viewHolder.tv_content_lift.setText(chatDamo.getContent());

                    break;
//				语音
                case 1:
                    viewHolder.rl_yuyin_lift.setVisibility(View.VISIBLE);
                    viewHolder.imv_paopao_lift.setVisibility(View.VISIBLE);
                    viewHolder.imv_yuyin_lift.setVisibility(View.VISIBLE);
                    viewHolder.tv_yuyinl_lift.setVisibility(View.VISIBLE);
                    viewHolder.tv_yuyinlen_lift.setVisibility(View.VISIBLE);

                    int len;
                    if (chatDamo.getYuyinlen().equals("")) {
                        len=0;
                    }else {
                        len = Integer.parseInt(chatDamo.getYuyinlen());
                    }

                    viewHolder.tv_yuyinlen_lift.setText("" + len);

                    int poplen = 0;
                    if (len <= 4) {
                        poplen = default_lenght;
                    } else {
                        int count = (len - 4);
                        poplen = default_lenght + (count * 13);
                        if (poplen > max_lenght) {
                            poplen = max_lenght;
                        }
                    }

                    // Unlike the right side, the width here is applied whatever the message state.
                    if (poplen != 0) {
                        smg.RelativeLayoutParams(viewHolder.imv_paopao_lift, (float) poplen, 0, 0, 0, 0, 0);
                    }
                    // Only the file name of the content is kept and joined to Media.receivepath.
                    // For content "x/y/a.amr", playback reads receivepath + "/a.amr". Received
                    // voice bubbles have no state check, so they are always tappable.
                    File file_yuyin = new File(chatDamo.getContent());
            		String path=Media.receivepath+"/"+file_yuyin.getName();
                    viewHolder.imv_paopao_lift.setOnClickListener(new BtnListener(viewHolder.imv_yuyin_lift, path,
                            chatDamo.getIsMyself()));

                    break;

//				图片
                case 2:
                    // Created on each bind of a received picture row.
                    notReadservice = new NotReadRecordService(context);
                    viewHolder.rl_pic_lift.setVisibility(View.VISIBLE);
                    viewHolder.imv_pic_lift.setVisibility(View.VISIBLE);

                    File file_pic = new File(chatDamo.getContent());
                    // Same file-name approach as for voice. The picture is read from
                    // Config.getImgSDPath(context) plus the content's file name.
                    String pic_path = Config.getImgSDPath(context) + "/" + file_pic.getName();
                    int isSuccess = chatDamo.getIsSuccess();
                    viewHolder.imv_pic_lift.setOnClickListener(null);
                    // States 0 and 1 both set the item to 0 and call insert on every bind.
                    // Scrolling back to such a row inserts again, and an item that was 1 reads as
                    // 0 in memory on its next bind.
                    if (isSuccess == 0) {
                        viewHolder.pb_pic_left.setVisibility(View.VISIBLE);
                        chatDamo.setIsSuccess(0);
                        notReadservice.insert(chatDamo);
                    } else if (isSuccess == 1) {
                        viewHolder.pb_pic_left.setVisibility(View.GONE);
                        viewHolder.pic_alert_lift.setVisibility(View.VISIBLE);
                        chatDamo.setIsSuccess(0);
                        notReadservice.insert(chatDamo);
                    } else if (isSuccess == 2) {
                        viewHolder.pb_pic_left.setVisibility(View.GONE);
                        viewHolder.pic_alert_lift.setVisibility(View.GONE);
                        viewHolder.imv_pic_lift.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                ArrayList<GroupUpDetailBean> img = new ArrayList<GroupUpDetailBean>();
                                img.add(new GroupUpDetailBean("1", "", "", pic_path, ""));
                                bundle.putSerializable("img_list", img);
                                bundle.putString("content", "");
                                bundle.putString("current_position", "0");
                                IntentU.Go(context, MineDetailPhotoActivity.class, bundle);
                            }
                        });
                    }
                    Bitmap bitmap = FinalBitmapUtil.getLoacalBitmap(pic_path);
                    viewHolder.imv_pic_lift.setImageBitmap(bitmap);

                    viewHolder.pic_alert_lift.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Received pictures report a retry through the receive listener, which
                            // must be registered before the alert is tapped.
                            onRestartReceiveClickListener.OnItemClickListener(v, position);
                        }
                    });

                    break;

                default:
                    break;
            }
        }


    }
    //	语音播放
    MediaPlayer.OnCompletionListener listener;
    /**
     * Shared by every row. It records only the most recently started bubble, which is the one
     * stopAnimation resets.
     */
    private CacheHolder cacheHolder;
    private AnimationDrawable animationDrawable;
    private Media media;

    /**
     * Stops the previous animation and playback before cacheHolder is replaced. The order matters,
     * because stopAnimation must still see the old holder to restore that bubble's icon. Audio
     * itself starts in BtnListener after this returns.
     */
    public void play(ImageView imgVoice, String path, int ismy) {
        stopAnimation();

        media.stopPlay();

        cacheHolder = new CacheHolder();
        cacheHolder.imgVoice = imgVoice;
        cacheHolder.path = path;
        cacheHolder.ismy = ismy;
        startAnimation(imgVoice, path, ismy);

    }

    private void startAnimation(ImageView imgVoice, String path, int ismy) {


        // ismy 0 (a received message) uses voice_frame1 and anything else uses voice_frame2. The
        // cast requires both resources to be frame animations.
        if (ismy == 0) {
            imgVoice.setBackgroundResource(R.anim.voice_frame1);
            animationDrawable = (AnimationDrawable) imgVoice.getBackground();
            animationDrawable.start();
        } else {
            imgVoice.setBackgroundResource(R.anim.voice_frame2);
            animationDrawable = (AnimationDrawable) imgVoice.getBackground();
            animationDrawable.start();
        }
    }

    /**
     * Restores the static icon for the side stored in cacheHolder, whether or not the animation
     * was running. It does nothing before the first play.
     */
    private void stopAnimation() {
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
        if (cacheHolder != null) {
            if (cacheHolder.ismy == 0) {
                cacheHolder.imgVoice.setBackgroundResource(R.drawable.yuyin_bjlt_duifang_img2x);
            } else {
                cacheHolder.imgVoice.setBackgroundResource(R.drawable.yuyin_bjlt_img2x);
            }
        }
    }


    /**
     * One instance per bound bubble. Type carries isMyself so play can choose the matching
     * animation.
     */
    private class BtnListener implements View.OnClickListener {
        private ImageView imgVoice;
        private String path;
        private int Type;

        public BtnListener(ImageView imgVoice, String path, int Type) {
            this.imgVoice = imgVoice;
            this.path = path;
            this.Type = Type;
        }

        public void onClick(View v) {
            play(imgVoice, path, Type);
            try {
                // If startPlay throws, the error is printed and the animation that play just
                // started is reset.
                media.startPlay(path,listener);
            } catch (Exception e) {
                e.printStackTrace();
                stopAnimation();
            }

        }
    }

    /**
     * 语音播放的事件接口
     */
    private class PlayListener implements IPlayer {
        @Override
        public void onCompletion() {
            stopAnimation();

        }

        @Override
        public void onError() {
            stopAnimation();
        }
    }
    /**
     * Lets stopAnimation find the last played icon and its side after the row that started it has
     * been rebound.
     */
    class CacheHolder {
        int ismy;
        ImageView imgVoice;
        String path;
    }
    /**
     * Each of these is called from the alert click listeners and is null until the host registers
     * one.
     */
    private OnRestartReceiveClickListener onRestartReceiveClickListener;
    private OnRestartSendClickListener onRestartSendClickListener;
    private String uname;
    private ImageLoader imageLoader;
    private  AWonderBitmap aWonderBitmap;
    /**
     * Bubble widths handed to smg.RelativeLayoutParams in initDate: the minimum is for short
     * recordings and the cap for long ones.
     */
    private final int default_lenght=150;
    private final int max_lenght=400;

    /**
     * Both retry interfaces share one method signature. They stay separate so received and sent
     * failures can be routed to different handlers.
     */
    public interface OnRestartReceiveClickListener{
        void OnItemClickListener(View v,int position);
    }


    public interface OnRestartSendClickListener{
        void OnItemClickListener(View v,int position);
    }

    /**
     * Registers the handler for failed received pictures.
     */
    public void OnRestartReceiveClickListener(OnRestartReceiveClickListener onReceiveClickListener){
        this.onRestartReceiveClickListener=onReceiveClickListener;
    }


    /**
     * Registers the handler for failed sent messages of every content type.
     */
    public void OnRestartSendClickListener(OnRestartSendClickListener onSendClickListener){
        this.onRestartSendClickListener=onSendClickListener;
    }
    /**
     * Caches the row's child views so that findViewById runs only when a row is inflated, not on
     * every bind.
     */
    class ViewHolder {
        TextView tv_time;
        RelativeLayout layout_lift,layout_right;
        CircleImageView imv_head_lift,imv_head_right;
        TextView tv_content_lift,tv_content_right;
        RelativeLayout rl_yuyin_lift,rl_pic_lift;
        ImageView imv_yuyin_lift,imv_pic_lift,imv_paopao_lift;
        TextView tv_yuyinlen_lift,tv_yuyinl_lift;

        RelativeLayout rl_yuyin_right,rl_pic_right;
        ImageView  imv_yuyin_right,imv_pic_right,imv_paopao_right;
        TextView tv_yuyinlen_right;
        ImageView imv_alert_right;
        ImageView pic_alert_right;
        ImageView text_alert_right;
        TextView tv_yuyinl_right;
        ProgressBar pb_text,pb_yuyin,pb_pic,pb_pic_left;

        ImageView pic_alert_lift;

        TextView tv_uname_left,tv_uname_right;

        /**
         * All lookups finish before setSceenMannage, because it changes the params of these same
         * views.
         */
        public ViewHolder(Context context ,View convertView) {
            tv_time = (TextView) convertView.findViewById(R.id.wfy_chat_time);

            layout_lift = (RelativeLayout) convertView.findViewById(R.id.layout_chatting_lift);
            layout_right = (RelativeLayout) convertView.findViewById(R.id.layout_chatting_right);

            imv_head_lift = (CircleImageView) convertView.findViewById(R.id.wfy_chathead_image_lift);
            imv_head_right = (CircleImageView) convertView.findViewById(R.id.wfy_chathead_image_right);
            tv_content_lift = (TextView) convertView.findViewById(R.id.wfy_chat_content_lift);
            tv_content_right = (TextView) convertView.findViewById(R.id.wfy_chat_content_right);


            rl_yuyin_lift = (RelativeLayout) convertView.findViewById(R.id.rl_yuyin_lift);
            rl_pic_lift = (RelativeLayout) convertView.findViewById(R.id.rl_pic_lift);
            imv_yuyin_lift = (ImageView) convertView.findViewById(R.id.imv_yuyin_lift);
            imv_pic_lift = (ImageView) convertView.findViewById(R.id.imv_pic_lift);
            imv_paopao_lift = (ImageView) convertView.findViewById(R.id.imv_paopao_lift);
            tv_yuyinlen_lift = (TextView) convertView.findViewById(R.id.tv_yuyinlen_lift);
            tv_yuyinl_lift = (TextView) convertView.findViewById(R.id.tv_yuyinl_lift);


            rl_yuyin_right = (RelativeLayout) convertView.findViewById(R.id.rl_yuyin_right);
            rl_pic_right = (RelativeLayout) convertView.findViewById(R.id.rl_pic_right);
            imv_yuyin_right = (ImageView) convertView.findViewById(R.id.imv_yuyin_right);
            imv_pic_right = (ImageView) convertView.findViewById(R.id.imv_pic_right);
            imv_paopao_right = (ImageView) convertView.findViewById(R.id.imv_paopao_right);
            tv_yuyinlen_right = (TextView) convertView.findViewById(R.id.tv_yuyinlen_right);
            imv_alert_right = (ImageView) convertView.findViewById(R.id.alert_right);
            pic_alert_right = (ImageView) convertView.findViewById(R.id.alert_pic_right);
            text_alert_right = (ImageView) convertView.findViewById(R.id.alert_text_right);

            tv_yuyinl_right = (TextView) convertView.findViewById(R.id.tv_yuyinl_right);

            pb_text = (ProgressBar) convertView.findViewById(R.id.progressBar_text);
            pb_yuyin = (ProgressBar) convertView.findViewById(R.id.progressBar_yuyin);
            pb_pic = (ProgressBar) convertView.findViewById(R.id.progressBar_pic);
            pb_pic_left = (ProgressBar) convertView.findViewById(R.id.progressBar_PIC);
            pic_alert_lift = (ImageView) convertView.findViewById(R.id.alert_pic_lift);

            tv_uname_left = (TextView) convertView.findViewById(R.id.tv_uname_left);
            tv_uname_right = (TextView) convertView.findViewById(R.id.tv_uname_right);

            setSceenMannage(context);

        }

        /**
         * Uses its own SceenMannage rather than the adapter's smg. The left and right calls mirror
         * each other, for example the head's 23 sits in the fourth argument on the left and in the
         * fifth on the right.
         */
        public void setSceenMannage(Context context){
            SceenMannage smg = new SceenMannage(context);

            smg.RelativeLayoutParams(imv_paopao_lift, 0, 80, 0, 0, 0, 0);
            smg.RelativeLayoutParams(tv_content_lift,0,0, 0,30,30, 0);

            smg.RelativeLayoutParams(imv_head_lift,89,90,0,23,0,0);

            smg.RelativeLayoutParams(rl_yuyin_lift,0,0,0,40,0,0);
            smg.RelativeLayoutParams(imv_yuyin_lift,25,35,0,0,0,0);

            smg.RelativeLayoutParams(rl_pic_lift,0,0,0,30,0,0);
            smg.RelativeLayoutParams(imv_pic_lift,210,280,0,0,0,0);
            smg.RelativeLayoutParams(pic_alert_lift,41,41,0,0,15,0);
            smg.RelativeLayoutParams(pb_pic_left,0,0,0,0,15,0);


            smg.RelativeLayoutParams(imv_head_right,89,90,0,0,23,0);
            smg.RelativeLayoutParams(tv_content_right,0,0, 0,30,30, 0);
            smg.RelativeLayoutParams(text_alert_right,41,41,0,0,0,0);

            smg.RelativeLayoutParams(rl_yuyin_right,0,0,0,0, 40, 0);
            smg.RelativeLayoutParams(imv_yuyin_right,25,35,0,0,0,0);
            smg.RelativeLayoutParams(imv_alert_right,41,41,0,0,0,0);

            smg.RelativeLayoutParams(rl_pic_right,0,0,0, 0, 30, 0);
            smg.RelativeLayoutParams(imv_pic_right,210,280,0,0,0,0);
            smg.RelativeLayoutParams(pic_alert_right,41,41,0,0,0,15);
            smg.RelativeLayoutParams(pb_pic,0,0,0,0,0,15);

        }

        /**
         * Hides every left-side child, including the alert and progress bar, so initDate can start
         * from a clean row. layout_lift itself and tv_uname_left are set by the caller.
         */
        public void goueLifeView(){
            imv_head_lift.setVisibility(View.GONE);
            tv_content_lift.setVisibility(View.GONE);
            rl_yuyin_lift.setVisibility(View.GONE);
            rl_pic_lift.setVisibility(View.GONE);
            imv_yuyin_lift.setVisibility(View.GONE);
            imv_paopao_lift.setVisibility(View.GONE);
            imv_pic_lift.setVisibility(View.GONE);
            tv_yuyinlen_lift.setVisibility(View.GONE);
            tv_yuyinl_lift.setVisibility(View.GONE);
            pb_pic_left.setVisibility(View.GONE);
            pic_alert_lift.setVisibility(View.GONE);
        }

        /**
         * Right-side counterpart. It also hides all three progress bars and all three retry
         * alerts, since any of them may be left over from a recycled message.
         */
        public void goueRightView(){
            imv_head_right.setVisibility(View.GONE);
            tv_content_right.setVisibility(View.GONE);
            rl_yuyin_right.setVisibility(View.GONE);
            rl_pic_right.setVisibility(View.GONE);
            imv_yuyin_right.setVisibility(View.GONE);
            imv_paopao_right.setVisibility(View.GONE);
            imv_pic_right.setVisibility(View.GONE);
            imv_alert_right.setVisibility(View.GONE);
            text_alert_right.setVisibility(View.GONE);
            pic_alert_right.setVisibility(View.GONE);
            tv_yuyinlen_right.setVisibility(View.GONE);
            tv_yuyinl_right.setVisibility(View.GONE);
            pb_text.setVisibility(View.GONE);
            pb_yuyin.setVisibility(View.GONE);
            pb_pic.setVisibility(View.GONE);
        }


    }
}
