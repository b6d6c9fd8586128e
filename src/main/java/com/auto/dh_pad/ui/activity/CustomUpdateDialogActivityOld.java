/*
 * Library update dialog that keeps the library's click handling and also posts sticky
 * QueryCodeEvents with code 63488 and sub codes 6, 7 and 4 for background update, close and
 * ignore.
 */
package com.auto.dh_pad.ui.activity;

import android.view.View;

import com.auto.dh_pad.R;
import com.xuexiang.xupdate.widget.UpdateDialogActivity;

import app.event.QueryCodeEvent;

import org.greenrobot.eventbus.EventBus;

import app.helpers.AppLog;

public class CustomUpdateDialogActivityOld extends UpdateDialogActivity {
    @Override
    public void onClick(View v) {
        // Library handling runs first, before any event is posted.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_update) {

        } else if (id == R.id.btn_background_update) {
            AppLog.logMessage("点击后台更新按钮");
            EventBus.getDefault().postSticky(new QueryCodeEvent(63488, 6));
        } else if (id == R.id.iv_close) {
            AppLog.logMessage("点击关闭按钮");
            EventBus.getDefault().postSticky(new QueryCodeEvent(63488, 7));
        } else if (id == R.id.tv_ignore) {
            AppLog.logMessage("点击忽略按钮");
            EventBus.getDefault().postSticky(new QueryCodeEvent(63488, 4));
        }
    }
}
