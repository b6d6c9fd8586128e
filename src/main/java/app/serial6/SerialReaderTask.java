package app.serial6;

import androidx.activity.g_2;

import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingDeque;

import app.protocol.CommandFrame;
import app.pos.PosResponseParser;
import app.callback.Callback;
import app.startup.ByteUtils;
import port.EventSink;
import app.helpers.AppLog;
import bytes.ByteData;

/**
 * 返回数据（粘包，拆包的处理）
 */
public final class SerialReaderTask implements Callback
{
    public final String name;
    public final LinkedBlockingDeque<ByteData> queue;
    public final EventSink mIActionDispatch;
    public boolean running;
    public byte[] pending;
    public ByteBuffer byteBuffer;
    public Thread thread;
    public final g_2 r;
    public final int kind;

    /**
     * Pass 0 or 1. The constructor tests kind against 1, while every other method tests it against
     * 0.
     */
    public SerialReaderTask(EventSink iActionDispatch,int kindIn) {
        kind=kindIn;
        if(kind!=1)
        {
            this.name = "ACMReaderTask";
            this.mIActionDispatch = iActionDispatch;
            this.queue = new LinkedBlockingDeque();
            this.r = new g_2(this,5);
        }
        else
        {
            this.name = "POSReaderTask";
            this.mIActionDispatch = iActionDispatch;
            this.queue = new LinkedBlockingDeque();
            this.r = new g_2(this,6);
        }

    }

    /**
     * The ACM path drops the thread reference whenever one exists. The POS path drops it only
     * after interrupting a live thread that was not yet interrupted. Both raise running before the
     * interrupt.
     */
    @Override
    public final void onFinish() {
        if(kind==0)
        {
            Thread rt = this.thread;
            if (rt != null) {
                if (rt.isAlive()) {
                    this.onStart();
                    rt.interrupt();
                }

                this.thread = null;
            }
        }
        else
        {
            Thread rt = this.thread;
            if (rt != null) {
                if (rt.isAlive() && !rt.isInterrupted()) {
                    this.onStart();
                    rt.interrupt();
                    this.thread = null;
                }
            }
        }

    }

    /**
     * A reader thread is started only when none exists or the last one has ended, so repeated
     * calls never run two readers on one queue. running is lowered before the start.
     */
    @Override
    public final void onError() {
        if(kind==0)
        {
            Thread rt = this.thread;
            if (rt == null || !rt.isAlive()) {
                this.running = false;
                this.thread = new Thread(this.r, "ACM task thread");
                rt = this.thread;
                if (rt != null) {
                    rt.start();
                }
            }
        }
        else
        {
            Thread rt = this.thread;
            if (rt == null || !rt.isAlive()) {
                this.running = false;
                this.thread = new Thread(this.r, "POS task thread");
                rt = this.thread;
                if (rt != null) {
                    rt.start();
                }
            }
        }
    }

    /**
     * The deque is unbounded, so offer does not reject. readPacket takes messages in arrival
     * order.
     */
    @Override
    public final void onResult(ByteData msg) {
        if(kind==0)
        {
            this.queue.offer(msg);
        }
        else
        {
            this.queue.offer(msg);
        }
    }

    @Override
    public final void onStart() {
        if(kind==0)
        {
            this.running = true;
        }
        else
        {
            this.running = true;
        }
    }

    /**
     * Exceptions are logged here and not passed back to readPacket. This includes a
     * ClassCastException when mIActionDispatch is not an IStatusDispatch. A null or unparsed frame
     * is dropped without a log line.
     */
    public final void analysisAndDispatch(byte[] bodyHexData)
    {
        if(kind==0)
        {
            try
            {
                CommandFrame commandInfo = CommandFrame.parse(bodyHexData);
                if (commandInfo != null) {
                    AppLog.debug(this.name + " Serial->收到数据->" + commandInfo.commandName + ", commandInfo ->" + commandInfo);
                    EventSink dispatch = this.mIActionDispatch;
                    dispatch.dispatchAction("action_read_complete", commandInfo);
                }
            } catch (Exception e) {
                AppLog.logMessage(this.name + " analysisAndDispatch Error-> " + e.getMessage());
                AppLog.logException(e);
            }
        }
        else
        {
            try {
                PosResponseParser posResponse = new PosResponseParser();
                boolean isParseSuccess = posResponse.parse(bodyHexData);
                if (isParseSuccess) {
                    AppLog.debug(this.name + " Serial->收到数据->");
                    EventSink dispatch = this.mIActionDispatch;
                    dispatch.dispatchAction("action_read_complete", posResponse);
                }
            } catch (Exception e) {
                AppLog.logMessage(this.name + " analysisAndDispatch Error-> " + e.getMessage());
                AppLog.logException(e);
            }
        }
    }

    /**
     * Reads from position to the end of the backing array, not to the limit. readPacket calls this
     * right after flip, so position is 0 and endPosition also works as an absolute index. When
     * fewer than 5 bytes are present or the frame is incomplete, it returns null and leaves
     * position at 0, so the whole buffer becomes pending.
     */
    public final byte[] extractCompleteFrame()
    {
        byte[] bodyHexData;
        if(kind==0)
        {
            ByteBuffer buffer = this.byteBuffer;
            if (buffer != null) {
                byte[] src = buffer.array();
                int position = buffer.position();
                byte[] concatCompleteBody = ByteUtils.subBytes(src, position, buffer.array().length - buffer.position());
                if (concatCompleteBody.length >= 5) {
                    Byte header = concatCompleteBody[0];
                    // A bad first byte discards both the buffer and the pending bytes. There is no
                    // scan for the next header.
                    if (!this.isValidHead(header)) {
                        this.pending = null;
                        this.byteBuffer = null;
                        AppLog.debug(this.name + " 不合法数据-> 清除数据");
                    } else {
                        // ACM frame length is byte 4 plus 7. For example, byte 4 = 3 gives a
                        // 10-byte frame.
                        int endPosition = (concatCompleteBody[4] & 0xFF) + 7;
                        if (endPosition <= concatCompleteBody.length) {
                            buffer = this.byteBuffer;
                            buffer.position(endPosition);
                            bodyHexData = ByteUtils.subBytes(concatCompleteBody, 0, endPosition);
                            return bodyHexData;
                        }
                    }
                }
            }

            return null;
        }
        else
        {
            ByteBuffer buffer = this.byteBuffer;
            if (buffer != null) {
                byte[] src = buffer.array();
                int position = buffer.position();
                byte[] concatCompleteBody = ByteUtils.subBytes(src, position, buffer.array().length - buffer.position());
                if (concatCompleteBody.length >= 5) {
                    Byte header = concatCompleteBody[0];
                    byte Stx = header;
                    AppLog.debug("concatCompleteBody-> " + ByteUtils.toHexString(concatCompleteBody));
                    if (!this.isValidHead(Stx)) {
                        this.pending = null;
                        this.byteBuffer = null;
                        AppLog.debug(this.name + " 不合法数据-> 清除数据");
                    } else {
                        // POS frame length is byte 1 plus 3, so 0x05 gives 8 bytes. At least 5
                        // bytes must still be buffered before this check runs.
                        int endPosition = (concatCompleteBody[1] & 0xFF) + 3;
                        if (endPosition <= concatCompleteBody.length) {
                            buffer = this.byteBuffer;
                            buffer.position(endPosition);
                            bodyHexData = ByteUtils.subBytes(concatCompleteBody, 0, endPosition);
                            return bodyHexData;
                        }
                    }
                }
            }

            return null;
        }
    }

    public final boolean isValidHead(byte header)
    {
        if(kind==0)
        {
            return header == 106 || header == 107;
        }
        else
        {
            return header == (byte) 0xAA;
        }
    }

    /**
     * Puts pending bytes before the new message so stream order is kept, and consumes pending. The
     * buffer is left with position at its end, so callers must flip it. Returns null when there is
     * no message and no pending bytes.
     */
    public final ByteBuffer toByteBuffer(ByteData msg) {
        ByteBuffer byteBuffer=null;
        if(kind==0)
        {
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
        else
        {
            ByteBuffer byteBuffer1 = null;
            if (msg != null) {
                if (this.pending != null) {
                    byte[] src = this.pending;
                    if (!(src.length == 0)) {
                        byte[] src2 = ByteUtils.concat(this.pending, msg.data);
                        byteBuffer1 = ByteBuffer.allocate(src2.length);
                        byteBuffer1.put(src2);
                        this.pending = null;
                        return byteBuffer1;
                    }
                }

                byteBuffer1 = ByteBuffer.allocate(msg.data.length);
                byteBuffer1.put(msg.data);
            } else if (this.pending != null) {
                byte[] src = this.pending;
                if (src.length == 0) {
                    byteBuffer = null;
                    return byteBuffer;
                }

                byteBuffer1 = ByteBuffer.allocate(src.length);
                byteBuffer1.put(src);
                this.pending = null;
            }

            return byteBuffer1;
        }

    }

    /**
     * Blocks on take() unless pending holds bytes and the queue is empty. In that case pending
     * alone is processed again without waiting, so frames that arrived stuck together are split
     * out one per call. take() throws InterruptedException when onFinish interrupts the thread.
     */
    public final boolean readPacket() throws InterruptedException {
        if(kind==0)
        {
            byte[] src;
            AppLog.debug("ACMReaderTask, hexForwardingWholePack");
            src = this.pending;
            if (src != null) {
                if (!(src.length == 0)) {
                    if (!this.queue.isEmpty()) {
                        this.byteBuffer = this.toByteBuffer(this.queue.take());
                    } else {
                        this.byteBuffer = this.toByteBuffer(null);
                    }
                } else {
                    this.byteBuffer = this.toByteBuffer(this.queue.take());
                }
            } else {
                this.byteBuffer = this.toByteBuffer(this.queue.take());
            }

            ByteBuffer byteBuffer = this.byteBuffer;
            if (byteBuffer != null) {
                byte[] array = byteBuffer.array();
                if (!(array.length == 0)) {
                    AppLog.debug(this.name + " Serial->byteBuffer.array():" + ByteUtils.toHexString(byteBuffer.array()));
                    byteBuffer.flip();
                    byte[] completeFrame = this.extractCompleteFrame();
                    // Leftover bytes are kept whenever any remain after position. After
                    // an invalid header byteBuffer is null, and nothing is kept.
                    if (this.byteBuffer != null && byteBuffer.array().length > byteBuffer.position()) {
                        byte[] rest = ByteUtils.subBytes(byteBuffer.array(), byteBuffer.position(), byteBuffer.array().length - byteBuffer.position());
                        src = this.pending;
                        if (src != null) {
                            int i = src.length;
                            if (!(i == 0)) {
                                rest = ByteUtils.concat(this.pending, rest);
                            }
                        }

                        this.pending = rest;
                        AppLog.debug(this.name + " Serial-> temporaryBytes - >" + ByteUtils.toHexString(this.pending));
                    }

                    // true means one frame was extracted and handed to analysisAndDispatch,
                    // whether or not it parsed.
                    if (completeFrame == null) {
                        AppLog.debug(this.name + " Serial-> bodyHexData是空数据");
                        return false;
                    }

                    this.analysisAndDispatch(completeFrame);
                    return true;
                }
            }

            return false;
        }
        else
        {
            AppLog.debug("POSReaderTask, hexForwardingWholePack");
            byte[] src = this.pending;
            ByteBuffer current;
            if (src != null) {
                if (!(src.length == 0)) {
                    if (this.queue.size() > 0) {
                        this.byteBuffer = this.toByteBuffer(this.queue.take());
                    } else {
                        this.byteBuffer = this.toByteBuffer(null);
                    }
                } else {
                    this.byteBuffer = this.toByteBuffer(this.queue.take());
                }
            } else {
                this.byteBuffer = this.toByteBuffer(this.queue.take());
            }

            current = this.byteBuffer;
            if (current != null) {
                byte[] array = current.array();
                if (!(array.length == 0)) {
                    AppLog.debug(this.name + " Serial->byteBuffer.array():" + ByteUtils.toHexString(current.array()));
                    current.flip();
                    byte[] completeFrame = this.extractCompleteFrame();
                    if (this.byteBuffer != null && current.array().length > current.position()) {
                        byte[] rest = ByteUtils.subBytes(current.array(), current.position(), current.array().length - current.position());
                        src = this.pending;
                        if (src != null) {
                            int i = src.length;
                            if (!(i == 0)) {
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

                    this.analysisAndDispatch(completeFrame);
                    return true;
                }
            }

            return false;
        }

    }
}
