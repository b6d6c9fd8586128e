/*
 * Keeps named RxJava timers in a map, so that starting a timer under a key replaces the one
 * already running there and cancelTimer stops it. Each schedule method subscribes an Observer
 * whose onSubscribe first cancels the old Disposable for the key, then stores the new one. The
 * methods differ in their source, where interval repeats every period and timer fires once. They
 * also differ in where callbacks run: on the main thread with
 * observeOn(AndroidSchedulers.mainThread()), otherwise on the thread the source emits on.
 */
package app.helpers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import device.platform.ExceptionFormatter;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public final class TimerManager {
    public static volatile TimerManager instance;

    public HashMap<String, Disposable> timers;

//interface
    public interface TimerCallback {
        void onFinish();
    }

//instance
    public TimerManager() {
    }

    /**
     * Double-checked locking on a volatile field: only the first caller that still finds it null
     * inside the lock creates the instance, and later callers skip the lock.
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
        // A disposed handle stays in the map, so cancelling it again, or cancelling a key never
        // used, does nothing.
        Disposable timer = getTimers().get(key);
        if (timer != null && !timer.isDisposed()) {
            timer.dispose();
            AppLog.debug(ExceptionFormatter.concat("定时器解除绑定 ->", key));
        }
    }

    public final Map<String, Disposable> getTimers() {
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
        // interval first fires after delay and then every delay ms, so 1000 gives onFinish at
        // about 1 s, 2 s and 3 s until the key is cancelled. interval emits on RxJava's
        // computation scheduler, so subscribeOn(io) does not move the ticks, and observeOn moves
        // onFinish to the main thread.
        Observable.interval(delay, unit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Cancelling before putting matters: put alone would replace the old
                        // handle in the map while its subscription kept ticking, with no way left
                        // to cancel it.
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

    public final void scheduleTimer(final String key, long delay, final TimerCallback callback) {
        TimeUnit unit = TimeUnit.MILLISECONDS;
        // Works like startTimer but has no observeOn, so onFinish runs on the computation thread
        // that emits the ticks, not on the main thread.
        Observable.interval(delay, unit)
                .subscribeOn(Schedulers.io())

                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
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
     * One delayed run with no observeOn, like scheduleTimer's first tick.
     */
    public final void scheduleOnce(final String key, long delay, final TimerCallback callback) {
        TimeUnit unit = TimeUnit.MILLISECONDS;
        // timer emits once after delay and then completes. onComplete does nothing here, so the
        // key keeps its handle until it is replaced or cancelled.
        Observable.timer(delay, unit)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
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
     * One delayed run observed through AndroidSchedulers.mainThread(); the key is released when it
     * completes. A null callback cancels it at the tick.
     */
    public final void scheduleUntilDone(final String key, long period, final TimerCallback callback) {
        TimeUnit unit = TimeUnit.MILLISECONDS;
        // There is no subscribeOn here: the timer still runs on the computation scheduler, and
        // observeOn delivers the tick to the main thread.
        Observable.timer(period, unit)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable handle) {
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


    public final void scheduleRepeat(final String key, long period, final TimerCallback callback) {
        TimeUnit unit = TimeUnit.MILLISECONDS;
        // Identical to scheduleTimer except that onComplete also cancels the key. onFinish runs on
        // the computation thread once per period until the key is cancelled.
        Observable.interval(period, unit).subscribeOn(Schedulers.io()).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable handle) {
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
