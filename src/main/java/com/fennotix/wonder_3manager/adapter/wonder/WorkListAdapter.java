/*
 * Binds a list of Work entries to rows that show a running number, the text, the creator's avatar
 * and name, and a reply button. The button is enabled only when the entry allows replies and its
 * creator is not the user_id given to the constructor. Reply taps go to the listener registered
 * through OnReplayClickListener(...). Row views are recycled through a ViewHolder kept in each
 * row's tag.
 */
package com.fennotix.wonder_3manager.adapter.wonder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvilio.peter.enclosure.network.bitmap.imageloadbitmap.core.ImageLoader;
import com.lorvilio.peter.enclosure.network.bitmap.imageloadbitmap.core.ImageLoaderConfiguration;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.bean.wonder.Work;
import com.fennotix.wonder_3manager.config.Config;
import com.fennotix.wonder_3manager.config.SceenMannage;
import com.fennotix.wonder_3manager.widget.CircleImageView;

import java.util.List;

public class WorkListAdapter extends BaseAdapter {

	private Context context;
	private List<Work> list;
	private OnReplayClickListener onReplayClickListener;
	private SceenMannage smg;
	private ImageLoader imageLoader;
	/**
	 * Id of the current user. It is compared with each entry's creator id so users cannot reply to
	 * their own entries.
	 */
	private String user_id;

	public WorkListAdapter(Context context, List<Work> list,String user_id) {
		this.context = context;
		this.list = list;
		this.user_id = user_id;
		smg = new SceenMannage(context);
		ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(context);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(configuration);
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
	public View getView(final int position, View view, ViewGroup parent) {
		Work work = list.get(position);

		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.work_item, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Numbers rows starting from one, so position 0 shows "1、" and position 4 shows "5、".
		holder.tv_num.setText((position+1)+"、");
		holder.tv_content.setText(work.getRemark());
		imageLoader.displayImage(Config.GetRelPhotoUrl(work.getCreater_avatar()), holder.imv_teacher);
		holder.tv_name.setText(work.getCreater_name());
		// Replies are disabled when is_replay is "n". Otherwise they are disabled only when the
		// creator is the current user, and getCreater_id() must not be null, since equals is
		// called on it.
		if (TextUtils.equals(work.getIs_replay(), "n")) {
			holder.btn_reply.setEnabled(false);
			holder.btn_reply.setBackgroundResource(R.drawable.nohuifu_xytz_btn_2x);
		} else {
			if (work.getCreater_id().equals(user_id)) {
				holder.btn_reply.setEnabled(false);
				holder.btn_reply.setBackgroundResource(R.drawable.nohuifu_xytz_btn_2x);
			}else {
				holder.btn_reply.setEnabled(true);
				holder.btn_reply.setBackgroundResource(R.drawable.huifu_notifition_btn);
				// Requires OnReplayClickListener(...) to have been called before a tap, otherwise
				// the call throws a NullPointerException.
				holder.btn_reply.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onReplayClickListener.OnItemClickListener(v, position);
					}
				});
			}
		}
		
		// The divider is hidden on the last row only. It is set to visible in the else branch
		// because a recycled row may have been the last one before.
		if (position == list.size()-1) {
			holder.imv_div.setVisibility(View.INVISIBLE);
		}else {
			holder.imv_div.setVisibility(View.VISIBLE);
		}
		return view;
	}

	/**
	 * Registers the reply listener. Despite its name, this is a setter method, not the interface.
	 */
	public void OnReplayClickListener(OnReplayClickListener onReplayClickListener) {
		this.onReplayClickListener = onReplayClickListener;
	}

	public interface OnReplayClickListener {
		void OnItemClickListener(View v, int position);
	}

	class ViewHolder {
		RelativeLayout rl_content, rl_foot;
		TextView tv_num, tv_content, tv_name;
		CircleImageView imv_teacher;
		Button btn_reply;
		ImageView imv_div;

		public ViewHolder(View convertView) {
			rl_content = (RelativeLayout) convertView.findViewById(R.id.rl_content);
			tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			rl_foot = (RelativeLayout) convertView.findViewById(R.id.rl_foot);
			imv_teacher = (CircleImageView) convertView.findViewById(R.id.imv_teacher);
			tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			btn_reply = (Button) convertView.findViewById(R.id.btn_reply);
			imv_div = (ImageView) convertView.findViewById(R.id.imv_div);
			setSceenMannage();
		}

		/**
		 * Applies fixed numeric layout values through smg once, when the row is inflated, so
		 * recycled rows keep them.
		 */
		private void setSceenMannage() {
			smg.LinearLayoutParams(rl_content, 0, 0, 33, 33, 33, 0);
			smg.LinearLayoutParams(rl_foot, 0, 0, 33, 33, 33, 0);
			smg.RelativeLayoutParams(imv_teacher, 45, 45, 0, 0, 15, 0);
			smg.RelativeLayoutParams(tv_name, 0, 0, 0, 0, 15, 0);
			smg.RelativeLayoutParams(btn_reply, 113, 47, 0, 0, 0, 0);
			smg.LinearLayoutParams(imv_div, 0, 0, 39, 33, 33, 0);
		}

	}
}
