/*
 * A state-saving pager adapter that serves a prepared list of InformationFragment pages, with tab
 * titles taken from a parallel channel list. setDate or setFragments swaps the whole page set,
 * removing the old fragments from the FragmentManager first, and getItemPosition returning
 * POSITION_NONE makes notifyDataSetChanged rebuild every page. Both lists are indexed by the same
 * position, so mList must have at least as many entries as fragments.
 */
package com.fennotix.wonder_3manager.activity.find.add;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.fennotix.wonder_3manager.activity.find.add.http.ChannelInfoBean;

import java.util.ArrayList;
import java.util.List;

public class NewsFragmentPagerAdapter extends FragmentStatePagerAdapter {

	private ArrayList<Fragment> fragments;
	private List<ChannelInfoBean> mList;
	private String typeId;
	private FragmentManager fm;

	public NewsFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, String typeId,
			List<ChannelInfoBean> list) {
		super(fm);
		this.fm=fm;
		this.fragments = fragments;
		this.typeId = typeId;
		this.mList = list;
	}

	public NewsFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
		this.fm = fm;
	}
	
	public void setDate(ArrayList<Fragment> fragments, String typeId,
			List<ChannelInfoBean> list){
		setFragments(fragments);
		this.typeId = typeId;
		this.mList = list;
	}
	
	public void setList(String typeId, List<ChannelInfoBean> list){
		this.typeId = typeId;
		this.mList = list;
	}

	@Override
	public int getCount() {
		// A null fragment list, as left by the one-argument constructor, counts as zero pages.
		return fragments == null ? 0 : fragments.size();
	}

	@Override
	public InformationFragment getItem(int position) {

		// Entries must be InformationFragment or null; a null entry is replaced by a new fragment
		// built from typeId and the child id at that position.
		InformationFragment fragment = (InformationFragment) this.fragments.get(position);

		if (fragment == null) {
			fragment = InformationFragment.newInstance(typeId, mList.get(position).getChild_id());
			fragment.getChildFragmentManager();
			Bundle data = new Bundle();
			data.putString("typeId", typeId);
			// 子id
			data.putString("mChannelId", mList.get(position).getChild_id());
			fragment.setArguments(data);
		}
		return fragment;
	}
	
	@Override  
    public int getItemPosition(Object object) {  
        // Reporting every page as moved makes the ViewPager drop and recreate all pages on each
        // data change.
        return FragmentStatePagerAdapter.POSITION_NONE;  
    }

	@Override
	public CharSequence getPageTitle(int position) {
		return mList.get(position).getChild_name();
	}

	public void setFragments(ArrayList<Fragment> fragments) {  
        if(this.fragments != null){  
            FragmentTransaction ft = fm.beginTransaction();  
            for(Fragment f:this.fragments){  
                ft.remove(f);  
            }  
            // State loss is allowed so the swap also works after the activity has saved its state,
            // and executePendingTransactions applies the removals before the new list is stored.
            ft.commitAllowingStateLoss();  
            fm.executePendingTransactions();  
        }  
        this.fragments = fragments;  
    } 
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object obj = super.instantiateItem(container, position);
		return obj;
	}


}
