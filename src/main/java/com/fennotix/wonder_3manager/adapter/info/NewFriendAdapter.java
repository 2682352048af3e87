/*
 * Backs a list of incoming friend requests: each row shows the requester's head image, pet name, a
 * fixed request message and an accept button whose look depends on the entry's status. getView
 * inflates newfriend_item only when no recycled row is offered and caches its views in a
 * ViewHolder. That holder also snapshots the button's layout-defined text, background and colors,
 * so a reused row can be reset to the unaccepted look. Tapping the button passes the row position
 * to the listener registered through OnReceiveFriendClickListener(...) and at once restyles the
 * button as accepted, so that listener has to be set before any tap. setList swaps the backing
 * list without notifying the view.
 */
package com.fennotix.wonder_3manager.adapter.info;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvilio.peter.enclosure.network.bitmap.bitmap.ImageLoader;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.bean.info.FriendGroup;
import com.fennotix.wonder_3manager.config.Config;
import com.fennotix.wonder_3manager.config.SceenMannage;
import com.fennotix.wonder_3manager.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class NewFriendAdapter extends BaseAdapter {

	/**
	 * Held by reference and replaced wholesale by the constructor and setList; it is never copied.
	 */
	private List<FriendGroup.ChatEntity> demos = new ArrayList<FriendGroup.ChatEntity>();
	private Context mContext;
	private OnReceiveFriendClickListener onReceiveFriendClickListener;
	/**
	 * One loader per adapter, caching into the app's cache directory and used only when a head
	 * image path is non-empty.
	 */
	private ImageLoader imageLoader;

	public NewFriendAdapter(List<FriendGroup.ChatEntity> demos, Context mContext) {
		super();
		this.demos = demos;
		this.mContext = mContext;
		imageLoader = new ImageLoader(mContext.getCacheDir().getPath());
	}

	/**
	 * Only the reference changes, so callers need notifyDataSetChanged afterwards for the list to
	 * redraw.
	 */
	public void setList(List<FriendGroup.ChatEntity> list) {
		this.demos = list;
	}

	@Override
	public int getCount() {
		return demos.size();
	}

	@Override
	public Object getItem(int position) {
		return demos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FriendGroup.ChatEntity meDemo = demos.get(position);
		ViewHolder holder;
		// A null convertView means there is no recycled row, so a new one is inflated; otherwise
		// the holder stored as its tag is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.newfriend_item, null);
			holder = new ViewHolder(mContext, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String petName = meDemo.getPetName();
		meDemo.getUserid();
		meDemo.getRemarkName();
		String status = meDemo.getStatus();
		String img = meDemo.getHeadimg();
		// An empty or null path falls back to the default head drawable; otherwise
		// Config.GetRelPhotoUrl turns the path into the URL to load.
		if (TextUtils.isEmpty(img)) {
			holder.imv_head.setImageResource(R.drawable.geren_xiaoxi_img_2x);
		} else {

			String headimg = Config.GetRelPhotoUrl(img);
			imageLoader.DisplayImage(headimg, holder.imv_head, true, 101, 102, 101.0f);
		}
		holder.tv_name.setText(petName);
		holder.tv_info.setText("请求添加您为好友");
		// Status "ok" shows the accepted label and style and disables the button; any other status
		// restores the defaults captured in the ViewHolder, because a recycled row may still carry
		// the accepted style from an earlier position.
		if (status.equals("ok")) {
			holder.tv_isadd.setText("已接受");
			holder.tv_isadd.setBackgroundResource(R.drawable.jieshou_tianjia_btn);
			holder.tv_isadd.setTextColor(mContext.getResources().getColor(R.color.info_color));
			holder.tv_isadd.setEnabled(false);
		} else {
			holder.tv_isadd.setText(holder.isaddText);
			holder.tv_isadd.setBackgroundDrawable(holder.isaddBackground);
			holder.tv_isadd.setTextColor(holder.isaddTextColors);
			holder.tv_isadd.setEnabled(true);
		}

		holder.tv_name.setTextSize(16.0f);
		holder.tv_info.setTextSize(16.0f);

		// A final copy lets the anonymous listener restyle this row's button; a fresh listener is
		// attached on every bind, so position always refers to the row currently shown.
		final ViewHolder holder1 = holder;
		holder.tv_isadd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Only the button is restyled here and the entry's status is left unchanged, so
				// after a rebind the accepted look stays only if the listener has updated the data
				// to "ok".
				onReceiveFriendClickListener.OnItemClickListener(v, position);
				holder1.tv_isadd.setBackgroundResource(R.drawable.jieshou_tianjia_btn);
				holder1.tv_isadd.setText("已接受");
				holder1.tv_isadd.setTextColor(mContext.getResources().getColor(R.color.info_color));
			}
		});

		return convertView;
	}

	public void OnReceiveFriendClickListener(OnReceiveFriendClickListener onReceiveFriendClickListener) {
		this.onReceiveFriendClickListener = onReceiveFriendClickListener;
	}

	public interface OnReceiveFriendClickListener {
		public void OnItemClickListener(View view, int position);
	}

	/**
	 * isaddText, isaddBackground and isaddTextColors must be read straight after inflation, before
	 * any bind changes the button, because they are the values the unaccepted branch restores.
	 */
	public class ViewHolder {
		CircleImageView imv_head;
		TextView tv_name, tv_isadd;
		TextView tv_info;
		TextView tv_div;
		RelativeLayout rl_nameinfo, rl_twonameinfo, RelativeLayout1;
		CharSequence isaddText;
		Drawable isaddBackground;
		ColorStateList isaddTextColors;

		public ViewHolder(Context context, View convertView) {
			RelativeLayout1 = (RelativeLayout) convertView.findViewById(R.id.RelativeLayout1);
			rl_nameinfo = (RelativeLayout) convertView.findViewById(R.id.rl_nameinfo);
			rl_twonameinfo = (RelativeLayout) convertView.findViewById(R.id.rl_twonameinfo);
			imv_head = (CircleImageView) convertView.findViewById(R.id.wfy_msglistitem_head);
			tv_name = (TextView) convertView.findViewById(R.id.wfy_msglistitem_username);
			tv_info = (TextView) convertView.findViewById(R.id.wfy_msglistitem_info);
			tv_div = (TextView) convertView.findViewById(R.id.tv_infodiv);
			tv_isadd = (TextView) convertView.findViewById(R.id.isadd);
			isaddText = tv_isadd.getText();
			isaddBackground = tv_isadd.getBackground();
			isaddTextColors = tv_isadd.getTextColors();

			setSceenMannage(context);

		}

		/**
		 * Runs once per inflated row, not on rebinds, so the fixed sizes and margins are set only
		 * once per view.
		 */
		public void setSceenMannage(Context context) {
			SceenMannage smg = new SceenMannage(context);
			smg.RelativeLayoutParams(RelativeLayout1, 0, 148, 0, 0, 0, 0);// 聊天窗口布局
			smg.RelativeLayoutParams(rl_nameinfo, 0, 148, 0, 0, 0, 0);// 聊天窗口布局

			smg.RelativeLayoutParams(rl_twonameinfo, 0, 147, 0, 0, 0, 0);// 聊天窗口布局
			smg.RelativeLayoutParams(imv_head, 100, 102, 0, 20, 0, 0);// 头像
			smg.RelativeLayoutParams(tv_name, 0, 0, 20, 40, 0, 0);// 用户名
			smg.RelativeLayoutParams(tv_info, 0, 0, 10, 40, 0, 0);// 信息
			smg.RelativeLayoutParams(tv_div, 0, 0, 0, 20, 0, 0);// 分割线
			smg.RelativeLayoutParams(tv_isadd, 0, 50, 0, 0, 50, 0);// 接受按钮
		}
	}
}
