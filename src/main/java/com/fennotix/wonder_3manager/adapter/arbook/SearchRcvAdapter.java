/*
 * Shows search keywords from a list of SearchBean in a RecyclerView, and tapping a row opens
 * SearchResultActivity with that row's key in the "key_word" extra. The parent_position given to
 * the constructor picks the row style. With 0, row 0 shows the rl_sousuo_first block instead of
 * its text and clears has_bound, while every later row shows its text with has_bound set. With any
 * other value, every row uses the text style. Each ViewHolder sizes its views once, through the
 * SceenMannage that the constructor creates.
 */
package com.fennotix.wonder_3manager.adapter.arbook;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.arbook.SearchResultActivity;
import com.fennotix.wonder_3manager.bean.arbook.market.SearchBean;
import com.fennotix.wonder_3manager.config.SceenMannage;
import com.fennotix.wonder_3manager.widget.RelativeLayoutC;

import java.util.List;

/**
 * 书库搜索关键字显示recyclerview adapter
 */

public class SearchRcvAdapter extends RecyclerView.Adapter<SearchRcvAdapter.ViewHolder> {
    private String tag = getClass().getSimpleName();
    //上下文
    private Context context;
    //关键字列表
    private List<SearchBean> list;
    //判断是书app中哪一个页面上的调用该适配器
    private int parent_position;
    //适应屏幕
    private SceenMannage smg;

    /**
     * The list is kept as given, not copied, so it must be non-null and must not be changed
     * without notifying the adapter.
     */
    public SearchRcvAdapter(Context context, List<SearchBean> list,int parent_position) {
        this.context = context;
        this.list = list;
        //parent_position = 0 搜索界面  parent_position = 1 搜索结果界面
        this.parent_position = parent_position;
        smg = new SceenMannage(context);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rcv_search, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SearchBean bean = list.get(position);
        // Text is set even on row 0 in search mode, where it is then hidden; INVISIBLE keeps its
        // space, so the row height stays the same.
        holder.tv_content.setText(bean.getSearch_key());
        //搜索界面调该适配器处理
        if (parent_position == 0){
            //搜索热搜标签
            if (position == 0){
                holder.tv_content.setVisibility(View.INVISIBLE);
                holder.rl_sousuo_first.setVisibility(View.VISIBLE);
                // Every branch sets visibility and has_bound explicitly, because recycled holders
                // keep whatever the previous position left.
                holder.rl_content.setHas_bound(false);
            }else{
                //设置搜索item右间能显示
                holder.tv_content.setVisibility(View.VISIBLE);
                holder.rl_sousuo_first.setVisibility(View.INVISIBLE);
                //true 右间线显示
                holder.rl_content.setHas_bound(true);
            }
        }
        //其他界面（如搜索结果界面）调该适配器处理
        else {
            //显示搜索内容
            holder.tv_content.setVisibility(View.VISIBLE);
            //隐藏快捷搜索
            holder.rl_sousuo_first.setVisibility(View.INVISIBLE);

            //右间线显示
            holder.rl_content.setHas_bound(true);
        }

        //点击相应item进入对应内容搜索结果界面
        holder.rl_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Intent uses the adapter's context; a non-Activity context would need
                // FLAG_ACTIVITY_NEW_TASK to start an activity.
                Intent intent = new Intent(context, SearchResultActivity.class);
                //传送关键字
                intent.putExtra("key_word", list.get(position).getSearch_key());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * The class is inner, not static, so fitScreen can reach the adapter's smg field.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        //搜索item
        public RelativeLayoutC rl_content;
        //搜索热点标签
        public TextView tv_content;
        //搜索标签item
        public RelativeLayout rl_sousuo_first;
        //热搜图标
        public ImageView imv_resou;
        /**
         * The views are looked up and fitScreen runs only when the holder is created; reused
         * holders skip both.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            rl_content = (RelativeLayoutC) itemView.findViewById(R.id.rl_sousuo_neirong);
            rl_sousuo_first = (RelativeLayout) itemView.findViewById(R.id.rl_sousuo_first);
            tv_content = (TextView) itemView.findViewById(R.id.tv_resou);
            imv_resou = (ImageView) itemView.findViewById(R.id.imv_resou);
            //适应屏幕
            fitScreen();
        }

        /**
         * view参数设置
         */
        public void fitScreen(){
            smg.RelativeLayoutParams(rl_sousuo_first, 111, 56, 0, 0, 0, 0);
            smg.RelativeLayoutParams(rl_content, 0, 56, 0, 0, 0, 0);
            smg.RelativeLayoutParams(imv_resou, 25, 30, 0, 0, 0, 0);
        }
    }
}
