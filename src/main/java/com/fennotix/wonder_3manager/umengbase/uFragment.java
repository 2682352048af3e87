/*
 * A common Fragment base class that gives each subclass a tag set to its simple class name.
 */
package com.fennotix.wonder_3manager.umengbase;

import android.support.v4.app.Fragment;

/**
 * Fragment 基类（原来用于页面统计，这里不接统计，只作公共父类）。
 */
public class uFragment extends Fragment {

	protected String tag = getClass().getSimpleName();
}
