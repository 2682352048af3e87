/*
 * Backs an AdapterView with age options read from AgeInfoDao. Each row shows a CheckBox titled
 * with the option, checked when its isChecked value is "T". Binding a checked row also writes that
 * option's id into the static EduresActivity.typeId. The constructor loads the list at once, and
 * setList can reload it later.
 */
package com.fennotix.wonder_3manager.adapter.find;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.find.add.EduresActivity;
import com.fennotix.wonder_3manager.activity.find.add.http.AgeInfoDao;
import com.fennotix.wonder_3manager.bean.find.AgeInfoBean;
import com.fennotix.wonder_3manager.config.SceenMannage;

import java.util.ArrayList;
import java.util.List;

public class AgeAdapter extends BaseAdapter {
	private List<AgeInfoBean> list = new ArrayList<AgeInfoBean>();
	private Activity activity;
	private LayoutInflater inflater;
	private SceenMannage smg;
	private AgeInfoDao dao;

	/**
	 * The activity must be an EduresActivity, otherwise the cast in getView throws
	 * ClassCastException.
	 */
	public AgeAdapter(Activity activity) {
		this.activity = activity;
		smg = new SceenMannage(activity);
		inflater = LayoutInflater.from(activity);
		setList(activity);
	}

	public void setList(Context mContext) {
		// The DAO is fetched once and reused on later reloads.
		if (dao == null) {
			dao = AgeInfoDao.GetDao(mContext);
		}
		// This replaces the list but does not notify observers, so the view only changes after
		// notifyDataSetChanged.
		list = dao.getAgeInfo();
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
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHold hold;
		if (view == null) {
			hold = new ViewHold();
			// Inflating with a null parent drops the root's XML layout params, hence the
			// SuppressLint; the sizes are set in code instead.
			view = inflater.inflate(R.layout.age_item, null);
			hold.rl_age = (RelativeLayout) view.findViewById(R.id.rl_age);
			hold.tv_age = (CheckBox) view.findViewById(R.id.tv_age);
			hold.tv_popdiv = (TextView) view.findViewById(R.id.tv_popdiv);
			smg.RelativeLayoutParams(hold.rl_age, 130, 70, 0, 0, 0, 0);
			smg.RelativeLayoutParams(hold.tv_popdiv, 0, 0, 0, 10, 10, 0);
			view.setTag(hold);
		} else {
			hold = (ViewHold) view.getTag();
		}
		AgeInfoBean ben = list.get(position);
		hold.tv_age.setText(ben.getTitle());
		// TextUtils.equals is null-safe, so a null isChecked counts as unchecked.
		if (TextUtils.equals(ben.getIsChecked(), "T")) {
			hold.tv_age.setChecked(true);
			// The cast runs even though its local variable is not used, so it enforces the
			// EduresActivity type.
			EduresActivity activity = (EduresActivity) this.activity;
			// This happens at bind time, so typeId holds the id from the most recently bound
			// checked row.
			EduresActivity.typeId = ben.getId();
		} else {
			hold.tv_age.setChecked(false);
		}
		return view;
	}

	class ViewHold {
		RelativeLayout rl_age;
		CheckBox tv_age;
		TextView tv_popdiv;
	}
}
