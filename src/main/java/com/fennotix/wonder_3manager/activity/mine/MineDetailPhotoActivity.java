/*
 * Shows a swipeable gallery of photos passed in the launching Intent, starting at a given index,
 * with the title tracking the position as "n/total". initData reads the photo list, a caption and
 * the start index from the Intent, the pager adapter is built from each photo's thumbnail path,
 * and onPageSelected keeps the title in step. The caption is split between a sliding drawer's
 * handle and its body, and the handle's background flips as the drawer opens or closes.
 */
package com.fennotix.wonder_3manager.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.base.TitleActivity;
import com.fennotix.wonder_3manager.activity.mine.photoview.PhotoInfoDetailPhotoAdapter;
import com.fennotix.wonder_3manager.bean.mine.GroupUpDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片详情浏览
 */
public class MineDetailPhotoActivity extends TitleActivity implements ViewPager.OnPageChangeListener {
    /**
     * Replaced wholesale by the list from the Intent in initData; this empty list remains only if
     * getIntent returns null.
     */
    private List<GroupUpDetailBean> img_list = new ArrayList<GroupUpDetailBean>();
    private ViewPager viewpager_individualphoto;//viewpager控件
    private PhotoInfoDetailPhotoAdapter adapter;
    private SlidingDrawer slidingDrawer;//抽屉
    private RelativeLayout relativebottom;
    private RelativeLayout handle; //抽屉的把手
    /**
     * Zero-based index of the first page shown, parsed from a String extra in initData.
     */
    private int current_position;//当前的位置
    private TextView textHand;
    private TextView textContent;//内容
    private String textContents;
    private String content;
    private String texthands;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_detailphoto);
        showBackwardView(true);
        // setFindById must run first because initData writes into the caption TextViews it looks
        // up.
        setFindById();
        setInitView();
    }
    /**
     * 根据要求寻找控件
     */
    public void setFindById(){
        viewpager_individualphoto = (ViewPager) findViewById(R.id.viewpager_individualphoto);
        slidingDrawer = (SlidingDrawer) findViewById(R.id.sliding_individualphoto);
        relativebottom = (RelativeLayout) findViewById(R.id.relative_bottom);
        relativebottom.setVisibility(View.VISIBLE);
        handle = (RelativeLayout) findViewById(R.id.handle);
        textHand = (TextView)findViewById(R.id.handText_individualphoto);
        textContent = (TextView)findViewById(R.id.text_individualphoto);
    }
    /**
     * 初始化布局
     */
    public void setInitView(){
        // Runs before the URL list is built, since img_list and current_position are filled from
        // the Intent here.
        initData();
        initSlidingDrawer();//初始化抽屉
        viewpager_individualphoto.setOnPageChangeListener(this);
        List<String> urls = new ArrayList<String>() ;
        for(int i = 0;i<img_list.size();i++){
            urls.add(img_list.get(i).getThumb_path()) ;
        }
        adapter = new PhotoInfoDetailPhotoAdapter(this,urls);
        viewpager_individualphoto.setAdapter(adapter);
        // Called after setAdapter so the pager has pages to jump to; current_position 2 opens the
        // third photo.
        viewpager_individualphoto.setCurrentItem(current_position);

    }
    /**
     * 初始化数据
     */
    public void initData(){
        //取得Intent传过来的数据
        Intent intent = getIntent();
        if(intent!=null){
            img_list = (List<GroupUpDetailBean>) intent.getSerializableExtra("img_list");
            content = intent.getStringExtra("content");
            // The index arrives as a String extra and is parsed, so "2" becomes 2.
            current_position = Integer.parseInt(intent.getStringExtra("current_position"));
        }
        for(int i = 0;i < img_list.size();i++){
            String textTotal = content;
            // Captions of 45 characters or more are split at character 20: a 50-character caption
            // puts characters 0-19 on the handle and the remaining 30 in the drawer body. Shorter
            // captions go wholly on the handle, and textContents keeps whatever it already held,
            // null on first use.
            if(textTotal.length() >= 45){
                texthands = textTotal.substring(0, 20);
                textContents = textTotal.substring(20);
            }else{
                texthands = textTotal;
            }
            // Every pass writes the same text, because it depends only on content and not on i.
            textHand.setText(texthands);
            textContent.setText(textContents);
        }
        // Converts the zero-based index to a one-based counter: index 2 of 10 photos gives "3/10".
        setTitle(current_position+1+"/"+img_list.size());
    }

    /**
     * 初始化抽屉属性
     */
    private void initSlidingDrawer(){
        slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener(){
            @Override
            public void onDrawerOpened() {
                // Both listeners play the same gradually animation; only the background chosen
                // differs, so the handle's image shows whether the drawer is open or closed.
                handle.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.gradually));
                handle.setBackgroundResource(R.drawable.btm_xia_img);
            }
        });
        slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                handle.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.gradually));
                handle.setBackgroundResource(R.drawable.btm_shang_img);
            }
        });
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // Same counter formula as initData, so swiping to position 0 of 4 photos shows "1/4".
        setTitle(position+1+"/"+img_list.size());
    }
}
