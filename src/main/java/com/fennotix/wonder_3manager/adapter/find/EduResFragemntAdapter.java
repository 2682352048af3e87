/*
 * Fills a grid with resource cards, each showing a FindResourceBen title and an image. The image
 * comes from the URL that Config.GetRelPhotoUrl builds from the item's image path, loaded through
 * one AWonderBitmap instance. A new cell inflates the layout, builds a ViewHolder, which looks up
 * its views and sizes the image, and stores it as the view's tag. A recycled cell takes the holder
 * back from the tag and is only rebound.
 */
package com.fennotix.wonder_3manager.adapter.find;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvilio.peter.enclosure.network.bitmap.abitmap.AWonderBitmap;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.bean.find.FindResourceBen;
import com.fennotix.wonder_3manager.config.Config;
import com.fennotix.wonder_3manager.config.SceenMannage;

import java.util.List;

public class EduResFragemntAdapter extends BaseAdapter {
    private List<FindResourceBen> list;
    private Context context;
    private LayoutInflater inflater;
    private AWonderBitmap aBitmap;

    /**
     * The list reference is kept as given; getCount treats a null list as empty, but getItem and
     * getView would throw.
     */
    public EduResFragemntAdapter(Context context, List<FindResourceBen> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        // One loader is shared by all cells of this adapter.
        aBitmap = AWonderBitmap.create(context);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder vHolder = null;
        // The item is read before the recycle check, so both paths bind the same item.
        FindResourceBen eduRes = list.get(position);
        //给GridView创建缓存视图，优化性能-----如果缓存中没有视图，就需要通过new来创建视图
        if (view == null) {
            //打开一个view视图
            view = inflater.inflate(R.layout.edurec_grid_item, null);
            //根据view视图创建一个holder句柄，用来找到视图中控件资源的位置
            vHolder = new ViewHolder(context, view);
            //将view上封装viewholder，用于复用
            view.setTag(vHolder);
        } else {
            //从缓存中拿到
            vHolder = (ViewHolder) view.getTag();
        }
        //将资源文件动态加载到组件控件属性中
        vHolder.tv.setText(eduRes.getTitle());
        //使用第三方工具加载网络图片
        aBitmap.display(vHolder.imv, Config.GetRelPhotoUrl(eduRes.getImag_path()));
        return view;
    }

    //创建表体内封装的视图（组件控件）
    public static class ViewHolder {
        TextView tv;
        ImageView imv;

        public ViewHolder(Context context, View view) {
            tv = (TextView) view.findViewById(R.id.tv_edurec);
            imv = (ImageView) view.findViewById(R.id.imv_edurec);
            setSceenManager(context);
        }

        //创建适应屏幕工具类
        public void setSceenManager(Context context) {
            // A separate SceenMannage is created for each holder, and only the image is resized;
            // the title keeps its XML size.
            SceenMannage smg = new SceenMannage(context);
            smg.LinearLayoutParams(imv, 327, 213, 0, 0, 0, 0);
        }
    }
}
