package com.fennotix.wonder_3manager.adapter.info;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvilio.peter.enclosure.network.bitmap.bitmap.ImageLoader;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.bean.info.InformationListDemo;
import com.fennotix.wonder_3manager.config.Config;
import com.fennotix.wonder_3manager.config.SceenMannage;
import com.fennotix.wonder_3manager.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MsgListAdapter extends BaseAdapter {
	private Context context;
	// 侧滑组件的宽度
	private int mRightWidth = 0;
	private ImageLoader imageLoader;
	private List<InformationListDemo> messageList = new ArrayList<InformationListDemo>();
	private onRightItemClickListener mListener = null;

	public MsgListAdapter(Context context, List<InformationListDemo> messageList, int rightWidth) {
		super();
		this.context = context;
		this.messageList = messageList;
		this.mRightWidth = rightWidth;
		imageLoader = new ImageLoader(context.getCacheDir().getPath());

	}

	public void setMessageList(List<InformationListDemo> messageList) {
		this.messageList = messageList;
	}

	@Override
	public int getCount() {
		return this.messageList == null ? 0 : this.messageList.size();
	}

	@Override
	public Object getItem(int position) {
		return messageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		InformationListDemo myNoticeDemo = messageList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_infomation_item, null);
			holder = new ViewHolder(context, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (myNoticeDemo.getPetName() == null) {
			holder.tv_name.setText(myNoticeDemo.getRemarkName());
		} else {
			holder.tv_name.setText(myNoticeDemo.getPetName());
		}
		holder.tv_info.setText(myNoticeDemo.getLastcontent());
		String headimg = myNoticeDemo.getHeadimg();
		int num = myNoticeDemo.getInfoNum();
		if (num > 0) {
			holder.infonum.setText(String.valueOf(num));

			holder.infonum.setVisibility(View.VISIBLE);
		} else {
			holder.infonum.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(headimg)) {
			holder.imv_head.setBackgroundResource(R.drawable.banji_xiaoxi_img_2x);
		} else {
			String url = Config.GetRelPhotoUrl(headimg);

			imageLoader.DisplayImage(url, holder.imv_head, true, 101, 102, 101.0f);
		}

		holder.tv_name.setTextSize(16.0f);
		holder.tv_info.setTextSize(16.0f);
		// 设置RelativeLayout宽高;
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		holder.rl_left_item.setLayoutParams(lp1);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth,
				ViewGroup.LayoutParams.MATCH_PARENT);
		holder.rl_right_item.setLayoutParams(lp2);

		holder.rl_right_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onRightItemClick(v, position);
				}
			}
		});

		return convertView;
	}

	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position);
	}

	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}

	public class ViewHolder {
		CircleImageView imv_head;
		TextView tv_name;
		TextView infonum;
		RelativeLayout rl_left_item;
		RelativeLayout rl_right_item;
		TextView tv_info;

		TextView tv_div;
		LinearLayout rl_nameinfo;

		public ViewHolder(Context context, View convertView) {
			rl_left_item = (RelativeLayout) convertView.findViewById(R.id.left_item);
			rl_right_item = (RelativeLayout) convertView.findViewById(R.id.item_right);

			imv_head = (CircleImageView) convertView.findViewById(R.id.wfy_msglistitem_head);
			tv_name = (TextView) convertView.findViewById(R.id.wfy_msglistitem_username);
			tv_info = (TextView) convertView.findViewById(R.id.wfy_msglistitem_info);
			tv_div = (TextView) convertView.findViewById(R.id.tv_infodiv);
			infonum = (TextView) convertView.findViewById(R.id.infonum);
			setSceenMannage(context);

		}

		public void setSceenMannage(Context context) {
			SceenMannage smg = new SceenMannage(context);
			smg.LinearLayoutParams(rl_left_item, 0, 147, 0, 0, 0, 0);// 聊天窗口布局
			smg.RelativeLayoutParams(imv_head, 101, 102, 0, 19, 0, 0);// 头像
			smg.RelativeLayoutParams(tv_name, 0, 0, 20, 41, 0, 0);// 用户名
			smg.RelativeLayoutParams(tv_info, 0, 0, 10, 41, 0, 0);// 信息
			smg.RelativeLayoutParams(tv_div, 0, 1, 0, 20, 0, 0);// 分割线
			smg.RelativeLayoutParams(infonum, 30, 30, 0, 0, 0, 0);// 信息未读
		}
	}

}
