package app.mdb.serial;

import protocol.params.ResultReplyPara;

/**
 * Each call returns a new ResultReplyPara with the stored success flag.
 */
public final class NotifyResultFactory implements ka.a_2<ResultReplyPara> {
    public final boolean success;

    public NotifyResultFactory(boolean success) {
        this.success = success;
    }

    @Override
    public ResultReplyPara a() {
        return new ResultReplyPara(success);
    }
}
