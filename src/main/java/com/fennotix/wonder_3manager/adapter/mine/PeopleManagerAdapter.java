/*
 * Backs a list of people: each row shows an avatar, a nickname, and either an accepted label or an
 * add button, depending on the record's acceptance flag. The constructor stores the list and
 * initialises the ImageLoader singleton, which getView then uses to load avatar URLs. Rows are
 * recycled through a ViewHolder kept in the view tag. Scaling happens only when a row is inflated,
 * while content, divider margins and the button listener are rebound on every call. Taps on the
 * add button are passed, with the row position, to the listener set through
 * setOnItemGetClickListener, which must be registered before any button is tapped.
 */
package com.fennotix.wonder_3manager.adapter.mine;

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
import com.fennotix.wonder_3manager.bean.mine.GetPeopleMessageBean;
import com.fennotix.wonder_3manager.config.Config;
import com.fennotix.wonder_3manager.config.SceenMannage;
import com.fennotix.wonder_3manager.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class PeopleManagerAdapter extends BaseAdapter {


	/**
	 * Replaced by the constructor and by setListDate, so the empty list created here never reaches
	 * getView.
	 */
	private List<GetPeopleMessageBean> listDate=new ArrayList<GetPeopleMessageBean>();
	private Context mContext;
	private OnItemGetClickListener onItemGetClickListener;
	private ImageLoader imageLoader;
	public PeopleManagerAdapter(Context mContext,List<GetPeopleMessageBean> listDate){
		this.mContext=mContext;
		this.listDate=listDate;
		@SuppressWarnings("deprecation")
		ImageLoaderConfiguration configuration=ImageLoaderConfiguration.createDefault(mContext);
		// ImageLoader is a process-wide singleton, and init runs with a default configuration each
		// time an adapter is built.
		imageLoader= ImageLoader.getInstance();
		imageLoader.init(configuration);
	}
	/**
	 * Only swaps the reference. The ListView redraws with the new rows only after
	 * notifyDataSetChanged, which this method leaves to the caller.
	 */
	public void setListDate(List<GetPeopleMessageBean> listDate){
		this.listDate=listDate;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getItem and getView, which index the list directly,
		// are only reached while it is non-null.
		return listDate==null?0:listDate.size();
	}

	@Override
	public Object getItem(int position) {
		return listDate.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView==null){
			convertView=LayoutInflater.from(mContext).inflate(R.layout.activity_peoplemanager_mine_adapter, null);
			viewHolder=new ViewHolder();
			//里面关联layout文件的id
			viewHolder.rl_people=(RelativeLayout)convertView.findViewById(R.id.rl_people);
			viewHolder.img_peopleManageTouX=(CircleImageView)convertView.findViewById(R.id.img_peopleManageTouX);
			viewHolder.tv_peopleName=(TextView)convertView.findViewById(R.id.tv_peopleName);
			viewHolder.tv_YesAdd=(TextView)convertView.findViewById(R.id.tv_YesAdd);
			viewHolder.btn_isAdd=(Button)convertView.findViewById(R.id.btn_isAdd);
			viewHolder.line_hengXian=(ImageView)convertView.findViewById(R.id.line_hengXian);
			// Sizes and margins are applied once, when the row is inflated. Recycled rows keep
			// them from that first pass, except the divider margins, which are set on every call.
			SceenMannage sm=new SceenMannage(mContext);
			sm.RelativeLayoutParams(viewHolder.rl_people, 0, 108, 0, 0, 0, 0);
			sm.RelativeLayoutParams(viewHolder.img_peopleManageTouX, 70, 70, 0, 20, 0, 0);
			sm.RelativeLayoutParams(viewHolder.tv_peopleName, 0, 0, 0, 23, 0, 0);
			sm.RelativeLayoutParams(viewHolder.btn_isAdd, 0, 0, 0, 0, 37, 0);
			sm.RelativeLayoutParams(viewHolder.tv_YesAdd, 0, 0, 0, 0, 37, 0);

			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}

		SceenMannage sm=new SceenMannage(mContext);
		// Only the last row matches. For example, with 5 people row 4 gets zeroed divider margins,
		// and rows 0 to 3 get the margins set through RelativeLayoutParams.
		if((listDate.size()-1)==position){
			// RelativeLayoutParams skips zero values, so a recycled row's inset is cleared here.
			RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)viewHolder.line_hengXian.getLayoutParams();
			lp.leftMargin=0;
			lp.rightMargin=0;
		}else{
			sm.RelativeLayoutParams(viewHolder.line_hengXian, 0, 0, 0, 20, 20, 0);
		}
		// The margins may have been changed on the existing LayoutParams object, so the divider
		// only re-measures after this request.
		viewHolder.line_hengXian.requestLayout();
        
        String url= Config.GetRelPhotoUrl(listDate.get(position).getAvatar());
        // A null or empty URL falls back to the bundled default avatar. Setting that image
        // explicitly also replaces the avatar left on a recycled row.
        if(!TextUtils.isEmpty(url)){
			  imageLoader.displayImage(url, viewHolder.img_peopleManageTouX);
		  }else{
			  int defaultIcon=R.drawable.touxiang_img;
			  viewHolder.img_peopleManageTouX.setImageResource(defaultIcon);
		  }
        viewHolder.tv_peopleName.setText(listDate.get(position).getNick_name());
        // Only the exact string "y" counts as accepted, and any other value shows the add button
        // instead.
        if(listDate.get(position).getIs_accept().equals("y")){
			viewHolder.tv_YesAdd.setVisibility(View.VISIBLE);
			viewHolder.btn_isAdd.setVisibility(View.GONE);
		}else{
			viewHolder.tv_YesAdd.setVisibility(View.GONE);
			viewHolder.btn_isAdd.setVisibility(View.VISIBLE);
		}
        // A fresh listener is attached on every bind, so the captured position is the row now
        // shown, not the one the view was first inflated for.
        viewHolder.btn_isAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onItemGetClickListener.onItemClickListener(v, position);
			}
		});
       
		return convertView;
	}
	
	/**
	 * Holds the row's child views so each findViewById lookup runs once per inflated row rather
	 * than on every bind.
	 */
	public class ViewHolder{
		RelativeLayout rl_people;
		CircleImageView img_peopleManageTouX;
		TextView tv_peopleName;
		TextView tv_YesAdd;
		Button btn_isAdd;
		ImageView line_hengXian;
	}

	public void setOnItemGetClickListener(OnItemGetClickListener onItemGetClickListener) {
		this.onItemGetClickListener = onItemGetClickListener;
	}

	/**
	 * Receives the tapped button view and the adapter position of its row.
	 */
	public interface OnItemGetClickListener{
		public void onItemClickListener(View v,int position);
	}
	
}
