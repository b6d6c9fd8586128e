/*
 * Turns the outcome of a log-date upload into a single LogDateReporter.onReportDone call. It
 * passes true only for a non-null response with code 200. It passes false for an error, a null
 * response or any other code, which lets the reporter arrange a retry.
 */
package app.logupload;

import app.observer.ResultCallback;

import app.response.BaseResponse;

import app.helpers.AppLog;

public final class LogDateReportCallback extends ResultCallback {
    @Override
    public final void onError(String str) {
        AppLog.logMessage("日志日期上报错误 -> " + str + "，5分钟后重试");
        LogDateReporter.INSTANCE.onReportDone(false);
    }

    @Override
    public final void onSuccess(Object obj) {
        BaseResponse baseResponse = (BaseResponse) obj;
        // The null check guards the result of the cast. In that case the log line prints null for
        // both code and msg.
        if (baseResponse == null || baseResponse.getCode() != 200) {
            StringBuilder sb = new StringBuilder("日志日期上报失败 -> code=");
            sb.append(baseResponse != null ? Integer.valueOf(baseResponse.getCode()) : null);
            sb.append(", msg=");
            sb.append(baseResponse != null ? baseResponse.getMsg() : null);
            sb.append("，5分钟后重试");
            AppLog.logMessage(sb.toString());
            LogDateReporter.INSTANCE.onReportDone(false);
            return;
        }
        StringBuilder sb2 = new StringBuilder("日志日期上报成功 -> ");
        sb2.append(baseResponse.getMsg());
        AppLog.logMessage(sb2.toString());
        LogDateReporter.INSTANCE.onReportDone(true);
    }
}
