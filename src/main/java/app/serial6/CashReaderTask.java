package app.serial6;

import androidx.appcompat.widget.ReaderRunnable;

import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingDeque;

import app.callback.Callback;
import app.evrevex.EvreVexMessageConf;
import app.startup.ByteUtils;
import port.EventSink;
import app.helpers.AppLog;
import bytes.ByteData;

/**
 * 返回数据（粘包，拆包的处理）
 */
public final class CashReaderTask implements Callback
{
    public final String name;
    public final LinkedBlockingDeque<ByteData> queue;
    public final EventSink mIActionDispatch;
    public boolean running;
    public byte[] pending;
    public ByteBuffer byteBuffer;
    public Thread thread;
    public final ReaderRunnable r;

    /**
     * Frames use the same layout as the POS path of SerialReaderTask: a 0xAA header and the length
     * byte at index 1.
     */
    public CashReaderTask(EventSink iActionDispatch) {
        this.name = "CashReaderTask";
        this.mIActionDispatch = iActionDispatch;
        this.queue = new LinkedBlockingDeque();
        this.r = new ReaderRunnable(this,2);
    }

    @Override
    public final void onStart() {
        this.running = true;
    }

    @Override
    public final void onResult(ByteData msg) {
        this.queue.offer(msg);
    }

    /**
     * Acts only on a live thread that is not yet interrupted; otherwise the reference is kept.
     * onError does not replace a thread that is still alive.
     */
    @Override
    public final void onFinish() {
        Thread rt = this.thread;
        if (rt != null && rt.isAlive() && !rt.isInterrupted()) {
            this.running=true;
            rt.interrupt();
            this.thread = null;
        }
    }

    /**
     * The reader is replaced only when none exists or it has ended, so only one reader drains the
     * queue.
     */
    @Override
    public final void onError() {
        Thread rt = this.thread;
        if (rt == null || !rt.isAlive()) {
            this.running = false;
            this.thread = new Thread(this.r, "POS task thread" );
            rt = this.thread;
            if (rt != null) {
                rt.start();
            }
        }
    }

    /**
     * Blocks on take() unless pending holds bytes and the queue is empty. In that case pending
     * alone is processed again, so stuck-together frames come out one per call.
     */
    public final boolean readPacket() throws InterruptedException {
        ByteBuffer byteBuffer;
        byte[] src = this.pending;
        if (src != null) {
            if (!(src.length == 0)) {
                if (this.queue.size() > 0) {
                    byteBuffer = this.toByteBuffer(this.queue.take());
                } else {
                    byteBuffer = this.toByteBuffer(null);
                }
            } else {
                byteBuffer = this.toByteBuffer(this.queue.take());
            }
        } else {
            byteBuffer = this.toByteBuffer(this.queue.take());
        }
        this.byteBuffer = byteBuffer;
        ByteBuffer byteBuffer2 = this.byteBuffer;
        if (byteBuffer2 != null) {
            byte[] array = byteBuffer2.array();
            if (!(array.length == 0)) {
                AppLog.debug(this.name + " Serial->byteBuffer.array():" + ByteUtils.toHexString(byteBuffer2.array()));
                // flip sets position to 0. The extraction below depends on this, because
                // endPosition serves both as the frame length and as the absolute buffer position.
                byteBuffer2.flip();
                byte[] completeFrame=null;
                ByteBuffer current = this.byteBuffer;
                if (current != null) {
                    byte[] src2 = current.array();
                    int position = current.position();
                    byte[] concatCompleteBody = ByteUtils.subBytes(src2, position, current.array().length - current.position());
                    // With fewer than 5 bytes, or a frame longer than the data, completeFrame
                    // stays null and position stays 0, so the whole buffer is carried into
                    // pending.
                    if (concatCompleteBody.length >= 5) {
                        Byte header = concatCompleteBody[0];
                        byte Stx = header;
                        AppLog.debug("concatCompleteBody-> " + ByteUtils.toHexString(concatCompleteBody));
                        if (Stx == (byte)0xAA) {
                            // Frame length is byte 1 plus 3, so 0x05 gives an 8-byte frame.
                            int endPosition = (concatCompleteBody[1] & 0xFF) + 3;
                            if (endPosition <= concatCompleteBody.length) {
                                current = this.byteBuffer;
                                current.position(endPosition);
                                completeFrame = ByteUtils.subBytes(concatCompleteBody, 0, endPosition);
                            }
                        } else {
                            // A bad header drops all buffered bytes. There is no search for the
                            // next 0xAA.
                            this.pending = null;
                            this.byteBuffer = null;
                            AppLog.debug(this.name + " 不合法数据-> 清除数据");
                        }
                    }
                }

                // Remaining bytes are kept as pending when there is at least one.
                if (this.byteBuffer != null && byteBuffer2.array().length > byteBuffer2.position()) {
                    byte[] rest = ByteUtils.subBytes(byteBuffer2.array(), byteBuffer2.position(), byteBuffer2.array().length - byteBuffer2.position());
                    byte[] pendingBytes = this.pending;
                    if (pendingBytes != null) {
                        if (!(pendingBytes.length == 0)) {
                            rest = ByteUtils.concat(this.pending, rest);
                        }
                    }

                    this.pending = rest;
                    AppLog.debug(this.name + " Serial-> temporaryBytes - >" + ByteUtils.toHexString(this.pending));
                }

                if (completeFrame == null) {
                    AppLog.debug(this.name + " Serial-> bodyHexData是空数据");
                    return false;
                }

                // Parse failures and exceptions are ignored or logged here. The method still
                // returns true because a frame was consumed.
                try {
                    EvreVexMessageConf posResponse = new EvreVexMessageConf();
                    boolean isParseSuccess = posResponse.parseMessage(completeFrame);
                    if (isParseSuccess) {
                        AppLog.debug(this.name + " Serial->收到数据->");
                        EventSink dispatch = this.mIActionDispatch;
                        dispatch.dispatchAction("action_read_complete", posResponse);
                    }
                } catch (Exception e) {
                    AppLog.logMessage(this.name + " analysisAndDispatch Error-> " + e.getMessage());
                    AppLog.logException(e);
                }

                return true;
            }
        }

        return false;
    }

    public final ByteBuffer toByteBuffer(ByteData msg) {
        ByteBuffer byteBuffer = null;
        if (msg != null) {
            if (this.pending != null) {
                byte[] src = this.pending;
                if (!(src.length == 0)) {
                    byte[] src2 = ByteUtils.concat(this.pending, msg.data);
                    byteBuffer = ByteBuffer.allocate(src2.length);
                    byteBuffer.put(src2);
                    this.pending = null;
                    return byteBuffer;
                }
            }

            byteBuffer = ByteBuffer.allocate(msg.data.length);
            byteBuffer.put(msg.data);
        } else if (this.pending != null) {
            byte[] src = this.pending;
            if (!(src.length == 0)) {
                byteBuffer = ByteBuffer.allocate(src.length);
                byteBuffer.put(src);
                this.pending = null;
                return byteBuffer;
            }
        }
        return byteBuffer;
    }
}
