// Stand-in for XUpdate's download listener of the prompt screen (OnFileDownloadListener as the
// prompt dialog receives it, renamed f9.b_2). Methods are called on the main thread.
package f9;

public interface b_2 {
    /** The download started. */
    void h();

    /** Download progress as a fraction 0..1. */
    void T(float progress);

    /** The download finished; the APK is being installed. */
    void t();

    /** The download failed. */
    void s();
}
