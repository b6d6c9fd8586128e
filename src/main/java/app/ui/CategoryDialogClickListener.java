/*
 * Handles clicks on the category screen. Action 0 opens a password prompt after a rapid tap burst,
 * and any other code switches the UI language to Chinese. After the prompt appears, its behaviour
 * is set by PasswordShowListener and PasswordDismissListener, which share one PasswordDialogState.
 */
package app.ui;

import android.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.dh_pad.ui.activity.CategoryActivity;
import com.auto.dh_pad.ui.base.BaseActivity;

import app.helpers.PlaybackUtils;
import app.password.AdminSession;
import app.password.PasswordCancelListener;
import app.password.PasswordDialogState;
import app.password.PasswordDismissListener;
import app.password.PasswordShowListener;

public final class CategoryDialogClickListener implements android.view.View.OnClickListener {
    public final int action;
    public final CategoryActivity activity;

    @Override
    public final void onClick(android.view.View view) {
        switch (action) {
            case 0:
                CategoryActivity activity = this.activity;
                int delayMillis = CategoryActivity.INVALID_CODE;
                // Single taps return at once; only a burst reaches the prompt.
                if (!PlaybackUtils.isTapBurst(PlaybackUtils.currentTimeSeconds())) {
                    return;
                }
                final AdminSession manager = AdminSession.getInstance();
                final EditText editText = new EditText(activity);
                editText.setHint("请输入密码");
                // Combining the text class with the password variation masks the typed characters.
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                final TextView countdownTextView = new TextView(activity);
                countdownTextView.setPadding(0, 24, 0, 0);
                countdownTextView.setText("39秒内请输入密码");

                final LinearLayout container = new LinearLayout(activity);
                container.setOrientation(LinearLayout.VERTICAL);
                // The padding of 20 is scaled by screen density, so on a density-2.0 screen it
                // becomes 40 pixels on each side.
                int padding = (int) (20 * activity.getResources().getDisplayMetrics().density);
                container.setPadding(padding, padding, padding, padding);
                container.addView(editText);
                container.addView(countdownTextView);

                // The dialog is not cancelable, so back presses and outside taps leave it open.
                // The positive button gets no listener here, and PasswordShowListener receives the
                // dialog and edit text when it is shown.
                final AlertDialog dialog = new AlertDialog.Builder(activity)
                        .setTitle("请输入密码")
                        .setView(container)
                        .setCancelable(false)
                        .setPositiveButton("确定", null)
                        .setNegativeButton("取消", PasswordCancelListener.INSTANCE)
                        .create();

                // The state ties the countdown label to the dialog, and the show and dismiss
                // listeners share this one instance.
                PasswordDialogState state = new PasswordDialogState(countdownTextView, dialog);
                // Listeners are set before show so the show callback is not missed.
                dialog.setOnShowListener(new PasswordShowListener(dialog, editText, state, activity));
                dialog.setOnDismissListener(new PasswordDismissListener(state));
                dialog.show();
                break;
            default:
                final BaseActivity baseActivity = this.activity;
                int languageDelayMillis = CategoryActivity.INVALID_CODE;
                baseActivity.changeLanguage("zh");
                break;
        }
    }

    public CategoryDialogClickListener(CategoryActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }
}
