/*
 * Backs a search-history dropdown. The constructor loads saved entries from SchoolSearchService,
 * and the list shows them plus one trailing row that reads as a clear-history action. Rows are
 * recycled through ViewHold, with sizing applied once at inflation.
 */
package com.fennotix.wonder_3manager.adapter.find;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.config.SceenMannage;
import com.fennotix.wonder_3manager.service.search.SchoolSearchService;

public class PopSearchAdapter extends BaseAdapter {
    private Activity activity;
    private SceenMannage smg;
    private LayoutInflater inflater;
    /**
     * May be null or empty, in which case the adapter shows no rows at all, not even the clear
     * row.
     */
    private String[] list;

    public PopSearchAdapter(Activity activity) {
        this.activity = activity;
        this.smg = new SceenMannage(activity);
        inflater = LayoutInflater.from(activity);
        setList(activity);
    }

    /**
     * Reloads entries from storage; the caller must call notifyDataSetChanged to redraw.
     */
    public void setList(Context context) {
        SchoolSearchService service = new SchoolSearchService(context);
        list = service.getSearchInfo();
    }

    @Override
    public int getCount() {
        // One extra row for the clear action: 3 saved entries give 4 rows, and index 3 is the
        // clear row.
        return (list == null || list.length == 0) ? 0 : list.length + 1;
    }

    @Override
    public Object getItem(int position) {
        // The clear row has no backing entry, so it yields null.
        return position < list.length ? list[position] : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold hold;
        if (convertView == null) {
            hold = new ViewHold();
            convertView = inflater.inflate(R.layout.search_pop_item, null);
            hold.rl_age = (RelativeLayout) convertView
                    .findViewById(R.id.rl_search_item);
            hold.tv_content = (TextView) convertView
                    .findViewById(R.id.tv_search_content);
            hold.tv_popdiv = (TextView) convertView
                    .findViewById(R.id.tv_search_div);
            smg.RelativeLayoutParams(hold.rl_age, 0.0f, 120.0f, 0.0f, 40.0f,
                    40.0f, 0.0f);
            convertView.setTag(hold);
        } else {
            hold = (ViewHold) convertView.getTag();
        }
        // Gravity, colour and divider are set in both branches because a recycled view may carry
        // the other row type's styling.
        if (position == list.length) {
            hold.tv_content.setText("清除收索记录");
            hold.tv_content.setGravity(Gravity.CENTER);
            hold.tv_content.setTextColor(activity.getResources().getColor(
                    R.color.school_clear));
            hold.tv_popdiv.setVisibility(View.GONE);
        } else {
            hold.tv_content.setText(list[position]);
            hold.tv_content.setGravity(Gravity.LEFT);
            hold.tv_content.setTextColor(activity.getResources().getColor(
                    R.color.school_lisi));
            hold.tv_popdiv.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHold {
        TextView tv_popdiv, tv_content;
        RelativeLayout rl_age;
    }
}
