/*
 * Runs the search screen: a title bar with a keyword box, a list of hot keywords packed into rows
 * of several per line, and a list of this user's past searches. onCreate must call iniData,
 * initView, fitScreen, requestHot and initHistory in that order, because the later steps use the
 * screen manager, views and adapters that the earlier ones create. Hot keywords come back through
 * handler_hot and are packed by initPackage into gv_list. A search from the keyword box or the
 * history list goes through search(), which saves it to SearchDao, reloads the history and opens
 * SearchResultActivity with the keyword.
 */
package com.fennotix.wonder_3manager.activity.arbook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvilio.peter.proUtil.CheckNet;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.base.BaseActivity;
import com.fennotix.wonder_3manager.adapter.arbook.SearchLvAdapter;
import com.fennotix.wonder_3manager.adapter.arbook.SearchLvRcvAdapter;
import com.fennotix.wonder_3manager.bean.arbook.market.SearchBean;
import com.fennotix.wonder_3manager.bean.arbook.market.SearchPackage;
import com.fennotix.wonder_3manager.config.SceenMannage;
import com.fennotix.wonder_3manager.control.arbook.GetSearchHotControl;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;
import com.fennotix.wonder_3manager.show_db.arbook.dao.SearchDao;
import com.fennotix.wonder_3manager.tools.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener,
		AdapterView.OnItemClickListener {
	private String tag = SearchActivity.class.getSimpleName();

	private RelativeLayout rl_search_title, rl_title_middle, rl_sousuokuang;
	private ImageView imv_search;
	private EditText etv_qingshuru;
	private TextView tv_cancel;
	private ListView lv_rcv, lv;
	private TextView tv_header_clear;
	private String user_id;
	public static final String KEY_WORD = "key_word";

	/**
	 * Raw hot keywords handed to GetSearchHotControl; initPackage reads them and packs them into
	 * gv_list, one SearchPackage per on-screen row.
	 */
	private List<SearchBean> yuanshi_list = new ArrayList<SearchBean>();
	private List<SearchPackage> gv_list = new ArrayList<SearchPackage>(10);
	private List<SearchBean> lv_list = new ArrayList<SearchBean>();

	private SceenMannage smg;
	private float lv_lr_margin = 30;
	private float item_left_margin = 10;
	private float text_margin = 5;
	private float fit_margin = 10;
	private int text_sp = 12;

	private Paint paint;
	private Rect bound;
	private int screen_width;
	private SearchDao dao;
	private Activity activity;
	private SearchLvRcvAdapter lv_rcv_adapter;
	private float sum = 0;
	private SearchLvAdapter lv_adapter;
	private String flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		iniData();
		initView();
		fitScreen();

		requestHot();

		initHistory();
	}

	private void iniData() {
		activity = this;
		flag = "hot";
		smg = new SceenMannage(activity);
		new UserInfoService(activity);
		user_id = UserInfoService.getUserid(activity);
	}

	private void requestHot() {
		GetSearchHotControl control = new GetSearchHotControl(handler_hot, yuanshi_list, flag);
		control.get(activity);
	}

	private void initHistory() {
		dao = new SearchDao(activity, user_id);
		lv_list = dao.getList(lv_list);
		fitLv();
		lv_adapter.notifyDataSetChanged();
	}

	private Handler handler_hot = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// On what 200 the hot keywords are packed into rows and the row list is redrawn; any
			// other code leaves the hot list empty.
			case 200:
				initPackage();
				lv_rcv_adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Reused buffer for the row being built; it is cleared after each row is copied into a new
	 * SearchPackage in gv_list.
	 */
	private SearchPackage pkg = new SearchPackage();

	// Splits the hot keywords into rows that fit the screen width
	private void initPackage() {
		// Usable row width is the display width minus the list's scaled left and right margin, the
		// same lv_lr_margin that fitScreen applies to lv_rcv.
		screen_width = (int) (activity.getWindowManager().getDefaultDisplay().getWidth() - 2 * lv_lr_margin
				* smg.getRate());

		paint = new Paint();
		paint.setTextSize(smg.sp2px(text_sp));
		bound = new Rect();
		sum = 0;

		pkg.list.clear();
		for (int i = 0; i < yuanshi_list.size(); i++) {
			SearchBean bean = yuanshi_list.get(i);
			String text = bean.getSearch_key();
			paint.getTextBounds(text, 0, text.length(), bound);
			if (i == 0) {
				// Row 0 reserves room for the blank SearchBean added at its front after the loop:
				// a minimum-width item plus the item margin.
				sum = sum + 111 * smg.getRate() + smg.dip2px(item_left_margin);
			}
			// Example with rate 1 and 1 px per dp: text 40 px wide gives 40+10=50, raised to the
			// 111 minimum, then +10 and +20 gives 141. On a 720 px display the row width is 660;
			// row 0 starts at 121, takes items up to 544, and the fourth item (685) starts row 2.
			float item_width = bound.width() + smg.dip2px(text_margin) * 2;
			if (item_width < 111 * smg.getRate()) {
				item_width = 111 * smg.getRate();
			}
			item_width = item_width + smg.dip2px(10);
			item_width = item_width + smg.dip2px(fit_margin) * 2;
			// An item must fit strictly below the width, or starts an empty row alone; the last item
			// also flushes the row in progress.
			if ((sum + item_width) < screen_width || pkg.list.isEmpty()) {
				pkg.list.add(bean);
				sum += item_width;
				if (i == yuanshi_list.size() - 1) {
					SearchPackage spg = new SearchPackage();
					spg.list.addAll(pkg.list);
					gv_list.add(spg);
					sum = 0;
					pkg.list.clear();
				}
			} else {
				// Stepping i back makes the loop test the same item again against the now empty
				// row, so the item is never dropped; it then fits because an empty row always
				// accepts.
				if (i > 0) {
					i = i - 1;
				}
				SearchPackage spg = new SearchPackage();
				spg.list.addAll(pkg.list);
				gv_list.add(spg);
				sum = 0;
				pkg.list.clear();
			}
		}

		// The blank entry at the front of the first row is what the width reserved for i == 0
		// accounts for.
		if (!gv_list.isEmpty())
			gv_list.get(0).list.addFirst(new SearchBean(""));
	}

	private void initView() {
		rl_search_title = (RelativeLayout) findViewById(R.id.rl_search_title);
		rl_title_middle = (RelativeLayout) findViewById(R.id.rl_title_middle);
		rl_sousuokuang = (RelativeLayout) findViewById(R.id.rl_sousuokuang);

		imv_search = (ImageView) findViewById(R.id.imv_search);
		etv_qingshuru = (EditText) findViewById(R.id.tv_qingshuru);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		lv_rcv = (ListView) findViewById(R.id.lv_rcv);
		lv = (ListView) findViewById(R.id.lv_search);

		// The header holds the clear button and takes position 0 of lv, so item positions there
		// are one more than lv_list indexes.
		View header = LayoutInflater.from(activity).inflate(R.layout.item_searchlv_header, null);
		tv_header_clear = (TextView) header.findViewById(R.id.tv_header_clear);
		tv_header_clear.setOnClickListener(this);
		lv.addHeaderView(header);

		lv_rcv_adapter = new SearchLvRcvAdapter(activity, gv_list);
		lv_adapter = new SearchLvAdapter(activity, lv_list);

		lv_rcv.setAdapter(lv_rcv_adapter);
		lv.setAdapter(lv_adapter);

		imv_search.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		etv_qingshuru.setOnEditorActionListener(this);
		lv.setOnItemClickListener(this);
		etv_qingshuru.setOnEditorActionListener(this);
	}

	private void fitScreen() {
		smg.RelativeLayoutParams(rl_search_title, 0, 100, 0, 0, 0, 0);
		smg.RelativeLayoutParams(rl_title_middle, 650, 64, 0, 0, 0, 0);
		smg.RelativeLayoutParams(rl_sousuokuang, 553, 64, 0, 0, 0, 0);
		smg.RelativeLayoutParams(imv_search, 33, 33, 0, 20, 0, 0);
		smg.RelativeLayoutParams(etv_qingshuru, 0, 0, 0, 20, 0, 0);
		// lv_rcv's left and right margins use lv_lr_margin so the row width computed in
		// initPackage matches the space the hot list really has.
		smg.RelativeLayoutParams(lv_rcv, 0, 0, 40, lv_lr_margin, lv_lr_margin, 0);
		smg.RelativeLayoutParams(lv, 0, 0, 50, 40, 40, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			finish();
			break;
		case R.id.tv_header_clear:
			// Clears stored history before the in-memory list; fitLv then hides the history list,
			// header included.
			dao.clear();
			if (lv_list != null && lv_list.size() > 0) {
				lv_list.clear();
				lv_adapter.notifyDataSetChanged();
			}
			fitLv();
			break;

		default:
			break;
		}
	}

	/**
	 * Blank keywords are ignored. Offline, nothing is saved and no result screen opens. With save
	 * set, history is reloaded from the dao so the list shows the stored state.
	 */
	private void search(SearchBean bean, boolean save) {
		if (TextUtils.equals(bean.getSearch_key(), ""))
			return;

		if (CheckNet.checkNet(activity)) {
			if (save) {
				dao.save(bean);
				lv_list.clear();
				dao.getList(lv_list);
				fitLv();
				lv_adapter.notifyDataSetChanged();
			}
			Intent intent = new Intent(activity, SearchResultActivity.class);
			intent.putExtra(KEY_WORD, bean.getSearch_key());
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean flag = false;
		// Both the IME search action and a hardware Enter lead here; the key's ACTION_UP is
		// consumed without searching, so one key press starts only one search.
		if (actionId == EditorInfo.IME_ACTION_SEARCH || (null != event && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			if (null != event && event.getAction() == KeyEvent.ACTION_UP)
				return true;
			String keyword = etv_qingshuru.getText().toString();
			if (TextUtils.equals(keyword, ""))
				return true;
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			// The timestamp is the time of this search, stored with the keyword when it is saved
			// to history.
			SearchBean bean = new SearchBean(keyword, DateUtil.getyyyyMMddHHmmss());
			bean.setSearch_key(keyword);
			search(bean, true);
			flag = true;
		}
		return flag;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (view.getId()) {
		case R.id.ll_lv_search:
			// position minus one skips the header row; the header has a different view id, so
			// clicking it never reaches this case.
			SearchBean bean = lv_list.get(position - 1);
			// Refreshing the date before saving records the time this entry was searched again.
			bean.setDate(DateUtil.getyyyyMMddHHmmss());
			search(bean, true);
			break;
		}
	}

	/**
	 * Hides the whole history list, clear header included, when there is no history.
	 */
	public void fitLv() {
		if (lv_list.size() == 0) {
			lv.setVisibility(View.GONE);
		} else {
			lv.setVisibility(View.VISIBLE);
		}
	}
}
