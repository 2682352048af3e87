/*
 * Shows one help page, with a picture and a line of text taken from a Help object. getInstance
 * stores the Help in the fragment's arguments, and onCreateView reads it back to fill both views.
 */
package com.fennotix.wonder_3manager.activity.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.bean.mine.Help;

/**
 * 使用帮助的一页：一张图和一句说明。
 */
public class HelpFragment extends Fragment {

	private static final String KEY_HELP = "help";

	public static HelpFragment getInstance(Help help) {
		HelpFragment fragment = new HelpFragment();
		Bundle bundle = new Bundle();
		// The Help is kept in the arguments rather than a field, so it survives when the system
		// recreates the fragment through its no-argument constructor.
		bundle.putSerializable(KEY_HELP, help);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_help, container, false);
		ImageView imv_help = (ImageView) view.findViewById(R.id.imv_help);
		TextView tv_help = (TextView) view.findViewById(R.id.tv_help);
		// With no arguments or no stored Help, both views stay as inflated.
		Help help = getArguments() == null ? null : (Help) getArguments().getSerializable(KEY_HELP);
		if (help != null) {
			imv_help.setImageResource(help.getRes());
			tv_help.setText(help.getText());
		}
		return view;
	}
}
