/*
 * Binds a list of FindGetPingLunBean comments to a ListView, one row per comment with avatar,
 * name, time and text. Rows are recycled through a ViewHolder kept in the tag. The holder looks up
 * and sizes the four views once, and getView then rebinds every field for the current position.
 * Avatars load asynchronously through AWonderBitmap on top of a default background.
 */
package com.fennotix.wonder_3manager.adapter.wonder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvilio.peter.enclosure.network.bitmap.abitmap.AWonderBitmap;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.bean.wonder.FindGetPingLunBean;
import com.fennotix.wonder_3manager.config.Config;
import com.fennotix.wonder_3manager.config.SceenMannage;

import java.util.List;

/**
 * 动态评论列表：头像、评论人、时间和评论内容。
 * The list is the one FindGetPingLunControl fills (newest first); FindPingLunActivity only notifies.
 */
public class CommentAdapter extends BaseAdapter {

	private Context context;
	private List<FindGetPingLunBean> list;
	private SceenMannage smg;
	private AWonderBitmap aWonderBitmap;

	public CommentAdapter(Context context, List<FindGetPingLunBean> list) {
		this.context = context;
		this.list = list;
		smg = new SceenMannage(context);
		aWonderBitmap = AWonderBitmap.create(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public FindGetPingLunBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.comment_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FindGetPingLunBean bean = getItem(position);
		// 默认头像做背景，加载到的头像盖在上面
		holder.imv_head.setBackgroundResource(R.drawable.touxiang_hydt_img_2x);
		// The image is cleared on every bind so a recycled row does not keep the previous
		// commenter's avatar. A row without an avatar then shows only the default background.
		holder.imv_head.setImageDrawable(null);
		String avatar = bean.getUser_avatar();
		// A null or empty avatar skips loading; any other value goes through Config.GetRelPhotoUrl
		// first.
		if (avatar != null && avatar.length() > 0) {
			aWonderBitmap.display(holder.imv_head, Config.GetRelPhotoUrl(avatar));
		}
		// Every text is set on each bind, even when empty, so no field carries over from the
		// reused row.
		holder.tv_name.setText(bean.getUser_name());
		holder.tv_time.setText(bean.getCreate_time());
		holder.tv_content.setText(bean.getComment());
		return convertView;
	}

	class ViewHolder {
		ImageView imv_head;
		TextView tv_name, tv_time, tv_content;

		public ViewHolder(View convertView) {
			imv_head = (ImageView) convertView.findViewById(R.id.imv_comment_head);
			tv_name = (TextView) convertView.findViewById(R.id.tv_comment_name);
			tv_time = (TextView) convertView.findViewById(R.id.tv_comment_time);
			tv_content = (TextView) convertView.findViewById(R.id.tv_comment_content);
			setSceenMannage();
		}

		private void setSceenMannage() {
			// These sizes and margins are in design units and are handed to SceenMannage. They are
			// applied only when a row is inflated, never on reuse.
			smg.RelativeLayoutParams(imv_head, 70, 70, 20, 30, 0, 0);
			smg.RelativeLayoutParams(tv_name, 0, 0, 20, 20, 0, 0);
			smg.RelativeLayoutParams(tv_time, 0, 0, 20, 0, 30, 0);
			smg.RelativeLayoutParams(tv_content, 0, 0, 10, 20, 30, 20);
		}
	}
}
