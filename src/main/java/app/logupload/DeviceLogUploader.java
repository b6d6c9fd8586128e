/*
 * Finds the device log file for one yyyy-MM-dd date, zips it into equipment_log.zip in the cache
 * directory and uploads it as a multipart request with a file part, a name part and a log id part.
 * Each step that fails logs a line and returns without uploading. The zip is deleted before a new
 * one is made and again after the server answers, whatever the result. The request is subscribed
 * on the io scheduler, so uploadLogByDate returns before the reply arrives.
 */
package app.logupload;

import com.auto.dh_pad.base.BaseApplication;
import com.auto.dh_pad.net.request.api.Api;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.helpers.AppLog;
import app.helpers.FileLogger;
import app.net.ApiClient;
import app.observer.ResultCallback;
import app.upload.FileRequestBody;
import app.util2.CommonUtils;
import app.util.FileUtils;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Response;

/**
 * 设备日志上传
 * 传递logId和日期，上传Log指定的日期到指定的logId。
 */
public final class DeviceLogUploader {

    /** 日志上传标记 */
    public static volatile boolean inProgress;

    /**
     * 上传指定日期日志
     *
     * @param orderId  日志id
     * @param date 日志时间
     */
    public static final void uploadLogByDate(String orderId, String date) {
        // 解析日志日期并构造文件路径
        File logFile = null;
        try {
            // The date is read as yyyy-MM-dd and the log file name uses a two-digit year, so a
            // date yyyy-MM-dd maps to DH_Log + yyMMdd + .txt under FileLogger.logDir. Text that
            // does not parse throws ParseException, caught below, which leaves logFile null.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            DateFormat fileFormat = new SimpleDateFormat("yyMMdd", Locale.getDefault());
            Date logDate = dateFormat.parse(date);

            if (logDate != null) {
                String fileDate = fileFormat.format(logDate);
                String fileName = "DH_Log" + fileDate + ".txt";
                logFile = new File(FileLogger.logDir, fileName);
            }
        } catch (Exception e) {
            AppLog.logMessage("解析日志日期失败 -> date=" + date + ", " + e.getMessage());
        }

        // 检查日志文件是否存在
        if (logFile == null || !logFile.exists()) {
            // A null logFile from a bad date and a missing file both end here, before anything is
            // zipped or sent.
            AppLog.logMessage("设备日志不存在 -> date=" + date + ", path=" + (logFile != null ? logFile.getAbsolutePath() : null));
            return;
        }

        // 定义压缩文件
        File zipFile = new File(BaseApplication.currentApp.getCacheDir(), "equipment_log.zip");
        // The zip name is fixed, so every call uses the same path and a leftover from an earlier
        // call is deleted first.
        if (zipFile.exists()) {
            FileUtils.delete(zipFile);
        }

        // 构建自定义文件名
        String uploadFileName;
        try {
            // The upload name keeps the four-digit year, DH_LOG_ + yyyyMMdd, unlike the two-digit
            // log file name; if parsing fails the dashes are simply removed from the input text.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            DateFormat fileFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            Date logDate = dateFormat.parse(date);

            if (logDate != null) {
                uploadFileName = "DH_LOG_" + fileFormat.format(logDate);
            } else {
                uploadFileName = "DH_LOG_" + date.replace("-", "");
            }
        } catch (Exception e) {
            uploadFileName = "DH_LOG_" + date.replace("-", "");
        }

        // 压缩指定日期的日志文件
        boolean isZipSuccess = false;
        try {
            ArrayList<String> filePaths = new ArrayList<>();
            filePaths.add(logFile.getAbsolutePath());
            String fileName = logFile.getName();
            AppLog.logMessage("设备日志压缩 -> " + fileName);
            // The boolean from zipFiles and any thrown exception both feed isZipSuccess; only true
            // lets the upload go on.
            isZipSuccess = CommonUtils.zipFiles(filePaths, zipFile.getAbsolutePath());
        } catch (Exception e) {
            AppLog.logMessage("设备日志压缩异常 -> " + e.getMessage());
            AppLog.logStackTrace(e.getStackTrace());
            isZipSuccess = false;
        }

        if (!isZipSuccess) {
            AppLog.logMessage("设备日志压缩失败，取消上传");
            return;
        }

        // Even after a true result the zip must exist and be non-empty before it is sent.
        if (!zipFile.exists() || zipFile.length() <= 0) {
            AppLog.logMessage("设备日志压缩文件无效，取消上传");
            return;
        }

        // 上传压缩文件
        AppLog.logMessage("设备日志开始上传 -> customFileName=" + uploadFileName + ", logId=" + orderId + ", date=" + date + ", zip=" + zipFile.getAbsolutePath());
        FileRequestBody fileBody = new FileRequestBody(zipFile);

        // The zip is sent as the part named file under the zip's own name; the custom name and the
        // log id follow as two text/plain parts.
        RequestBody requestBody = fileBody.toRequestBody(MediaType.Companion.parse("multipart/form-data"), null);
        MultipartBody.Part fileBodyPart = MultipartBody.Part.Companion.createFormData("file", zipFile.getName(), requestBody);
        RequestBody fileNameBody = RequestBody.Companion.create(uploadFileName, MediaType.Companion.parse("text/plain"));
        RequestBody logIdBody = RequestBody.Companion.create(orderId, MediaType.Companion.parse("text/plain"));

        ApiClient.Holder.INSTANCE.api.uploadEquipmentLog(fileBodyPart, fileNameBody, logIdBody)
                .subscribeOn(Schedulers.io())
                .subscribe(new ResultCallback() {
                    @Override
                    public final void onError(String e) {
                        AppLog.logMessage("设备日志上传错误 -> " + e);
                        // The zip is deleted on error too, so no archive is left in the cache.
                        FileUtils.delete(zipFile);
                    }

                    @Override
                    public final void onSuccess(Object o) {
                        Response<?> response = (Response<?>) o;
                        boolean success = false;
                        if (response != null) {
                            int code = response.code();
                            // Status 200 to 206 inclusive counts as success; any other code, or a
                            // null response, is logged as a failure with its code and message.
                            if (200 <= code && code < 207) {
                                success = true;
                            }
                        }

                        if (success) {
                            AppLog.logMessage("设备日志上传成功 -> " + response.code());
                        } else {
                            AppLog.logMessage("设备日志上传失败 -> code=" + (response != null ? response.code() : null) +
                                    ", msg=" + (response != null ? response.message() : null));
                        }

                        FileUtils.delete(zipFile);
                    }
                });
    }

}
