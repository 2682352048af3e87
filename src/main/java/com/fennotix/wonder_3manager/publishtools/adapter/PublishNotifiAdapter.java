/*
 * Grid adapter for notification posts, laid out like the find picker. Each call inflates a fresh
 * cell with no holder, sizes it through SceenMannage, and shows the add button at the position
 * after the last image or that image's thumbnail otherwise.
 */
package com.fennotix.wonder_3manager.publishtools.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.publishtools.model.ImageItem;
import com.fennotix.wonder_3manager.publishtools.util.ImageDisplayer;

import java.util.List;

public class PublishNotifiAdapter extends BasePublishAdapter {

    public PublishNotifiAdapter(Context context, List<ImageItem> list, int total_size) {
        super(context, list, total_size);
    }

    /**
     * Lint is silenced because the view is inflated on every call instead of reusing convertView.
     */
    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = View.inflate(context, R.layout.item_publish_notifition, null);
        ImageView imv = (ImageView) view.findViewById(R.id.publish_notifition_item);
        // The cell gets the same dimensions whether it holds the add button or an image.
        smg.LinearLayoutParams(imv, 160, 160, 0, 0, 0, 0);
        if (isShowAddItem(position)) {
            imv.setImageResource(R.drawable.btn_add_find);
            imv.setBackgroundResource(android.R.color.transparent);
        } else {
            ImageItem item = list.get(position);
            // Thumbnail path first, source path as the alternative, both taken from the item at
            // this position.
            ImageDisplayer.getInstance(context).displayBmp(imv, item.thumbnailPath, item.sourcePath);
        }
        return view;
    }

}
