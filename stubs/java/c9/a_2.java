// Stand-in for XUpdate's IUpdateProxy (com.xuexiang.xupdate.proxy.IUpdateProxy, renamed c9.a_2):
// what the prompt screen asks of the running update (download, background, cancel).
package c9;

import a9.c_2;
import f9.b_2;

public interface a_2 {
    /** The prompt screen is gone: stop reporting to it (a running download goes on). */
    void a();

    /** URL of the version check, which names this update. */
    String c();

    /** Downloads the APK of the entity, reporting to the listener, then installs it. */
    void d(c_2 entity, b_2 listener);

    /** Keeps the download running without the prompt screen. */
    void e();

    /** Cancels the download. */
    void h();
}
