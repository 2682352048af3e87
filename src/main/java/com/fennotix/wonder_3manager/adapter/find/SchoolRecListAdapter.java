/*
 * Binds a list of SchoolBean records to rows of the recomment_item layout and handles the two
 * buttons on each row. getView reuses inflated rows through a ViewHolder kept in the view tag, so
 * the SceenMannage layout setup runs only when a row is first inflated. Each bind attaches a fresh
 * MyListener, which holds the SchoolBean for that position. The detail button opens
 * SchoolDetailActivity. The consult button reads a cached login value, then either opens the
 * dialer, opens ChattingPageActivity or shows a toast. The list field is shared by getCount,
 * getView and the MyListener constructor, and setList swaps it without refreshing the view.
 */
package com.fennotix.wonder_3manager.adapter.find;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvilio.peter.enclosure.data.cache.CacheGet;
import com.lorvilio.peter.enclosure.network.bitmap.abitmap.AWonderBitmap;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.find.SchoolDetailActivity;
import com.fennotix.wonder_3manager.activity.info.ChattingPageActivity;
import com.fennotix.wonder_3manager.bean.info.SchoolBean;
import com.fennotix.wonder_3manager.config.SceenMannage;

import java.util.List;

public class SchoolRecListAdapter extends BaseAdapter {

    /**
     * May be null; getCount then reports 0, so getItem and getView, which index it directly, are
     * not reached for an empty adapter.
     */
    private List<SchoolBean> list;
    private Context context;
    /**
     * Created once per adapter and shared by every ViewHolder, which reads it through the outer
     * instance.
     */
    private SceenMannage smg;
    private LayoutInflater inflater;
    private AWonderBitmap bitmap;

    public SchoolRecListAdapter(Context context, List<SchoolBean> list) {
        this.context = context;
        this.list = list;
        smg = new SceenMannage(context);
        inflater = LayoutInflater.from(context);
        bitmap = AWonderBitmap.create(context);
    }

    /**
     * Only swaps the reference. The caller must still call notifyDataSetChanged, or the list view
     * keeps showing the rows of the old list.
     */
    public void setList(List<SchoolBean> list) {
        this.list = list;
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
        // The id is simply the position, so ids move whenever the list is replaced or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SchoolBean schoolInfo = list.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.recomment_item, null);
            holder = new ViewHolder(context, convertView);
            // Storing the holder in the tag lets recycled rows skip findViewById and the layout
            // sizing, both of which happen only in this branch.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Listeners are reassigned on every bind because a recycled row's buttons still hold the
        // listener, and the school, of the position they showed before.
        holder.btDetail.setOnClickListener(new MyListener(position));
        holder.btConsult.setOnClickListener(new MyListener(position));
        holder.tvName.setText(schoolInfo.getName());
        String url = schoolInfo.getCover_photo();
        // A relative upload path is made absolute by prefixing the fixed image host, so
        // "/upload/a.jpg" becomes host plus "/upload/a.jpg". Every other value, null included,
        // goes to the loader unchanged.
        if (url != null && url.startsWith("/upload")) {
            bitmap.display(holder.imv, "http://images.example:9700" + url);
        } else {
            bitmap.display(holder.imv, url);
        }
        holder.tvIsPublic.setText(schoolInfo.getType());
        // TextUtils.equals tolerates a null type, which falls to the else branch. Only an exact
        // match of the type string picks the first background.
        if (TextUtils.equals(schoolInfo.getType(), "公立"))
            holder.tvIsPublic.setBackgroundResource(R.drawable.gongli_xytj_img_2x);
        else
            holder.tvIsPublic.setBackgroundResource(R.drawable.sili_xytj_img_2x);
        holder.tvAdd.setText(schoolInfo.getAddress());


        return convertView;
    }

    /**
     * Non-static so that setSceenManage can reach the adapter's shared smg.
     */
    class ViewHolder {

        LinearLayout ll_main;
        RelativeLayout rl_content;
        LinearLayout ll_address;
        LinearLayout ll_button;

        ImageView imv;
        TextView tvName;
        TextView tvIsPublic;
        TextView tvAdd;
        Button btDetail;
        Button btConsult;
        ImageView div;

        public ViewHolder(Context context, View convertView) {
            ll_main = (LinearLayout) convertView.findViewById(R.id.ll_main);
            rl_content = (RelativeLayout) convertView.findViewById(R.id.rl_content);
            ll_address = (LinearLayout) convertView.findViewById(R.id.ll_address);
            ll_button = (LinearLayout) convertView.findViewById(R.id.ll_button);

            imv = (ImageView) convertView.findViewById(R.id.imv_recommend);
            tvName = (TextView) convertView.findViewById(R.id.tv_school_name);
            tvIsPublic = (TextView) convertView.findViewById(R.id.tv_ispublic);
            tvAdd = (TextView) convertView.findViewById(R.id.tv_school_add);
            btDetail = (Button) convertView.findViewById(R.id.bt_detail);
            btConsult = (Button) convertView.findViewById(R.id.bt_consult);
            div = (ImageView) convertView.findViewById(R.id.imv_recdiv);

            setSceenManage();
        }

        /**
         * Applies fixed values to the row's views once, at inflation. Recycled rows keep these
         * params, so the values apply to the whole list.
         */
        public void setSceenManage() {

            smg.RelativeLayoutParams(ll_main, 0, 0, 39, 0, 0, 0);
            smg.RelativeLayoutParams(ll_button, 0, 0, 41, 0, 0, 0);
            smg.LinearLayoutParams(imv, 295, 204, 0, 18, 0, 0);
            smg.LinearLayoutParams(rl_content, 0, 0, 0, 37, 15, 0);
            smg.RelativeLayoutParams(ll_address, 0, 0, 27, 0, 0, 0);
            smg.LinearLayoutParams(tvIsPublic, 0, 0, 0, 20, 0, 0);
            smg.LinearLayoutParams(btDetail, 125, 45, 0, 0, 0, 0);
            smg.LinearLayoutParams(btConsult, 125, 45, 0, 40, 0, 0);

            smg.LinearLayoutParams(tvName, 260, 0, 0, 0, 0, 0);
            smg.RelativeLayoutParams(div, 0, 0, 49, 0, 0, 0);

        }

    }

    /**
     * Captures the SchoolBean when it is constructed during getView. A click therefore acts on the
     * school bound at that moment, even if setList has replaced the list since.
     */
    class MyListener implements View.OnClickListener {

        SchoolBean schoolInfo = null;

        public MyListener(int position) {
            schoolInfo = list.get(position);
        }

        @Override
        public void onClick(View v) {
            // One listener class serves both buttons by switching on the clicked view's id. Any
            // other id does nothing.
            switch (v.getId()) {
                case R.id.bt_detail:
                    Intent intent = new Intent(context, SchoolDetailActivity.class);
                    Bundle extras = new Bundle();
                    // The detail screen receives only the school id, under the key "schoolid".
                    extras.putString("schoolid", schoolInfo.getId());
                    intent.putExtras(extras);

                    context.startActivity(intent);
                    break;
                case R.id.bt_consult:
                    CacheGet cacheGet = new CacheGet();
                    // The consult behaviour depends on whether the cached value read with the keys
                    // "login_type" and "type" equals "login". If it does not, the user is treated
                    // as not logged in.
                    if (TextUtils.equals(cacheGet.getCacheStringG(context, "login_type", "type"), "login")) {
                        // When logged in, zx_type "tel" dials and "im" opens the chat screen. Any
                        // other zx_type, null included, does nothing.
                        if ("tel".equals(schoolInfo.getZx_type())) {
                            Intent intent_tel = new Intent();
                            intent_tel.setAction(Intent.ACTION_DIAL);
                            // ACTION_DIAL only opens the dialer with the number filled in, without
                            // placing the call. The phone string is appended as-is.
                            intent_tel.setData(Uri.parse("tel:" + schoolInfo.getZx_school_phone()));
                            context.startActivity(intent_tel);
                        } else if ("im".equals(schoolInfo.getZx_type())) {
                            Intent toChat = new Intent(context, ChattingPageActivity.class);
                            Bundle bundle = new Bundle();
                            // The whole SchoolBean is passed to the chat screen as a Serializable
                            // extra under the key "school".
                            bundle.putSerializable("school", schoolInfo);
                            toChat.putExtras(bundle);
                            context.startActivity(toChat);
                        }
                    } else {
                        // When not logged in, only the "tel" type works. "im" and every other type
                        // fall to the toast.
                        if ("tel".equals(schoolInfo.getZx_type())) {
                            Intent intent_tel = new Intent();
                            intent_tel.setAction(Intent.ACTION_DIAL);
                            intent_tel.setData(Uri.parse("tel:" + schoolInfo.getZx_school_phone()));
                            context.startActivity(intent_tel);
                        } else
                            Toast.makeText(context, "当前状态不支持资讯功能！", Toast.LENGTH_SHORT).show();
                    }

                    break;
                default:
                    break;
            }
        }
    }
}
