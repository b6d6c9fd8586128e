/*
 * Turns the JSON reply from an update check into a c_2 result. g parses the reply into UpdateInfo
 * and compares the server's versionName with the installed app's versionName segment by segment.
 * It then fills c_2 with the update flag, version name, release notes, force setting and download
 * URL. It returns null when there is no parsed object or no data. e has an empty body.
 */
package app.update;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import c9.d_2;

import com.auto.dh_pad.base.BaseApplication;

import app.helpers.AppLog;

import java.util.Arrays;
import java.util.List;

import app.json.JsonUtils;

import a9.a_2;
import a9.c_2;

import e9.g_2;

import app.version.UpdateInfo;

public final class UpdateChecker implements d_2 {
    @Override
    public final void e() {
    }

    @Override
    public final c_2 g(String retult) {
        AppLog.logMessage("检测更新 ->" + retult);
        UpdateInfo updateResult = JsonUtils.getInstance().fromJson(retult, UpdateInfo.class);
        if (updateResult != null && updateResult.getData() != null) {
            UpdateInfo.VersionData data = updateResult.getData();
            boolean isUpdate = false;
            // The update is forced only when the strategy is exactly "1"; any other value, or an
            // empty one, makes it optional.
            boolean isForce = !TextUtils.isEmpty(data.getUpdateStrategy()) && data.getUpdateStrategy().equals("1");
            String oldVer = data.getVersionName();
            PackageInfo packageInfo = g_2.g(BaseApplication.currentApp);
            // When there is no package info, the current version is empty, so compare stays 0 and
            // no update is reported.
            String version = packageInfo != null ? packageInfo.versionName : "";
            // 去掉 V/v 后按 "." 分段逐段比较，无法解析或缺失的段按 0 处理
            int compare = 0;
            if (!TextUtils.isEmpty(oldVer) && !TextUtils.isEmpty(version)) {
                // The limit of -1 keeps trailing empty segments, and these parse as 0, so "2.0."
                // compares equal to "2.0".
                List<String> newParts = Arrays.asList(oldVer.replace("V", "").replace("v", "").split("\\.", -1));
                List<String> currentParts = Arrays.asList(version.replace("V", "").replace("v", "").split("\\.", -1));
                // Segments are compared as numbers. Example: "V1.10" against "1.9.3" gives [1,10]
                // and [1,9,3], so count is 3; index 0 ties, then 10 > 9 at index 1 sets compare to
                // 1 and breaks.
                int count = Math.max(newParts.size(), currentParts.size());
                for (int index = 0; index < count; index++) {
                    long newPart;
                    if (index < newParts.size()) {
                        try {
                            newPart = Long.parseLong(newParts.get(index));
                        } catch (NumberFormatException e) {
                            newPart = 0L;
                        }
                    } else {
                        newPart = 0L;
                    }
                    long currentPart;
                    if (index < currentParts.size()) {
                        try {
                            currentPart = Long.parseLong(currentParts.get(index));
                        } catch (NumberFormatException e) {
                            currentPart = 0L;
                        }
                    } else {
                        currentPart = 0L;
                    }
                    if (newPart > currentPart) {
                        compare = 1;
                        break;
                    }
                    if (newPart < currentPart) {
                        compare = -1;
                        break;
                    }
                }
            }
            // Only a strictly newer server version sets isUpdate; an equal or older version, for
            // example "1.2" against "1.2.0", still returns a result with isUpdate false.
            if (compare > 0) {
                isUpdate = true;
            }

            AppLog.logMessage("检测更新 -> isUpdate ->" + isUpdate);
            c_2 updateVersionInfo = new c_2();
            updateVersionInfo.g = isUpdate;
            updateVersionInfo.k = data.getVersionName();
            // Empty release notes become "无", and literal backslash-n sequences in the text become
            // real line breaks.
            updateVersionInfo.l = TextUtils.isEmpty(data.getUpdateContent()) ? "无" : data.getUpdateContent().replace("\\n", "\n");
            updateVersionInfo.j(isForce);
            updateVersionInfo.k(!isForce);
            String url = data.getUrl();
            // The download fields are written into the a_2 that m already holds, and its j is
            // reset to 0.
            a_2 downloadInfo = updateVersionInfo.m;
            downloadInfo.g = url;
            downloadInfo.j = 0L;
            return updateVersionInfo;
        } else {
            return null;
        }
    }
}
