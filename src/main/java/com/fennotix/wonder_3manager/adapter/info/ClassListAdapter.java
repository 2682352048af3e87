/*
 * Renders a contact list grouped by initial letter. Each SortModel row shows a name, an optional
 * divider and, on the first row of each letter, a header with that letter. getView finds the row's
 * letter with getSectionForPosition and compares the position with the first index
 * getPositionForSection returns for that letter. The header logic assumes the list is already
 * sorted so that equal letters sit together.
 */
package com.fennotix.wonder_3manager.adapter.info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lorvilio.peter.enclosure.network.bitmap.abitmap.AWonderBitmap;
import com.lorvilio.peter.enclosure.network.bitmap.bitmap.ImageLoader;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.config.SceenMannage;
import com.fennotix.wonder_3manager.widget.CircleImageView;
import com.fennotix.wonder_3manager.widget.SortModel;

import java.util.List;

/**
 * 类通讯录列表
 */
public class ClassListAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * Must be non-null, and every element needs a non-empty sortLetters, because the section
     * methods read charAt(0).
     */
    private List<SortModel> list = null;
    private Context context;
    private ImageLoader imageLoader;
    private AWonderBitmap aWonderBitmap;

    public ClassListAdapter(Context context, List<SortModel> list) {
        this.context = context;
        this.list = list;
        aWonderBitmap = AWonderBitmap.create(context);
        imageLoader = new ImageLoader(context.getCacheDir().getPath());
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
        ViewHolder holder;
        SortModel mContent = list.get(position);
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.classlisttme, null);
            holder = new ViewHolder(context, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The section is the first character's code, so 'B' gives 66.
        int section = getSectionForPosition(position);

        //如果当前位置等于该分类首字母的Char的位置,则认为是第一次出现
        if (position == getPositionForSection(section)) {
            // The header shows only on the first index holding this letter. For letters A, B, B,
            // position 2 has section 66, whose first index is 1, so its header is hidden. The GONE
            // branch is needed because recycled rows may still show a header.
            holder.rl_catalog.setVisibility(View.VISIBLE);
            holder.tv_letter.setText(mContent.getSortLetters());
        } else {
            holder.rl_catalog.setVisibility(View.GONE);
        }
        // Driven purely by the model's flag, and set both ways for the same recycling reason.
        if (mContent.isDiv()) {
            holder.imv_con_div.setVisibility(View.VISIBLE);
        } else {
            holder.imv_con_div.setVisibility(View.GONE);
        }

        list.get(position).getName();
        holder.tv_name.setText(list.get(position).getName());

        return convertView;

    }


    @Override
    public int getSectionForPosition(int position) {
        // Returns the raw first character of sortLetters as an int, taken as stored.
        return list.get(position).getSortLetters().charAt(0);
    }


    @Override
    public int getPositionForSection(int section) {
        // Linear scan run once per getView call. Each item's first character is uppercased before
        // the comparison. Returns -1 when no item matches.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                // 直接跳到第一个出现的地方
                return i;
            }
        }

        return -1;
    }

    /**
     * 取字符串的大写首字母，非字母时返回#
     *
     * @param str
     * @return
     */
    private String getAlpha(String str) {
        // Example: " zhang" trims to "zhang" and gives "Z", while a leading digit or non-Latin
        // character gives "#". A string that is empty after trimming throws in substring.
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    public class ViewHolder {
        View imv_con_div;
        /**
         * 字母分类View
         */
        RelativeLayout rl_catalog;
        TextView tv_letter;
        /**
         * 联系人头像名字View
         */
        RelativeLayout rl_head_name;
        CircleImageView imv_head;
        TextView tv_name;

        public ViewHolder(Context context, View convertView) {
            rl_catalog = (RelativeLayout) convertView.findViewById(R.id.rl_catalog);
            tv_letter = (TextView) convertView.findViewById(R.id.tv_catalog);
            rl_head_name = (RelativeLayout) convertView.findViewById(R.id.rl_head_name);
            imv_head = (CircleImageView) convertView.findViewById(R.id.imv_contant_head);
            tv_name = (TextView) convertView.findViewById(R.id.tv_contact_name);
            imv_con_div = convertView.findViewById(R.id.imv_con_div);
            setSceenMannage(context);
        }

        /**
         * Applies fixed values to the row's views once per inflated row, through a SceenMannage
         * built for this holder.
         */
        public void setSceenMannage(Context context) {
            SceenMannage smg = new SceenMannage(context);
            smg.LinearLayoutParams(rl_catalog, 0, 45, 0, 0, 0, 0);
            smg.RelativeLayoutParams(tv_letter, 0, 0, 0, 20, 0, 0);
            smg.LinearLayoutParams(rl_head_name, 0, 110, 0, 0, 0, 0);
            smg.LinearLayoutParams(imv_con_div, 0, 0, 0, 20, 20, 0);
            smg.RelativeLayoutParams(imv_head, 58, 58, 0, 20, 0, 0);
            smg.RelativeLayoutParams(tv_name, 0, 0, 0, 20, 0, 0);
        }
    }


}
