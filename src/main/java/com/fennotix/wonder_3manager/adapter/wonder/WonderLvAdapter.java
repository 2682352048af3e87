/*
 * Binds a list of FindBean posts to recycled list rows in the feed, showing each row's avatar,
 * name, time, text, image grid and like, comment and share controls. getView reuses a ViewHolder
 * stored in each row's tag and rebuilds that row's listeners on every bind. Long post text can be
 * collapsed or expanded, and the choice is saved in the bean's shouqi flag so it survives
 * recycling. Like and delete taps go to listeners the host must register through the two setters
 * before any row is clicked. Comment and share taps are handled here.
 */
package com.fennotix.wonder_3manager.adapter.wonder;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvilio.peter.enclosure.network.bitmap.imageloadbitmap.core.ImageLoader;
import com.lorvilio.peter.enclosure.network.bitmap.imageloadbitmap.core.ImageLoaderConfiguration;
import com.lorvilio.peter.proUtil.IntentU;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.find.FindPingLunActivity;
import com.fennotix.wonder_3manager.activity.find.add.FindFriendDetailPhotoActivity;
import com.fennotix.wonder_3manager.adapter.find.Share;
import com.fennotix.wonder_3manager.bean.find.FindBean;
import com.fennotix.wonder_3manager.bean.find.FindImgBean;
import com.fennotix.wonder_3manager.config.Config;
import com.fennotix.wonder_3manager.config.SceenMannage;
import com.fennotix.wonder_3manager.util.NoScrollGridView;
import com.fennotix.wonder_3manager.widget.CircleImageView;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("deprecation")
public class WonderLvAdapter extends BaseAdapter {

	private String tag = getClass().getSimpleName();
	private Context context;
	private List<FindBean> list;

	private OnItemGreatClickListener onItemGreatClickListener;
	private OnItemDeleteClickListener onItemDeleteClickListener;
	private ImageLoader imageLoader;
	private SceenMannage smg;
	private Share share;
	/**
	 * Value of the type query parameter in the share page address built in getView.
	 */
	private String type;
	private ClipboardManager clipboard;
	/**
	 * Together these estimate how many lines a post's text fills: width is the screen width in
	 * pixels, TextSize is the measuring text size, and margin is subtracted from width as the
	 * horizontal space the text does not use.
	 */
	private int width, TextSize,margin;

	/**
	 * The context must be an Activity, because it is cast to Activity to read the display metrics;
	 * any other Context throws ClassCastException here.
	 */
	@SuppressWarnings("deprecation")
	public WonderLvAdapter(Context context, List<FindBean> list) {
		this.context = context;
		this.list = list;
		
		ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(context);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(configuration);
		smg = new SceenMannage(context);
		share = new Share();
		type = "ss";
		
		clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); 
		
		DisplayMetrics metric = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
		
		TextSize = (int) smg.sp2px(17);
		margin = (int) smg.sp2px(24);
		
	}

	/**
	 * Only swaps the list reference, so the caller must call notifyDataSetChanged afterwards for
	 * the rows to show the new data.
	 */
	public void setList(List<FindBean> list) {
		this.list = list;
	}

	/**
	 * Marks the item as liked with "y", which getView checks to pick the selected like icon; the
	 * change appears only after the adapter is refreshed.
	 */
	public void setIs_digg_good(int position) {
		list.get(position).setIs_digg_good("y");
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public FindBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position is used as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final FindBean bean = getItem(position);
		final List<FindImgBean> gv_list = list.get(position).getImg_list();

		ViewHolder holder;
		// When a row is recycled, its holder is taken from the view tag, and every field set below
		// overwrites what the previous item left in it.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.wangdoulist_item, null);
			holder = new ViewHolder(context, view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The default avatar background is set first, so a recycled row does not show the previous
		// user's picture while the new image loads.
		holder.imv_head.setBackgroundResource(R.drawable.touxiang_wangdouquan_img_2x);
		imageLoader.displayImage(Config.GetRelPhotoUrl(bean.getCreater_avatar()), holder.imv_head);
		holder.tv_name.setText(bean.getCreater_name());
		holder.tv_time.setText(bean.getCreate_time());
		// INVISIBLE rather than GONE keeps the delete label's space, so the layout does not shift
		// between rows that can delete and rows that cannot.
		if (TextUtils.equals(bean.getAllow_del(), "y")) {
			holder.tv_delete.setVisibility(View.VISIBLE);
		} else {
			holder.tv_delete.setVisibility(View.INVISIBLE);
		}
		
		//求出所占行数
		Paint paint=new Paint();   
		// Measures the remark as one unbroken line and divides its width by the usable width to
		// estimate the line count; the remark must not be null, since text.length() is called. For
		// example, with width 1080 and margin 72 the usable width is 1008, so text 2500 px wide
		// gives 2500/1008 = 2 (integer division) and takes the short path with no toggle, while
		// 3100 px gives 3.
		paint.setTypeface(Typeface.DEFAULT);
		paint.setTextSize(TextSize);
		Rect bounds = new Rect();
		String text = bean.getRemark();
		paint.getTextBounds(text, 0, text.length(), bounds);
		int text_width=bounds.width();
		int lines = text_width/(width-margin);

		holder.tv_describle.setText(text);
		holder.tv_describle_re.setText(text);
		// The toggle listener is created again on each bind, so it always refers to this row's
		// current holder and position.
		holder.tv_spread.setOnClickListener(new MyOnClickListener(holder,position));

		//参数
		holder.tv_describle_re.setMaxLines(2);
		// tv_describle_re is the collapsed copy, cut to two lines with a trailing ellipsis.
		// tv_describle holds the full text.
		holder.tv_describle_re.setEllipsize(TextUtils.TruncateAt.END);
		holder.tv_describle.setOnLongClickListener(new ClipClickListener(holder,position));

		// Picks one of three states. Text of two lines or fewer shows only the full text and hides
		// the toggle. Longer, collapsed text shows the two-line copy with the expand label "全文".
		// Longer, expanded text shows the full text with the collapse label "收起".
		if (lines<=2) {
			holder.tv_spread.setVisibility(View.GONE);
			holder.tv_describle.setVisibility(View.VISIBLE);
			holder.tv_describle_re.setVisibility(View.GONE);
			holder.tv_describle.setEnabled(true);
		}else{
			if (bean.isIs_shouqied()) {
				holder.tv_spread.setVisibility(View.VISIBLE);
				holder.tv_spread.setText("全文");
				holder.tv_describle.setVisibility(View.GONE);
				holder.tv_describle_re.setVisibility(View.VISIBLE);
				holder.tv_describle.setEnabled(false);
			}else{
				holder.tv_spread.setVisibility(View.VISIBLE);
				holder.tv_spread.setText("收起");
				holder.tv_describle.setVisibility(View.VISIBLE);
				// Removes any line limit, so the expanded text shows in full.
				holder.tv_describle.setMaxLines(Integer.MAX_VALUE);
				holder.tv_describle_re.setVisibility(View.GONE);
				holder.tv_describle.setEnabled(true);
			}
			
		}
		
		// The grid is hidden when there are no images. Otherwise it gets a fresh adapter on each
		// bind, because the recycled grid may still hold another post's images.
		if (gv_list.isEmpty()) {
			holder.gv.setVisibility(View.GONE);
		} else {
			holder.gv.setVisibility(View.VISIBLE);
			WonderGvAdapter adapter = new WonderGvAdapter(context, gv_list);
			holder.gv.setAdapter(adapter);
			holder.gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View itemView, int currentposition, long id) {
					Bundle bundle = new Bundle();
					// gv_list is cast to Serializable, so the list object must actually be
					// serializable at runtime, or this click throws ClassCastException. The viewer
					// receives the whole list and the tapped index as a string.
					bundle.putSerializable("img_list", (Serializable) gv_list);
					bundle.putString("content", " ");
					bundle.putString("current_position", currentposition + "");
					IntentU.Go(context, FindFriendDetailPhotoActivity.class, bundle);
				}

			});

		}
		holder.tv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Requires setOnItemDeleteClickListener to have been called first, otherwise this
				// throws a NullPointerException.
				onItemDeleteClickListener.onItemClickListener(v, position);
			}
		});

		if (TextUtils.equals(bean.getIs_digg_good(), "y")) {
			holder.imvbtn_zan.setBackgroundResource(R.drawable.zan_wangdouquan_selected_btn_2x);
		} else {
			holder.imvbtn_zan.setBackgroundResource(R.drawable.zan_hydt_nor_btn_2x);
		}
		holder.tv_zannum.setText(bean.getDigg_count());
		holder.ll_zan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点赞
				onItemGreatClickListener.onItemClickListener(v, position);
			}
		});

		holder.tv_comment.setText(bean.getCommon_count());
		holder.ll_pl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the comment screen for this post's id unless the bean's yibu flag is set,
				// in which case the tap does nothing.
				if (!bean.isIs_yibu()) {
					Intent intent = new Intent(context, FindPingLunActivity.class);
					intent.putExtra("id", bean.getId());
					context.startActivity(intent);
				}
			}
		});

		holder.ll_fx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!bean.isIs_yibu()) {
					// Builds the share arguments. The title is a single space when the remark is
					// empty and empty otherwise. The image is the first image's small URL passed
					// through Config.GetRelPhotoUrl, or empty when there are no images. The text
					// is the remark, or a single space when it is empty.
					String imgUrl = "", txt = "", title = "";
					if (TextUtils.isEmpty(bean.getRemark())) {
						title = " ";
					} else if (!TextUtils.isEmpty(bean.getRemark())) {
						title = "";
					}
					if (bean.getImg_list().size() > 0) {
						imgUrl = bean.getImg_list().get(0).getImg_small_url();
					}

					if (!TextUtils.isEmpty(imgUrl)) {
						imgUrl = Config.GetRelPhotoUrl(imgUrl);
					}

					if (TextUtils.isEmpty(bean.getRemark())) {
						txt = " ";
					} else if (!TextUtils.isEmpty(bean.getRemark())) {
						txt = bean.getRemark();
					}

					// The share page address combines the type field and the post id. The share
					// dialog opens only when Config.isLogin reports a logged-in user.
					String findUrl = "http://share.example:9700/page/wonder/detail.aspx?device=android&type=" + type + "&id=" + bean.getId();
					if (Config.isLogin(context)) {
						share.findShowShare(context, title, findUrl, txt, imgUrl, findUrl, context.getString(R.string.app_name),
								findUrl);
					}

				}
			}
		});
		return view;
	}

	public void setOnItemGreatClickListener(OnItemGreatClickListener onItemGreatClickListener) {
		this.onItemGreatClickListener = onItemGreatClickListener;
	}

	public void setOnItemDeleteClickListener(OnItemDeleteClickListener onItemDeleteClickListener) {
		this.onItemDeleteClickListener = onItemDeleteClickListener;
	}

	public interface OnItemGreatClickListener {
		void onItemClickListener(View v, int position);
	}

	public interface OnItemDeleteClickListener {
		void onItemClickListener(View v, int position);
	}

	/**
	 * An inner (non-static) class, so its constructor can use the adapter's smg to size the views
	 * once, when the row is inflated.
	 */
	public class ViewHolder {
		CircleImageView imv_head;
		TextView tv_name, tv_describle, tv_describle_re, tv_time;
		TextView tv_zannum, tv_comment, tv_share, tv_delete,tv_spread;
		RelativeLayout rl_describe, rl_content;
		LinearLayout ll_foot,ll_zan,ll_pl,ll_fx;
		NoScrollGridView gv;
		ImageView imageView;
		LinearLayout layout;
		LinearLayout zan,pinglun,fenxiang;
		Button sendbtn;
		EditText inpuText;
		ImageView imvbtn_zan,pinglunbtn,fenxiangbtn;
		LinearLayout ll_bottom;
		View view_bottom;
		public ViewHolder(Context context,View convertView) {
			tv_name = (TextView) convertView.findViewById(R.id.user_name);
			tv_describle = (TextView) convertView.findViewById(R.id.describe);
			tv_describle_re = (TextView) convertView.findViewById(R.id.describe_l);
			tv_time = (TextView) convertView.findViewById(R.id.publish_time);
			zan = (LinearLayout) convertView.findViewById(R.id.zan);
			pinglun = (LinearLayout)convertView.findViewById(R.id.pinglun); 
			
			tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
			tv_zannum = (TextView) convertView.findViewById(R.id.num_zan);
			imvbtn_zan = (ImageView) convertView.findViewById(R.id.zanbtn);
			pinglunbtn = (ImageView) convertView.findViewById(R.id.pinglunbtn);
			fenxiangbtn = (ImageView) convertView.findViewById(R.id.fenxiangbtn);
			rl_content = (RelativeLayout) convertView.findViewById(R.id.rl_content);
			rl_describe = (RelativeLayout) convertView.findViewById(R.id.rl_describe);
			ll_foot = (LinearLayout) convertView.findViewById(R.id.ll_foot);
			tv_spread = (TextView) convertView.findViewById(R.id.spread);
			fenxiang = (LinearLayout) convertView.findViewById(R.id.fenxiang);
			tv_share = (TextView) convertView.findViewById(R.id.tv_share);
			
			
			imageView = (ImageView) convertView.findViewById(R.id.image);
			gv = (NoScrollGridView) convertView.findViewById(R.id.grid);
			imv_head = (CircleImageView) convertView.findViewById(R.id.photo);
			tv_delete = (TextView) convertView.findViewById(R.id.delete);
			
			ll_zan = (LinearLayout) convertView.findViewById(R.id.ll_zan);
			ll_pl = (LinearLayout)convertView.findViewById(R.id.ll_pl); 
			ll_fx = (LinearLayout) convertView.findViewById(R.id.ll_fx);
			ll_bottom = (LinearLayout) convertView.findViewById(R.id.ll_bottom);
			view_bottom = (View) convertView.findViewById(R.id.view_bottom);
			
			setSceenMannage(context);
		}
		/**
		 * Applies fixed numeric layout values through smg to each view. Because this runs only at
		 * inflation, recycled rows keep these sizes without being set again.
		 */
		private void setSceenMannage(Context context){
			smg.RelativeLayoutParams(imv_head, 70, 70, 34, 29, 0, 0);
			smg.RelativeLayoutParams(tv_delete, 0, 0, 45, 0, 26, 0);
			smg.RelativeLayoutParams(rl_content, 0, 0, 0, 25, 25, 0);
			smg.RelativeLayoutParams(rl_describe, 0, 0, 48, 0, 0, 0);
			smg.RelativeLayoutParams(tv_spread, 0, 0, 31, 0, 0, 0);
			smg.RelativeLayoutParams(ll_foot, 0, 0, 44, 0, 0, 0);
			smg.LinearLayoutParams(imvbtn_zan, 30, 30, 0, 0, 0, 0);
			smg.LinearLayoutParams(tv_zannum, 0, 0, 0, 10, 0, 0);
			smg.LinearLayoutParams(pinglunbtn, 31, 31, 0, 0, 0, 0);
			smg.LinearLayoutParams(tv_comment, 0, 0, 0, 10, 0, 0);
			smg.LinearLayoutParams(fenxiangbtn, 30, 30, 0, 0, 0, 0);
			smg.LinearLayoutParams(tv_share, 0, 0, 0, 10, 0, 0);
			smg.RelativeLayoutParams(ll_bottom, 0, 5, 28, 0, 0, 0);
			smg.LinearLayoutParams(view_bottom, 683, 5, 0, 0, 0, 0);
			
		}
		
	}
	
	/**
	 * Flips the collapse state of one row. It changes the bound holder's views directly instead of
	 * refreshing the whole list, and it saves the new state in the bean so the next getView shows
	 * the same state.
	 */
	private class MyOnClickListener implements View.OnClickListener{
		private ViewHolder holder;
		private int position;
		
		public MyOnClickListener(ViewHolder holder,int position) {
			this.holder = holder;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// A true shouqied flag means the row is collapsed, so this branch expands it and
			// clears the flag. The else branch collapses it and sets the flag.
			if (list.get(position).isIs_shouqied()) {
				holder.tv_describle.setVisibility(View.VISIBLE);
				holder.tv_describle.setMaxLines(Integer.MAX_VALUE);
				holder.tv_describle_re.setVisibility(View.GONE);
				holder.tv_describle.setEnabled(true);
				holder.tv_spread.setText("收起");
				list.get(position).setIs_shouqi(false);
			}else{
				holder.tv_describle.setVisibility(View.GONE);
				holder.tv_describle_re.setVisibility(View.VISIBLE);
				holder.tv_describle.setEnabled(false);
				holder.tv_spread.setText("全文");
				list.get(position).setIs_shouqi(true);
			}
		}
	}
	
	/**
	 * On long press, copies the full text of tv_describle to the system clipboard and shows a
	 * toast.
	 */
	private class ClipClickListener implements View.OnLongClickListener{
		private ViewHolder holder;
		private int position;
		
		public ClipClickListener(ViewHolder holder,int position) {
			this.holder = holder;
			this.position = position;
		}

		@Override
		public boolean onLongClick(View v) {
			ClipData clip = ClipData.newPlainText("simple text", holder.tv_describle.getText());
			clipboard.setPrimaryClip(clip); 
			Toast toast =Toast.makeText(context,"内容已复制到剪切板",Toast.LENGTH_SHORT);
			toast.show();
			// Returning false leaves the long press unconsumed, so the view may still handle it
			// further.
			return false;
		}
	}

}
