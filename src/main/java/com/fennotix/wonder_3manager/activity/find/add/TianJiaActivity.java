/*
 * Lets the user choose which channels to follow, keeping the choice in two grids backed by
 * database access objects. It loads every channel and the user's saved subscriptions, then splits
 * the channels into the user's grid and a grid of the rest. The second grid is filtered by one of
 * the first two parent categories, picked with two radio buttons. Tapping a user item deletes its
 * record and animates a snapshot of it into the other grid; tapping an other item inserts a record
 * and moves it into the user grid 800 ms later. The isMove flag blocks taps while a move is
 * pending.
 */
package com.fennotix.wonder_3manager.activity.find.add;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.base.TitleActivity;
import com.fennotix.wonder_3manager.activity.find.add.http.ChannelBean;
import com.fennotix.wonder_3manager.activity.find.add.http.ChannelInfoBean;
import com.fennotix.wonder_3manager.activity.find.add.http.ChannelInfoDao;
import com.fennotix.wonder_3manager.activity.find.add.http.InfoChannelDao;
import com.fennotix.wonder_3manager.config.SceenMannage;
import com.fennotix.wonder_3manager.widget.channeldView.DragAdapter;
import com.fennotix.wonder_3manager.widget.channeldView.DragGrid;
import com.fennotix.wonder_3manager.widget.channeldView.OtherAdapter;
import com.fennotix.wonder_3manager.widget.channeldView.OtherGridView;

import java.util.ArrayList;
import java.util.List;

public class TianJiaActivity extends TitleActivity implements AdapterView.OnItemClickListener {
	private Context mContext;
	private DragGrid userGridView;
	private OtherGridView otherGridView;
	private DragAdapter userAdapter;
	private OtherAdapter otherAdapter;
	/**
	 * Holds every unsubscribed channel from all categories; the other grid shows only the slice
	 * whose parent id matches the selected category.
	 */
	private List<ChannelBean> otherList = new ArrayList<ChannelBean>();
	private List<ChannelBean> userList = new ArrayList<ChannelBean>();
	private List<ChannelBean> fenleiList = new ArrayList<ChannelBean>();
	private InfoChannelDao channelDao;
	private RadioGroup rg;
	private RadioButton button1, button2; 
	private String uid;
	/**
	 * Set while a channel is moving between grids; onItemClick ignores taps until it is cleared.
	 */
	boolean isMove = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tianjia_pindao);
		mContext = getApplicationContext();
		setTitle("内容定制");
		showBackwardView(true);
		// Owner id for the subscription records that are read, inserted and deleted.
		uid = getIntent().getStringExtra("uid");
		initView();
		initDate();
	}

	public void initView() {
		SceenMannage sm = new SceenMannage(this);
		userGridView = (DragGrid) findViewById(R.id.userGridView);
		otherGridView = (OtherGridView) findViewById(R.id.otherGridView);
		userGridView.setOnItemClickListener(this);
		otherGridView.setOnItemClickListener(this);
		
		rg = (RadioGroup) findViewById(R.id.radiogroup_switch);
		rg.setOnCheckedChangeListener(onChangeListener);
		button1 = (RadioButton) findViewById(R.id.rb_button_1);
		button2 = (RadioButton) findViewById(R.id.rb_button_2);
		sm.RadioGroupLayoutParams(button1, 157, 60, 0, 0, 0, 0);
		sm.RadioGroupLayoutParams(button2, 157, 60, 0, 0, 0, 0);
	}

	public void initDate() {
		channelDao = InfoChannelDao.GetDao(getApplicationContext());
		// Parent categories; only indexes 0 and 1 are ever mapped to the two radio buttons.
		fenleiList = channelDao.getParentChannel();
		List<ChannelBean> allList = channelDao.getParentAllChannel();
		ChannelInfoDao channelInfoDao = ChannelInfoDao.GetDao(getApplicationContext());
		List<ChannelInfoBean> uList = channelInfoDao.getChannelInfo(uid);
		// A channel goes to the user list when a saved record matches both its parent id and child
		// id; it is added once for each matching record.
		for (ChannelBean bean : allList) {
			for (ChannelInfoBean infoBean : uList) {
				if (TextUtils.equals(infoBean.getParent_id(), bean.getParent_id())
						&& TextUtils.equals(infoBean.getChild_id(), bean.getChild_id())) {
					userList.add(bean);
				}
			}
		}
		for (ChannelBean bean : allList) {
			// userList holds the same objects taken from allList, so each channel lands in exactly
			// one of the two lists.
			if (!userList.contains(bean)) {
				otherList.add(bean);
			}
		}
		// The adapter is null on the first call, so it is created and attached here.
		if (userAdapter == null) {
			userAdapter = new DragAdapter(this, userList);
			userGridView.setAdapter(userAdapter);
		} else {
			userAdapter.setListDate(userList);
			userAdapter.notifyDataSetChanged();
		}
		// Starts with the first category's channels in the other grid.
		setListDate(0, otherList);
	}

	/**
	 * Rebuilds the other grid from the channels whose parent id equals that of category index;
	 * with two categories and index 1, only channels of the second category are kept. With fewer
	 * than index + 1 categories it just shows a toast.
	 */
	private void setListDate(int index, List<ChannelBean> otherList) {
		List<ChannelBean> oList = new ArrayList<ChannelBean>();
		int size = fenleiList == null ? 0 : fenleiList.size();
		// Button labels are only set for one or two categories; with more, the buttons keep their
		// layout text.
		if (size == 1) {
			String ftitle1 = fenleiList.get(0).getParent_name();
			button1.setText(ftitle1);
			button2.setText("");
		} else if (size == 2) {
			String ftitle1 = fenleiList.get(0).getParent_name();
			String ftitle2 = fenleiList.get(1).getParent_name();
			button1.setText(ftitle1);
			button2.setText(ftitle2);
		}
		if (size > index) {
			String fid = fenleiList.get(index).getParent_id();
			// An empty parent id leaves oList empty, which clears the grid.
			if (!TextUtils.isEmpty(fid)) {
				for (ChannelBean bean : otherList) {
					if (TextUtils.equals(fid, bean.getParent_id())) {
						oList.add(bean);
					}
				}
			}
			if (otherAdapter == null) {
				otherAdapter = new OtherAdapter(this, oList);
				otherGridView.setAdapter(otherAdapter);
			} else {
				otherAdapter.setList(oList);
				otherAdapter.notifyDataSetChanged();
			}
		} else {
			Toast.makeText(this, "没有当前分类！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Switching buttons refilters the other grid; setChecked also triggers this when a removed
	 * channel belongs to the hidden category.
	 */
	RadioGroup.OnCheckedChangeListener onChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.rb_button_1:
				setListDate(0, otherList);
				break;
			case R.id.rb_button_2:
				setListDate(1, otherList);
				break;
			default:
				break;
			}
		}
	};

	// what 0 highlights the clicked item; what 1 moves the channel into the user list
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// For what 0 no bundle was set, so getData gives an empty bundle and cb is null; it is
			// only used by the what 1 branch.
			ImageView newImageView = (ImageView) msg.obj;
			ChannelBean cb = (ChannelBean) msg.getData().getSerializable("channel");
			if (msg.what == 0) {
				newImageView.setBackgroundResource(R.drawable.dingyue_xuanzhong_img);
			} else {
				userAdapter.addItem(cb);
				userAdapter.setVisible(true);
				userAdapter.notifyDataSetChanged();
				// arg1 carries the position tapped in the other grid.
				otherAdapter.setRemove(msg.arg1);
				otherAdapter.remove();
				newImageView.setBackgroundResource(R.drawable.dingyue_tianjia_img);
				// Clears the flag set in onItemClick so taps are accepted again.
				isMove = false;
			}
		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		if (!isMove) {
			ChannelInfoDao infoDao = ChannelInfoDao.GetDao(mContext);
			switch (parent.getId()) {
			case R.id.userGridView:
				// Removing is refused when it would leave the user with no channel.
				if (parent.getCount() > 1) {
					// A bitmap copy of the tapped cell, used as the view that flies across the
					// screen.
					final ImageView moveImageView = getView(view);
					if (moveImageView != null) {
						TextView newTextView = (TextView) view.findViewById(R.id.text_item);
						final int[] startLocation = new int[2];
						newTextView.getLocationInWindow(startLocation);
						final ChannelBean channel = ((DragAdapter) parent.getAdapter()).getItem(position);
						// The record is deleted before the animation, so it is gone even if the
						// animation fails.
						infoDao.delete(channel.getParent_id(), channel.getChild_id());
						// Must come before setChecked, because the listener rebuilds the other
						// grid from otherList and would miss the channel otherwise.
						otherList.add(channel);
						// If the channel's category is on screen, it is added as a hidden item
						// that becomes the animation target. Otherwise the matching button is
						// checked, which shows its category with the channel already included.
						if (isDangQianLei(channel.getParent_id())) {
							otherAdapter.setVisible(false);
							otherAdapter.addItem(channel);
						} else {
							setChecked(channel.getParent_id());
						}
						// The 50 ms delay lets the other grid lay out the new item before its
						// window position is read.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								try {
									int[] endLocation = new int[2];
									// Uses the last visible cell as the destination. If reading it
									// throws, the catch removes the item at once without
									// animation.
									otherGridView.getChildAt(otherGridView.getLastVisiblePosition()).getLocationInWindow(endLocation);
									MoveAnim(moveImageView, startLocation, endLocation, channel, userGridView, false);
									// Only marks the position; the DragGrid branch in
									// onAnimationEnd removes it.
									userAdapter.setRemove(position);
								} catch (Exception localException) {
									userAdapter.setRemove(position);
									userAdapter.remove();
									otherAdapter.setVisible(true);
									otherAdapter.notifyDataSetChanged();
								}
							}
						}, 50L);
					}
				} else {
					Toast.makeText(mContext, "您至少选择一个频道！", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.otherGridView:
				// Stays true until the what 1 message is handled.
				isMove = true;
				final ChannelBean channel = ((OtherAdapter) parent.getAdapter()).getItem(position);
				final ImageView newImageView = (ImageView) view.findViewById(R.id.image_item);
				infoDao.Insert(new ChannelInfoBean(uid, channel.getParent_id(), channel.getChild_id(), channel.getChild_name()));
				otherList.remove(channel);
				// The handler was created on the main thread, so both messages run there. The
				// first highlights the tapped cell at once; the second moves the channel 800 ms
				// later.
				new Thread() {
					public void run() {
						Message msg = handler.obtainMessage();
						msg.obj = newImageView;
						msg.what = 0;
						handler.sendMessage(msg);
						
						msg = handler.obtainMessage(1, position, 0, newImageView);
						Bundle bundle = new Bundle();
						bundle.putSerializable("channel", channel);
						msg.setData(bundle);
						handler.sendMessageDelayed(msg, 800);
					};
				}.start();
			}
		}
	}

	/**
	 * Checks the second button when the id matches the second category, otherwise the first;
	 * fenleiList needs at least two entries or get(1) throws.
	 */
	private void setChecked(String preatId) {
		if (TextUtils.equals(fenleiList.get(1).getParent_id(), preatId)) { // 第二个分类
			button2.setChecked(true);
		} else {
			button1.setChecked(true);
		}
	}

	/**
	 * Tells whether the id belongs to the category whose button is checked; with no button checked
	 * it returns false.
	 */
	private boolean isDangQianLei(String preatId) {
		boolean isDQ = false;
		switch (rg.getCheckedRadioButtonId()) {
		case R.id.rb_button_1:
			String id = fenleiList.get(0).getParent_id();
			if (TextUtils.equals(preatId, id)) {
				isDQ = true;
			}
			break;
		case R.id.rb_button_2:
			String pid = fenleiList.get(1).getParent_id();
			if (TextUtils.equals(preatId, pid)) {
				isDQ = true;
			}
			break;
		}
		return isDQ;
	}

	/**
	 * Slides a copy of moveView from startLocation to endLocation, in window coordinates, on an
	 * overlay over the whole window. At the end it removes the overlay and updates the adapters.
	 * The only caller passes the user grid and isOther false, so the DragGrid branch runs.
	 */
	private void MoveAnim(final View moveView,final int[] startLocation, int[] endLocation, final ChannelBean moveChannel,
			final GridView clickGridView, final boolean isOther) {
		int[] initLocation = new int[2];
		moveView.getLocationInWindow(initLocation);
		final ViewGroup moveViewGroup = getMoveViewGroup();
		final View mMoveView = getMoveView(moveViewGroup, moveView, initLocation);
		// TranslateAnimation takes fromX, toX, fromY, toY, so the x and y values alternate here.
		TranslateAnimation moveAnimation = new TranslateAnimation(startLocation[0], endLocation[0], startLocation[1],
				endLocation[1]);
		moveAnimation.setDuration(300L);

		AnimationSet moveAnimationSet = new AnimationSet(true);
		// Not kept at the end position, since the overlay holding the copy is removed when the
		// animation ends.
		moveAnimationSet.setFillAfter(false);
		moveAnimationSet.addAnimation(moveAnimation);
		mMoveView.startAnimation(moveAnimationSet);
		moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				isMove = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				moveViewGroup.removeView(mMoveView);
				((ViewGroup) getWindow().getDecorView()).removeView(moveViewGroup);
				if (isOther) {
					userAdapter.setVisible(true);
					userAdapter.notifyDataSetChanged();
					otherAdapter.remove();
				} else {
					if (clickGridView instanceof DragGrid) {
						otherAdapter.setVisible(true);
						otherAdapter.notifyDataSetChanged();
						userAdapter.remove();
					} else {
						userAdapter.setVisible(true);
						userAdapter.notifyDataSetChanged();
						otherAdapter.remove();
					}
				}
				isMove = false;
			}
		});
	}

	/**
	 * Adds view to the overlay, placed at initLocation through its left and top margins.
	 */
	private View getMoveView(ViewGroup viewGroup, View view, int[] initLocation) {
		int x = initLocation[0];
		int y = initLocation[1];
		viewGroup.addView(view);
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mLayoutParams.leftMargin = x;
		mLayoutParams.topMargin = y;
		view.setLayoutParams(mLayoutParams);
		return view;
	}

	/**
	 * A full-size LinearLayout added to the decor view so the moving copy can be drawn above both
	 * grids.
	 */
	private ViewGroup getMoveViewGroup() {
		ViewGroup moveViewGroup = (ViewGroup) getWindow().getDecorView();
		LinearLayout moveLinearLayout = new LinearLayout(this);
		moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		moveViewGroup.addView(moveLinearLayout);
		return moveLinearLayout;
	}

	/**
	 * Bitmap.createBitmap copies the cache, so the image stays valid after caching is turned off
	 * on the next line.
	 */
	private ImageView getView(View view) {
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(true);
		Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		ImageView iv = new ImageView(this);
		iv.setImageBitmap(cache);
		return iv;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
