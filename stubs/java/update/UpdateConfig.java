// Stand-in for XUpdate's global configuration (the XUpdate singleton): defaults every
// UpdateManager uses.
package update;

import android.content.Context;

import xupdate.UpdateManager;

public final class UpdateConfig {
    private static final UpdateConfig INSTANCE = new UpdateConfig();

    /** Log every step of a check. */
    public boolean debug;
    /** Install silently with "pm install" instead of through the system installer. */
    public boolean autoInstall;
    /** Show a notification while downloading (not supported here: logged only). */
    public boolean showNotice;
    /** Parser used when a check sets none; only a c9.d_2 is used. */
    public Object updateParser;
    /** Shows the prompt when a newer version exists. */
    public UpdateManager.Prompter updatePrompter;
    public Context context;

    public static UpdateConfig getInstance() {
        return INSTANCE;
    }
}
