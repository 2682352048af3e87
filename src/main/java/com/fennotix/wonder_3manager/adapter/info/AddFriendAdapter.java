/*
 * Shows friend-search results, one row per SearchFriendDemo with avatar, name, mobile number and
 * an add label. Tapping the add label forwards the view and position to the registered
 * OnAddFriendClickListener. It then records the demo in addedDemos, so the row stays marked as
 * added after scrolling recycles it. The listener must be registered through the
 * OnAddFriendClickListener(...) setter before any row is tapped.
 */
package com.fennotix.wonder_3manager.adapter.info;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvilio.peter.enclosure.network.bitmap.bitmap.ImageLoader;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.bean.info.SearchFriendDemo;
import com.fennotix.wonder_3manager.config.Config;
import com.fennotix.wonder_3manager.config.SceenMannage;
import com.fennotix.wonder_3manager.widget.CircleImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AddFriendAdapter extends BaseAdapter {
    /**
     * The initial empty list is replaced by the constructor argument. getCount does not check for
     * null, so the list passed in must be non-null.
     */
    private List<SearchFriendDemo> demos = new ArrayList<SearchFriendDemo>();
    private Context mContext;
    private OnAddFriendClickListener onAddFriendClickListener;
    private ImageLoader imageLoader;
    /**
     * Records which results have been added during this adapter's life. Membership relies on
     * SearchFriendDemo's equals and hashCode, and the set is never cleared, not even by setList.
     */
    private final Set<SearchFriendDemo> addedDemos = new HashSet<SearchFriendDemo>();

    public AddFriendAdapter(List<SearchFriendDemo> demos, Context mContext) {
        this.demos = demos;
        this.mContext = mContext;
        imageLoader = new ImageLoader(mContext.getCacheDir().getPath());
    }

    /**
     * Replaces the results without notifying the view and leaves addedDemos untouched, so a result
     * already added stays marked if it appears again.
     */
    public void setList(List<SearchFriendDemo> list) {
        this.demos = list;
    }

    @Override
    public int getCount() {
        return demos.size();
    }

    @Override
    public Object getItem(int position) {
        return demos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final SearchFriendDemo demo = demos.get(position);
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.addfriend_item, null);
            holder = new ViewHolder(mContext, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String petName = demo.getName();
        demo.getId();
        String img = demo.getAvatar();
        holder.tv_name.setText(petName);
        holder.tv_info.setText("手机号 ："+demo.getMobile());
        holder.tv_name.setTextSize(16);
        holder.tv_info.setTextSize(16);
        // A null or empty avatar shows the default drawable. Otherwise the value is resolved
        // through Config.GetRelPhotoUrl before loading. Both branches set the image, so a recycled
        // row never keeps the previous person's avatar.
        if (TextUtils.isEmpty(img)) {
            holder.imv_head.setImageResource(R.drawable.geren_xiaoxi_img_2x);
        } else {
            String v = Config.GetRelPhotoUrl(img);
            imageLoader.DisplayImage(v, holder.imv_head, true, 101, 102,101);
        }

        // Both branches are needed because a recycled label may still show the added state of
        // another row. The else branch restores the text and colour captured from the layout when
        // the holder was built.
        if (addedDemos.contains(demo)) {
            holder.tv_isadd.setText("已添加");
            holder.tv_isadd.setTextColor(mContext.getResources().getColor(R.color.info_color));
        } else {
            holder.tv_isadd.setText(holder.addText);
            holder.tv_isadd.setTextColor(holder.addColors);
        }

        // A final copy lets the anonymous listener reach this row's holder.
        final ViewHolder holder1 = holder;

        holder.tv_isadd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The callback runs first. The demo is then recorded and the label updated
                // directly on the view, so no notifyDataSetChanged is needed for the change to
                // show.
                onAddFriendClickListener.OnItemClickListener(v, position);
                addedDemos.add(demo);
                holder1.tv_isadd.setText("已添加");
                holder1.tv_isadd.setTextColor(mContext.getResources().getColor(R.color.info_color));
            }
        });

        return convertView;
    }

    /**
     * Despite its name, this is the setter for the add-click callback.
     */
    public void OnAddFriendClickListener(
            OnAddFriendClickListener onAddFriendClickListener) {
        this.onAddFriendClickListener = onAddFriendClickListener;
    }


    public interface OnAddFriendClickListener {
        public void OnItemClickListener(View view, int position);
    }


    public class ViewHolder {

        RelativeLayout rl_nameinfo;
        RelativeLayout rl_twonameinfo;
        CircleImageView imv_head;
        TextView tv_name;
        TextView tv_info;
        TextView tv_div;
        TextView tv_isadd;
        /**
         * Snapshot of the label's text and colours as inflated, taken before any row changes them.
         * It is used to reset recycled rows that are not yet added.
         */
        CharSequence addText;
        ColorStateList addColors;

        public ViewHolder(Context context, View convertView) {
            rl_nameinfo = (RelativeLayout) convertView.findViewById(R.id.rl_nameinfo);
            rl_twonameinfo = (RelativeLayout) convertView.findViewById(R.id.rl_twonameinfo);
            imv_head = (CircleImageView) convertView.findViewById(R.id.wfy_msglistitem_head);
            tv_name = (TextView) convertView.findViewById(R.id.wfy_msglistitem_username);
            tv_info = (TextView) convertView.findViewById(R.id.wfy_msglistitem_info);
            tv_div = (TextView) convertView.findViewById(R.id.tv_infodiv);
            tv_isadd = (TextView) convertView.findViewById(R.id.isadd);
            addText = tv_isadd.getText();
            addColors = tv_isadd.getTextColors();
            setSceenMannage(context);
        }

        /**
         * Builds a SceenMannage per holder and applies fixed values to the row's views once, at
         * inflation.
         */
        public void setSceenMannage(Context context) {
            SceenMannage smg = new SceenMannage(context);
            smg.RelativeLayoutParams(imv_head, 101, 102, 0, 19, 0, 0);
            smg.RelativeLayoutParams(tv_name, 0, 0, 20, 40, 0, 0);
            smg.RelativeLayoutParams(tv_info, 0, 0, 10, 40, 0, 0);
            smg.RelativeLayoutParams(tv_div, 0, 1, 0, 20, 0, 0);
            smg.RelativeLayoutParams(tv_isadd, 0, 50, 0, 0, 50, 0);
        }
    }


}
