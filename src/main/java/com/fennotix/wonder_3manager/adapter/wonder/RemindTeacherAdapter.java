/*
 * Binds a list of alert beans to list rows. Each row shows the parent's avatar, name, alert title,
 * time, info text and a nested grid of the alert's images, plus a completion label. The label's
 * text, colour and click behaviour depend on the bean status and on the user role, which is read
 * once in the constructor. Tapping the row opens CheckRemindActivity for that alert. For an
 * incomplete alert, any role other than "schooler" can tap the label to open PublishCompleteAlert.
 * Rows are recycled through a ViewHolder that looks up the views and applies SceenMannage sizing
 * once, when the row is inflated.
 */
package com.fennotix.wonder_3manager.adapter.wonder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvilio.peter.enclosure.network.bitmap.abitmap.AWonderBitmap;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.wonder.CheckRemindActivity;
import com.fennotix.wonder_3manager.bean.wonder.AlertTeacherBean;
import com.fennotix.wonder_3manager.config.Config;
import com.fennotix.wonder_3manager.config.SceenMannage;
import com.fennotix.wonder_3manager.publishtools.activity.PublishCompleteAlert;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;
import com.fennotix.wonder_3manager.util.NoScrollGridView;

import java.util.List;

public class RemindTeacherAdapter extends BaseAdapter {

	private Context context;
	private List<AlertTeacherBean> list;
	/**
	 * Screen-scaling helper; only ViewHolder uses it, when a row is inflated.
	 */
	private SceenMannage smg;
	private AWonderBitmap aWonderBitmap;
	/**
	 * Fetched once at construction, so a later role change only takes effect in a new adapter.
	 */
	private String user_role;

	public RemindTeacherAdapter(Context context, List<AlertTeacherBean> list) {
		super();
		this.context = context;
		this.list = list;
		smg = new SceenMannage(context);
		aWonderBitmap = AWonderBitmap.create(context);
		UserInfoService userInfoService=new UserInfoService(context);
		user_role=userInfoService.getUserRole(context);
	}

	/**
	 * Swaps the backing list reference only; the caller must call notifyDataSetChanged for the
	 * list view to redraw.
	 */
	public void setList(List<AlertTeacherBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {

		// The row count comes straight from the list, so the list must not be null; an empty list
		// shows no rows.
		return list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Ids are plain positions, so they are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final so the click listeners below capture this row's own bean rather than whatever the
		// recycled view showed before.
		final AlertTeacherBean bean = list.get(position);
		ViewHolder holder;
		// Inflate only when no recycled view is offered; a recycled view carries its ViewHolder in
		// its tag, which avoids repeating the view lookups on each bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.remindteacher_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		aWonderBitmap.display(holder.imv_check_head,
				Config.GetRelPhotoUrl(bean.getParent_avatar()));
		holder.tv_checkparent.setText(bean.getParent_name());
		holder.tv_check_remind.setText(bean.getAlert_title());
		holder.tv_check_time.setText(bean.getAlert_time());
		holder.tv_explain.setText(bean.getAlert_info());
		// A new CheckAlertAdapter is built on every bind for this bean's images.
		holder.gv_check.setAdapter(new CheckAlertAdapter(context, bean
				.getAlert_img()));
		// INVISIBLE hides the image area but keeps its space in the row; getAlert_img must not
		// return null.
		if (bean.getAlert_img().isEmpty()) {
			holder.rl_check_image.setVisibility(View.INVISIBLE);
		} else {
			holder.rl_check_image.setVisibility(View.VISIBLE);
		}
		// A recycled row may still carry a listener from an earlier bean; clearing it here means
		// only the branch below that sets a new listener makes the label tappable.
		holder.tv_complete.setOnClickListener(null);
		holder.tv_complete.setClickable(false);
		// TextUtils.equals is null-safe, so a null status falls through to the incomplete branch.
		if (TextUtils.equals(bean.getStatus(), "complate")) {
			holder.tv_complete.setText("已完成");
			holder.tv_complete.setTextColor(Color.parseColor("#343434"));
		} else {
			// For an incomplete alert, "schooler" gets a plain grey label; any other role,
			// including a null role, gets a highlighted label that opens PublishCompleteAlert.
			if (TextUtils.equals(user_role, "schooler")) {
				holder.tv_complete.setText("未完成");
				holder.tv_complete.setTextColor(Color.parseColor("#343434"));
			} else {
				holder.tv_complete.setText("去完成");
				holder.tv_complete.setTextColor(Color.parseColor("#fe7167"));
				// Setting a listener makes the view clickable again, undoing the
				// setClickable(false) above for this row only.
				holder.tv_complete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(context,
								PublishCompleteAlert.class);
						intent.putExtra("alert_id", bean.getId());
						context.startActivity(intent);
					}
				});
			}
		}
		// Reassigned on every bind so that a recycled row opens the alert it currently shows; it
		// uses the same "alert_id" extra key as the label.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(context, CheckRemindActivity.class);
				intent.putExtra("alert_id", bean.getId());
				context.startActivity(intent);

			}
		});
		return convertView;
	}

	/**
	 * Caches one inflated row's views; it is created once per inflation and reused through the
	 * view tag.
	 */
	class ViewHolder {
		public LinearLayout ll_check_all;
		public RelativeLayout rl_check_head;
		public ImageView imv_check_head;
		public TextView tv_checkparent;
		public TextView tv_complete;
		public ImageView imv_arrow;
		public RelativeLayout rl_check_remind;
		public TextView tv_check_remind;
		public RelativeLayout rl_check_time;
		public TextView tv_check_time;
		public RelativeLayout rl_check_shuoming;
		public TextView tv_explain;
		public RelativeLayout rl_check_image;
		public NoScrollGridView gv_check;

		public ViewHolder(View convertView) {
			ll_check_all = (LinearLayout) convertView
					.findViewById(R.id.ll_check_all);
			rl_check_head = (RelativeLayout) convertView
					.findViewById(R.id.rl_check_head);
			imv_check_head = (ImageView) convertView
					.findViewById(R.id.imv_check_head);
			tv_checkparent = (TextView) convertView
					.findViewById(R.id.tv_checkparent);
			tv_complete = (TextView) convertView.findViewById(R.id.tv_complete);
			imv_arrow = (ImageView) convertView.findViewById(R.id.imv_arrow);
			rl_check_remind = (RelativeLayout) convertView
					.findViewById(R.id.rl_check_remind);
			tv_check_remind = (TextView) convertView
					.findViewById(R.id.tv_check_remind);
			rl_check_time = (RelativeLayout) convertView
					.findViewById(R.id.rl_check_time);
			tv_check_time = (TextView) convertView
					.findViewById(R.id.tv_check_time);
			rl_check_shuoming = (RelativeLayout) convertView
					.findViewById(R.id.rl_check_shuoming);
			tv_explain = (TextView) convertView.findViewById(R.id.tv_explain);
			rl_check_image = (RelativeLayout) convertView
					.findViewById(R.id.rl_check_image);
			gv_check = (NoScrollGridView) convertView
					.findViewById(R.id.gv_check);
			// Sizing runs only at inflation, because recycled rows keep the layout params set
			// here.
			setSceenMannage();
		}

		private void setSceenMannage() {
			smg.RelativeLayoutParams(ll_check_all, 0,
					0, 0, 37, 37,
					0);
			smg.LinearLayoutParams(rl_check_head, 0, 100,
					0, 0, 0,
					0);
			smg.RelativeLayoutParams(imv_check_head, 58, 58,
					0, 0, 0,
					0);
			smg.RelativeLayoutParams(tv_checkparent, 0,
					0, 0, 23, 0,
					0);
			smg.RelativeLayoutParams(tv_complete, 0,
					0, 0, 0, 13,
					0);
			smg.RelativeLayoutParams(imv_arrow, 17, 29, 0,
					0, 0, 0);
			smg.LinearLayoutParams(rl_check_remind, 0,
					0, 37, 0, 0,
					0);
			smg.RelativeLayoutParams(tv_check_remind, 0,
					0, 0, 23, 0,
					0);
			smg.LinearLayoutParams(rl_check_time, 0,
					0, 37, 0, 0,
					0);
			smg.RelativeLayoutParams(tv_check_time, 0,
					0, 0, 23, 0,
					0);
			smg.LinearLayoutParams(rl_check_shuoming, 0,
					0, 37, 0, 0,
					0);
			smg.RelativeLayoutParams(tv_explain, 0,
					0, 0, 23, 0,
					0);
			smg.LinearLayoutParams(rl_check_image, 0,
					0, 37, 0, 0,
					0);
			smg.RelativeLayoutParams(gv_check, 0,
					0, 0, 23, 0,
					0);

		}
	}
}
