/*
 * Dialog-style update prompt that reads two parcelables from the intent extras: a prompt entity
 * for styling and sizing, and an update entity for text and options. It then reacts to the user
 * and to progress callbacks. Clicks lead either to startUpdate, which installs directly or hands
 * the download to the static updateHandler with a y0.i_2 built on this activity, or to finishing
 * the dialog and posting a sticky QueryCodeEvent with code 63488 and sub code 6, 7 or 4. The
 * f9.b_2 overrides h, T, t and s switch between the progress bar and the buttons, or finish.
 * updateHandler is shared static state that onStop releases and clears once the dialog finishes.
 */
package com.auto.dh_pad.ui.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.auto.dh_pad.R;
import com.xuexiang.xupdate.widget.NumberProgressBar;

import app.event.QueryCodeEvent;

import org.greenrobot.eventbus.EventBus;

import e9.g_2;

import app.helpers.AppLog;

public class CustomUpdateDialogActivity extends AppCompatActivity implements View.OnClickListener, f9.b_2 {

    /**
     * After onCreate with extras, or after onStart, this is never null, because a fresh a9.b_2
     * replaces a missing parcelable and later field reads cannot hit null.
     */
    public a9.b_2 promptEntity;
    /**
     * Static, so it is set from outside before launch and outlives the instance. Every use checks
     * it for null, and onStop clears it once the activity is finishing.
     */
    public static c9.a_2 updateHandler;


    public ImageView topImage;
    public TextView titleText;
    public TextView updateInfoText;
    public Button updateButton;
    public Button backgroundUpdateButton;
    public TextView ignoreText;
    public NumberProgressBar progressBar;
    public LinearLayout closeLayout;
    public ImageView closeImage;

    public a9.c_2 updateEntity;

    public CustomUpdateDialogActivity() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xupdate_layout_update_prompter);

        // Paired with the call in onStop that passes false; both pass updateHandler.c() as the
        // first argument when a handler is set.
        z8.c_2.h(updateHandler != null ? updateHandler.c() : "", true);

        topImage = findViewById(R.id.iv_top);
        titleText = findViewById(R.id.tv_title);
        updateInfoText = findViewById(R.id.tv_update_info);
        updateButton = findViewById(R.id.btn_update);
        backgroundUpdateButton = findViewById(R.id.btn_background_update);
        ignoreText = findViewById(R.id.tv_ignore);
        progressBar = findViewById(R.id.npb_progress);
        closeLayout = findViewById(R.id.ll_close);
        closeImage = findViewById(R.id.iv_close);

        Bundle bundle = getIntent().getExtras();
        // Without extras neither the styling nor the view setup runs, so no click listeners are
        // attached and updateEntity stays null.
        if (bundle != null) {
            promptEntity = bundle.getParcelable("key_update_prompt_entity");
            if (promptEntity == null) {
                promptEntity = new a9.b_2();
            }
            initProperties();
            initView(bundle);
        }
    }


    private void initProperties() {
        int themeColor = promptEntity.g;
        int topResId = promptEntity.h;
        int buttonTextColor = promptEntity.j;
        // A value of -1 means unset: the theme color falls back to the default color resource and
        // the top image to the default drawable.
        themeColor = themeColor == -1 ? getResources().getColor(R.color.xupdate_default_theme_color) : themeColor;
        topResId = topResId == -1 ? R.drawable.xupdate_bg_app_top : topResId;
        // A transparent button text color is replaced in the same way, with white or black chosen
        // from e9.b_2.b's result for the theme color.
        buttonTextColor = buttonTextColor == Color.TRANSPARENT ? (e9.b_2.b(themeColor) ? Color.WHITE : Color.BLACK) : buttonTextColor;

        Drawable drawable = z8.c_2.a(promptEntity.i);
        // A drawable resolved from promptEntity.i takes precedence; topResId is used only when
        // that lookup returns null.
        if (drawable != null) {
            topImage.setImageDrawable(drawable);
        } else {
            topImage.setImageResource(topResId);
        }

        // Both buttons get their background from e9.d_2.a with the same theme color as the
        // progress bar colors set below.
        updateButton.setBackground(e9.d_2.a(g_2.a(this), themeColor));
        backgroundUpdateButton.setBackground(e9.d_2.a(g_2.a(this), themeColor));
        progressBar.setProgressTextColor(themeColor);
        progressBar.setReachedBarColor(themeColor);
        updateButton.setTextColor(buttonTextColor);
        backgroundUpdateButton.setTextColor(buttonTextColor);
    }

    private void initView(Bundle bundle) {
        updateEntity = bundle.getParcelable("key_update_entity");
        // With no update entity, the text stays unset and no listeners are attached.
        if (updateEntity != null) {
            String newVersion = updateEntity.k;
            String updateInfo = g_2.f(this, updateEntity);
            updateInfoText.setText(updateInfo);
            // The title format receives updateEntity.k, the same value later passed to g_2.l when
            // the user ignores the update.
            titleText.setText(String.format(getString(R.string.xupdate_lab_ready_update), newVersion));

            initButtons();

            if (updateEntity.h) {
                //强制更新,隐藏关闭按钮
                closeLayout.setVisibility(View.GONE);
            }
            updateButton.setOnClickListener(this);
            backgroundUpdateButton.setOnClickListener(this);
            closeImage.setOnClickListener(this);
            ignoreText.setOnClickListener(this);

            AppLog.logMessage("initListeners->");
        }
    }

    /**
     * When g_2.h(updateEntity) holds, the install button is shown; otherwise the plain update
     * button is shown. The ignore text is visible exactly when updateEntity.i is true. s calls
     * this again to restore the buttons after the progress view.
     */
    public final void initButtons() {
        if (g_2.h(updateEntity)) {
            showInstallButton();
        } else {
            progressBar.setVisibility(View.GONE);
            backgroundUpdateButton.setVisibility(View.GONE);
            updateButton.setText(R.string.xupdate_lab_update);
            updateButton.setVisibility(View.VISIBLE);
            updateButton.setOnClickListener(this);
        }
        ignoreText.setVisibility(updateEntity.i ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Logs the clicked id next to the ids of the four handled controls so they can be
        // compared.
        android.support.v4.media.a_2.i(androidx.activity.result.c_2.e("点击了按钮->", id,
                ", btnUpdate->", R.id.btn_update, ", btnBackgroundUpdate->").append(R.id.btn_background_update)
                .append(", ivClose->").append(R.id.iv_close).append(", tvIgnore->"), R.id.tv_ignore);

        if (id == R.id.btn_update) {
            int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // The storage permission step is skipped when g_2.j(updateEntity) returns true or the
            // permission is already granted. Otherwise the request uses code 111, which
            // onRequestPermissionsResult matches to resume with startUpdate.
            if (g_2.j(updateEntity) || permission == PackageManager.PERMISSION_GRANTED) {
                startUpdate();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 111);
            }
        } else if (id == R.id.btn_background_update) {
            // Each dismissing branch finishes the activity and then posts a sticky event, so a
            // subscriber that registers later still receives the last choice. Only background and
            // close notify the handler; ignore instead passes the version string to g_2.l.
            AppLog.logMessage("点击后台更新按钮");
            if (updateHandler != null) {
                updateHandler.e();
            }
            finish();
            EventBus.getDefault().postSticky(new QueryCodeEvent(63488, 6));
        } else if (id == R.id.iv_close) {
            AppLog.logMessage("点击关闭按钮");
            if (updateHandler != null) {
                updateHandler.h();
            }
            finish();
            EventBus.getDefault().postSticky(new QueryCodeEvent(63488, 7));
        } else if (id == R.id.tv_ignore) {
            AppLog.logMessage("点击忽略按钮");
            g_2.l(this, updateEntity.k);
            finish();
            EventBus.getDefault().postSticky(new QueryCodeEvent(63488, 4));
        }
    }

    /**
     * If g_2.h(updateEntity) holds, z8.c_2.i is called with this activity, and the dialog then
     * either stays with an install button when updateEntity.h is true or finishes. Otherwise the
     * handler receives the entity and a y0.i_2 built on this activity, and a visible ignore text
     * is hidden. With no handler, only the ignore text changes.
     */
    public final void startUpdate() {
        if (g_2.h(updateEntity)) {
            z8.c_2.i(this, updateEntity);
            if (updateEntity.h) {
                showInstallButton();
            } else {
                finish();
            }
        } else {
            if (updateHandler != null) {
                updateHandler.d(updateEntity, new y0.i_2(this));
            }
            if (updateEntity.i) {
                ignoreText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 111) {
            return;
        }
        // An empty result array counts as a denial: z8.c_2.d is called with 4001 and the dialog
        // finishes.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startUpdate();
        } else {
            z8.c_2.d(4001);
            finish();
        }
    }

    public final void showInstallButton() {
        progressBar.setVisibility(View.GONE);
        backgroundUpdateButton.setVisibility(View.GONE);
        updateButton.setText(R.string.xupdate_lab_install);
        updateButton.setVisibility(View.VISIBLE);
        updateButton.setOnClickListener(this);
    }

    @Override
    public final void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            // The extras lookup is repeated because onCreate sets promptEntity only when extras
            // exist; the fallback keeps the sizing below from dereferencing null.
            if (promptEntity == null) {
                Bundle bundle = getIntent().getExtras();
                if (bundle != null) {
                    promptEntity = bundle.getParcelable("key_update_prompt_entity");
                }
            }
            if (promptEntity == null) {
                promptEntity = new a9.b_2();
            }

            a9.b_2 layoutProperty = promptEntity;
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // Ratios apply only strictly between 0 and 1. For example, 0.8 on a 1024-pixel-wide
            // screen gives (int) 819.2 = 819 px, while 0, 1 or larger keep the layout's own width.
            if (layoutProperty.l > 0.0f && layoutProperty.l < 1.0f) {
                lp.width = (int) (metrics.widthPixels * layoutProperty.l);
            }
            if (layoutProperty.m > 0.0f && layoutProperty.m < 1.0f) {
                lp.height = (int) (metrics.heightPixels * layoutProperty.m);
            }
            window.setAttributes(lp);
        }
        AppLog.logMessage("onStart->");
    }

    @Override
    public final void h() {
        if (!isFinishing()) {
            showProgressBar();
        }
    }

    @Override
    public final void T(float progress) {
        if (!isFinishing()) {
            if (progressBar.getVisibility() == View.GONE) {
                showProgressBar();
            }
            // The callback value is scaled by 100 and rounded, so 0.456 becomes 46 on a 0–100 bar,
            // and the bar is first made visible if it was hidden.
            progressBar.setProgress(Math.round(progress * 100.0F));
            progressBar.setMax(100);
        }
    }

    @Override
    public final void t() {
        if (!isFinishing()) {
            backgroundUpdateButton.setVisibility(View.GONE);
            // When updateEntity.h is true the dialog stays and offers the install button;
            // otherwise it closes.
            if (updateEntity.h) {
                showInstallButton();
            } else {
                finish();
            }
        }
    }

    /**
     * Resets progress to 0 and hides the update button; the background button appears only when
     * promptEntity.k is true.
     */
    public final void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
        updateButton.setVisibility(View.GONE);
        if (promptEntity.k) {
            backgroundUpdateButton.setVisibility(View.VISIBLE);
        } else {
            backgroundUpdateButton.setVisibility(View.GONE);
        }
    }

    @Override
    public final void s() {
        if (!isFinishing()) {
            // When promptEntity.n is true, initButtons brings back the update or install button;
            // otherwise the dialog closes.
            if (promptEntity.n) {
                initButtons();
            } else {
                finish();
            }
        }
    }

    @Override
    public final void onStop() {
        // Cleanup runs only when finishing, so a stop from moving to the background keeps the
        // handler. Clearing the static field after a() stops the next dialog from reusing it.
        if (isFinishing()) {
            z8.c_2.h(updateHandler != null ? updateHandler.c() : "", false);
            if (updateHandler != null) {
                updateHandler.a();
                updateHandler = null;
            }
        }
        super.onStop();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallow the back key; every other key is reported as unhandled
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

}
