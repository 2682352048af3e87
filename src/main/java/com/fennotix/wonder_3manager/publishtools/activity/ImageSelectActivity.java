/*
 * Lets the user pick images from a list passed in by intent, with a cap so that saved picks plus
 * new picks stay within a total. Each onResume reads the saved picks from SharedPreferences as a
 * JSON array, and that count sets the remaining quota. Grid taps toggle each item's isSelected
 * flag and track new picks by imageId. The finish button appends the new picks to the saved ones,
 * writes the JSON back and closes, while the back button closes without writing anything.
 */
package com.fennotix.wonder_3manager.publishtools.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.config.SceenMannage;
import com.fennotix.wonder_3manager.publishtools.adapter.ImageGridAdapter;
import com.fennotix.wonder_3manager.publishtools.model.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageSelectActivity extends Activity {

	private String tag = ImageSelectActivity.class.getSimpleName();

	private GridView gv;
	private ImageGridAdapter adapter;
	private Button btn_finish;

	/**
	 * Items the grid shows; taps change their isSelected flags in place.
	 */
	private List<ImageItem> list_show;// 以此集合为基础，加载图片
	/**
	 * Picks restored from preferences; the finish button appends this round's picks and saves the
	 * whole list.
	 */
	private List<ImageItem> list_already_selected = new ArrayList<ImageItem>();// 已选中的图片
	/**
	 * Keyed by imageId, so deselecting removes exactly that item's entry, and its size is the
	 * count shown on the finish button.
	 */
	private HashMap<String, ImageItem> selectedImgs = new HashMap<String, ImageItem>(); // 新选中的图片集合
	private String BucketName;

	private RelativeLayout rl_titlebar;
	private TextView tv_title;
	private View btn_back;
	private int total_size;
	/**
	 * Remaining quota, total_size minus saved picks; it is set in onResume and stays 0 until then.
	 */
	private int availableSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forfind_image_choose);

		// initData must run first because initView reads BucketName and list_show, and addListener
		// needs the views that initView looks up.
		initData();
		initView();
		addListener();
		setSceenMannage();
	}

	private void initData() {
		// Allows 9 images in total when the caller passes no limit.
		total_size = getIntent().getIntExtra("total_size", 9);
		list_show = (List<ImageItem>) getIntent()
				.getSerializableExtra("image_list");

		// A missing list becomes empty, so the adapter and the tap handler never see null.
		if (list_show == null) {
			list_show = new ArrayList<ImageItem>();
		}

		BucketName = getIntent().getStringExtra("buck_name");

		if (TextUtils.isEmpty(BucketName)) {
			BucketName = "请选择";
		}

	}

	private void initView() {

		rl_titlebar = (RelativeLayout) findViewById(R.id.rl_titlebar);
		btn_back = (Button) findViewById(R.id.btn_backward);
		btn_back.setVisibility(View.VISIBLE);
		tv_title = (TextView) findViewById(R.id.tv_titletext);
		tv_title.setText(BucketName);
		gv = (GridView) findViewById(R.id.gridview);

		gv.setSelector(new ColorDrawable(0));
		adapter = new ImageGridAdapter(this, list_show);
		gv.setAdapter(adapter);

		btn_finish = (Button) findViewById(R.id.finish_btn);
		// availableSize is still 0 here; onResume, which follows onCreate, recomputes it and
		// rewrites this label.
		btn_finish.setText("完成(" + selectedImgs.size() + "/" + availableSize
				+ ")");

		adapter.notifyDataSetChanged();
	}

	private void addListener() {
		btn_finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 将刚选中的图片加入已选中的图片集合
				list_already_selected
						.addAll(new ArrayList<ImageItem>(selectedImgs.values()));

				// commit writes synchronously, so the stored list is up to date by the time
				// finish() runs.
				saveTempToPref();
				finish();

			}
		});

		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				ImageItem current = list_show.get(position);

				// Deselecting is always allowed; only a new pick is checked against the quota.
				if (current.isSelected) {
					current.isSelected = false;
					selectedImgs.remove(current.imageId);
				} else {
					// 达到最大可选中数量
					if (selectedImgs.size() >= availableSize) {
						Toast.makeText(ImageSelectActivity.this,
								"最多选择" + availableSize + "张图片", Toast.LENGTH_SHORT)
								.show();
						return;
					}

					current.isSelected = true;
					selectedImgs.put(current.imageId, current);
				}

				btn_finish.setText("完成(" + selectedImgs.size() + "/"
						+ availableSize + ")");

				// Redraws the grid so the changed isSelected flag shows.
				adapter.notifyDataSetChanged();
			}
		});

		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		getTempFromPref();
		// Runs after the saved list is reloaded, for example 9 - 3 = 6. If more than total_size
		// picks are saved, the quota is negative and every new pick is refused.
		availableSize = total_size - list_already_selected.size();
		btn_finish.setText("完成(" + selectedImgs.size() + "/" + availableSize
				+ ")");
	}

	// 获取sp中保存的已选中的图片
	private void getTempFromPref() {
		SharedPreferences sp = getSharedPreferences("wonder_news_teacher", MODE_PRIVATE);
		String prefStr = sp.getString("news_temp_images", null);

		// With nothing saved, list_already_selected keeps whatever it already held, so a first
		// visit starts from an empty list.
		if (!TextUtils.isEmpty(prefStr)) {
			List<ImageItem> tempImages = JSON.parseArray(prefStr,
					ImageItem.class);

			// Clearing before adding makes repeated onResume calls replace the saved picks rather
			// than duplicate them.
			list_already_selected.clear();
			list_already_selected.addAll(tempImages);
		}

	}

	private void saveTempToPref() {
		SharedPreferences sp = getSharedPreferences("wonder_news_teacher", MODE_PRIVATE);
		String prefStr = JSON.toJSONString(list_already_selected);
		sp.edit().putString("news_temp_images", prefStr).commit();
	}

	private void setSceenMannage() {

		SceenMannage smg = new SceenMannage(this);
		smg.RelativeLayoutParams(rl_titlebar, 0, 100, 0, 0, 0, 0);

		smg.RelativeLayoutParams(btn_back, 53, 53, 0, 30, 0, 0);

	}

}
