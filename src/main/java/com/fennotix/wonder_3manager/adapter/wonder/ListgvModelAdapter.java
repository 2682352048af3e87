/*
 * Fills a grid with Item cells in the same three kinds as ListgvAdapter, but item cells can be
 * tapped on and off and each choice is recorded in a shared SendXiaoDuBean under goods_id.
 * Selection lives in two places, and BlockClickListener keeps them in step. One is the Item's
 * selected flag, which getView reads to show or hide the check image. The other is the bean,
 * updated through select or remove with the item's yj_id. Because one cell view can be reused for
 * headers, items and blanks, getView resets the background, enabled state and visibility for each
 * kind.
 */
package com.fennotix.wonder_3manager.adapter.wonder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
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
import com.fennotix.wonder_3manager.bean.wonder.SendXiaoDuBean;
import com.fennotix.wonder_3manager.config.Config;
import com.fennotix.wonder_3manager.config.SceenMannage;

import java.util.List;

public class ListgvModelAdapter extends BaseAdapter{

    private Context context;
    private List<Item> list;

    /**
     * Key under which every select and remove on xiaoduBean is filed.
     */
    private String goods_id;

    /**
     * Passed in by the caller and changed in place on each tap, so the caller's reference sees the
     * selections.
     */
    private SendXiaoDuBean xiaoduBean;

    private SceenMannage smg;
    private String TAG = this.getClass().getSimpleName();

    private AWonderBitmap aWonderBitmap;
    public ListgvModelAdapter(Context context, List<Item> list, String goods_id, SendXiaoDuBean xiaoduBean){

        this.context = context;
        this.list = list;
        this.goods_id = goods_id;
        this.xiaoduBean = xiaoduBean;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.xd_model_item,null);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // TAG 0: theme header, 17: selectable item, 34: empty cell
        if(block.getTAG()==0){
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
            // Restores the background captured when the holder was built, because a recycled
            // header cell still carries the header frame. The view is enabled again because header
            // and blank binds disable it.
            holder.rl.setBackgroundDrawable(holder.rlBackground);
            convertView.setEnabled(true);
            // INVISIBLE rather than GONE keeps the check's space, so the cell's layout is the same
            // whether or not it is selected.
            holder.imv_selected.setVisibility(block.getSelected() ? View.VISIBLE : View.INVISIBLE);
            holder.tv_item.setText(block.getYj_name());
            holder.imv.setBackgroundResource(R.drawable.ciyangsuanna_img2x);
            // A new listener on each bind ties the view to this position and this holder's check
            // image, replacing the listener left from the view's previous position.
            convertView.setOnClickListener(new BlockClickListener(position,holder.imv_selected));

            aWonderBitmap.display(holder.imv,Config.GetRelPhotoUrl(block.getIcon_url()));
        }else if(block.getTAG()==34){
            holder.tv_theme.setVisibility(View.GONE);
            holder.tv_item.setVisibility(View.GONE);
            holder.imv.setVisibility(View.GONE);
            // Blank cells also get the original background back, so a header frame from a recycled
            // view does not show.
            holder.rl.setBackgroundDrawable(holder.rlBackground);
            convertView.setEnabled(false);
        }
        return convertView;
    }

    class ViewHolder{
        RelativeLayout rl;
        ImageView imv;
        TextView tv_item;
        TextView tv_theme;
        ImageView imv_selected;
        /**
         * Captured before any bind changes rl, so header styling can be undone on later binds.
         */
        Drawable rlBackground;
        public ViewHolder(View convertView){
            rl = (RelativeLayout) convertView.findViewById(R.id.rl_item);
            rlBackground = rl.getBackground();
            imv = (ImageView) convertView.findViewById(R.id.imv_item);
            tv_item = (TextView) convertView.findViewById(R.id.tv_item);
            tv_theme = (TextView) convertView.findViewById(R.id.tv_theme);
            imv_selected = (ImageView) convertView.findViewById(R.id.imv_selected);
            setSceenMannage();
        }
        public void setSceenMannage(){
            smg.RelativeLayoutParams(rl,213,101,0,0,0,0);
            smg.RelativeLayoutParams(imv,70,70,0,0,0,0);
            smg.RelativeLayoutParams(imv_selected,33,33,0,0,0,0);
        }
    }

    /**
     * 选中事件
     */
    class BlockClickListener implements View.OnClickListener{
        /**
         * Fixed when the listener is created in getView; it indexes list directly.
         */
        int position ;
        ImageView imv_selected;
        public BlockClickListener(int position,ImageView imv_selected){
            this.position = position;
            this.imv_selected = imv_selected;
        }

        @Override
        public void onClick(View v) {
            // Toggles one item. A selected item is removed from the bean and unselected; otherwise
            // it is selected. The bean, the flag and the check image change together, so a later
            // getView shows the same state. The bean's toString is logged at error level after
            // each change.
            if(list.get(position).getSelected()){
                xiaoduBean.remove(goods_id,list.get(position).getYj_id());
                list.get(position).setSelected(false);
                imv_selected.setVisibility(View.INVISIBLE);
                Log.e(TAG,xiaoduBean.toString());
            }else{
                xiaoduBean.select(goods_id,list.get(position).getYj_id());
                list.get(position).setSelected(true);
                imv_selected.setVisibility(View.VISIBLE);
                Log.e(TAG,xiaoduBean.toString());
            }
        }
    }
}
