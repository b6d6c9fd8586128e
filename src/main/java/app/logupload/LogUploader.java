/*
 * Uploads the app's log archive, Log.zip in the files directory, to a configured URL, either by
 * zipping the whole log directory and posting it as a multipart form or by putting the existing
 * archive as the raw body. ScheduledLogUpload reads the URL and type from OrderConfigHolder and
 * calls uploadWithRetry, which together with the callbacks in performUpload gives one first
 * attempt and at most one retry 30 seconds later. The static retryCount drives the retry decision,
 * and currentCall lets a new scheduled run cancel a request still in flight.
 */
package app.logupload;

import android.os.SystemClock;
import android.text.TextUtils;

import com.auto.dh_pad.base.BaseApplication;
import com.auto.dh_pad.net.request.api.Api;

import java.io.File;

import app.serial2.ActionRouter;
import app.serial2.PayUploadCallback;
import app.core.OrderConfigHolder;
import app.helpers.AppLog;
import app.helpers.FileLogger;
import app.helpers.TimerManager;
import app.net.ApiClient;
import app.observer.ResultCallback;
import app.progress.ProgressRequestBody;
import app.upload.FileHolder;
import app.upload.FileRequestBody;
import app.util2.CommonUtils;
import app.json.JsonUtils;
import app.util.FileUtils;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Response;

/**
 * 日志上传.
 */
public final class LogUploader {

    /** 重试次数 */
    public static int retryCount;

    /** 当前上传任务 */
    public static Disposable currentCall;

    /**
     * 执行上传
     *
     * @param type      上传类型, 1=FILE_POST, 2=FILE_PUT
     * @param uploadUrl url
     */
    public static final void uploadWithRetry(int type, String uploadUrl) {
        // Trace of retryCount: at 0 it uploads now and becomes 1; a failure then finds 1,
        // schedules a retry in 30 s and sets 2; a failure of that retry finds 2, gives up and
        // resets to 0. So each round makes two attempts at most.
        int isRetry = retryCount;

        // 第一次上传
        if (isRetry == 0) {
            retryCount += 1;
            LogUploader.performUpload(type, uploadUrl);
            return;
        }

        // 重试次数大于1次, 取消上传
        if (isRetry > 1) {
            AppLog.logMessage("上传失败，无重试次数");
            retryCount = 0;
            FileLogger.uploadState = 1;
            return;
        }

        // 重试
        AppLog.logMessage("上传重试，30秒后执行");
        // The count goes up when the retry is scheduled, not when it runs, because RetryUploadTask
        // calls performUpload directly.
        retryCount = isRetry + 1;

        TimerManager.getInstance().scheduleUntilDone("executeUploadWork", 30 * 1000L,
                new RetryUploadTask(type, uploadUrl));
    }

    /**
     * 执行日志上传
     *
     * @param uploadType type
     * @param uploadUrl  url
     */
    public static final void performUpload(final int uploadType, final String uploadUrl) {
        // One callback serves both upload kinds; it records the subscription so ScheduledLogUpload
        // can cancel it, and every failure path goes back through uploadWithRetry.
        ResultCallback uploadCallback = new ResultCallback() {
            @Override
            public final void onError(String e) {
                // 置空并重试
                currentCall = null;
                AppLog.logMessage("上传错误-> onFail：" + e);
                LogUploader.uploadWithRetry(uploadType, uploadUrl);
            }

            @Override
            public final void onSubscribe(Disposable d) {
                currentCall = d;
            }

            @Override
            public final void onSuccess(Object o) {
                Response<?> response = (Response<?>) o;
                currentCall = null;
                if (response != null) {
                    AppLog.logMessage("上传结果：" + response.code() + ',' + response.message());
                }

                if (response != null) {
                    int code = response.code();

                    // Only 200 to 206 count as success, which resets the counter; uploadState 1 waits for the next day.
                    if (code == 200 || code == 201 || code == 202 || code == 203
                            || code == 204 || code == 205 || code == 206) {
                        AppLog.logMessage("上传成功");
                        retryCount = 0;
                        FileLogger.uploadState = 1;
                        return;
                    }
                }

                AppLog.logMessage("上传失败");
                LogUploader.uploadWithRetry(uploadType, uploadUrl);
            }
        };

        // Both kinds use the same fixed path; POST rebuilds the archive from the log directory,
        // while PUT sends whatever is already there.
        String filesDir = BaseApplication.currentApp.getFilesDir().getAbsolutePath();
        String zipFilePath = filesDir + "/" + "Log.zip";
        File zipFile = new File(zipFilePath);

        PayUploadCallback payUploadCallback = new PayUploadCallback(uploadUrl, zipFilePath, 3);
        if (uploadType == 1) {
            // POST：先压缩日志目录，再以表单上传
            String logDir = FileLogger.logDir;
            try {
                File currentDir = new File(FileLogger.logDir);
                File[] fileList = currentDir.listFiles();
                // listFiles returns null when the directory is missing or cannot be read; in that
                // case and for an empty directory nothing is zipped, and the request below is
                // still sent.
                if (fileList != null && fileList.length >= 1) {
                    String[] stringArray = new String[fileList.length];

                    for (int i = 0; i < fileList.length; i++) {
                        stringArray[i] = fileList[i].getAbsolutePath();
                    }

                    long tick = SystemClock.elapsedRealtime();
                    AppLog.logMessage("ZIP File 2 zipFilesFolder 压缩日志文件->" + JsonUtils.toJson(fileList));
                    // Every entry from listFiles goes to zipFolder, and the time taken is logged
                    // in milliseconds from elapsedRealtime.
                    CommonUtils.zipFolder(stringArray, zipFilePath);
                    AppLog.logMessage("ZIP File 2 zipFilesFolder 压缩日志文件- 压缩完成, 用时：" + (SystemClock.elapsedRealtime() - tick));
                } else {
                    AppLog.logMessage("无日志文件");
                }
            } catch (Exception e) {
                // A zip failure is logged but does not stop the upload.
                e.printStackTrace();
                AppLog.logArray("zipFiles - 压缩出现问题： " + e.getMessage());
                AppLog.logStackTrace(e.getStackTrace());
            }

            AppLog.logMessage("upload POST -> isFile-> " + zipFilePath + ", exists-> " + FileUtils.exists(zipFile));

            RequestBody uploadRequestBody =
                    new FileRequestBody(zipFile).toRequestBody(MediaType.Companion.parse("multipart/form-data"), payUploadCallback);

            MultipartBody.Part formData = MultipartBody.Part.Companion.createFormData("file", zipFile.getName(), uploadRequestBody);
            ApiClient.retrofit(uploadUrl).api
                    .uploadFileToServer(uploadUrl, formData)
                    .subscribeOn(Schedulers.io())
                    .subscribe(uploadCallback);
        } else {
            // PUT：直接上传现有的压缩文件
            AppLog.logMessage("upload PUT -> isFile-> " + zipFilePath + ", exists-> " + FileUtils.exists(zipFile));

            FileHolder putFileRequest = new FileHolder(zipFile);

            // The body is replaced from the file only when the file exists; otherwise the body
            // FileHolder was built with is the one wrapped below.
            if (zipFile.exists()) {
                putFileRequest.body = RequestBody.Companion.create(zipFile, FileHolder.MEDIA_TYPE);
            }

            // The raw body is wrapped in ProgressRequestBody with an ActionRouter around
            // payUploadCallback; the wrapper is both stored back on the holder and sent.
            ProgressRequestBody requestBody = new ProgressRequestBody(putFileRequest.body,
                    new ActionRouter(payUploadCallback, 4));
            putFileRequest.body = requestBody;

            ApiClient.retrofit(uploadUrl).api
                    .uploadFileToServer(uploadUrl, requestBody)
                    .subscribeOn(Schedulers.io())
                    .subscribe(uploadCallback);
        }

    }

    /**
     * 按配置上传日志
     */
    public static final class ScheduledLogUpload implements Runnable {

        /** run，执行日志上传 */
        @Override
        public final void run() {
            // 获取上传配置
            String uploadUrl = OrderConfigHolder.getConfig().getLogUploadUrl();

            // An empty or null URL stops the run before retryCount or currentCall is touched.
            if (TextUtils.isEmpty(uploadUrl)) {
                AppLog.logMessage("上传日志Url为空，取消上传任务");
                return;
            }
            int uploadType = OrderConfigHolder.getConfig().getUploadToServerType();

            // 默认上传类型为 1, FILE_POST
            if (uploadType != 1 && uploadType != 2) {
                AppLog.logMessage("上传日志类型错误，使用默认POST上传");
                uploadType = 1;
            }

            // 防重复上传逻辑
            Disposable call = currentCall;
            // Disposing an RxJava subscription calls neither onSuccess nor onError, so the
            // cancelled request starts no retry of its own; retryCount is set to 0 so the new run
            // uploads at once.
            if (call != null && !call.isDisposed()) {
                AppLog.logMessage("有任务进行中，取消之前的任务重新上传");
                call.dispose();
                retryCount = 0;
            }

            // retryCount is reset here only when an in-flight call is cancelled. Otherwise a new
            // run while it is 1 schedules a retry instead of uploading at once, and a run while it
            // is 2 gives up.
            LogUploader.uploadWithRetry(uploadType, uploadUrl);
        }
    }
}
