/*
 * AsyncTask that downloads one image URL on a background thread, decodes it into a Bitmap with a
 * sample size chosen from the byte count, and reports through LoadImageCallback. beforeImageLoad
 * runs in onPreExecute before the download starts, and afterImageLoad receives the result in
 * onPostExecute; both run on the UI thread.
 */
package com.zenrano.addisney.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步加载网络图片
 */
public class LoadImageAsyncTask extends AsyncTask<String, Void, Bitmap> {

    private LoadImageCallback mLoadImageCallback;
    private String sCookie;
    private Object bitmap;
    private BufferedInputStream inputStream;

    public LoadImageAsyncTask(LoadImageCallback mLoadImageCallback) {
        this.mLoadImageCallback = mLoadImageCallback;
    }

    /**
     * 下载图片
     *
     * @param params
     * @return
     */
    @Override
    protected Bitmap doInBackground(String... params) {
        Bitmap bitmap = null;
        try {
            URL url = new URL(params[0]);
            LogUtil.e("NetUtil", url.toString());
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // A Cookie header is sent only when sCookie holds text.
            if (sCookie != null && sCookie.length() > 0) {
                conn.setRequestProperty("Cookie", sCookie);
            }
            conn.setConnectTimeout(5 * 1000);
            InputStream is = conn.getInputStream();
            // The whole body is buffered first, because its length picks the sample size before
            // decoding.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            baos.close();
            is.close();
            byte[] result = baos.toByteArray();

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 1;

            LogUtil.e("LoadImageAsyncTask", result.length / 1024 + "Kb");

            // Larger downloads decode at lower resolution: for example, 1.5 MB (1572864 bytes) is
            // below 2 MB, so inSampleSize is 4 and the bitmap is decoded at a quarter of the width
            // and height.
            if (result.length < 1024 * 1024) {// 图片小于1M不压缩
                opts.inSampleSize = 1;
            } else if (result.length < 1024 * 1024 * 2) {
                opts.inSampleSize = 4;
            } else if (result.length < 1024 * 1024 * 3) {
                opts.inSampleSize = 6;
            } else if (result.length < 1024 * 1024 * 6) {
                opts.inSampleSize = 12;
            } else {
                opts.inSampleSize = 20;
            }
            bitmap = BitmapFactory.decodeByteArray(result, 0, result.length, opts);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    @Override
    protected void onPreExecute() {
        this.mLoadImageCallback.beforeImageLoad();
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        this.mLoadImageCallback.afterImageLoad(bitmap);
        super.onPostExecute(bitmap);
    }

    /**
     * 图片加载过程的回调
     */
    public interface LoadImageCallback {
        public void beforeImageLoad();

        public void afterImageLoad(Bitmap bitmap);
    }
}
