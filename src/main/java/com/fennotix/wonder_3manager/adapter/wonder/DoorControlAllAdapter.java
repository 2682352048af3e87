/*
 * Shows one row per class of school-wide door attendance, with the class name and either an
 * all-present label or the number of people absent, and opens a detail screen for the class that
 * is tapped. Each row is inflated once and then reused through a ViewHolder, which sizes its views
 * with SceenMannage when it is created. The caller sets the date with setDate. That date is read
 * when a row is tapped, not when the row is drawn, so changing it later also affects rows already
 * on screen.
 */
package com.fennotix.wonder_3manager.adapter.wonder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.wonder.DoorSchoolerDeatailActivity;
import com.fennotix.wonder_3manager.bean.wonder.AllSchoolDoorBean;
import com.fennotix.wonder_3manager.config.SceenMannage;

import java.util.List;

/**
 * 全校考勤
 */
public class DoorControlAllAdapter extends BaseAdapter {

    private Context context;
    private SceenMannage smg;
    private List<AllSchoolDoorBean> list;
    /**
     * Date put on each detail Intent; it stays null until setDate is called.
     */
    private String date;
    /**
     * Extra keys under which the tapped class id and the date are put on the detail Intent.
     */
    public static final String CLASS_ID = "class_id";
    public static final String DATE = "date";



    public DoorControlAllAdapter(Context context, List<AllSchoolDoorBean> list) {
        this.context = context;
        this.list = list;
        smg = new SceenMannage(context);
    }
    public String getDate(){
        return date;
    }
    public void setDate(String date){
        this.date = date;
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
        final AllSchoolDoorBean bean = list.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.doorall_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_class.setText(bean.getClass_name());
        // A count of exactly "0" shows "全到" (all present) in one color; any other value shows
        // "未到", the count and "人" in a second color.
        if(bean.getWd().equals("0")){
            holder.tv_pnum.setTextColor(Color.parseColor("#878787"));
            holder.tv_pnum.setText("全到");
        }else{
            holder.tv_pnum.setTextColor(Color.parseColor("#fe7167"));
            String num = bean.getWd();
            // A one-character count gets two leading spaces, so "3" is shown as "未到  3人" while
            // "12" is shown as "未到12人".
            if(num.trim().length()==1){
                num="  "+num;
            }
            holder.tv_pnum.setText("未到"+num+"人");
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,DoorSchoolerDeatailActivity.class);
                intent.putExtra(CLASS_ID,bean.getClass_id());

                // This reads the field at click time, so the extra holds whatever setDate last
                // stored, even if that happened after the row was drawn.
                intent.putExtra(DATE,date);

                context.startActivity(intent);


            }
        });

        return convertView;
    }


    class ViewHolder {
        RelativeLayout rl_dcall;
        TextView tv_class;
        TextView tv_pnum;
        ImageView imv_arr;

        public ViewHolder(View convertView) {
            rl_dcall = (RelativeLayout) convertView.findViewById(R.id.rl_dcall);
            tv_class = (TextView) convertView.findViewById(R.id.tv_class);
            tv_pnum = (TextView) convertView.findViewById(R.id.tv_pnum);
            imv_arr = (ImageView) convertView.findViewById(R.id.imv_arr);
            setSceenMannage();
        }

        private void setSceenMannage(){
            smg.RelativeLayoutParams(rl_dcall,0,0,9,10,10,0);
            smg.RelativeLayoutParams(tv_class,0,0,0,32,0,0);
            smg.RelativeLayoutParams(tv_pnum,0,0,0,0,43,0);
            smg.RelativeLayoutParams(imv_arr,17,29,0,0,34,0);


        }
    }
}
