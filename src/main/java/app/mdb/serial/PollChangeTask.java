package app.mdb.serial;

import app.helpers.TimerManager;

public final class PollChangeTask extends la.e_2 implements ka.a_2 {
    public static final PollChangeTask INSTANCE = new PollChangeTask();

    @Override
    public final Object a() {
        long delayMillis = 100L;
        // Schedules a single change-status poll 100 ms later under the PollChange timer key.
        TimerManager.getInstance().scheduleOnce("MDBPaymentFlowManager-PollChange", delayMillis, new ChangeStatusPollTask(false));
        return ba.g_2.a;
    }
}
