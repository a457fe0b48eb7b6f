/*
 * Enqueues an apk download with the system DownloadManager, names the file after the package, and
 * then polls the download's row every POLL_INTERVAL ms through ThreadUtil.postDelayed. Each poll
 * reports progress and posts itself again until the row shows success or failure, or is gone.
 * mDownloadId holds the download being watched. A newer download or a cancel changes it, which
 * ends the old poll loop at its next tick.
 */
package com.ly.core.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Downloads an apk with the system DownloadManager into getApkDownPath, and reports its progress
 * (in percent), success or failure, polled every half second on the UI thread.
 */
public class DownloadManagerUtil {
    private static final long POLL_INTERVAL = 500;

    public interface OnDownloadListener {
        void onSuccess(long id, String path);

        void onProgress(int progress);

        void onFail(long id);
    }

    private Context mContext;
    private DownloadManager mDownloadManager;
    private OnDownloadListener mListener;
    private long mDownloadId = 0;

    public DownloadManagerUtil(Context context, OnDownloadListener listener) {
        mContext = context;
        mDownloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        mListener = listener;
    }

    public static String getApkDownPath(Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/";
    }

    public long download(String appName, String desc, String packageName, String url) {
        // Example: packageName "demo" gives the download folder followed by demo.apk. Two
        // downloads of the same package target the same file.
        final String path = getApkDownPath(mContext) + packageName + ".apk";
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(appName);
        request.setDescription(desc);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationUri(Uri.fromFile(new File(path)));
        final long id = mDownloadManager.enqueue(request);
        mDownloadId = id;
        ThreadUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A poll left over from an older download, or one running after cancel reset the
                // id to 0, stops here without any callback.
                if (mDownloadId != id) {
                    return;
                }
                Cursor cursor = mDownloadManager.query(new DownloadManager.Query().setFilterById(id));
                // A missing row, such as after the download was removed, is reported as a failure.
                if (cursor == null || !cursor.moveToFirst()) {
                    mDownloadId = 0;
                    mListener.onFail(id);
                    return;
                }
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                long done = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                cursor.close();
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    mDownloadId = 0;
                    mListener.onSuccess(id, path);
                } else if (status == DownloadManager.STATUS_FAILED) {
                    mDownloadId = 0;
                    mListener.onFail(id);
                } else {
                    // Percent uses integer division: 3000 of 12000 bytes gives 25. A total that is
                    // not yet known is not positive and gives 0.
                    mListener.onProgress(total > 0 ? (int) (done * 100 / total) : 0);
                    ThreadUtil.postDelayed(this, POLL_INTERVAL);
                }
            }
        }, POLL_INTERVAL);
        return id;
    }

    /**
     * Polling stops only if id is the download being watched, but the download is removed from the
     * system in every case.
     */
    public void cancel(long id) {
        if (mDownloadId == id) {
            mDownloadId = 0;
        }
        mDownloadManager.remove(id);
    }
}
