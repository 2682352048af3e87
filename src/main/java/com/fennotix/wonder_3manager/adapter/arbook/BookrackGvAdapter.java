/*
 * Shows one page of a bookshelf grid: each cell binds one DownloadInfo from the task list, shows a
 * cover found through BookDao, and reflects that task's state and progress. Taps go to the
 * ViewHolder. The button starts, restarts or pauses the download through DownloadManager. The
 * overlay either opens the AR activity or, after a free-space check, starts UnZipService. A long
 * press deletes the book's files, task and record, removes it from the list and notifies the
 * delete listener, while MyDownloadListener, attached in getView, redraws the cell as progress
 * arrives.
 */
package com.fennotix.wonder_3manager.adapter.arbook;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorvilio.peter.enclosure.network.bitmap.abitmap.AWonderBitmap;
import com.lorvilio.peter.proUtil.CheckNet;
import com.tools.httputils.download.download.DownloadInfo;
import com.tools.httputils.download.download.DownloadManager;
import com.tools.httputils.download.listener.DownloadListener;
import com.fennotix.arbook.activity.ar.MainActivity;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.bean.arbook.bookrack.BookBean;
import com.fennotix.wonder_3manager.config.Config;
import com.fennotix.wonder_3manager.config.SceenMannage;
import com.fennotix.wonder_3manager.service.unzip.UnZipService;
import com.fennotix.wonder_3manager.show_db.arbook.dao.BookDao;

import java.io.File;
import java.util.List;

public class BookrackGvAdapter extends BaseAdapter {
    private String tag = BookrackGvAdapter.class.getSimpleName();
    private Context context;
    private String download_root;
    private DownloadManager downloadManager;
    /**
     * Full task list across all pages; this adapter shows only the slice starting at page × size,
     * and deletions remove entries from it directly.
     */
    private List<DownloadInfo> allTask;
    /**
     * Zero-based page index of this grid; with size 3, page 2 covers list positions 6 to 8.
     */
    private int page;
    private onDeleteListener onDeleteListener;
    private onActivityStartListener onActivityStartListener;
    /**
     * Books per page; getCount, getItem and getItemId use it to map a cell position into allTask.
     */
    private final int size = 3;
    private SceenMannage smg;
    private BookDao dao;
    private AWonderBitmap aWonderBitmap;

    /**
     * The caller's list is kept by reference, so removals made in onLongClick change the caller's
     * list too.
     */
    public BookrackGvAdapter(Context context, String download_root, DownloadManager downloadManager, List<DownloadInfo> allTask, BookDao dao, int page, String user_id) {
        this.context = context;
        this.download_root = download_root;
        this.downloadManager = downloadManager;
        this.allTask = allTask;
        this.page = page;
        smg = new SceenMannage(context);
        this.dao = dao;
        aWonderBitmap = AWonderBitmap.create(context);
    }

    /**
     * For example, with 7 tasks page 0 shows 3 cells and page 2 shows 7 − 6 = 1.
     */
    @Override
    public int getCount() {
        //总数量 - 当前页码×每页数量 < 每页数量 则显示 总数量 - 当前页码×每页数量
        // 否则显示每页数量
        return allTask.size() - (page * size) < size ? allTask.size() - (page * size) : size;
    }

    /**
     * Translates a cell position into an absolute list index, e.g. page 1, position 2 gives
     * allTask index 5.
     */
    @Override
    public DownloadInfo getItem(int position) {
        return allTask.get((page * size) + position);
    }

    /**
     * Returns the same absolute index getItem uses, so ids differ across pages.
     */
    @Override
    public long getItemId(int position) {
        return page * size + position;
    }

    /**
     * Binds in order: state and progress first, then the cover looked up by download URL, then the
     * click handlers, and last a fresh listener whose user tag is this holder, so progress
     * callbacks redraw this cell.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DownloadInfo downloadInfo = getItem(position);
        ViewHolder holder = null;
        // Only new views are inflated and sized; recycled views reuse the holder in their tag,
        // which keeps the sizing done in its constructor.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.bookrack_gv_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.refresh(downloadInfo);//刷新数据和界面
         /*下载图书的封面图*/
        BookBean bookBean = dao.getBean(downloadInfo.getUrl());
        // The cover is loaded only when BookDao has a record for this URL.
        if (bookBean != null) {
            String face_url = bookBean.getFace_url();
            aWonderBitmap.display(holder.imv_book_face, face_url);
        }
        // The holder handles both the button and the overlay; onClick tells them apart by
        // comparing the clicked view.
        holder.btn_anniu.setOnClickListener(holder);
        holder.rl_book_mengban.setOnClickListener(holder);
        holder.rl_book_mengban.setOnLongClickListener(holder);

        // Replacing the task's listener on each bind means the holder that most recently showed
        // this task receives its progress updates.
        DownloadListener downloadListener = new MyDownloadListener();
        downloadListener.setUserTag(holder);
        downloadInfo.setListener(downloadListener);
        return convertView;
    }

    public void setOnDeleteListener(BookrackGvAdapter.onDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    /**
     * Caches one cell's views and the DownloadInfo it currently shows; clicks and progress
     * callbacks act on that stored info, so refresh(DownloadInfo) must run before either.
     */
    private class ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private ImageView imv_book_face;
        private RelativeLayout rl_book_mengban, rl_book_download, rl_mohu;
        private Button btn_anniu;
        private ProgressBar pb;

        private DownloadInfo downloadInfo;

        public ViewHolder(View convertView) {
            rl_book_mengban = (RelativeLayout) convertView.findViewById(R.id.rl_book_mengban);
            imv_book_face = (ImageView) convertView.findViewById(R.id.imv_book_face);
            rl_mohu = (RelativeLayout) convertView.findViewById(R.id.rl_mohu);
            rl_book_download = (RelativeLayout) convertView.findViewById(R.id.rl_book_downloadinfo);
            btn_anniu = (Button) convertView.findViewById(R.id.btn_download_state);
            pb = (ProgressBar) convertView.findViewById(R.id.progressBar_download);
            setSceenManage();
        }

        /**
         * Called once per inflated view from the constructor; the sizes are passed to
         * SceenMannage, and the overlay gets equal left and right padding through
         * changeHorizontal.
         */
        private void setSceenManage() {
            smg.RelativeLayoutParams(rl_book_mengban, 208, 149, 0, 0, 0, 0);
            rl_book_mengban.setPadding(smg.changeHorizontal(14), 0, smg.changeHorizontal(14), 0);
            smg.RelativeLayoutParams(btn_anniu, 31, 41, 0, 0, 0, 0);
            smg.RelativeLayoutParams(pb, 0, 14, 0, 0, 0, 0);
        }

        /**
         * Stores the info for later clicks and callbacks, then redraws from it.
         */
        public void refresh(DownloadInfo downloadInfo) {
            this.downloadInfo = downloadInfo;
            refresh();
        }

        /**
         * States 0, 1, 3 and 5 show the overlay with the start image, 2 shows it with the pause
         * image, and 4 hides the overlay. Any other value leaves the views as the last binding set
         * them. The progress bar then takes the total and downloaded lengths, cast to int.
         */
        private void refresh() {
            if (downloadInfo.getState() == 0) {
                rl_book_download.setVisibility(View.VISIBLE);
                rl_mohu.setVisibility(View.VISIBLE);
                btn_anniu.setBackgroundResource(R.drawable.kaishi_img_2x);
            } else if (downloadInfo.getState() == 3) {
                rl_book_download.setVisibility(View.VISIBLE);
                rl_mohu.setVisibility(View.VISIBLE);
                btn_anniu.setBackgroundResource(R.drawable.kaishi_img_2x);
            } else if (downloadInfo.getState() == 5) {
                rl_book_download.setVisibility(View.VISIBLE);
                rl_mohu.setVisibility(View.VISIBLE);
                btn_anniu.setBackgroundResource(R.drawable.kaishi_img_2x);
            } else if (downloadInfo.getState() == 1) {
                rl_book_download.setVisibility(View.VISIBLE);
                rl_mohu.setVisibility(View.VISIBLE);
                btn_anniu.setBackgroundResource(R.drawable.kaishi_img_2x);
            } else if (downloadInfo.getState() == 4) {
                rl_book_download.setVisibility(View.GONE);
                rl_mohu.setVisibility(View.GONE);
            } else if (downloadInfo.getState() == 2) {
                rl_book_download.setVisibility(View.VISIBLE);
                rl_mohu.setVisibility(View.VISIBLE);
                btn_anniu.setBackgroundResource(R.drawable.zanting_img_2x);
            }
            pb.setMax((int) downloadInfo.getTotalLength());
            pb.setProgress((int) downloadInfo.getDownloadLength());
        }

        /**
         * The button acts by download state, while the overlay acts only in state 4; other
         * combinations do nothing beyond the redraw.
         */
        @Override
        public void onClick(View v) {
            if (btn_anniu == v) {
                switch (downloadInfo.getState()) {
                    case 0:
                    case 3:
                        // Without a network only a toast is shown; on a network that is not Wi-Fi
                        // the task is added only after the user confirms.
                        if (CheckNet.checkNet(context)) {
                            if (Config.isWifi(context)) {
                                // Passes the listener set in getView so the new task reports
                                // progress to this cell.
                                downloadManager.addTask(downloadInfo.getUrl(), downloadInfo.getListener());
                            } else {
                                new AlertDialog.Builder(context).setTitle("AR书架").setMessage("当前不是wifi，确定下载？")
                                        .setPositiveButton("确定",new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                downloadManager.addTask(downloadInfo.getUrl(), downloadInfo.getListener());
                                            }
                                        })
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        }).create().show();
                            }
                        } else {
                            Toast.makeText(context, "请连接网络", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 5:
                        if (CheckNet.checkNet(context)) {
                            if (Config.isWifi(context)) {
                                downloadManager.restartTask(downloadInfo.getUrl());
                            } else {
                                // The task is stopped before asking, so it stays stopped if the
                                // user cancels and resumes only through restartTask on confirm.
                                downloadManager.stopTask(downloadInfo.getUrl());
                                new AlertDialog.Builder(context).setTitle("AR书架").setMessage("当前不是wifi，确定下载？")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                downloadManager.restartTask(downloadInfo.getUrl());
                                            }
                                        })
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        }).create().show();
                            }
                        } else {
                            Toast.makeText(context, "请连接网络", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 2:
                        downloadManager.pauseTask(downloadInfo.getUrl());
                        break;
                }
                // Redraws at once from the info's current state; later changes arrive through
                // MyDownloadListener.
                refresh();
            } else if (v == rl_book_mengban) {
                switch (downloadInfo.getState()) {
                    case 4:
                       // A book with no BookDao record for its URL is ignored.
                       String down_url =  downloadInfo.getUrl();
                        BookBean bean = dao.getBean(down_url);
                        if (bean == null) {
                            break;
                        }
                        String state = bean.getState();
                        String zip_path =  downloadInfo.getTargetPath();
                        String parentpath = bean.getParentPath();

                        String file_name = downloadInfo.getFileName();
                        // Drops the last extension from the file name, e.g. book.zip becomes book;
                        // this name goes to the AR activity or to UnZipService.
                        String subdir = file_name.substring(0,file_name.lastIndexOf("."));
                        // Two directory levels above the zip file, e.g. /a/b/c.zip gives /a.
                        String unzip_path = new File(new File(zip_path).getParent()).getParent();
                        // A record state of "success" opens the AR activity directly; otherwise
                        // unzipping starts, but only if parentpath exists.
                        if(TextUtils.equals(state,"success"))
                        {
                            toARActivity(parentpath,subdir);
                        }else
                        {
                            //可用空间需大于压缩包大小的2倍再加上预留空间（单位KB）
                            if(new File(parentpath).exists())
                            {
                                // With a zip_size of 50000, the divided free size must reach 50000
                                // × 2 + 12040 = 112040; below that a toast is shown and nothing
                                // starts.
                                long memory = 12040L;
                                long current_size = Config.getMemorySize(parentpath) / 1024;
                                // Long.parseLong throws if the stored zip size is not a plain
                                // number.
                                if(current_size < Long.parseLong(bean.getZip_size()) * 2 + memory)
                                {
                                    Toast.makeText(context,"SD卡空间不足,请清理手机缓存",Toast.LENGTH_SHORT).show();
                                }else
                                {
                                    // UnZipService receives the URL, zip path, extension-free
                                    // name, parent path and target directory as extras.
                                    Intent intent = new Intent(context, UnZipService.class);
                                    intent.putExtra("down_url",down_url);
                                    intent.putExtra("file_path",zip_path);
                                    intent.putExtra("file_name",subdir);
                                    intent.putExtra("parent",parentpath);
                                    intent.putExtra("unzip_path",unzip_path);
                                    context.startService(intent);
                                }
                            }
                        }
                        break;
                }
            }
        }

        /**
         * Returning true consumes the long press, so a click is not also delivered for it.
         */
        @Override
        public boolean onLongClick(View v) {
            AlertDialog alertDialog = new AlertDialog.Builder(context).setTitle("AR书架").setMessage("确定删除该图书？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Order matters: files, task and records are cleared first, then the
                            // entry leaves the shared list, then the listener refreshes the views
                            // from the shorter list.
                            deleteBook(downloadInfo);
                            allTask.remove(downloadInfo);
                            notifyDelete();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).create();
            alertDialog.show();
            return true;
        }

        /**
         * Nothing happens when no delete listener is set.
         */
        public void notifyDelete() {
            if (onDeleteListener != null) {
                onDeleteListener.onDelete();
            }
        }
    }

    /**
     * Sends the extension-free name as resource_name and the parent path as sdpath, then calls the
     * start listener, which must be set before this runs.
     */
    private void toARActivity(String parentpath,String path)
    {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("resource_name",path);
        intent.putExtra("sdpath",parentpath);
        context.startActivity(intent);
        onActivityStartListener.onStart();
    }
    /**
     * Download callbacks for one task; the holder stored as user tag is the cell to redraw.
     */
    public class MyDownloadListener extends DownloadListener{

        @Override
        public void onProgress(DownloadInfo downloadInfo) {
            // Redraws from the holder's own stored info, not from the callback argument; with no
            // tag nothing is redrawn.
            if (getUserTag() != null) {
                ViewHolder holder = (ViewHolder) getUserTag();
                holder.refresh();
            }
        }

        @Override
        public void onFinish(DownloadInfo downloadInfo) {
            Toast.makeText(context, "下载完成:"+downloadInfo.getTargetPath()+",点击安装", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {
            // Errors without a message show nothing.
            if (errorMsg != null) {
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Called after a book has been deleted and removed from the list, so the owner can refresh.
     */
    public interface onDeleteListener {
        void onDelete();
    }

    /**
     * Called after a cell has started the AR activity.
     */
    public interface onActivityStartListener{
      void onStart();
    }
    public void setOnActivityStartListener(onActivityStartListener onActivityStartListener) {
        this.onActivityStartListener = onActivityStartListener;
    }
  // 删除图书，包括本地数据，数据库Download表，数据库Book表
    private void deleteBook(DownloadInfo downloadInfo)
    {
        // Pausing first means the task is not running while its files and records are removed.
        downloadManager.pauseTask(downloadInfo.getUrl());
        // The record is read before anything is removed because it holds the path to delete; with
        // no record, only the task is removed.
        BookBean bean = dao.getBean(downloadInfo.getUrl());
        String sdpath = bean != null ? bean.getSdcard_path() : null;
        if(sdpath!= null && !TextUtils.equals(sdpath,""))
        {
            Config.deleteFile(new File(sdpath));
        }
        // Task and record removal apply to every user, not just the current one.
        downloadManager.removeTaskForAllUser(downloadInfo.getUrl());
        if (bean != null) {
            dao.daoDeleteForAllUser(bean);
        }
    }
}
