/*
 * Lays the bookshelf out as vertical rows, each a horizontal list backed by its own
 * BookrackGvAdapter for one page of three books. Every row's adapter gets the same task list, so a
 * delete in any row shortens it for all rows. This adapter registers itself as each grid's start
 * and delete listener. A delete calls notifyDataSetChanged, which rebuilds every row's grid
 * adapter. An activity start is forwarded to onGvStartActivity when one is set.
 */
package com.fennotix.wonder_3manager.adapter.arbook;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tools.httputils.download.download.DownloadInfo;
import com.tools.httputils.download.download.DownloadManager;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.config.SceenMannage;
import com.fennotix.wonder_3manager.show_db.arbook.dao.BookDao;
import com.fennotix.wonder_3manager.widget.HorizontalListView;

import java.util.List;

public class BookrackLvAdapter extends BaseAdapter implements BookrackGvAdapter.onActivityStartListener ,
        BookrackGvAdapter.onDeleteListener{
    private Context context;
    private String download_root;
    private DownloadManager downloadManager;
    private List<DownloadInfo> allTask;
    private final int size = 3;
    /**
     * Minimum row count, so the shelf shows at least four rows even with few books.
     */
    private final int fill_size = 4;
    private SceenMannage smg;
    private String user_id;
    private BookDao dao;
    private onGvStartActivityListener onGvStartActivity;

    public BookrackLvAdapter(Context context, String download_root, DownloadManager downloadManager, List<DownloadInfo> allTask, BookDao dao, String user_id) {
        this.context = context;
        this.download_root = download_root;
        this.downloadManager = downloadManager;
        this.allTask = allTask;
        this.smg = new SceenMannage(context);
        this.user_id = user_id;
        this.dao = dao;
    }

    @Override
    public int getCount() {
        // Rounds up to whole pages, e.g. 13 tasks give 4 + 1 = 5 rows, while 7 tasks give 3 rows,
        // raised to fill_size 4.
        int count = allTask.size() % size == 0 ? allTask.size() / size : allTask.size() / size + 1;
        if (count < fill_size) {
            count = fill_size;
        }
        return count;
    }

    @Override
    public List<DownloadInfo> getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        //每一行对应gv的一页
        //因此gv在计算时，起始数为 position × 3
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.bookrack_lv_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A new grid adapter is built on each bind with the row position as its page, so a
        // recycled row shows the slice for its new position.
        BookrackGvAdapter adapter = new BookrackGvAdapter(context, download_root, downloadManager, allTask, dao, position, user_id);
        adapter.setOnActivityStartListener(this);
        adapter.setOnDeleteListener(this);
        holder.lv_gv.setAdapter(adapter);
        return convertView;
    }

    @Override
    public void onStart() {
      // Ignored when no listener is set.
      if(onGvStartActivity!=null)
      {
            onGvStartActivity.onGvStart();
      }
    }
    public  interface onGvStartActivityListener{
        void onGvStart();
    }
    public void setOnGvStartActivity(onGvStartActivityListener onGvStartActivity) {
        this.onGvStartActivity = onGvStartActivity;
    }

    @Override
    public void onDelete() {
        //刷新BookrackLvAdapter适配器的数据单位
        this.notifyDataSetChanged();
    }

    private class ViewHolder {
        private ImageView imv_table;
        private HorizontalListView lv_gv;
        /**
         * Sizing runs here, so each inflated row is sized only once.
         */
        public ViewHolder(View convertView) {
            imv_table = (ImageView) convertView.findViewById(R.id.imv_table);
            lv_gv = (HorizontalListView) convertView.findViewById(R.id.lv_gv);
            setSceenManage();
        }
        //设置界面的尺寸及边距
        private void setSceenManage() {
            smg.RelativeLayoutParams(imv_table, 686, 63, 160, 0, 0, 0);
            smg.RelativeLayoutParams(lv_gv, 624, 149, 14, 0, 0, 0);
        }
    }
}
