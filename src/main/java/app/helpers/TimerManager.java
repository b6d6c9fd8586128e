package app.helpers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import device.platform.ExceptionFormatter;
import reactive.TimerObserver;
import reactive.TimerSource;
import reactive.handles.TimerHandle;

/**
 * Keeps at most one live timer per key. Starting any timer under a key cancels the one already
 * stored there.
 */
public final class TimerManager {
    public static TimerManager instance;

    public HashMap<String, TimerHandle> timers;

//interface
    public interface TimerCallback {
        void onFinish();
    }

//instance
    public TimerManager() {
    }

    /**
     * Lazily creates the shared instance; the second null check inside the lock prevents two
     * instances.
     */
    public static TimerManager getInstance() {
        if (instance == null) {
            synchronized (TimerManager.class) {
                if (instance == null) {
                    instance = new TimerManager();
                    return instance;
                }
            }
        }
        return instance;
    }
//functions
    public final void cancelTimer(String key) {
        TimerHandle timer = getTimers().get(key);
        if (timer != null && !timer.isCancelled()) {
            timer.cancel();
            AppLog.debug(ExceptionFormatter.concat("定时器解除绑定 ->", key));
        }
    }

    /**
     * Created lazily on first use; the map is a plain HashMap.
     */
    public final Map<String, TimerHandle> getTimers() {
        HashMap ret = timers;
        if (ret == null) {
            ret = new HashMap();
            timers = ret;
        }

        return ret;
    }
//schedule
    public final void startTimer(final String key, long delay, final TimerCallback callback) {
        TimeUnit unit = TimeUnit.MILLISECONDS;
        TimerSource.timer(delay)
                .subscribeOn(z9.a_2.b)
                .observeOn(l9.a_2.a())
                .subscribe(new TimerObserver() {
                    @Override
                    public void onSubscribe(TimerHandle d) {
                        // The old timer is cancelled before the new handle is stored, so a key
                        // never has two running.
                        cancelTimer(key);
                        getTimers().put(key, d);
                    }

                    @Override
                    public void onNext(Object o) {
                        Long value = (Long) o;
                        if (callback != null) {
                            value.longValue();
                            callback.onFinish();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the stored timer under this key is cancelled.
                        cancelTimer(key);
                    }
                });
    }

    /**
     * Same as startTimer but with no observeOn, so the callback runs on the thread that emits.
     */
    public final void scheduleTimer(final String key, long delay, final TimerCallback callback) {
        TimeUnit unit = TimeUnit.MILLISECONDS;
        TimerSource.timer(delay)
                .subscribeOn(z9.a_2.b)

                .subscribe(new TimerObserver() {
                    @Override
                    public void onSubscribe(TimerHandle d) {
                        cancelTimer(key);
                        getTimers().put(key, d);
                    }

                    @Override
                    public void onNext(Object o) {
                        Long value = (Long) o;
                        if (callback != null) {
                            value.longValue();
                            callback.onFinish();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        cancelTimer(key);
                    }
                });
    }

    /**
     * Behaves exactly like scheduleTimer.
     */
    public final void scheduleOnce(final String key, long delay, final TimerCallback callback) {
        TimeUnit unit = TimeUnit.MILLISECONDS;
        TimerSource.timer(delay)
                .subscribeOn(z9.a_2.b)
                .subscribe(new TimerObserver() {
                    @Override
                    public void onSubscribe(TimerHandle d) {
                        cancelTimer(key);
                        getTimers().put(key, d);
                    }

                    @Override
                    public void onNext(Object o) {
                        Long aLong = (Long) o;
                        if (callback != null) {
                            aLong.longValue();
                            callback.onFinish();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        cancelTimer(key);
                    }
                });
    }

    /**
     * A repeating interval observed through l9.a_2.a(). A null callback cancels it at the first
     * tick.
     */
    public final void scheduleUntilDone(final String key, long period, final TimerCallback callback) {
        TimeUnit unit = TimeUnit.MILLISECONDS;
        TimerSource.interval(period)
                .observeOn(l9.a_2.a())
                .subscribe(new TimerObserver() {
                    @Override
                    public void onSubscribe(TimerHandle handle) {
                        cancelTimer(key);
                        getTimers().put(key, handle);
                    }

                    @Override
                    public void onNext(Object o) {
                        Long value = (Long) o;
                        if (callback != null) {
                            value.longValue();
                            callback.onFinish();
                        } else {
                            cancelTimer(key);
                        }
                    }

                    @Override
                    public void onComplete() {
                        cancelTimer(key);
                    }

                    @Override
                    public void onError(Throwable e) {
                        cancelTimer(key);
                    }
                });
    }


    /**
     * A repeating interval with no observeOn. It keeps firing until cancelTimer is called with
     * this key or a new timer takes the key.
     */
    public final void scheduleRepeat(final String key, long period, final TimerCallback callback) {
        TimeUnit unit = TimeUnit.MILLISECONDS;
        TimerSource.interval(period).subscribeOn(z9.a_2.b).subscribe(new TimerObserver() {
            @Override
            public void onSubscribe(TimerHandle handle) {
                cancelTimer(key);
                getTimers().put(key, handle);
            }

            @Override
            public void onNext(Object o) {
                Long value = (Long) o;
                if (callback != null) {
                    value.longValue();
                    callback.onFinish();
                }
            }

            @Override
            public void onComplete() {
                cancelTimer(key);
            }

            @Override
            public void onError(Throwable th) {
                cancelTimer(key);
            }
        });
    }

}
