/*
 * Lists the user's classes, alphabetised by pinyin initial, for choosing a class chat. flushList
 * loads ClassDemo rows from ClassListService into classes. initData turns their names and ids into
 * SortModel entries, sorts them with PinyinComparator and binds them to ClassListAdapter. The
 * SideBar jumps the list to the first entry for a touched letter, and tapping an entry looks the
 * class up again through db and opens ChattingPageActivity with it. initView must run before
 * initData, because it creates characterParser and pinyinComparator, which filledData and the sort
 * use.
 */
package com.fennotix.wonder_3manager.activity.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.base.TitleActivity;
import com.fennotix.wonder_3manager.adapter.info.ClassListAdapter;
import com.fennotix.wonder_3manager.bean.info.ClassDemo;
import com.fennotix.wonder_3manager.config.SceenMannage;
import com.fennotix.wonder_3manager.db.ClassListService;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;
import com.fennotix.wonder_3manager.tools.contactools.CharacterParser;
import com.fennotix.wonder_3manager.tools.contactools.PinyinComparator;
import com.fennotix.wonder_3manager.widget.CircleImageView;
import com.fennotix.wonder_3manager.widget.SideBar;
import com.fennotix.wonder_3manager.widget.SortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 班级聊天列表
 */
public class ClassListActivity extends TitleActivity {
    private Activity activity;
    private ListView classList;
    private List<ClassDemo> classes = new ArrayList<ClassDemo>();
    private ClassListAdapter adapter;
    private TextView dialog; // 显示对话框，展示按下字母
    private SideBar sideBar;
    /**
     * Recreated by each flushList; the item click uses the latest instance for db.select.
     */
    ClassListService db;
    private SceenMannage smg;
    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;
    /**
     * Sorted list behind the adapter; item clicks index it directly by position.
     */
    private List<SortModel> SourceDateList;

    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("班级聊天");
        activity = this;
        setContentView(R.layout.activity_classlist);
        showBackwardView(true);
        initView();
        initData();


    }

    //init adapter
    private void initData() {
        // Reloads classes even though initView already did, so the arrays below reflect the
        // database at this moment.
        flushList();
        String[] data = new String[classes.size()];
        String[] ids = new String[classes.size()];
        String[] headimgs = new String[classes.size()];
        // The arrays are parallel: index i of data and ids comes from the same ClassDemo, and
        // filledData relies on that.
        for (int i = 0; i < data.length; i++) {
            data[i] = classes.get(i).getName();
            ids[i] = classes.get(i).getId();
        }
        SourceDateList = filledData(data, ids,headimgs);
        // Sorting before the adapter is built makes this list's order the displayed order, which
        // clicks and getPositionForSection work with.
        Collections.sort(SourceDateList, pinyinComparator);
        adapter = new ClassListAdapter(this, SourceDateList);
        classList.setAdapter(adapter);
    }

    private void initView() {
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        classList = (ListView) findViewById(R.id.lv_class);
        // 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        sideBar.setTextView(dialog);

        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    classList.setSelection(position + classList.getHeaderViewsCount());
                }

            }
        });
        classList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(activity, ChattingPageActivity.class);
                String UserID = UserInfoService.getUserid(activity);
                SortModel sortModel = SourceDateList.get(position);
                Bundle bundle = new Bundle();
                // Passes the row fetched by db.select(class id, current user id) under "class",
                // not the SortModel itself.
                bundle.putSerializable("class", db.select(sortModel.getUserid(),UserID));
                intent.putExtras(bundle);
                startActivity(intent);
                // Because this activity finishes here, going back from the chat does not return to
                // this list.
                activity.finish();
            }
        });
        // Loads classes so that db is set before any click can reach db.select.
        flushList();
    }


    /**
     * Inflates two header rows, sizes them through SceenMannage, and adds headView1 before
     * headView, so that is the on-screen order. Once added, they shift list positions by the
     * header count.
     */
    private void addheaderview(LayoutInflater inflater) {
        //添加班级
        View headView1 = LayoutInflater.from(this).inflate(R.layout.contact_head, null);
        //搜索同班同学
        View headView = LayoutInflater.from(this).inflate(R.layout.contact_head2, null);

        RelativeLayout rl_group = (RelativeLayout) headView1.findViewById(R.id.rl_group);

        RelativeLayout rl_class = (RelativeLayout) headView.findViewById(R.id.rl_class_teacher);

        CircleImageView msg_headimg = (CircleImageView) headView1.findViewById(R.id.imv_group);
        CircleImageView class_headimg = (CircleImageView) headView.findViewById(R.id.imv_class_teacher);

        TextView msg_txt = (TextView) headView1.findViewById(R.id.tv_group);
        TextView class_txt = (TextView) headView.findViewById(R.id.tv_class_teacher);

        //setvalue
        smg = new SceenMannage(this);
        smg.RelativeLayoutParams(msg_headimg, 57, 58, 0, 20, 0, 0);
        smg.LinearLayoutParams(rl_group, 0, 110, 25, 0, 0, 0);
        smg.RelativeLayoutParams(msg_txt, 0, 0, 0, 20, 0, 0);

        smg.RelativeLayoutParams(class_headimg, 57, 58, 0, 20, 0, 0);
        smg.LinearLayoutParams(rl_class, 0, 110, 0, 0, 0, 0);
        smg.RelativeLayoutParams(class_txt, 0, 0, 0, 20, 0, 0);
        classList.addHeaderView(headView1);
        classList.addHeaderView(headView);
    }

    /**
     * 为ListView填充数据
     *
     * @param date 数据集
     * @return List列表
     */
    private List<SortModel> filledData(String[] date, String[] userid,String[] headimgs) {
        List<SortModel> mSortList = new ArrayList<SortModel>();

        for (int i = 0; i < date.length; i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(date[i]);
            sortModel.setUserid(userid[i]);
            sortModel.setHeadimg(headimgs[i]);
            // An empty name is swapped for # only in the array, after setName, so the shown name
            // stays empty while the sort key comes from #.
            if(date[i].isEmpty()){
                date[i] = "#";
            }
            // 汉字转换成拼音
            String name = date[i].replace(" ", "");
            String pinyin = characterParser.getSelling(name);
            // Uses the first pinyin character. For example, pinyin starting with s gives S, while
            // pinyin starting with 3 fails [A-Z] and falls into #. substring(0, 1) requires
            // getSelling to return at least one character.
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;

    }

    /**
     * Replaces classes only. The adapter and SourceDateList are not rebuilt, so a refresh from
     * onResume or onRestart does not change the visible list.
     */
    private void flushList() {
        db = new ClassListService(activity);
        classes = db.query();

    }

    @Override
    protected void onResume() {
        super.onResume();
        flushList();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Android calls onResume after onRestart, so a restart queries the database twice.
        flushList();
    }
}
