package www.gcplus.union.com.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.util.LruCache;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import www.gcplus.union.R;
import www.gcplus.union.com.app.adapter.MyAdapter;

/**
 * 图标加载器 for the grid of MyAdapter: icons are downloaded by AsyncTasks, kept in a memory
 * cache keyed by the item's funid and set into the ImageView of the grid whose tag is that funid
 * (so a recycled view never gets another item's icon).
 */
public class ImageLoader {

    private GridView mGridView;
    private LruCache<String, Bitmap> mCache;
    private Set<LoadTask> mTasks = new HashSet<>();

    public ImageLoader(GridView gridView) {
        mGridView = gridView;
        // 使用最大可用内存的 1/8 作为缓存
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        mCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    /**
     * Shows the cached icon of funid at once, else the placeholder (the app icon) until
     * {@link #loadImages(int, int)} has fetched it.
     */
    public void showImageByAsyncTask(String funid, ImageView imageView, Context context) {
        // Never starts a download; only loadImages does.
        Bitmap bitmap = mCache.get(funid);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_launcher));
        }
    }

    /**
     * 加载从 start 到 end (不含) 的图标, reading MyAdapter.URLS and MyAdapter.IDS: cached icons are
     * set at once, the others are downloaded.
     */
    public void loadImages(int start, int end) {
        // start and end must lie within MyAdapter.URLS and IDS. A call made while an icon is still
        // downloading starts a second task for it.
        for (int i = start; i < end; i++) {
            String url = MyAdapter.URLS[i];
            String funid = MyAdapter.IDS[i];
            Bitmap bitmap = mCache.get(funid);
            if (bitmap == null) {
                LoadTask task = new LoadTask(funid);
                mTasks.add(task);
                task.execute(url);
            } else {
                setImage(funid, bitmap);
            }
        }
    }

    /**
     * 取消所有正在下载的任务
     */
    public void cancelAllTasks() {
        for (LoadTask task : mTasks) {
            // false lets a running download finish and possibly fill the cache. A cancelled
            // AsyncTask gets onCancelled instead of onPostExecute, so no image is set.
            task.cancel(false);
        }
        mTasks.clear();
    }

    private void setImage(String funid, Bitmap bitmap) {
        // This is null when no view of the grid has this tag now, e.g. after the item scrolled
        // away.
        ImageView imageView = (ImageView) mGridView.findViewWithTag(funid);
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    private static Bitmap download(String urlString) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(urlString).openConnection();
            InputStream in = new BufferedInputStream(conn.getInputStream());
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            // A failed download caches nothing, so the next loadImages tries again.
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private class LoadTask extends AsyncTask<String, Void, Bitmap> {
        private String funid;

        LoadTask(String funid) {
            this.funid = funid;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = download(params[0]);
            if (bitmap != null) {
                // LruCache synchronizes its methods, so this put from the worker thread may
                // overlap gets on the UI thread.
                mCache.put(funid, bitmap);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                setImage(funid, bitmap);
            }
            mTasks.remove(this);
        }
    }
}
