/*
 * Backs the photo grid of one album: each cell shows a thumbnail and, when the record has a
 * remark, a caption. The constructor creates one SceenMannage and one AWonderBitmap, and all cells
 * share them. The ViewHolder sizes each cell once when it is inflated, and getView rebinds the
 * image and caption on every call. setmChildList swaps the backing list.
 */
package com.fennotix.wonder_3manager.adapter.wonder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvilio.peter.enclosure.network.bitmap.abitmap.AWonderBitmap;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.bean.wonder.ClassAlbumDetailBean;
import com.fennotix.wonder_3manager.config.Config;
import com.fennotix.wonder_3manager.config.SceenMannage;

import java.util.List;

/**
 * 班级相册详情的adapter
 */
public class ClassAlbumDetail_Adapter extends BaseAdapter {
    private List<ClassAlbumDetailBean> list;
    private Context context;
    private SceenMannage smg;
    private AWonderBitmap aWonderBitmap;//图片加载器

    public ClassAlbumDetail_Adapter(Context context, List<ClassAlbumDetailBean> list) {
        this.list = list;
        this.context = context;
        smg = new SceenMannage(context);
        aWonderBitmap = AWonderBitmap.create(context);
    }

    @Override
    public int getCount() {
        // There is no null check, so a list must be supplied before the adapter is attached to a
        // view.
        return list.size();
    }

    /**
     * Only replaces the reference. Redrawing with the new records needs a later
     * notifyDataSetChanged call.
     */
    public void setmChildList(List<ClassAlbumDetailBean> mChildList) {
        this.list = mChildList;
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
        ClassAlbumDetailBean bean = list.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.childgrowup_photo_adapter, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The thumbnail path, not the full image path, is resolved through Config.GetRelPhotoUrl,
        // so the grid loads the smaller file.
        String url = Config.GetRelPhotoUrl(bean.getThumb_path());
        aWonderBitmap.display(holder.imageView, url);
        // Visibility is set in both branches because a recycled cell still carries the previous
        // record's state. An empty remark removes the caption with GONE, so it takes up no space.
        if (list.get(position).getRemark().isEmpty()) {
            holder.tv_miaoshu.setVisibility(View.GONE);
        } else {
            holder.tv_miaoshu.setVisibility(View.VISIBLE);
            holder.tv_miaoshu.setText(bean.getRemark());
        }
        return convertView;
    }

    class ViewHolder {
        RelativeLayout rl_childPhoto;
        TextView tv_miaoshu;
        ImageView imageView;

        public ViewHolder(View convertView) {
            tv_miaoshu = (TextView) convertView.findViewById(R.id.miaoshu);
            imageView = (ImageView) convertView.findViewById(R.id.item_grid_image);
            rl_childPhoto = (RelativeLayout) convertView.findViewById(R.id.rl_childPhoto);
            setSceenMannage();
        }

        public void setSceenMannage() {
            // The cell and its image get the same height value, so changing one without the other
            // makes the picture and its cell differ in size.
            smg.RelativeLayoutParams(rl_childPhoto, 0, 360, 0, 0, 0, 0);
            smg.RelativeLayoutParams(imageView, 0, 360, 0, 0, 0, 0);
            smg.RelativeLayoutParams(tv_miaoshu, 0, 70, 0, 0, 0, 0);
        }
    }
}
