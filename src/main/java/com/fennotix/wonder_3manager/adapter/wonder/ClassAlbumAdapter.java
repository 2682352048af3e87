/*
 * Backs the album list: each row shows an album's creation time, weekday, cover image, remark and
 * child count. The constructor builds one AWonderBitmap loader and one SceenMannage, and every row
 * shares both. The ViewHolder constructor looks up the row's views and applies fixed sizes and
 * margins through SceenMannage, once per inflated row. getView then only rebinds text and the
 * cover on each call, so recycled rows keep the dimensions set when they were first inflated.
 */
package com.fennotix.wonder_3manager.adapter.wonder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvilio.peter.enclosure.network.bitmap.abitmap.AWonderBitmap;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.bean.wonder.PhotoAlbumBean;
import com.fennotix.wonder_3manager.config.Config;
import com.fennotix.wonder_3manager.config.SceenMannage;

import java.util.List;

/**
 * 相册列表界面的adapter
 */
public class ClassAlbumAdapter extends BaseAdapter {

    private List<PhotoAlbumBean> list;
    private Context context;
    private AWonderBitmap aWonderBitmap;//图片加载类
    private SceenMannage smg;

    public ClassAlbumAdapter(Context context, List<PhotoAlbumBean> list) {
        this.list = list;
        this.context = context;
        aWonderBitmap = AWonderBitmap.create(context);
        smg = new SceenMannage(context);
    }

    @Override
    public int getCount() {
        // A size is never negative, so this returns the size unchanged: 3 stays 3 and 0 stays 0. A
        // null list is not handled and would throw here.
        return list.size() > 0 ? list.size() : 0;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoAlbumBean album = list.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.classphoto_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_data.setText(album.getCreate_time());
        holder.tv_week.setText(album.getWeek());
        // The stored logo path goes through Config.GetRelPhotoUrl to become the URL the loader
        // fetches. display runs on every bind, so a recycled row is pointed at this album's cover
        // rather than keeping the previous one.
        String url = Config.GetRelPhotoUrl(album.getLogo_url());
        aWonderBitmap.display(holder.imv_album, url);
        holder.tv_theme.setText(album.getRemark());
        holder.tv_num.setText(album.getChild_count());
        return convertView;
    }

    class ViewHolder {

        RelativeLayout rl_all;
        LinearLayout ll_time;
        RelativeLayout rl_theme;
        TextView tv_data;
        TextView tv_week;
        RelativeLayout rl_album;
        ImageView imv_album;
        RelativeLayout rl_jiaobiao;
        TextView tv_theme;
        View view_theme;
        TextView tv_num;

        /**
         * Runs only when a row is inflated, so the scaling in setSceenMannage is applied once per
         * view and carries over when the view is recycled.
         */
        public ViewHolder(View convertView) {
            rl_all = (RelativeLayout) convertView.findViewById(R.id.rl_all);
            ll_time = (LinearLayout) convertView.findViewById(R.id.ll_time);
            rl_theme = (RelativeLayout) convertView.findViewById(R.id.rl_theme);
            tv_data = (TextView) convertView.findViewById(R.id.tv_data);
            tv_week = (TextView) convertView.findViewById(R.id.tv_week);
            rl_album = (RelativeLayout) convertView.findViewById(R.id.rl_album);
            rl_jiaobiao = (RelativeLayout) convertView.findViewById(R.id.rl_jiaobiao);
            tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            imv_album = (ImageView) convertView.findViewById(R.id.imv_album);
            tv_theme = (TextView) convertView.findViewById(R.id.tv_theme);
            view_theme = convertView.findViewById(R.id.imv_album);
            setSceenMannage();
        }

        /**
         * Every argument is a fixed number, so all album rows get the same dimensions whatever
         * their content. tv_week is the only view scaled through LinearLayoutParams, because the
         * helper used for each view has to match the LayoutParams class its parent supplies.
         */
        public void setSceenMannage() {

            smg.RelativeLayoutParams(rl_all, 0, 500, 0, 20, 20, 0);
            smg.RelativeLayoutParams(ll_time, 0, 0, 23, 15, 0, 0);
            smg.LinearLayoutParams(tv_week, 0, 0, 0, 22, 0, 0);
            smg.RelativeLayoutParams(rl_album, 0, 0, 17, 15, 15, 15);
            smg.RelativeLayoutParams(rl_theme, 0, 59, 0, 0, 0, 0);
            smg.RelativeLayoutParams(tv_theme, 0, 0, 0, 0, 10, 0);
            smg.RelativeLayoutParams(rl_jiaobiao, 104, 103, 0, 0, 0, 0);
            smg.RelativeLayoutParams(tv_num, 0, 0, 0, 0, 20, 15);
        }
    }

}
