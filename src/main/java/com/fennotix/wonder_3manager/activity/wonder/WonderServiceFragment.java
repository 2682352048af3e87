/*
 * Fragment that shows one page of service tiles in a grid and opens the matching screen when a
 * tile is tapped. newInstance packs the page number and tile list into the arguments bundle.
 * onCreate reads them back and loads the user role, and onCreateView builds the grid and then
 * sizes it for the screen. The target screen depends on the tapped position and, for positions 1
 * and 4, on whether the role is "schooler".
 */
package com.fennotix.wonder_3manager.activity.wonder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.adapter.wonder.ServiceitemAdapter;
import com.fennotix.wonder_3manager.bean.Serviceitem;
import com.fennotix.wonder_3manager.config.SceenMannage;
import com.fennotix.wonder_3manager.service.userinfo.ClassInfoService;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;
import com.fennotix.wonder_3manager.util.NoScrollGridView;

import java.io.Serializable;
import java.util.List;

/**
 * Description: 功能界面Fragment
 */
public class WonderServiceFragment extends Fragment {

    /**
     * Page index from the arguments, passed to the adapter; the click handling does not use it.
     */
    private int pager;
    private List<Serviceitem> list;

    private NoScrollGridView gv;
    private ServiceitemAdapter adapter;

    /**
     * Read once in onCreate and used by the click switch to choose between role-specific screens.
     */
    private String user_role;

    /**
     * The list's runtime type must implement Serializable, otherwise the cast throws
     * ClassCastException.
     */
    public static final WonderServiceFragment newInstance(int pager, List<Serviceitem> list) {
        WonderServiceFragment fragment = new WonderServiceFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pager", pager);
        bundle.putSerializable("datas", (Serializable) list);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is non-null only when the fragment was built through newInstance.
        this.pager = getArguments().getInt("pager");
        list = (List<Serviceitem>) getArguments().getSerializable("datas");
        UserInfoService user_service = new UserInfoService(getActivity());
        new ClassInfoService(getActivity());
        user_role = user_service.getUserRole(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wonderservice_item, container, false);
        initView(view);
        setSceenMannage();
        return view;
    }

    private void initView(View view) {
        gv = (NoScrollGridView) view.findViewById(R.id.gridView_wandouquan);
        adapter = new ServiceitemAdapter(getActivity(), list, pager);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions 0 to 5 each open one screen, and any other position does nothing.
                switch (position) {
                    case 0:
                        startActivity(new Intent(getActivity(), ClassAlbumActivity.class));
                        break;
                    case 1:
                        // Schoolers see the all-school door control screen, while other roles get
                        // the single-class one.
                        if (TextUtils.equals(user_role, "schooler")) {
                            startActivity(new Intent(getActivity(), DoorControl_AllSchool_Activity.class));
                        } else {
                            startActivity(new Intent(getActivity(), DoorControlActivity.class));
                        }
                        break;
                    case 2:
                        startActivity(new Intent(getActivity(), SchInfoActivity.class));
                        break;
                    case 3:
                        startActivity(new Intent(getActivity(), HomeworkActivity.class));
                        break;
                    case 4:
                        // Schoolers open the disinfection record list; other roles get
                        // XdModelActivity instead.
                        if (TextUtils.equals(user_role, "schooler")) {
                            startActivity(new Intent(getActivity(), SterilizeRecordActivity.class));
                        } else {
                            startActivity(new Intent(getActivity(), XdModelActivity.class));
                        }
                        break;
                    case 5:
                        startActivity(new Intent(getActivity(), RemindTeacherActivity.class));
                        break;
                }
            }
        });
    }

    // 根据屏幕分辨率设置控件的大小
    private void setSceenMannage() {
        // Called after initView because it resizes gv, which must already be found.
        SceenMannage smg = new SceenMannage(getActivity());
        smg.RelativeLayoutParams(gv, 0.0f, 340.0f, 0.0f, 32.0f, 32.0f, 0.0f);
    }
}
