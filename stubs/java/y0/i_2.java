// Stand-in for the XUpdate download callback bound to the prompt screen (renamed y0.i_2): forwards
// each download event from the download thread to the screen on the main thread.
package y0;

import android.os.Handler;
import android.os.Looper;

import f9.b_2;

public final class i_2 implements b_2 {
    private final b_2 target;
    private final Handler main = new Handler(Looper.getMainLooper());

    public i_2(b_2 target) {
        this.target = target;
    }

    @Override
    public void h() {
        main.post(target::h);
    }

    @Override
    public void T(final float progress) {
        main.post(() -> target.T(progress));
    }

    @Override
    public void t() {
        main.post(target::t);
    }

    @Override
    public void s() {
        main.post(target::s);
    }
}
