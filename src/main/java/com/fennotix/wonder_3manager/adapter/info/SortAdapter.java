/*
 * Backs an alphabetically grouped contact list and implements SectionIndexer, using the character
 * code of each SortModel's first sort letter as its section. getView shows a letter header on a
 * row only when that row is the first in the list with that section. It shows or hides a divider
 * according to the model's isDiv flag. Head images load through AWonderBitmap when a path is
 * present, and a default drawable is used otherwise. Each letter gets a single header above its
 * first occurrence, so the grouping looks right only when the list is sorted by letter.
 */
package com.fennotix.wonder_3manager.adapter.info;

import android.content.Context;
import android.text.TextUtils;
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
import com.fennotix.wonder_3manager.config.Config;
import com.fennotix.wonder_3manager.config.SceenMannage;
import com.fennotix.wonder_3manager.widget.CircleImageView;
import com.fennotix.wonder_3manager.widget.SortModel;

import java.util.List;

public class SortAdapter extends BaseAdapter implements SectionIndexer {
	private List<SortModel> list = null;
	private Context context;
	/**
	 * Loads head images for rows whose headimg is non-empty.
	 */
	private AWonderBitmap aWonderBitmap;
	private ImageLoader imageLoader;

	public SortAdapter(Context context, List<SortModel> list) {
		this.context = context;
		this.list = list;
		aWonderBitmap = AWonderBitmap.create(context);
		imageLoader = new ImageLoader(context.getCacheDir().getPath());
	}

	@Override
	public int getCount() {
		return this.list.size();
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
		SortModel mContent = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.sortitme, null);
			holder = new ViewHolder(context, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 根据position获取分类的首字母的Char ascii值
		int section = getSectionForPosition(position);

		// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if (position == getPositionForSection(section)) {
			// Example: with letters [A, A, B] the sections are 65, 65 and 66.
			// getPositionForSection(65) is 0, so row 0 shows header A and row 1 hides it. Row 2
			// matches getPositionForSection(66)=2 and shows B.
			holder.rl_catalog.setVisibility(View.VISIBLE);
			holder.tv_letter.setText(mContent.getSortLetters());
		} else {
			// Hiding is needed because a recycled row may still have its header visible.
			holder.rl_catalog.setVisibility(View.GONE);
		}
		// The divider follows the model flag on every bind, so recycled rows never keep a stale
		// divider.
		if (mContent.isDiv()) {
			holder.imv_con_div.setVisibility(View.VISIBLE);
		} else {
			holder.imv_con_div.setVisibility(View.GONE);
		}
		list.get(position).getName();
		String headimg = list.get(position).getHeadimg();
		holder.tv_name.setText(list.get(position).getName());
		// The else branch sets the default drawable, which also replaces any image left on a
		// recycled row.
		if(!TextUtils.isEmpty(headimg)){
			String url = Config.GetRelPhotoUrl(headimg);
			aWonderBitmap.display(holder.imv_head, url);
		}else{
			holder.imv_head.setImageResource(R.drawable.geren_xiaoxi_img_2x);
		}
		return convertView;

	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int section) {
		// Scans linearly and returns the first index whose uppercased first sort letter equals
		// section as a char code, or -1 when none matches; every entry needs a non-empty sort
		// letter string.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// The section is the raw code of the first character, for example "B" gives 66.
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * Returns the uppercased first non-blank character when it is A–Z, else "#"; for example "
	 * bob" gives "B" and "1x" gives "#". An empty or all-blank string throws from substring.
	 */
	private String getAlpha(String str) {
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	public class ViewHolder {

		RelativeLayout rl_catalog;// 侧边字母

		TextView tv_letter;

		RelativeLayout rl_head_name;// 名字头像属性

		CircleImageView imv_head;

		TextView tv_name;

		View imv_con_div;// 分割线属性

		public ViewHolder(Context context, View convertView) {
			rl_catalog = (RelativeLayout) convertView.findViewById(R.id.rl_catalog);
			tv_letter = (TextView) convertView.findViewById(R.id.tv_catalog);
			rl_head_name = (RelativeLayout) convertView.findViewById(R.id.rl_head_name);
			imv_head = (CircleImageView) convertView.findViewById(R.id.imv_contant_head);
			tv_name = (TextView) convertView.findViewById(R.id.tv_contact_name);
			imv_con_div = (View) convertView.findViewById(R.id.imv_con_div);
			setSceenMannage(context);

		}

		/**
		 * Runs once per inflated row, from the constructor, so the sizes are not reapplied when a
		 * row is rebound.
		 */
		public void setSceenMannage(Context context) {
			SceenMannage smg = new SceenMannage(context);
			smg.LinearLayoutParams(rl_catalog, 0, 67, 0, 0, 0, 0);// 侧边字母

			smg.RelativeLayoutParams(tv_letter, 0, 0, 0, 19, 0, 0);

			smg.LinearLayoutParams(rl_head_name, 0, 113, 0, 0, 0, 0);// 名字头像属性

			smg.LinearLayoutParams(imv_con_div, 0, 1, 0, 19, 19, 0);// 分割线属性

			smg.RelativeLayoutParams(imv_head, 57, 58, 0, 19, 0, 0);// 头像

			smg.RelativeLayoutParams(tv_name, 0, 0, 0, 19, 0, 0);// 名字
		}
	}

}
