/*
 * Timer callback that runs one delayed upload attempt with the type and URL saved when the retry
 * was scheduled.
 */
package app.logupload;

import app.helpers.AppLog;
import app.helpers.TimerManager;

/** 重试上传任务 */
public final class RetryUploadTask implements TimerManager.TimerCallback {

    public final int uploadType;

    public final String uploadUrl;

    public RetryUploadTask(int uploadType, String uploadUrl){
        this.uploadType = uploadType;
        this.uploadUrl = uploadUrl;
    }

    @Override
    public final void onFinish() {
        AppLog.logMessage("重试上传开始");
        // Calls performUpload rather than uploadWithRetry, so retryCount keeps the value set when
        // this task was scheduled.
        LogUploader.performUpload(uploadType, uploadUrl);
    }
}
