/*
 * Supplies one fragment per channel to a pager, with page titles taken from each channel's name.
 * Fragments come from the prebuilt list. A null slot is filled by creating a MarketBaseFragment
 * from the type id and that channel's id and call name.
 */
package com.fennotix.wonder_3manager.adapter.arbook;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.fennotix.wonder_3manager.activity.arbook.fragment.MarketBaseFragment;
import com.fennotix.wonder_3manager.bean.arbook.market.ChannelBean;

import java.util.List;

public class MarketFragmentPageAdapter extends FragmentStatePagerAdapter {
    private FragmentManager fm;
    private List<Fragment> fragments;
    private List<ChannelBean> list ;
    private String type_id;
    public MarketFragmentPageAdapter(FragmentManager fm) {
        super(fm);
    }

    public MarketFragmentPageAdapter(FragmentManager fm, List<Fragment> fragments, List<ChannelBean> list, String type_id) {
        super(fm);
        this.fm = fm;
        this.fragments = fragments;
        this.list = list;
        this.type_id = type_id;
    }

    /**
     * A newly created fragment is not stored back into the list, so a null slot builds a fresh one
     * each time the pager asks for it.
     */
    @Override
    public Fragment getItem(int position) {
        MarketBaseFragment marketBaseFragment = (MarketBaseFragment) fragments.get(position);
       if (marketBaseFragment == null)
       {
           marketBaseFragment = MarketBaseFragment.getInstance(type_id,list.get(position).getId(),list.get(position).getCall_name());
           Bundle bundle = new Bundle();
           bundle.putString("type_id",type_id);
           bundle.putString("channel_id",list.get(position).getId());
           bundle.putString("call_name",list.get(position).getCall_name());
           // The same three values passed to getInstance are also set here as the fragment's
           // arguments.
           marketBaseFragment.setArguments(bundle);
        }
        return marketBaseFragment;
    }

    @Override
    public int getCount() {
        // The page count follows the fragment list, so the channel list must be at least as long
        // for getItem and getPageTitle.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return list.get(position).getName();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }
}
