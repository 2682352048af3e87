/*
 * Lists friend groups, with each row showing the group's head image and remark name. getView
 * inflates friendgroup_item only when no row can be reused. At that point it looks up the views,
 * stores them in a plain ViewHolder and applies fixed SceenMannage params once. Recycled rows
 * reuse the holder from the tag and only have their text and image rebound.
 */
package com.fennotix.wonder_3manager.adapter.info;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvilio.peter.enclosure.network.bitmap.bitmap.ImageLoader;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.bean.info.FriendGroup;
import com.fennotix.wonder_3manager.config.Config;
import com.fennotix.wonder_3manager.config.SceenMannage;
import com.fennotix.wonder_3manager.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组适配器
 */
public class GroupAdapter extends BaseAdapter {

    /**
     * The initial empty list is replaced by the constructor argument, which must be non-null
     * because getCount calls size() on it directly.
     */
    private List<FriendGroup> friendGroups = new ArrayList<FriendGroup>();
    private Context mContext;
    private ImageLoader imageLoader;

    public GroupAdapter(List<FriendGroup> groups, Context mContext) {
        this.friendGroups = groups;
        this.mContext = mContext;
        imageLoader = new ImageLoader(mContext.getCacheDir().getPath());
    }

    @Override
    public int getCount() {
        return friendGroups.size();
    }

    @Override
    public Object getItem(int position) {
        return friendGroups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        SceenMannage smg = new SceenMannage(mContext);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.friendgroup_item, null);
            holder.img = (CircleImageView) convertView.findViewById(R.id.group_head);
            holder.txt = (TextView) convertView.findViewById(R.id.group_name);
            holder.tv_div = (TextView) convertView.findViewById(R.id.tv_infodiv);
            holder.rl_nameinfo = (RelativeLayout) convertView.findViewById(R.id.rl_nameinfo);
            // These params are set only in the inflation branch. Recycled rows keep them, so they
            // apply to every row.
            smg.RelativeLayoutParams(holder.rl_nameinfo, 0, 148, 0, 0, 0, 0);
            smg.RelativeLayoutParams(holder.tv_div, 0, 1, 0, 20, 0, 0);
            smg.RelativeLayoutParams(holder.img, 101, 102, 0, 19, 0, 0);
            smg.RelativeLayoutParams(holder.txt, 0, 0, 0, 19, 0, 0);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FriendGroup friendGroup = friendGroups.get(position);
        String img = friendGroup.getHeadimg();
        holder.txt.setText(friendGroup.getRemarkName());
        // A null or empty head image shows the default drawable. Otherwise the path goes through
        // Config.GetRelPhotoUrl before the loader displays it. Setting the image in both branches
        // stops a recycled row from keeping the previous group's picture.
        if (TextUtils.isEmpty(img)) {
            holder.img.setImageResource(R.drawable.geren_xiaoxi_img_2x);
        } else {
            String v = Config.GetRelPhotoUrl(img);
            imageLoader.DisplayImage(v, holder.img, false, 0, 0, 0);
        }
        return convertView;
    }

    /**
     * Only a container. All its fields are filled in getView when a row is inflated.
     */
    class ViewHolder {
        CircleImageView img;
        TextView txt;
        TextView tv_div;
        RelativeLayout rl_nameinfo;
    }

}
