/*
 * Captures the success flag and builds a new ResultReplyPara from it on every invoke.
 */
package app.mdb.serial;

import kotlin.jvm.functions.Function0;

import protocol.params.ResultReplyPara;

public final class NotifyResultFactory implements Function0<ResultReplyPara> {
    public final boolean success;

    public NotifyResultFactory(boolean success) {
        this.success = success;
    }

    @Override
    public ResultReplyPara invoke() {
        return new ResultReplyPara(success);
    }
}
