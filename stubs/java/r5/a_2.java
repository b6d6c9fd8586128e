// Stand-in for FlycoDialog's BaseDialog<T> (com.flyco.dialog.widget.base.BaseDialog, renamed
// r5.a_2): a borderless dialog whose content view (createView) sits centred in a full-screen
// container; a() prepares the content just before it shows.
package r5;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

public abstract class a_2<T extends a_2<T>> extends android.app.Dialog {
    /** Log tag: the dialog's class name. */
    public String g;
    public Context h;
    public DisplayMetrics i;
    /** Full-screen outer container. */
    public LinearLayout l;
    /** Container of the content view. */
    public LinearLayout m;
    /** The content view from createView. */
    public View n;
    /** Largest height the content may take (the screen height). */
    public float o;
    /** A tap outside the content closes the dialog. */
    public boolean j = true;

    public a_2(Context context) {
        super(context);
        this.h = context;
        this.g = getClass().getSimpleName();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        j = cancel;
        super.setCanceledOnTouchOutside(cancel);
    }

    /** The dialog's content. */
    public abstract View createView();

    /** Prepares the content (listeners, texts) just before the dialog shows. */
    public abstract void a();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        i = h.getResources().getDisplayMetrics();
        o = i.heightPixels;
        l = new LinearLayout(h);
        l.setGravity(Gravity.CENTER);
        m = new LinearLayout(h);
        m.setOrientation(LinearLayout.VERTICAL);
        n = createView();
        m.addView(n);
        l.addView(m);
        setContentView(l, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A tap outside the content closes the dialog (when j); taps on the content stay there.
        l.setOnClickListener(v -> {
            if (j) {
                dismiss();
            }
        });
        n.setClickable(true);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        a();
    }
}
