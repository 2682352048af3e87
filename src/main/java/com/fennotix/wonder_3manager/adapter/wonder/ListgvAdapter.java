/*
 * Fills a grid with cells built from Item objects, and each item's TAG picks one of three looks: a
 * theme header, a named item with an icon, or a blank cell. Cells are reused through a ViewHolder
 * that sizes the frame and icon once when it is built. Icons are loaded with AWonderBitmap from
 * the URL that Config.GetRelPhotoUrl builds out of the item's icon path.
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
import com.fennotix.wonder_3manager.bean.wonder.Item;
import com.fennotix.wonder_3manager.config.Config;
import com.fennotix.wonder_3manager.config.SceenMannage;

import java.util.List;

public class ListgvAdapter extends BaseAdapter {

    private Context context;
    private List<Item> list;

    private String goods_id;

    private SceenMannage smg;
    private String TAG = this.getClass().getSimpleName();

    /**
     * A single AWonderBitmap is created per adapter and used for every icon.
     */
    private AWonderBitmap aWonderBitmap;

    public ListgvAdapter(Context context, List<Item> list, String goods_id) {

        this.context = context;
        this.list = list;
        this.goods_id = goods_id;
        smg = new SceenMannage(context);
        aWonderBitmap = AWonderBitmap.create(context);
    }

    @Override
    public int getCount() {
        return list.size();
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
        Item block = list.get(position);

        ViewHolder holder = null;
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.xd_recyclerview_item,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // TAG 0: theme header, 17: item with icon, 34: empty cell
        if(block.getTAG()==0){
            // Header cell: shows the theme text, hides the item views, puts the header frame on rl
            // and marks the view disabled.
            holder.tv_theme.setVisibility(View.VISIBLE);
            holder.tv_theme.setText(block.getTheme());
            holder.tv_item.setVisibility(View.GONE);
            holder.imv.setVisibility(View.GONE);
            holder.rl.setBackgroundResource(R.drawable.fangkuang1_xdjl_img2x);
            convertView.setEnabled(false);
        }else if(block.getTAG()==17){
            holder.tv_theme.setVisibility(View.GONE);
            holder.tv_item.setVisibility(View.VISIBLE);
            holder.imv.setVisibility(View.VISIBLE);
            holder.tv_item.setText(block.getYj_name());
            // The drawable is set as the background first, so it shows under or before the icon
            // that display loads into the same ImageView.
            holder.imv.setBackgroundResource(R.drawable.ciyangsuanna_img2x);

            aWonderBitmap.display(holder.imv,Config.GetRelPhotoUrl(block.getIcon_url()));
        }else if(block.getTAG()==34){
            holder.tv_theme.setVisibility(View.GONE);
            holder.tv_item.setVisibility(View.GONE);
            holder.imv.setVisibility(View.GONE);
            convertView.setEnabled(false);
        }
        return convertView;
    }

    class ViewHolder{
        RelativeLayout rl;
        ImageView imv;
        TextView tv_item;
        TextView tv_theme;
        public ViewHolder(View convertView){
            rl = (RelativeLayout) convertView.findViewById(R.id.rl_item);
            imv = (ImageView) convertView.findViewById(R.id.imv_item);
            tv_item = (TextView) convertView.findViewById(R.id.tv_item);
            tv_theme = (TextView) convertView.findViewById(R.id.tv_theme);
            setSceenMannage();
        }
        public void setSceenMannage(){
            // The frame and the icon get fixed numbers from SceenMannage; the two text views keep
            // their layout sizes.
            smg.RelativeLayoutParams(rl,213,101,0,0,0,0);
            smg.RelativeLayoutParams(imv,70,70,0,0,0,0);
        }
    }
}
