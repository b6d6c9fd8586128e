/*
 * Schedules a repeating timer under a fixed key that runs ChangeStatusPollTask(false), passing 100
 * ms as the delay, and returns Unit.
 */
package app.mdb.serial;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.helpers.TimerManager;

public final class PollChangeTask extends Lambda<Object> implements Function0<Object> {
    public static final PollChangeTask INSTANCE = new PollChangeTask();

    PollChangeTask() {
        // Arity 0 matches the no-argument invoke.
        super(0);
    }

    @Override
    public final Object invoke() {
        long delayMillis = 100L;
        TimerManager.getInstance().scheduleRepeat("MDBPaymentFlowManager-PollChange", delayMillis, new ChangeStatusPollTask(false));
        return Unit.INSTANCE;
    }
}
