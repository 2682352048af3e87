/*
 * Grid adapter base for picked images: it shows the images followed by one add cell until
 * total_size images are present. Subclasses supply getView and call isShowAddItem to tell the add
 * cell from an image.
 */
package com.fennotix.wonder_3manager.publishtools.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fennotix.wonder_3manager.config.SceenMannage;
import com.fennotix.wonder_3manager.publishtools.model.ImageItem;

import java.util.List;

public class BasePublishAdapter extends BaseAdapter {
    protected String tag = getClass().getSimpleName();
    protected Context context;
    protected List<ImageItem> list;
    protected int total_size;
    protected SceenMannage smg;

    public BasePublishAdapter(Context context, List<ImageItem> list, int total_size) {
        super();
        this.context = context;
        this.list = list;
        this.total_size = total_size;
        smg = new SceenMannage(context);
    }


    @Override
    public int getCount() {
        // With total_size 9: a null list gives 1 add cell, 3 images give 4 cells, and 9 images
        // give 9 cells with no add cell.
        return list == null ? 1 : list.size() == total_size ? total_size : list.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The add cell position, and any position out of range, return null.
        return (list != null && list.size() == total_size) ? list.get(position)
                : ((list != null && position >= 0) && (position < list.size())) ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    /**
     * Only the position just past the last image is the add cell. When the list is full, getCount
     * equals size, so no position matches.
     */
    protected boolean isShowAddItem(int position) {
        int size = list == null ? 0 : list.size();
        return position == size;
    }
}
