/*
 * Lists homework grouped by publish date. Each outer row shows the date and weekday and embeds a
 * NoScrollListView, which its own WorkListAdapter fills with that day's Work items. The signed-in
 * user id is fetched once in the constructor and handed to every inner adapter. When an inner
 * adapter reports a reply tap, this adapter builds a Replay from that work's creator and opens the
 * chat page with it.
 */
package com.fennotix.wonder_3manager.adapter.wonder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.info.ChattingPageActivity;
import com.fennotix.wonder_3manager.bean.wonder.HomeworkInfo;
import com.fennotix.wonder_3manager.bean.wonder.Replay;
import com.fennotix.wonder_3manager.bean.wonder.Work;
import com.fennotix.wonder_3manager.config.SceenMannage;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;
import com.fennotix.wonder_3manager.util.NoScrollListView;
import com.fennotix.wonder_3manager.util.Util;

import java.util.List;

public class HomeworkAdapter extends BaseAdapter {

    private List<HomeworkInfo> list;
    private Context context;
    private SceenMannage smg;

    /**
     * Read once from UserInfoService at construction and passed unchanged to every inner
     * WorkListAdapter.
     */
    private String user_id;


    public HomeworkAdapter(Context context, List<HomeworkInfo> list) {

        this.list = list;
        this.context = context;
        smg = new SceenMannage(context);

        user_id = UserInfoService.getUserid(context);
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
        final HomeworkInfo Info = list.get(position);

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.publish_homework_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (HomeworkAdapter.ViewHolder) convertView.getTag();
        }
        // Date and weekday are joined with three spaces between them.
        String time = Info.getDate_time()+"   "+Info.getWeek();
        holder.textView.setText(time);

        final List<Work> llist = Info.getList();
        WorkListAdapter adapter = new WorkListAdapter(context, llist, user_id);
        holder.listView.setAdapter(adapter);
        adapter.OnReplayClickListener(new WorkListAdapter.OnReplayClickListener() {

            @Override
            public void OnItemClickListener(View v, int position) {
                Work work = llist.get(position);
                // The creator id goes through Util.getStringID before the Replay is built. The
                // Replay then travels in a Bundle as a Serializable under the key "replay".
                Replay replay = new Replay(Util.getStringID(work.getCreater_id()), work.getCreater_name(),work.getCreater_avatar());

                Intent intent = new Intent(context, ChattingPageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("replay",replay);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        RelativeLayout rl;
        TextView textView;
        NoScrollListView listView;
        View view;

        public ViewHolder(View convertView) {

            rl = (RelativeLayout) convertView.findViewById(R.id.rl_homework);
            textView=(TextView) convertView.findViewById(R.id.publishtime);
            listView=(NoScrollListView) convertView.findViewById(R.id.homework_text);
            view=(View) convertView.findViewById(R.id.hengxian);
            setSceenMannage();

        }
        /**
         * Only rl, textView and the divider view are sized; the nested listView keeps the size set
         * in its layout.
         */
        private  void setSceenMannage(){

            smg.LinearLayoutParams(rl,0,0,0,10,10,0);
            smg.RelativeLayoutParams(textView,0,0,36,33,0,0);
            smg.RelativeLayoutParams(view,0,1,24,33,33,0);

        }
    }
}
