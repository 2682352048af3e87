/*
 * Binds school notice beans into list rows. Each row shows a title, the notice images, the
 * creation time, the creator's name and avatar, and a reply button. A notice with one image gets a
 * single large view; a notice with several gets a grid of up to three columns. The reply button is
 * enabled only when the notice allows replies and was created by someone other than the current
 * user, and its taps go to the listener registered through OnReplayClickListener(...). Tapping the
 * row, or any image in the grid, opens HTML5WebActivity for that notice via goH5. The constructor
 * prepares the image loader singleton and the user id; ViewHolder caches each row's views and
 * applies SceenMannage sizing at inflation.
 */
package com.fennotix.wonder_3manager.adapter.wonder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvilio.peter.enclosure.network.bitmap.imageloadbitmap.core.ImageLoader;
import com.lorvilio.peter.enclosure.network.bitmap.imageloadbitmap.core.ImageLoaderConfiguration;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.HTML5WebActivity;
import com.fennotix.wonder_3manager.bean.wonder.Replay;
import com.fennotix.wonder_3manager.bean.wonder.SchInfoBean;
import com.fennotix.wonder_3manager.bean.wonder.Schinfo_Image;
import com.fennotix.wonder_3manager.config.Config;
import com.fennotix.wonder_3manager.config.SceenMannage;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;
import com.fennotix.wonder_3manager.util.NoScrollGridView;
import com.fennotix.wonder_3manager.widget.CircleImageView;

import java.util.List;

public class SchInfoAdapter extends BaseAdapter {

	private List<SchInfoBean> list;
	private Context context;
	private String tag = this.getClass().getSimpleName();
	private SceenMannage smg;
	private ImageLoader imageLoader;
	/**
	 * Must be registered before any enabled reply button is tapped, because the click handler
	 * calls it directly.
	 */
	private OnReplayClickListener onReplayClickListener;
	/**
	 * Current user's id, compared with each notice's creator id so that users cannot reply to
	 * their own notices.
	 */
	private String user_id;

	public SchInfoAdapter(Context context, List<SchInfoBean> list) {
		super();
		this.context = context;
		this.list = list;
		smg = new SceenMannage(context);
		// Initializes the shared ImageLoader singleton with a default configuration before any row
		// displays an image.
		ImageLoaderConfiguration configuration = ImageLoaderConfiguration
				.createDefault(context);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(configuration);
		user_id=UserInfoService.getUserid(context);
	}

	/**
	 * Replaces the list reference only; the caller must call notifyDataSetChanged to redraw.
	 */
	public void setList(List<SchInfoBean> list) {
		this.list = list;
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
		// Final so the listeners below use this row's bean; position is final for the same reason.
		final SchInfoBean bean = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.schinfo_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_info.setText(bean.getTitle());
		// With no images, the whole image area collapses (GONE); getImg_list must not return null.
		if (bean.getImg_list().isEmpty()) {
			holder.rl_gv.setVisibility(View.GONE);
		} else {
			holder.rl_gv.setVisibility(View.VISIBLE);
			// Exactly one image uses the large single view and hides the grid; the element is cast
			// to Schinfo_Image to read its path.
			if (bean.getImg_list().size() == 1) {
				holder.imv_schinfo.setVisibility(View.VISIBLE);
				holder.gv_schinfo.setVisibility(View.GONE);
				imageLoader.displayImage(
						Config.GetRelPhotoUrl(((Schinfo_Image) bean.getImg_list().get(0))
								.getOriginal_path()), holder.imv_schinfo);
			} else {
				holder.imv_schinfo.setVisibility(View.GONE);
				holder.gv_schinfo.setVisibility(View.VISIBLE);
				// Columns follow the image count, capped at three: 2 images give 2 columns, 3 give
				// 3, and 5 give 3 columns over two rows.
				if (bean.getImg_list().size() <= 3) {
					holder.gv_schinfo.setNumColumns(bean.getImg_list().size());
					holder.gv_schinfo.setHorizontalSpacing(10);
				} else {
					holder.gv_schinfo.setNumColumns(3);
					holder.gv_schinfo.setHorizontalSpacing(10);
				}
				// A new grid adapter is built on every bind.
				SchInfoGvAdapter gvAdapter = new SchInfoGvAdapter(context,
						bean.getImg_list());
				holder.gv_schinfo.setAdapter(gvAdapter);
			}
		}
		holder.tv_date.setText(bean.getCreate_time());
		// A disabled button does not fire clicks, so a listener left on a recycled row stays inert
		// in both disabled branches.
		if (TextUtils.equals(bean.getIs_replay(), "n")) {
			holder.btn_reply.setEnabled(false);
			holder.btn_reply.setBackgroundResource(R.drawable.nohuifu_xytz_btn_2x);
		} else {
			if(TextUtils.equals(bean.getCreate_id(), user_id)){
				holder.btn_reply.setEnabled(false);
				holder.btn_reply.setBackgroundResource(R.drawable.nohuifu_xytz_btn_2x);
			}else{
				holder.btn_reply.setEnabled(true);
				holder.btn_reply.setBackgroundResource(R.drawable.huifu_notifition_btn);
				// Forwards the tapped button and the captured row position to the registered
				// listener.
				holder.btn_reply.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onReplayClickListener.OnItemClickListener(v, position);
					}
				});
			}
			
		}
		holder.tv_name.setText(bean.getCreate_name());
		imageLoader.displayImage(Config.GetRelPhotoUrl(bean.getCreater_avatar()),
				holder.imv_teacher);

		// Any tap in the grid opens the same detail as a row tap; the index of the tapped image
		// (mposition) is not used.
		holder.gv_schinfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int mposition, long id) {
				goH5(position);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goH5(position);
			}
		});
		return convertView;
	}

	/**
	 * Re-reads the bean by position from the current list, then starts HTML5WebActivity. It passes
	 * the creator's id, name and avatar under the "cteate_*" keys, along with a fixed title, the
	 * type "tz" and the notice id.
	 */
	private void goH5(int position) {
		SchInfoBean schInfoBean = list.get(position);
		new Replay(schInfoBean.getCreate_id(),
				schInfoBean.getCreate_name(), schInfoBean.getCreater_avatar());
		Intent intent = new Intent(context, HTML5WebActivity.class);
		intent.putExtra("cteate_id", schInfoBean.getCreate_id());
		intent.putExtra("cteate_name", schInfoBean.getCreate_name());
		intent.putExtra("cteate_avatar", schInfoBean.getCreater_avatar());
		intent.putExtra("title", "通知详情");
		intent.putExtra("type", "tz");
		intent.putExtra("id", schInfoBean.getId());
		context.startActivity(intent);
	}

	class ViewHolder {
		public RelativeLayout rl_infocard;
		public TextView tv_info;
		public RelativeLayout rl_gv;
		public ImageView imv_schinfo;
		public NoScrollGridView gv_schinfo;
		public CircleImageView imv_teacher;
		public TextView tv_name;
		public RelativeLayout rl_time;
		public TextView tv_date;
		public Button btn_reply;

		public ViewHolder(View convertView) {
			rl_infocard = (RelativeLayout) convertView
					.findViewById(R.id.rl_infocard);
			tv_info = (TextView) convertView.findViewById(R.id.tv_schinfo);
			rl_gv = (RelativeLayout) convertView.findViewById(R.id.rl_gv);
			imv_schinfo = (ImageView) convertView
					.findViewById(R.id.imv_schinfo);
			gv_schinfo = (NoScrollGridView) convertView
					.findViewById(R.id.gv_schinfo);

			imv_teacher = (CircleImageView) convertView
					.findViewById(R.id.imv_teacher);
			tv_name = (TextView) convertView.findViewById(R.id.tv_name);

			rl_time = (RelativeLayout) convertView.findViewById(R.id.rl_time);
			tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			btn_reply = (Button) convertView.findViewById(R.id.btn_reply);
			// Sizing happens once per inflated row; recycled rows keep these params.
			setSceenMannage();
		}

		private void setSceenMannage() {
			smg.RelativeLayoutParams(rl_infocard, 0,
					0, 0, 10, 10,
					0);
			smg.RelativeLayoutParams(tv_info, 0,
					0, 32, 32, 0,
					0);
			smg.RelativeLayoutParams(rl_gv, 0, 0,
					32, 32, 0, 0);
			smg.RelativeLayoutParams(imv_schinfo, 647, 339, 0,
					0, 0, 0);
			smg.RelativeLayoutParams(rl_time, 0, 110,
					0, 32, 32, 0);
			smg.RelativeLayoutParams(imv_teacher, 45, 45, 0,
					0, 15, 0);
			smg.RelativeLayoutParams(tv_name, 0,
					0, 0, 0, 15,
					0);
			smg.RelativeLayoutParams(btn_reply, 113, 47, 0,
					0, 0, 0);
		}
	}

	/**
	 * Stores the reply callback, replacing any earlier one.
	 */
	public void OnReplayClickListener(OnReplayClickListener onReplayClickListener) {
		this.onReplayClickListener = onReplayClickListener;
	}

	/**
	 * Reply-tap callback; it receives the tapped button and the row's position in the list.
	 */
	public interface OnReplayClickListener {
		public void OnItemClickListener(View v, int position);
	}

}
