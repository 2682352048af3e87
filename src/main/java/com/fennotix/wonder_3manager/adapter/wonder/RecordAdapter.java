/*
 * Shows one row per Record with its date; tapping a row opens Xd_Table_Activity with that record's
 * id and date as extras. Rows are reused through a ViewHolder that sizes the icon, the layout and
 * the arrow once when it is built. setList swaps the backing list reference, and as with any
 * BaseAdapter the list view redraws only after notifyDataSetChanged is called.
 */
package com.fennotix.wonder_3manager.adapter.wonder;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.wonder.Xd_Table_Activity;
import com.fennotix.wonder_3manager.bean.wonder.Record;
import com.fennotix.wonder_3manager.config.SceenMannage;

import java.util.List;

public class RecordAdapter extends BaseAdapter {

    private List<Record> list;
    private Context context;

    private SceenMannage smg;
    public RecordAdapter(Context context,List<Record> list){
        this.context = context;
        this.list = list;
        smg = new SceenMannage(context);
    }
    /**
     * Keeps the given reference, so later changes to that list show up the next time getCount or
     * getView runs.
     */
    public void setList(List<Record> list){
        this.list = list;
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
        Record record = list.get(position);
        ViewHolder holder = null;
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.record_item,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Captured as final locals for the listener. The listener is replaced on every bind, so a
        // recycled row opens the record it now shows, not the one it first showed.
        final String id = record.getId();
        final String xd_date = record.getXd_date();
        holder.tv_record_time.setText(xd_date);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,Xd_Table_Activity.class);
                // Extras use the keys "id" and "xd_date", which the receiving screen must read
                // under the same names.
                intent.putExtra("id",id);
                intent.putExtra("xd_date",xd_date);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    class ViewHolder{

        ImageView imv_record;
        RelativeLayout rl;
        TextView tv_record;
        TextView tv_record_time;
        ImageView imv_arrow;
        private ViewHolder(View convertView){
            imv_record = (ImageView) convertView.findViewById(R.id.imv_record);
            rl = (RelativeLayout) convertView.findViewById(R.id.rl_record);
            tv_record = (TextView) convertView.findViewById(R.id.tv_record);
            tv_record_time = (TextView) convertView.findViewById(R.id.tv_record_time);
            imv_arrow = (ImageView) convertView.findViewById(R.id.imv_arrow);
            setSceenMannage();
        }

        /**
         * rl gets one value from SceenMannage; tv_record and tv_record_time keep their layout
         * sizes.
         */
        private void setSceenMannage(){
            smg.RelativeLayoutParams(imv_record,81,81,53,47,0,0);
            smg.RelativeLayoutParams(rl,0,0,0,25,0,0);
            smg.RelativeLayoutParams(imv_arrow,16,28,0,0,47,0);
        }
    }
}
