/*
 * Grid adapter for the find-post image picker. Each cell is inflated anew, sized through
 * SceenMannage, and shows either the add button or the image's thumbnail loaded by ImageDisplayer,
 * falling back to the source path.
 */
package com.fennotix.wonder_3manager.publishtools.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.publishtools.model.ImageItem;
import com.fennotix.wonder_3manager.publishtools.util.ImageDisplayer;

import java.util.List;

public class PublishFindAdapter extends BasePublishAdapter {

    public PublishFindAdapter(Context context, List<ImageItem> list, int total_size) {
        super(context, list, total_size);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = View.inflate(context, R.layout.item_publish_find, null);
        ImageView imv = (ImageView) view .findViewById(R.id.imv_pubgrid);
        // Size is set before content, so the add button and thumbnails occupy the same cell
        // dimensions.
        smg.LinearLayoutParams(imv,160,160,0,0,0,0);
        if (isShowAddItem(position)) {
            imv.setImageResource(R.drawable.btn_add_find);
            // The add button gets a transparent background, unlike image cells.
            imv.setBackgroundResource(android.R.color.transparent);
        } else {
            ImageItem item = list.get(position);
            // ImageDisplayer receives both paths, so it can load from the source path when the
            // thumbnail path is not usable.
            ImageDisplayer.getInstance(context).displayBmp(imv, item.thumbnailPath, item.sourcePath);
        }
        return view;
    }
}
