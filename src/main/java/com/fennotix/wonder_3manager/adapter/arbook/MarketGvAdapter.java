/*
 * Shows market items in a grid, each cell holding a cover image, price and name from one ScBean.
 * Covers load through AWonderBitmap. Views are recycled through a holder kept in the view's tag,
 * and the holder sizes its layout once when a cell is inflated.
 */
package com.fennotix.wonder_3manager.adapter.arbook;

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
import com.fennotix.wonder_3manager.bean.arbook.market.ScBean;
import com.fennotix.wonder_3manager.config.Config;
import com.fennotix.wonder_3manager.config.SceenMannage;

import java.util.List;

public class MarketGvAdapter extends BaseAdapter {
    private String tag = MarketGvAdapter.class.getSimpleName();
    private Context context;
    private List<ScBean> list;
    private AWonderBitmap aWonderBitmap;
    private SceenMannage smg ;

    public MarketGvAdapter(Context context, List<ScBean> list) {
        this.context = context;
        this.list = list;
        aWonderBitmap = AWonderBitmap.create(context);
        smg = new SceenMannage(context);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ScBean bean = list.get(position);
        ViewHolder holder = null;
        // Only new views are inflated and sized; reused views keep their holder and the sizing it
        // already applied.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.market_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String face_url = bean.getImage();
        // A null image skips loading and clears the cell's image. Otherwise the
        // path goes through Config.GetARUrl before display.
        if (face_url != null) {
            aWonderBitmap.display(holder.imv_book, Config.GetARUrl(face_url));
        } else {
            holder.imv_book.setImageDrawable(null);
        }
        // Price and name are set on every bind, so recycled cells never keep a previous item's
        // text.
        holder.tv_sc_price.setText(bean.getPrice());
        holder.tv_sc_name.setText(bean.getName());
        return convertView;
    }

    private class ViewHolder {
        RelativeLayout rl_market_all;
        ImageView imv_book;
        TextView tv_sc_price, tv_sc_name;

        ViewHolder(View convertView) {
            rl_market_all = (RelativeLayout) convertView.findViewById(R.id.rl_market_all);
            imv_book = (ImageView) convertView.findViewById(R.id.imv_book);
            tv_sc_price = (TextView) convertView.findViewById(R.id.tv_sc_price);
            tv_sc_name = (TextView) convertView.findViewById(R.id.tv_sc_name);
            setSceenManage();
        }
        /**
         * Runs from the constructor, so each cell is sized once; the numbers are passed to
         * SceenMannage for scaling.
         */
        private void setSceenManage()
        {
            smg.RelativeLayoutParams(rl_market_all,326,0,0,0,0,0);
            smg.RelativeLayoutParams(imv_book,326,345,0,0,0,0);
        }
    }


}
