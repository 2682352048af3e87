/*
 * Backs the door-access list: each row shows a child's name, an arrival status, and the phone
 * number of the first listed parent, with an icon that opens the dialer. The constructor creates
 * one SceenMannage, which each ViewHolder uses to size its row once at inflation. getView rebinds
 * the name, status, number and dial listener on every call. setList swaps the backing list, and a
 * redraw then still needs notifyDataSetChanged.
 */
package com.fennotix.wonder_3manager.adapter.wonder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.bean.wonder.DParent;
import com.fennotix.wonder_3manager.bean.wonder.ToSchoolDetailBean;
import com.fennotix.wonder_3manager.config.SceenMannage;

import java.util.List;

/**
 * 门禁主界面adapter
 */
public class DoorControlAdapter extends BaseAdapter {
    private List<ToSchoolDetailBean> list;
    private Context context;
    private SceenMannage smg;
    public DoorControlAdapter(Context context, List<ToSchoolDetailBean> list) {
        this.context = context;
        this.list = list;
        smg = new SceenMannage(context);
    }

    public void setList(List<ToSchoolDetailBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // There is no null check, so a list must be supplied before the adapter is attached.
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
        ToSchoolDetailBean bean = list.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.doorcontrol_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_dcname.setText(bean.getCname());
        // TextUtils.equals accepts null, so only the exact status "n" shows "未到" in the highlight
        // colour. Anything else, including a null status, shows "已到" in grey.
        if (TextUtils.equals(bean.getStatus(), "n")) {
            holder.tv_dcyidao.setText("未到");
            holder.tv_dcyidao.setTextColor(Color.parseColor("#fe7167"));
        } else {
            holder.tv_dcyidao.setText("已到");
            holder.tv_dcyidao.setTextColor(Color.parseColor("#878787"));
        }
        if (!bean.getParent().isEmpty()) {
            // Only the first parent is used. The number is trimmed so that surrounding whitespace
            // in the record does not end up in the tel: URI.
            final String phone_number = ((DParent) bean.getParent().get(0)).getPtel().trim();
            holder.tv_pnum.setText(phone_number);
            holder.imv_phone.setEnabled(true);
            // A new listener is attached on every bind so it captures this row's number rather
            // than the number of the row the view last showed.
            holder.imv_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This dial action only opens the dialer with the number filled in, so no call
                    // is placed without the user confirming it.
                    Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phone_number));
                    // No FLAG_ACTIVITY_NEW_TASK is added, so the adapter's context must be an
                    // Activity for this start to succeed.
                    context.startActivity(intent);
                }
            });
        } else {
            // On a recycled row the previous row's listener is still attached. Disabling the icon
            // stops a tap from dialing that earlier number, and clearing the text removes the old
            // number from view.
            holder.tv_pnum.setText("");
            holder.imv_phone.setEnabled(false);
        }
        return convertView;
    }

    class ViewHolder {
        RelativeLayout rl_dc;
        TextView tv_dcname;
        TextView tv_dcyidao;
        TextView tv_pnum;
        ImageView imv_phone;

        public ViewHolder(View convertView) {
            rl_dc = (RelativeLayout) convertView.findViewById(R.id.rl_dc);
            tv_dcname = (TextView) convertView.findViewById(R.id.tv_dcname);
            tv_dcyidao = (TextView) convertView.findViewById(R.id.tv_dcyidao);
            tv_pnum = (TextView) convertView.findViewById(R.id.tv_pnum);
            imv_phone = (ImageView) convertView.findViewById(R.id.imv_phone);
            setSceenMannage();
        }

        /**
         * Called once from the constructor, so each row's size and margins are fixed at inflation
         * and stay with the view when it is recycled.
         */
        private void setSceenMannage() {
            smg.RelativeLayoutParams(rl_dc, 0, 0, 9, 10, 10, 0);
            smg.RelativeLayoutParams(tv_dcname, 0, 0, 0, 32, 0, 0);
            smg.RelativeLayoutParams(imv_phone, 35, 34, 0, 0, 32, 0);
            smg.RelativeLayoutParams(tv_dcyidao, 0, 0, 0, 0, 50, 0);
            smg.RelativeLayoutParams(tv_pnum, 0, 0, 0, 0, 15, 0);
        }
    }

}
