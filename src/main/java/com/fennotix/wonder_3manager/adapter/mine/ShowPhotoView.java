/*
 * Backs a photo list in which each row is a single image loaded from a record's small-image path.
 * The constructor creates one AWonderBitmap loader that getView reuses for every row. Recycled
 * rows keep their ImageView through the ViewHolder stored in the view tag.
 */
package com.fennotix.wonder_3manager.adapter.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorvilio.peter.enclosure.network.bitmap.abitmap.AWonderBitmap;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.mine.photoview.GrowPhotoImgBean;

import java.util.List;

public class ShowPhotoView extends BaseAdapter {
	private Context mContext;
	private List<GrowPhotoImgBean> list_img;
	private AWonderBitmap aWonderBitmap;
	public ShowPhotoView(Context mContext,List<GrowPhotoImgBean> list_img){
		this.mContext=mContext;
		this.list_img=list_img;
		aWonderBitmap = AWonderBitmap.create(mContext);
	}
	@Override
	public int getCount() {
		// A null list reports zero rows, so getView is never asked for a position in it.
		return list_img==null?0:list_img.size();
	}

	@Override
	public Object getItem(int position) {
		return list_img.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView==null){
			convertView=LayoutInflater.from(mContext).inflate(R.layout.adapter_mine_photoview_mine, null);
			viewHolder=new ViewHolder();
			//里面关联layout文件的id
			viewHolder.img_minePhotoView=(ImageView)convertView.findViewById(R.id.img_minePhotoView);
			
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		String url=list_img.get(position).getImg_small_url();
		// The stored path is appended directly after a fixed host and port, so it has to begin
		// with a slash for the resulting URL to be well formed.
		aWonderBitmap.display(viewHolder.img_minePhotoView, "http://photos.example:9700"+url);
		return convertView;
	}
	
	public static class ViewHolder{
		ImageView img_minePhotoView;
		
	}

}
