// Stand-in for XUpdate's default prompt screen (com.xuexiang.xupdate.widget.UpdateDialogActivity):
// shows the new version and handles its buttons (update, background, close, ignore). The download
// runs through the proxy set before the screen starts and installs when done.
package com.xuexiang.xupdate.widget;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.xuexiang.xupdate.R;

import e9.g_2;

public class UpdateDialogActivity extends AppCompatActivity implements View.OnClickListener {
    /** The running update; set before this screen starts. */
    public static c9.a_2 proxy;
    protected a9.c_2 entity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xupdate_layout_update_prompter);
        entity = getIntent().getParcelableExtra("key_update_entity");
        if (entity == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_title)).setText(String.format(getString(R.string.xupdate_lab_ready_update), entity.k));
        ((TextView) findViewById(R.id.tv_update_info)).setText(g_2.f(this, entity));
        findViewById(R.id.tv_ignore).setVisibility(entity.i ? View.VISIBLE : View.GONE);
        findViewById(R.id.ll_close).setVisibility(entity.h ? View.GONE : View.VISIBLE);
        findViewById(R.id.btn_background_update).setVisibility(View.GONE);
        findViewById(R.id.npb_progress).setVisibility(View.GONE);
        findViewById(R.id.btn_update).setOnClickListener(this);
        findViewById(R.id.btn_background_update).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_ignore).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_update) {
            if (g_2.h(entity)) {
                z8.c_2.i(this, entity);
            } else if (proxy != null) {
                proxy.d(entity, null);
            }
        } else if (id == R.id.btn_background_update) {
            if (proxy != null) {
                proxy.e();
            }
        } else if (id == R.id.iv_close) {
            if (proxy != null) {
                proxy.h();
            }
        } else if (id == R.id.tv_ignore) {
            g_2.l(this, entity.k);
        }
        // Every button closes this stub's screen, including update, and the download starts with a
        // null listener, so no progress bar is ever shown; XUpdate's prompt stays open during the
        // download and shows its progress.
        finish();
    }
}
