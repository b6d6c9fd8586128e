package navigation;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import app.helpers.AppLog;

/**
 * The live activities of the app, oldest first. BaseActivity adds itself in onCreate and removes
 * itself in onDestroy.
 */
public final class ActivityStack {

    public static final ActivityStack INSTANCE = new ActivityStack();

    /** The same flow helper, reached as a field. */
    public static final ActivityFlow flow = ActivityFlow.INSTANCE;

    public final List<Activity> activities = new ArrayList<>();

    private ActivityStack() {
    }

    public synchronized void add(Activity activity) {
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    /** True when an activity of this class name is alive. */
    public synchronized boolean contains(String className) {
        for (Activity activity : activities) {
            if (activity.getClass().getName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /** Removes the activity from the stack and finishes it. */
    public synchronized void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        activities.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    public void finish(Activity activity) {
        finishActivity(activity);
    }

    /** Finishes every live activity of this class name. */
    public synchronized void finishByName(String className) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass().getName().equals(className)) {
                AppLog.logMessage("ActivityStack finish -> " + className);
                finishActivity(activity);
            }
        }
    }

    public void finish(String className) {
        finishByName(className);
    }

    /**
     * Called before a page of this class is started: an older instance still alive is finished,
     * so only the new one remains.
     */
    public void navigateTo(String className) {
        finishByName(className);
    }

    public synchronized void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            finishActivity(activity);
        }
        activities.clear();
    }

    /**
     * The page flow: after ActivityManager has started the next page, the current page is closed.
     * Each name below closes the given page.
     */
    public static final class ActivityFlow {

        public static final ActivityFlow INSTANCE = new ActivityFlow();

        private ActivityFlow() {
        }

        public static void finish(Activity activity) {
            ActivityStack.INSTANCE.finishActivity(activity);
        }

        public static void finishActivity(Activity activity) {
            finish(activity);
        }

        public static void advance(Activity activity) {
            finish(activity);
        }

        public static void start(Activity activity) {
            finish(activity);
        }

        public static void launch(Activity activity) {
            finish(activity);
        }

        public static void navigate(Activity activity) {
            finish(activity);
        }

        public static void proceed(Activity activity) {
            finish(activity);
        }

        /** Called before a page of this class is started: an older instance is finished. */
        public static void push(String className) {
            ActivityStack.INSTANCE.finishByName(className);
        }
    }
}
