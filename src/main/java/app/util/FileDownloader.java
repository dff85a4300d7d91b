/*
 * Downloads files over HTTP into local storage and reports the saved paths through
 * DownloadListener. A single download runs in an AsyncTask: doInBackground picks the target file
 * and copies the stream, then onPostExecute hands the path to the listener. A batch runs on a
 * plain Thread and reports one list at the end. Retrofit response bodies are written by
 * saveResponseBody. Every target built from a caller-supplied directory and name must pass
 * isInsideDir before any bytes are written. A failed single download never reaches the listener,
 * and a failed batch item is simply left out of the list.
 */
package app.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.obdara.app.MainApplication;

import config.AppConfig;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class FileDownloader {

    /**
     * Callbacks for finished downloads. getDownPath receives one path, and from downloadImages it
     * receives null for an item whose server gave no stream. onDownPath receives the whole list of
     * a batch.
     */
    public interface DownloadListener {

        void getDownPath(String path);

        void onDownPath(List<String> list);
    }

    /**
     * 下载文件到应用主目录
     */
    public static void downloadToAppDir(Context context, String fileUrl, DownloadListener downloadListener) {

        // Builds <external storage root>/<package name>; mkdir creates only that last level, so
        // the storage root itself has to exist.
        String rootFilePath = Environment.getExternalStorageDirectory().getPath();
        File rootDir = new File(rootFilePath + File.separator + context.getPackageName());
        if (!rootDir.exists())
            rootDir.mkdir();
        String rootDirPath = rootDir.getPath();
        // Returns at once; the path arrives later through downloadListener.
        downloadToDir(context, rootDirPath, fileUrl, downloadListener);
    }

    public static void download(Context context, boolean downCache, String url, String dir, String name, DownloadListener downloadListener) {
        // downCache selects the target. False stores the file under a FileDirs cache location
        // derived from url. True stores it at dir/name after the containment check.
        downloadFile(context, downCache, url, dir, name, downloadListener);
    }

    public static void downloadResponse(Context context, String downUrl, String name, String dir) {
        Call<ResponseBody> call = MainApplication.getServerAPI().downloadFile(downUrl);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Retrofit's body() is null for an unsuccessful HTTP status, which
                // saveResponseBody treats as nothing to save.
                saveResponseBody(context, dir, name, response.body());
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    /**
     * 下载文件到指定目录
     */
    private static void downloadFile(Context context, boolean downCache, String urlPath, String dirPath, String name, DownloadListener downloadListener) {

        // The streams are fields of the anonymous task so that the finally block in doInBackground
        // can close whichever of them were opened.
        new AsyncTask<Void, Void, String>() {

            InputStream inputStream = null;
            OutputStream outputStream = null;

            @Override
            protected String doInBackground(Void... voids) {
                File downloadFile = null;
                // False means a cache file chosen by FileDirs from the URL: downloadDirType 0 uses
                // getCacheFile and any other value uses getExternalCacheFile. True means the
                // caller's dirPath and name.
                if (!downCache) {
                    if (AppConfig.getInstance(context).downloadDirType == 0) {
                        downloadFile = FileDirs.getCacheFile(urlPath);
                    } else {
                        downloadFile = FileDirs.getExternalCacheFile(urlPath);
                    }

                } else {
                    downloadFile = new File(dirPath, name);
                    // Rejects names that leave dirPath, such as "../x". Returning null here means
                    // onPostExecute skips the listener.
                    if (!isInsideDir(dirPath, downloadFile)) {
                        return null;
                    }
                    // Creates any missing directories, since FileOutputStream cannot create them.
                    if (!downloadFile.getParentFile().exists())
                        downloadFile.getParentFile().mkdirs();
                    if (!downloadFile.exists()) {
                        try {
                            downloadFile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Any file already at the target is deleted before the copy, so the target holds
                // only the new bytes.
                if (downloadFile.exists())
                    downloadFile.delete();


                try {
                    URL url = new URL(urlPath);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    // HttpURLConnection follows same-protocol redirects by itself, so the 301/302
                    // branch sees the ones it leaves, such as http to https. Only one hop is
                    // taken. An error status on that hop makes getInputStream throw, and the catch
                    // turns it into null. Any status other than 200, 301 or 302 leaves inputStream
                    // null, so the task returns null.
                    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        inputStream = urlConnection.getInputStream();
                    } else if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM || urlConnection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
                        url = new URL(urlConnection.getHeaderField("Location"));
                        HttpURLConnection httpReq = (HttpURLConnection) url.openConnection();
                        inputStream = httpReq.getInputStream();
                    }

                    if (null == inputStream) {
                        return null;
                    }
                    outputStream = new FileOutputStream(downloadFile);

                    // Copies in 1024-byte chunks. read returns -1 only at end of stream, and size
                    // may be smaller than 1024 on any pass, hence write(buf, 0, size).
                    byte[] buf = new byte[1024];
                    int size;

                    while ((size = inputStream.read(buf)) != -1) {
                        outputStream.write(buf, 0, size);
                    }


                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return null;
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    // Runs after success and after every early return alike, so each stream that
                    // was opened gets closed.
                    try {
                        if (null != inputStream)
                            inputStream.close();
                        if (null != outputStream)
                            outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Reached only after a full copy. onPostExecute then passes this path to
                // getDownPath on the main thread.
                return downloadFile.getPath();
            }

            /* 文件下载完成后将进入这个方法 */
            @Override
            protected void onPostExecute(String path) {
                super.onPostExecute(path);
                if (path != null) {
                    downloadListener.getDownPath(path);
                }
            }
        }.execute();// 执行AsyncTask

    }

    private static void downloadToDir(Context context, String dirPath, String fileUrl, DownloadListener downloadListener) {

        // Passes downCache false and a null name, so downloadFile never reads dirPath or name on
        // this route.
        downloadFile(context, false, fileUrl, dirPath, null, downloadListener);
    }

    /**
     * 下载多张图片（其他类型的文件也可） 到指定目录
     *
     * @param urlLists
     * @param dirPath
     * @param downloadListener
     */
    public static void downloadImages(final String[] urlLists, final String dirPath, final DownloadListener downloadListener) {


        // Every URL is fetched one after another on this single new thread, so both listener
        // methods run on it rather than on the main thread; code that touches views has to post
        // back itself.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> pathList = new ArrayList<>();

                for (String url : urlLists) {

                    InputStream inputStream = null;
                    HttpURLConnection conn = null;
                    OutputStream outputStream = null;

                    File dirFile = new File(dirPath);
                    if (!dirFile.exists())
                        dirFile.mkdirs();

                    // The stored name is the lowercased result of AppUtils.getFileName plus
                    // ".png", whatever the content type: if it returns "Logo", the file is
                    // logo.png. Two URLs whose names lowercase to the same file write the same
                    // file; the later one overwrites the earlier, and both paths are listed.
                    String fileName = AppUtils.getFileName(url);
                    File downloadFile = new File(dirPath, fileName.toLowerCase() + ".png");
                    // A name that leaves dirPath skips this URL without any callback.
                    if (!isInsideDir(dirPath, downloadFile)) {
                        continue;
                    }

                    if (downloadFile.exists()) {
                        downloadFile.delete();
                    }

                    try {
                        URL urlPath = new URL(url);
                        conn = (HttpURLConnection) urlPath.openConnection();

                        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            inputStream = conn.getInputStream();
                        } else if (conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM || conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
                            urlPath = new URL(conn.getHeaderField("Location"));
                            conn = (HttpURLConnection) urlPath.openConnection();
                            inputStream = conn.getInputStream();
                        }

                        // Reports a null path for this URL at once. continue still runs the
                        // finally block, which disconnects the connection.
                        if (null == inputStream) {
                            downloadListener.getDownPath(null);
                            continue;
                        }

                        outputStream = new FileOutputStream(downloadFile);
                        byte[] buf = new byte[1024];
                        int size;

                        while ((size = inputStream.read(buf)) != -1) {
                            outputStream.write(buf, 0, size);
                        }

                        // Added only after the whole stream was copied. An exception skips this
                        // line, so a failed URL is simply absent from the list.
                        pathList.add(downloadFile.getAbsolutePath());

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (conn != null) {
                                conn.disconnect();
                            }
                            if (null != inputStream) {
                                inputStream.close();
                            }
                            if (null != outputStream) {
                                outputStream.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }


                }
                // Called once after every URL was tried, even when the list is empty.
                downloadListener.onDownPath(pathList);


            }
        }).start();


    }

    /**
     * Writes a Retrofit body to dirPath/photoFileName and records the file's absolute path under
     * "advName" through SpUtils.
     */
    public static void saveResponseBody(Context context, String dirPath, String photoFileName, ResponseBody responseBody) {
        if (responseBody == null)
            return;
        // A name that leaves dirPath is refused. The body is closed here because nothing below
        // will read and close its stream.
        if (!isInsideDir(dirPath, new File(dirPath, photoFileName))) {
            responseBody.close();
            return;
        }
        InputStream is = null;
        BufferedInputStream bis = null;
        FileOutputStream fos = null;
        try {
            is = responseBody.byteStream();
            //公共图片路径
            File dir = new File(dirPath);
            if (!dir.exists()) {
                // mkdir creates only the last level, so the parent of dirPath must already exist.
                // Otherwise FileOutputStream throws FileNotFoundException, which the IOException
                // catch absorbs.
                dir.mkdir();
            }
            //图片文件路径
            File imageFile = null;

            //图片文件
            imageFile = new File(dirPath, photoFileName);
            if (imageFile.exists()) {
                imageFile.delete();
                imageFile = new File(dirPath, photoFileName);
            }


            fos = new FileOutputStream(imageFile);
            //创建缓冲输入流
            bis = new BufferedInputStream(is);

            byte[] bytes = new byte[1024];
            int len = -1;
            while ((len = bis.read(bytes)) != -1) {
                fos.write(bytes, 0, len);
            }
            //刷新
            fos.flush();
            // Reached only after the whole body was written and flushed. An IOException skips it
            // and leaves the earlier "advName" value in place.
            SpUtils.put(context, "advName", imageFile.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            //关闭输出流
            try {
                if (null != fos)
                    fos.close();
                if (null != bis)
                    bis.close();
                if (null != is)
                    is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Compares canonical paths, so ".." and symbolic links are resolved first. The trailing
     * separator keeps sibling names from passing: with dirPath /data/app, /data/app/a.png passes,
     * while /data/app2/a.png and /data/x.png fail. The directory itself also fails, since
     * /data/app lacks the final slash. An IOException while resolving counts as outside.
     */
    private static boolean isInsideDir(String dirPath, File file) {
        try {
            String base = new File(dirPath, "").getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base += File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }
}
