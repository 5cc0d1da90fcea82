/*
 * Opens a topic page in the web view from a URL sent by the page. Online, which is the default
 * because offlineMode starts false, the URL is resolved under the page directory. Offline, the URL
 * names an unzipped chapter. The chapter opens at once if already extracted, is unzipped first if
 * its download finished, and otherwise a toast reports a missing or unfinished download. Before
 * anything opens, each path must resolve inside its base directory through isWithinDir. Unzipping
 * shows a blocking dialog; success moves stray image files and then opens the page, and failure
 * offers a retry that unzips again.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.DialogInterface;

import com.elnoren.mobile.R;
import com.elnoren.mobile.downloadcenter.download.DownloadState;
import com.elnoren.mobile.downloadcenter.download.DownloadTask;
import com.gartetor.ui.WebClient;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import app.core.widget.dialog.AlertDialogBuilder;

import app.core.main.resource.download.DownloadPaths;
import app.core.main.resource.download.DownloadTaskManager;

import app.jsbridge.ClientAction;

import app.common.util.ToastUtils;

import note.image.upload.ZipExtractor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专题页面跳转
 */
@NBSInstrumented
@ClientAction(name = "ZHUANTI_TURN_PAGE")
public class TopicTurnPageExecutor extends BaseJsHandler {

    /**
     * Static, so it is shared by every instance; it picks between the online page directory and
     * unzipped offline chapters.
     */
    public static boolean offlineMode = false;
    public DownloadTaskManager downloadManager;
    public static final int STATE_DOWNLOADED = 1;
    public static final String COURSE_DETAIL_PAGE = "/course_detail.html";
    public static final int STATE_PENDING = 0;
    public static final String CHAPTERS_PATH = "/chapters/";
    public TopicTurnPageExecutor(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void execute(String data) {
        String url = null;
        // Default title, kept if the title key is missing; url is already set by then, so a
        // missing title still lets the page open.
        String title = activity.getString(R.string.downloadres_chapterDownload_notKnow);
        try {
            JSONObject json = NBSJSONObjectInstrumentation.init(data);
            // type must be present and convertible to an int, or the JSON error leaves url null
            // and nothing opens; the value itself is discarded.
            json.getInt("type");
            url = json.getString("url");
            // The URL arrives URL-encoded; decoding turns, for example, %2F back into /.
            url = URLDecoder.decode(url, "utf-8");
            title = json.getString("title");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (url != null) {

            if (offlineMode) {
                // Offline URLs must contain both "/chapters/" and "/course_detail.html"; the
                // chapter id is the text between them. For "x/chapters/42/course_detail.html" the
                // id is "42". If either is missing or out of order, nothing opens.
                int chapterIndex = url.indexOf(CHAPTERS_PATH);
                int detailIndex = url.indexOf(COURSE_DETAIL_PAGE);
                // A missing detail page gives an index of -1, which falls below the bound and
                // returns early.
                if (chapterIndex < 0 || detailIndex < chapterIndex + CHAPTERS_PATH.length()) {
                    return;
                }
                String chapterId = url.substring(chapterIndex + CHAPTERS_PATH.length(), detailIndex);
                downloadManager = DownloadTaskManager.getInstance(activity);
                DownloadTask downloadTask = downloadManager.getTaskById(chapterId);
                String filePath = DownloadPaths.unzipDir + url.substring(chapterIndex + CHAPTERS_PATH.length());
                // Both the page path and the chapter directory must resolve inside unzipDir; a
                // chapterId such as ../x fails the second check.
                if (!isWithinDir(DownloadPaths.unzipDir, filePath)
                        || !isWithinDir(DownloadPaths.unzipDir, DownloadPaths.unzipDir + File.separator + chapterId)) {
                    return;
                }
                // 专题包解压后文件的路径
                File htmlFile = new File(filePath);
                if (htmlFile.exists()) {
                    // 目录已经存在，证明专题已解压完成，直接打开对应页面
                    openPage(DownloadPaths.unzipDir + File.separator + chapterId + File.separator + "course_detail.html", title);
                } else {
                    if (downloadTask != null) {
                        // 当前实体存在，表示该专题已经下载，判断下载完成状态
                        if (downloadTask.getDownloadState() == DownloadState.FINISHED) {

                            // The archive path is the task's directory and file name joined with
                            // no separator added; if that file is gone, nothing is shown.
                            String zipFilePath = downloadTask.getFilePath() + downloadTask.getFileName();
                            File zipFile = new File(zipFilePath);
                            if (zipFile.exists()) {
                                // 专题zip包文件存在，进行解压缩使用
                                unzipTopic(zipFilePath, chapterId, title);
                            }
                        } else {
                            // 提示该任务已经存在
                            ToastUtils.showToast(activity, activity.getString(R.string.downloadres_chapterDownload_thetaskisexist));
                        }
                    } else {
                        // 任务不存在
                        ToastUtils.showToast(activity, activity.getString(R.string.downloadres_chapterDownload_thetasknotexit));
                    }
                }
            } else {
                // The decoded URL is appended to pageDir as is, so /topic/a.html yields
                // pageDir/topic/a.html, which must still resolve inside pageDir.
                if (!isWithinDir(DownloadPaths.pageDir, DownloadPaths.pageDir + url)) {
                    return;
                }
                openPage(DownloadPaths.pageDir + url, title);
            }
        }
    }

    /**
     * Compares canonical paths, which resolve .. and symbolic links; only the base itself or paths
     * under base plus a separator count, so /data/pages2 is not inside /data/pages, and any I/O
     * error counts as outside.
     */
    private static boolean isWithinDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Extraction starts only if the archive exists; otherwise no listener callback fires and no
     * dialog appears. Success and failure both dismiss the non-cancelable dialog.
     */
    private void unzipTopic(String zipPath, final String chapterId, final String title) {
        ZipExtractor zipExtractor = new ZipExtractor();
        final AlertDialogBuilder dialog = new AlertDialogBuilder(activity);
        dialog.setTitle("提示");
        dialog.setMessage("专题包正在解压，请耐心等待");
        dialog.setCancelable(false);
        zipExtractor.setListener(new ZipExtractor.ZipExtractListener() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(File[] files) {
                // Images are moved into place before the page loads.
                invokeScanChapterImages(TopicTurnPageExecutor.this, chapterId);
                invokeOpenPage(TopicTurnPageExecutor.this, DownloadPaths.unzipDir + File.separator + chapterId + File.separator + "course_detail.html", title);
                dialog.dismiss();
            }

            @Override
            public void onError() {
                // The retry dialog calls unzipTopic again with the same archive, chapter and
                // title.
                invokeShowUnzipFailDialog(TopicTurnPageExecutor.this, zipPath, chapterId, title);
                dialog.dismiss();
            }

            @Override
            public void onProgress(int progress) {

            }
        });
        File zipPathFile = new File(zipPath);
        // Extracts into unzipDir itself, so the chapterId folder that onSuccess opens must come
        // from the archive's own entries.
        if (zipPathFile.exists())
            zipExtractor.extract(zipPathFile, DownloadPaths.unzipDir, "<zip-password>", true);
    }

    /**
     * 解压完成后检查图片的路径，如果图片路径不在正确的路径下，进行迁移
     *
     * @param chapterId 节Id
     */
    private void scanChapterImages(String chapterId) {
        // Lists unzipDir + chapterId with no separator inserted, whereas copyImage inserts one.
        File dir = new File(DownloadPaths.unzipDir + chapterId);
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    String fileName = file.getName();
                    // 寻找含有image的文件
                    boolean existsImagesDir = fileName.contains("images\\");
                    if (existsImagesDir) {
                        // substring(7) drops the seven-character prefix images\, so images\a.png
                        // becomes a.png; this only works if the name starts with that prefix.
                        String title = fileName.substring(7);
                        copyImage(title, fileName, chapterId);
                        // Every matching file is moved per scan.
                    }
                }
            }
        }

    }

    /**
     * Copies the flat file into the chapter's images directory under the stripped name, then
     * deletes the original. The images directory is not created here, so if it is missing the
     * output stream throws and the source file is kept.
     */
    private void copyImage(String title, String fileName, String chapterId) {
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            File sourceFile = new File(DownloadPaths.unzipDir + File.separator + chapterId, fileName);
            if (sourceFile.exists()) {
                bis = new BufferedInputStream(new FileInputStream(sourceFile));
                bos = new BufferedOutputStream(new FileOutputStream(new File(DownloadPaths.unzipDir + File.separator + chapterId + File.separator + "images", title)));
                int len;
                byte[] buf = new byte[1024];
                // Reads 1024-byte chunks until read returns -1, writing only the len bytes
                // actually read.
                while ((len = bis.read(buf)) != -1) {
                    bos.write(buf, 0, len);
                    bos.flush();
                }
                sourceFile.delete();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void openPage(String filePath, String title) {
        String url = "file://" + filePath;
        webClient.loadUrl(url);
        webClient.setTitle(title);
        if (viewerFragment != null) {
            viewerFragment.updateTitle(title);
        }
    }

    private void showUnzipFailDialog(final String zipPath, final String chapterId, final String title) {
        AlertDialogBuilder dialog = new AlertDialogBuilder(activity);
        dialog.setMessage("专题解压失败，请重新点击进行解压！");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                invokeUnzipTopic(TopicTurnPageExecutor.this, zipPath, chapterId, title);
            }
        }).setNegativeButton("取消", null).show();
    }

    /**
     * Static wrappers let the anonymous listener and dialog callbacks reach the private methods.
     */
    public static void invokeScanChapterImages(TopicTurnPageExecutor executor, String chapterId) {
        executor.scanChapterImages(chapterId);
    }

    public static void invokeUnzipTopic(TopicTurnPageExecutor executor, String zipPath, String chapterId, String title) {
        executor.unzipTopic(zipPath, chapterId, title);
    }

    public static void invokeOpenPage(TopicTurnPageExecutor executor, String filePath, String title) {
        executor.openPage(filePath, title);
    }

    public static void invokeShowUnzipFailDialog(TopicTurnPageExecutor executor, String zipPath, String chapterId, String title) {
        executor.showUnzipFailDialog(zipPath, chapterId, title);
    }
}
