/*
 * Binds a list of FindBean posts to news_item rows, reusing each inflated row through a ViewHolder
 * that scales its child views once via SceenMannage. Each getView pass fills the avatar, name,
 * time, remark, image grid, like and comment counts, and attaches fresh click handlers carrying
 * the row position. Like and delete taps go out to the listeners given through the two setters, so
 * those must be set before rows can be tapped. Comment, repost, image and expand taps are handled
 * here. The expand or collapse state of a long remark is kept on the bean, so getView and
 * MyOnClickListener agree on it after a row is recycled.
 */
package com.fennotix.wonder_3manager.adapter.find;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvilio.peter.enclosure.network.bitmap.abitmap.AWonderBitmap;
import com.lorvilio.peter.proUtil.IntentU;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.find.FindPingLunActivity;
import com.fennotix.wonder_3manager.activity.find.add.FindFriendDetailPhotoActivity;
import com.fennotix.wonder_3manager.bean.find.FindBean;
import com.fennotix.wonder_3manager.bean.find.FindImgBean;
import com.fennotix.wonder_3manager.config.Config;
import com.fennotix.wonder_3manager.config.SceenMannage;
import com.fennotix.wonder_3manager.util.NoScrollGridView;
import com.fennotix.wonder_3manager.widget.CircleImageView;

import java.io.Serializable;
import java.util.List;

public class Find_List_BaseAdapter extends BaseAdapter {
    private Context context;
    private AWonderBitmap aWonderBitmap;
    private SceenMannage smg;
    /**
     * Used only by the repost handler to open the share dialog for a post.
     */
    private Share share;
    /**
     * Value placed after "type=" in the share link; the constructor sets it and nothing else
     * changes it.
     */
    private String type;
    /**
     * Receives the remark text when the full content view is long-pressed.
     */
    private ClipboardManager clipboard;
    /**
     * Backing data shared with the caller; getView reads it on every bind, and setIs_digg_good and
     * the expand toggle write into its beans.
     */
    private List<FindBean> list;
    private OnItemGreatClickListener onItemGreatClickListener;
    private OnItemDeleteClickListener onItemDeleteClickListener;

    public Find_List_BaseAdapter(Context context, List<FindBean> list) {
        this.context = context;
        this.list = list;
        aWonderBitmap = AWonderBitmap.create(context);
        smg = new SceenMannage(context);
        share = new Share();
        type = "dt";
        clipboard = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * Only swaps the reference; rows show the new data after the caller invokes
     * notifyDataSetChanged.
     */
    public void setList(List<FindBean> list) {
        this.list = list;
    }

    /**
     * Flags the post as liked so its next bind shows the selected icon; position must be a valid
     * index, and no redraw happens here.
     */
    public void setIs_digg_good(int position) {
        list.get(position).setIs_digg_good("y");
    }

    @Override
    public int getCount() {
        return list.isEmpty() ? 0 : list.size();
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
        ViewHolder holder;
        // Both are final so the anonymous listeners below can capture this row's bean and image
        // list.
        final FindBean bean = list.get(position);
        final List<FindImgBean> gv_list = bean.getImg_list();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.news_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The default avatar is set first so a recycled row does not keep the previous user's
        // picture while the image loads.
        holder.imv_head
                .setBackgroundResource(R.drawable.touxiang_hydt_img_2x);
        aWonderBitmap.display(holder.imv_head,
                Config.GetRelPhotoUrl(bean.getCreater_avatar()));
        holder.tv_username.setText(bean.getCreater_name());
        holder.tv_time.setText(bean.getCreate_time());
        // INVISIBLE rather than GONE, so the delete label keeps its space and the header layout
        // does not shift between rows.
        if (TextUtils.equals(bean.getAllow_del(), "y"))
            holder.tv_news_delete.setVisibility(View.VISIBLE);
        else
            holder.tv_news_delete.setVisibility(View.INVISIBLE);
        // Attached on every bind whatever the visibility, and it forwards the current position to
        // the delete listener.
        holder.tv_news_delete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onItemDeleteClickListener.onItemClickListener(v, position);
            }
        });
        // A new listener per bind, because a recycled row's holder now stands for a different
        // position.
        holder.tv_bottom.setOnClickListener(new MyOnClickListener(holder,
                position));
        holder.tv_content.setText(bean.getRemark());
        holder.tv_content_re.setText(bean.getRemark());
        holder.tv_content_re.setMaxLines(2);
        holder.tv_content_re.setEllipsize(TextUtils.TruncateAt.END);
        // A long press copies the text of the full content view to the clipboard.
        holder.tv_content.setOnLongClickListener(new ClipClickListener(holder,
                position));

        // Remarks of at most 43 characters show in full with no toggle: a 43-character remark
        // hides tv_bottom, while a 44-character one shows it. getRemark() is dereferenced here, so
        // it must not be null.
        if (bean.getRemark().length() <= 43) {
            holder.tv_bottom.setVisibility(View.GONE);
            holder.tv_content.setVisibility(View.VISIBLE);
            holder.tv_content_re.setVisibility(View.GONE);
            holder.tv_content.setEnabled(true);
        } else {
            // In the collapsed state the two-line ellipsized copy is shown, and tv_bottom reads
            // "全文" (full text) as the expand label.
            if (bean.isIs_shouqied()) {
                holder.tv_bottom.setVisibility(View.VISIBLE);
                holder.tv_bottom.setText("全文");
                holder.tv_content.setVisibility(View.GONE);
                holder.tv_content_re.setVisibility(View.VISIBLE);
                holder.tv_content.setEnabled(false);
            } else {
                holder.tv_bottom.setVisibility(View.VISIBLE);
                holder.tv_content.setVisibility(View.VISIBLE);
                // Max lines are reset because a recycled view may still hold an earlier limit.
                holder.tv_content.setMaxLines(Integer.MAX_VALUE);
                holder.tv_content_re.setVisibility(View.GONE);
                holder.tv_bottom.setText("收起");
                holder.tv_content.setEnabled(true);
            }
        }

        // The grid shows only when the post has at least one image; otherwise it is removed from
        // the layout.
        if (gv_list != null && !gv_list.isEmpty()) {
            holder.gv.setVisibility(View.VISIBLE);
            // A fresh grid adapter on every bind, so a recycled row never shows the images of
            // another post.
            FindGvAdapter gv_adapter = new FindGvAdapter(context, gv_list);
            holder.gv.setAdapter(gv_adapter);
            holder.gv.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int imagePosition, long id) {
                    Bundle bundle = new Bundle();
                    // The whole image list goes to the photo screen with the tapped index as a
                    // string. The cast needs the list's runtime class to be Serializable.
                    bundle.putSerializable("img_list", (Serializable) gv_list);
                    bundle.putString("content", "");
                    bundle.putString("current_position", imagePosition + "");
                    // to 图片放大界面
                    IntentU.Go(context, FindFriendDetailPhotoActivity.class,
                            bundle);
                }
            });
        } else {
            holder.gv.setVisibility(View.GONE);
        }

        // The like icon follows the bean's "y" flag, which setIs_digg_good sets.
        if (TextUtils.equals(bean.getIs_digg_good(), "y"))
            holder.imv_support
                    .setBackgroundResource(R.drawable.zan_hydt_selected_btn_2x);
        else
            holder.imv_support
                    .setBackgroundResource(R.drawable.zan_hydt_nor_btn_2x);
        holder.tv_supportnum.setText(bean.getDigg_count());
        // Like taps only go out with the position; any count or icon change must come from the
        // listener owner.
        holder.rl_support.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onItemGreatClickListener.onItemClickListener(v, position);
            }
        });
        holder.tv_comnum.setText(bean.getCommon_count());
        holder.rl_comment.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The comment screen opens only when isIs_yibu() is false, and it receives the
                // post id under the extra "id".
                if (!bean.isIs_yibu()) {
                    // intnet跳转到朋友圈评论页面
                    Intent intent = new Intent(context,
                            FindPingLunActivity.class);
                    intent.putExtra("id", bean.getId());
                    context.startActivity(intent);
                }
            }
        });

        holder.ll_repost.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!bean.isIs_yibu()) {
                    String img = "";
                    String title = "";
                    String content = "";
                    String siteurl = "";
                    String site = "";

                    // The title becomes a single space when the remark is empty, and an empty
                    // string otherwise.
                    if (TextUtils.isEmpty(bean.getRemark()))
                        title = " ";
                    else if (!TextUtils.isEmpty(bean.getRemark()))
                        title = "";
                    // The first image's small URL serves as the share thumbnail, resolved through
                    // Config.GetRelPhotoUrl only when it is non-empty.
                    if (bean.getImg_list() != null && bean.getImg_list().size() > 0)
                        img = bean.getImg_list().get(0).getImg_small_url();
                    if (!TextUtils.isEmpty(img))
                        img = Config.GetRelPhotoUrl(img);
                    // Content falls back to a single space for an empty remark.
                    if (TextUtils.isEmpty(bean.getRemark()))
                        content = " ";
                    else if (!TextUtils.isEmpty(bean.getRemark()))
                        content = bean.getRemark();
                    // The link is the base URL followed by type and id; for a post with id 12 it
                    // ends in "type=dt&id=12".
                    siteurl = "http://app-server.example:9700/page/wonder/detail.aspx?device=android&type=";
                    site = type + "&id=" + bean.getId();
                    String location = siteurl + site;

                    // Only logged-in users get the share dialog; otherwise the tap does nothing.
                    if (Config.isLogin(context)) {
                        // The same link is passed as the target and in two further argument slots,
                        // with the app name as the site label.
                        share.findShowShare(context, title, location, content,
                                img, location,
                                context.getString(R.string.app_name), location);
                    }
                }
            }
        });
        // Disables the row view itself; interaction happens through the child views' own listeners
        // set above.
        convertView.setEnabled(false);
        return convertView;
    }

    public void setOnItemGreatClickListener(
            OnItemGreatClickListener onItemGreatClickListener) {
        this.onItemGreatClickListener = onItemGreatClickListener;
    }

    public void setOnItemDeleteClickListener(
            OnItemDeleteClickListener onItemDeleteClickListener) {
        this.onItemDeleteClickListener = onItemDeleteClickListener;
    }

    /**
     * Toggles one post between collapsed and expanded. It updates the captured holder at once and
     * writes the new state to the bean, so later binds match.
     */
    private class MyOnClickListener implements OnClickListener {
        private ViewHolder holder;
        private int position;

        public MyOnClickListener(ViewHolder holder, int position) {
            this.holder = holder;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // A collapsed post expands: the full view is shown without a line limit, the label
            // becomes "收起" (collapse) and the flag is cleared.
            if (list.get(position).isIs_shouqied()) {
                // 全文
                holder.tv_content.setVisibility(View.VISIBLE);
                holder.tv_content.setMaxLines(Integer.MAX_VALUE);
                holder.tv_content_re.setVisibility(View.GONE);
                holder.tv_bottom.setText("收起");
                holder.tv_content.setEnabled(true);
                list.get(position).setIs_shouqi(false);
            } else {
                // 收起
                holder.tv_content.setVisibility(View.GONE);
                holder.tv_content_re.setVisibility(View.VISIBLE);
                holder.tv_bottom.setText("全文");
                holder.tv_content.setEnabled(true);
                list.get(position).setIs_shouqi(true);
            }
        }
    }

    /**
     * Copies the full remark view's text to the system clipboard and shows a toast.
     */
    private class ClipClickListener implements OnLongClickListener {
        private ViewHolder holder;
        private int position;

        public ClipClickListener(ViewHolder holder, int position) {
            this.holder = holder;
            this.position = position;
        }

        @Override
        public boolean onLongClick(View v) {
            ClipData clip = ClipData.newPlainText("simple text",
                    holder.tv_content.getText());
            clipboard.setPrimaryClip(clip);
            Toast.makeText(context, "内容已复制到剪切板", Toast.LENGTH_SHORT).show();
            // Returning false leaves the long click unconsumed.
            return false;
        }
    }

    /**
     * Holds the row's child views so each is found only once per inflated row.
     */
    class ViewHolder {
        RelativeLayout rl_head;
        RelativeLayout rl_right;
        RelativeLayout rl_name_time;
        RelativeLayout rl_content;
        RelativeLayout rl_support;
        LinearLayout ll_repost;
        RelativeLayout rl_comment;
        RelativeLayout rl_foot;
        ImageView imv_com;
        ImageView imv_repost;
        TextView tv_supportnum;
        TextView tv_content;
        TextView tv_content_re;
        TextView tv_comnum;
        TextView tv_bottom;
        CircleImageView imv_head;
        TextView tv_username;
        TextView tv_time;
        TextView tv_news_delete;
        ImageView imv_support;
        NoScrollGridView gv;
        ImageView imv_divnews;

        /**
         * Views are looked up, and SceenMannage sizing is applied, only when the row is first
         * inflated; recycled rows keep both.
         */
        public ViewHolder(View convertView) {
            rl_head = (RelativeLayout) convertView.findViewById(R.id.rl_left);
            rl_right = (RelativeLayout) convertView
                    .findViewById(R.id.rl_right);
            rl_name_time = (RelativeLayout) convertView
                    .findViewById(R.id.rl_name_time);
            rl_content = (RelativeLayout) convertView
                    .findViewById(R.id.middle);
            rl_support = (RelativeLayout) convertView
                    .findViewById(R.id.rl_support);
            ll_repost = (LinearLayout) convertView
                    .findViewById(R.id.ll_repost);
            rl_comment = (RelativeLayout) convertView
                    .findViewById(R.id.rl_comment);
            rl_foot = (RelativeLayout) convertView.findViewById(R.id.foot);
            imv_com = (ImageView) convertView.findViewById(R.id.imv_comment);
            imv_repost = (ImageView) convertView.findViewById(R.id.imv_repost);
            tv_supportnum = (TextView) convertView
                    .findViewById(R.id.tv_support);
            tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            tv_content_re = (TextView) convertView
                    .findViewById(R.id.tv_content_l);
            tv_comnum = (TextView) convertView.findViewById(R.id.tv_comnum);
            tv_bottom = (TextView) convertView.findViewById(R.id.tv_quanwen);
            imv_head = (CircleImageView) convertView
                    .findViewById(R.id.imv_newsitem_head);
            tv_username = (TextView) convertView
                    .findViewById(R.id.tv_username);
            tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            tv_news_delete = (TextView) convertView
                    .findViewById(R.id.tv_news_delete);
            imv_support = (ImageView) convertView
                    .findViewById(R.id.imv_support);
            gv = (NoScrollGridView) convertView.findViewById(R.id.gv_friendnews);
            imv_divnews = (ImageView) convertView
                    .findViewById(R.id.imv_divnews);
            setSceenMannage();
        }

        /**
         * Passes fixed per-view values to SceenMannage for the header, content, footer and icon
         * views; imv_repost sits in a LinearLayout, so it uses LinearLayoutParams.
         */
        public void setSceenMannage() {
            smg.RelativeLayoutParams(rl_head, 0.0f, 0.0f, 26, 19, 0.0f, 0.0f);
            smg.RelativeLayoutParams(rl_right, 0.0f, 0.0f, 0.0f, 27, 27, 0.0f);
            smg.RelativeLayoutParams(imv_head, 89, 87, 0.0f, 0.0f, 0.0f, 0.0f);
            smg.RelativeLayoutParams(rl_name_time, 0.0f, 0.0f, 27, 0.0f, 0.0f,
                    0.0f);
            smg.RelativeLayoutParams(tv_time, 0.0f, 0.0f, 19, 0.0f, 0.0f, 0.0f);
            smg.RelativeLayoutParams(rl_content, 0.0f, 0.0f, 38, 0.0f, 0.0f,
                    0.0f);
            smg.RelativeLayoutParams(rl_foot, 0.0f, 0.0f, 49, 0.0f, 0.0f, 37);
            smg.RelativeLayoutParams(imv_support, 31, 32, 0.0f, 0.0f, 0.0f,
                    0.0f);
            smg.RelativeLayoutParams(imv_com, 33, 33, 0.0f, 0.0f, 0.0f, 0.0f);
            smg.LinearLayoutParams(imv_repost, 32, 31, 0.0f, 0.0f, 0.0f, 0.0f);
            smg.RelativeLayoutParams(imv_divnews, 0.0f, 0.0f, 37, 0.0f, 0.0f,
                    0.0f);
            smg.RelativeLayoutParams(tv_bottom, 0.0f, 0.0f, 21, 0.0f, 0.0f,
                    0.0f);
            smg.RelativeLayoutParams(tv_supportnum, 0.0f, 0.0f, 0.0f, 10,
                    0.0f, 0.0f);
            smg.RelativeLayoutParams(tv_comnum, 0.0f, 0.0f, 0.0f, 10, 0.0f,
                    0.0f);
        }
    }

    /**
     * Called with the tapped view and row position when the like area is clicked.
     */
    public interface OnItemGreatClickListener {
        public void onItemClickListener(View view, int position);
    }

    /**
     * Called with the tapped view and row position when the delete label is clicked.
     */
    public interface OnItemDeleteClickListener {
        public void onItemClickListener(View view, int position);
    }
}
