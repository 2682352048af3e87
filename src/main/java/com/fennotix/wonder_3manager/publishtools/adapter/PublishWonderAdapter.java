/*
 * Adapter for wonder posts, where each row shows either the add cell or an image with an editable
 * remark. Rows are recycled through a ViewHolder, and the remark EditText's tag holds the row's
 * current position. MyTextWatcher reads that tag to write typed text back into the matching
 * ImageItem, so the remarks stay in the shared list that the caller passed in.
 */
package com.fennotix.wonder_3manager.publishtools.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.publishtools.model.ImageItem;
import com.fennotix.wonder_3manager.publishtools.util.ImageDisplayer;

import java.util.List;

public class PublishWonderAdapter extends BasePublishAdapter {
	/**
	 * Used to force the soft keyboard open when a remark field is touched.
	 */
	private InputMethodManager imm;

    public PublishWonderAdapter(Context context, List<ImageItem> list, int total_size) {
        super(context, list, total_size);
        imm= (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Caches the row's subviews and applies their layout sizes once, when the row is first
     * inflated.
     */
    class ViewHolder {
        RelativeLayout rl_add;
        ImageView imv_add;
        RelativeLayout rl_pub_wonder;
        ImageView imv;
        EditText tv_miaoshu_text;

        public ViewHolder(View convertView) {
            rl_add = (RelativeLayout) convertView.findViewById(R.id.rl_add);
            imv_add = (ImageView) convertView.findViewById(R.id.imv_add);
            rl_pub_wonder = (RelativeLayout) convertView.findViewById(R.id.rl_pub_wonder);
            imv = (ImageView) convertView.findViewById(R.id.imv_pub_wonder);
            tv_miaoshu_text = (EditText) convertView.findViewById(R.id.tv_miaoshu);
            setSceenMannage();
        }

        public void setSceenMannage() {
            // Sizes go through SceenMannage; containers pass width 0 and set only their height.
            smg.RelativeLayoutParams(rl_add, 0, 381, 0, 0, 0, 0);
            smg.RelativeLayoutParams(imv_add, 87, 80, 0, 0, 0, 0);
            smg.RelativeLayoutParams(rl_pub_wonder, 0, 381, 0, 0, 0, 0);
            smg.RelativeLayoutParams(tv_miaoshu_text, 0, 70, 0, 0, 0, 0);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_publish_wonder, null);
            holder = new ViewHolder(convertView);
            // The tag is set on both the new-row and recycled paths, so a recycled row's watcher
            // reads its current position rather than the one it was inflated for.
            holder.tv_miaoshu_text.setTag(position);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.tv_miaoshu_text.setTag(position);
        }
        // The add row shows only rl_add; image rows hide it and show the picture with its remark.
        if (isShowAddItem(position)) {
            holder.rl_add.setVisibility(View.VISIBLE);
            holder.rl_pub_wonder.setVisibility(View.GONE);
        } else {
            holder.rl_add.setVisibility(View.GONE);
            holder.rl_pub_wonder.setVisibility(View.VISIBLE);
            ImageDisplayer.getInstance(context).displayBmp(holder.imv, list.get(position).thumbnailPath, list.get(position).sourcePath);
            // setText fires the watchers already attached to this EditText. Because the tag was
            // updated first, they write this same remark back to the current item.
            holder.tv_miaoshu_text.setText(list.get(position).getRemark());
        }
        // Each bind adds another watcher to the EditText. All of them read the position from the
        // same tag, so they write to the same item.
        holder.tv_miaoshu_text.addTextChangedListener(new MyTextWatcher(holder));
        holder.tv_miaoshu_text.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // SHOW_FORCED opens the keyboard even when the system would not otherwise show it.
                imm.showSoftInput(view,InputMethodManager.SHOW_FORCED);
                ((EditText)view).requestFocus();
                // Returning false lets the EditText still handle the touch itself, for example to
                // place the cursor.
                return false;
            }
        });
        return convertView;
    }

    class MyTextWatcher implements TextWatcher {
        private ViewHolder holder;

        public MyTextWatcher(ViewHolder holder) {
            super();
            this.holder = holder;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty text returns early, so clearing the field leaves the previous remark in the
            // ImageItem.
            if (s == null || "".equals(s.toString())) {
                return;
            }
            // The tag is the Integer position stored in getView; the cast unboxes it to index the
            // list.
            int position = (int) holder.tv_miaoshu_text.getTag();// 得到EditText
            // 对应的弟几个条目信息
            list.get(position).setRemark(s.toString());
        }
    }

}
