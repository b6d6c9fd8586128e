/*
 * Holds one lazily created, process-wide AppContext with an Application reference, an initialized
 * flag and a concurrent cache, none of which this class fills in itself.
 */
package app.crash;

import android.app.Application;

import java.util.concurrent.ConcurrentHashMap;

public final class AppContext {
    public static volatile AppContext instance;
    public Application application;
    public boolean initialized = false;
    public ConcurrentHashMap cache = new ConcurrentHashMap();

    public static AppContext getInstance() {
        if (instance == null) {
            synchronized(AppContext.class) {
                if (instance == null) {
                    instance = new AppContext();
                }
            }
        }

        return instance;
    }
}
