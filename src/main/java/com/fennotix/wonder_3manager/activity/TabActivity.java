/*
 * Hosts four tab fragments in R.id.fl_tab_content, switched by a RadioGroup. Each fragment is
 * created on first selection and tagged "tab"+index; after that it is only hidden or shown, so its
 * state survives switching. onCreate first recovers fragments the FragmentManager restored after
 * recreation and hides them, then checks the first tab, which goes through onCheckedChanged to
 * show it. Back must be pressed twice within 2000 ms to reach Myapplication.doubleBackExit.
 */
package com.fennotix.wonder_3manager.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.fennotix.wonder_3manager.Myapplication;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.fragment.FindFragment;
import com.fennotix.wonder_3manager.fragment.InformationFragment;
import com.fennotix.wonder_3manager.fragment.MineFragment;
import com.fennotix.wonder_3manager.fragment.WonderFragment;

/**
 * 主界面：旺豆圈、消息、发现、我的 四个标签
 */
public class TabActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {
	private static final int[] TAB_IDS = { R.id.rb_tab_wonder, R.id.rb_tab_info, R.id.rb_tab_find, R.id.rb_tab_mine };
	/**
	 * Indexed like TAB_IDS and like the switch in newTab; a null slot means that tab has not been
	 * created yet.
	 */
	private Fragment[] fragments = new Fragment[TAB_IDS.length];
	/**
	 * The fragment now on screen; it is null until the first showTab, which hides it before
	 * showing another.
	 */
	private Fragment current;
	//退出赋值时间
	private long temptime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab);
		((Myapplication) getApplication()).addActivity(this);
		// 重建时取回已存在的标签碎片并先隐藏
		FragmentTransaction restoreFt = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < TAB_IDS.length; i++) {
			// Uses the same "tab"+i tag that showTab gives when adding, so a restored fragment is
			// reused instead of a duplicate being added.
			fragments[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
			if (fragments[i] != null) {
				restoreFt.hide(fragments[i]);
			}
		}
		// commitAllowingStateLoss does not throw if the state has already been saved.
		restoreFt.commitAllowingStateLoss();
		RadioGroup rg_tab = (RadioGroup) findViewById(R.id.rg_tab);
		rg_tab.setOnCheckedChangeListener(this);
		// Called after the listener is set, so the resulting onCheckedChanged shows the first tab.
		rg_tab.check(R.id.rb_tab_wonder);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (TAB_IDS[i] == checkedId) {
				showTab(i);
			}
		}
	}

	/** 切换到第 index 个标签，已建的碎片只隐藏不销毁 */
	private void showTab(int index) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (current != null) {
			ft.hide(current);
		}
		// On first use the fragment is added with its tag; afterwards the existing one is just
		// shown again.
		if (fragments[index] == null) {
			fragments[index] = newTab(index);
			ft.add(R.id.fl_tab_content, fragments[index], "tab" + index);
		} else {
			ft.show(fragments[index]);
		}
		current = fragments[index];
		ft.commitAllowingStateLoss();
	}

	private Fragment newTab(int index) {
		switch (index) {
		case 0:
			return new WonderFragment();
		case 1:
			return new InformationFragment();
		case 2:
			return new FindFragment();
		// Covers index 3 and any other index.
		default:
			// MineFragment 读取参数 height（头部上边距，0 为不留）
			MineFragment mine = new MineFragment();
			Bundle args = new Bundle();
			args.putInt("height", 0);
			mine.setArguments(args);
			return mine;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// temptime starts at 0, so the first press always shows the toast. Example: a press at
			// t sets temptime=t; a second press at t+1500 gives 1500 ≤ 2000 and exits, while one
			// at t+2500 shows the toast again and restarts the window.
			if (System.currentTimeMillis() - temptime > 2000) {
				Toast.makeText(this, "请再按一次返回退出", Toast.LENGTH_SHORT).show();
				temptime = System.currentTimeMillis();
			} else {
				((Myapplication) getApplication()).doubleBackExit();
			}
			// Consuming the back key in both branches keeps super from closing the activity on a
			// single press.
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onDestroy() {
		((Myapplication) getApplication()).removeActivity(this);
		super.onDestroy();
	}
}
