/*
 * Base for the app's full-screen, non-cancelable dialogs. onCreateDialog builds a title-less
 * dialog sized to the real display, and onStart, onResume and a SystemUiListener keep re-applying
 * the immersive flags so the system bars do not stay visible after a swipe. showDialog commits the
 * fragment only when the FragmentManager has not saved its state; otherwise retryShow re-posts on
 * the main handler every 300 ms, up to six times. resetState cancels that pending post and clears
 * the stored manager, tag and count, and both commitDialog and dismissSafely call it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.d1_2;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.helpers.AppLog;
import app.ui.PosActionListener;

import com.auto.dh_pad.R;
import com.blankj.utilcode.util.Utils;

public abstract class BaseDialogFragment extends DialogFragment {
    /**
     * Bound to the main looper, so posted retries run on the UI thread, where fragment
     * transactions are made.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The retry post now waiting, kept so resetState can remove it from the handler.
     */
    public d1_2 pendingShow;
    /**
     * Tag and manager saved by showDialog for later retries; resetState clears both.
     */
    public String tag;
    public FragmentManager fragmentManager;
    /**
     * Number of retries posted since the last showDialog; retryShow caps it at 6.
     */
    public int retryCount;
    /**
     * Loaded once from R.drawable.dialog_window and reused if the dialog is rebuilt.
     */
    public Drawable windowBackground;
    public TextView versionView;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        FrameLayout frameLayout = new FrameLayout(requireActivity());
        // -1 is MATCH_PARENT, and it stays the height when the window service is missing.
        int height = -1;
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        Dialog dialog = new Dialog(requireActivity(), R.style.start_dialog);
        // Feature 1 is Window.FEATURE_NO_TITLE; it has to be requested before setContentView.
        dialog.requestWindowFeature(1);
        // The placeholder root keeps the screen on while the dialog is shown.
        frameLayout.setKeepScreenOn(true);
        dialog.setContentView(frameLayout);
        if (this.windowBackground == null) {
            this.windowBackground = ContextCompat.getDrawable(requireContext(), R.drawable.dialog_window);
        }
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(this.windowBackground);
        Window window2 = dialog.getWindow();
        // real screen size, -1 where the window service is unavailable
        WindowManager windowManager = (WindowManager) Utils.getApp().getSystemService("window");
        int width;
        if (windowManager == null) {
            width = -1;
        } else {
            Point point = new Point();
            windowManager.getDefaultDisplay().getRealSize(point);
            width = point.x;
        }
        WindowManager windowManager2 = (WindowManager) Utils.getApp().getSystemService("window");
        if (windowManager2 != null) {
            Point point = new Point();
            windowManager2.getDefaultDisplay().getRealSize(point);
            height = point.y;
        }
        // With a 1024 x 768 display this becomes setLayout(1024, 768). With no window service both
        // values stay -1 and the window matches its parent.
        window2.setLayout(width, height);
        Window window3 = dialog.getWindow();
        if (window3 != null) {
            // 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN, passed as both value and mask.
            window3.setFlags(1024, 1024);
        }
        return dialog;
    }

    /**
     * Does nothing until the dialog and its window exist. 5894 is 4096+1024+512+256+4+2: immersive
     * sticky, layout fullscreen, layout hide navigation, layout stable, fullscreen and hide
     * navigation. The bars then reappear only briefly after a swipe.
     */
    public final void applyImmersiveFlags() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.addFlags(1024);
                View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(5894);
            }
        }
    }

    /**
     * Removes the pending retry from the handler before dropping it, so a retry cannot fire after
     * the dialog was committed or dismissed. retryCount goes back to 0.
     */
    public final void resetState() {
        d1_2 task = this.pendingShow;
        if (task != null) {
            this.handler.removeCallbacks(task);
        }
        this.pendingShow = null;
        this.fragmentManager = null;
        this.tag = null;
        this.retryCount = 0;
    }

    /**
     * Clears the retry state first so a queued show cannot re-add the fragment after dismissal.
     * dismissAllowingStateLoss does not throw when state is saved, and any other exception is
     * logged, not propagated.
     */
    public final void dismissSafely() {
        try {
            resetState();
            dismissAllowingStateLoss();
        } catch (Exception e) {
            AppLog.logMessage("dialogFragment dismiss error—>" + e.getMessage());
            AppLog.logException(e);
        }
    }

    /**
     * Sets tv_version to the fixed build label and attaches PosActionListener.EXIT_APP as its
     * click handler. A layout without tv_version gets neither.
     */
    public final void bindVersion(View view) {
        TextView tvVersion = view.findViewById(R.id.tv_version);
        this.versionView = tvVersion;
        if (tvVersion != null) {
            tvVersion.setText("52602211");
        }
        TextView textView = this.versionView;
        if (textView != null) {
            textView.setOnClickListener(PosActionListener.EXIT_APP);
        }
    }

    /**
     * With retryCount at 0 through 5 it counts up and posts one task 300 ms ahead, so at most six
     * retries are scheduled; the seventh call logs and resets instead.
     */
    public final void retryShow() {
        if (this.retryCount >= 6) {
            AppLog.logMessage("dialogFragment show skipped after retries: state still saved");
            resetState();
            return;
        }
        this.retryCount++;
        d1_2 task = new d1_2(this, 5);
        this.pendingShow = task;
        this.handler.postDelayed(task, 300);
    }

    /**
     * retryCount is reset so each new request gets its own six retries. Exceptions from the
     * transaction are logged, not thrown.
     */
    public final void showDialog(FragmentManager fragmentManager, String tag) {
        this.tag = tag;
        this.fragmentManager = fragmentManager;
        this.retryCount = 0;
        try {
            if (!commitDialog(fragmentManager, tag)) {
                retryShow();
            }
        } catch (Exception e) {
            AppLog.logMessage("dialogFragment show error—>" + e.getMessage());
            AppLog.logException(e);
        }
    }

    /**
     * Returns false without touching the manager when state is saved, because commit() would throw
     * IllegalStateException then.
     */
    public final boolean commitDialog(FragmentManager fragmentManager, String tag) {
        if (fragmentManager.isStateSaved()) {
            return false;
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Any fragment already under the same non-empty tag is removed in the same transaction, so
        // only one copy is shown. A null or empty tag skips the lookup.
        if (!(tag == null || tag.length() == 0)) {
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment != null) {
                fragmentTransaction.remove(fragment);
            }
        }
        // Removing this fragment first lets showDialog re-add it while it is still attached.
        if (isAdded()) {
            fragmentTransaction.remove(this);
        }
        fragmentTransaction.add(this, tag);
        // commit() runs asynchronously. The resetState right after it clears the pending retry and
        // the stored manager and tag.
        fragmentTransaction.commit();
        resetState();
        return true;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Back presses and outside touches cannot cancel the dialog. onStart also sets this on the
        // dialog itself.
        setCancelable(false);
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCancelable(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        window.getAttributes().windowAnimations = R.style.anim_dialog;
        return null;
    }

    @Override
    public final void onDestroy() {
        // Removes the listener installed in onStart, so the decor view stops calling back into
        // this fragment once it is destroyed.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                if (decorView != null) {
                    decorView.setOnSystemUiVisibilityChangeListener(null);
                }
            }
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        applyImmersiveFlags();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The listener of kind 0 calls applyImmersiveFlags on every system UI visibility change.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCancelable(false);
            Dialog dialog2 = getDialog();
            dialog2.setCanceledOnTouchOutside(false);
            applyImmersiveFlags();
            Dialog dialog3 = getDialog();
            if (dialog3 != null) {
                Window window = dialog3.getWindow();
                if (window != null) {
                    View decorView = window.getDecorView();
                    if (decorView != null) {
                        decorView.setOnSystemUiVisibilityChangeListener(
                                new SystemUiListener(this, 0));
                    }
                }
            }
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
    }
}
