/*
 * Manages the life cycle of a serial link on top of port hooks that subclasses supply. connect
 * runs connectTask on a cached thread pool; that task calls connectPort and, on any exception,
 * resets the status to 0 and dispatches action_conn_fail. onConnected marks the link connected,
 * builds the SerialSession once, opens its writer and reader and picks a reader task from the
 * device tag. send works only while connectionStatus is 2, and disconnect closes the writer,
 * reader, pool and port in that order before reporting action_disconnection through the shared
 * ConnectionListener.
 */
package app.serial5;

import app.callback.Callback;
import app.connect.ConnectionListener;
import app.helpers.AppLog;
import app.link.SerialCallback;
import app.link.SerialLink;
import app.serial4.SerialReader;
import app.serial4.SerialSession;
import app.serial4.SerialState;
import app.serial6.CashReaderTask;
import app.serial6.SerialReaderTask;
import port.SerialPort;

import bytes.ByteSource;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class SerialConnection implements SerialLink, SerialPort {

    // 0 = disconnected, 2 = connected, 3 = disconnecting
    public final AtomicInteger connectionStatus = new AtomicInteger(0);
    public String deviceName;
    /**
     * Created lazily by connect and shut down and cleared by disconnect, so a connect after a
     * disconnect gets a fresh pool.
     */
    public ExecutorService executor;
    public ConnectionListener eventDispatcher;
    /**
     * Built on the first onConnected and reused across reconnects; send does nothing but log while
     * it is null.
     */
    public SerialSession ioManager;
    public Runnable connectTask = new Runnable() {
        @Override
        public final void run() {
            try {
                SerialConnection.this.connectPort();
            } catch (Exception e) {
                AppLog.logMessage(SerialConnection.this.getTag() + "Serial-> Serial连接失败 -> " + e.getMessage());
                SerialConnection.this.connectionStatus.set(0);
                SerialConnection.this.eventDispatcher.dispatchAction("action_conn_fail", null);
                e.printStackTrace();
            }
        }
    };

    public SerialConnection(String deviceName) {
        this.deviceName = deviceName;
        eventDispatcher = new ConnectionListener();
    }

    //子类实现
    public abstract void connectPort();
    public abstract void closePort() throws IOException;
    // Name used in log lines
    public abstract String getTag();

    @Override
    public final void connect() {
        AppLog.logMessage(getTag() + "Serial-> Serial开始连接");
        ExecutorService exec = executor;
        // A missing or shut-down pool is replaced; a live pool from an earlier connect is reused.
        if (exec == null || exec.isShutdown()) {
            executor = Executors.newCachedThreadPool();
        }
        executor.execute(connectTask);
    }

    @Override
    public final void disconnect() {
        AppLog.logMessage(getTag() + "Serial->准备去断开 disconnect - connectionStatus.get()- >" + connectionStatus.get());
        // An already disconnected link has nothing to close; a status of 2 or 3 both go on, so a
        // second call while disconnecting repeats the teardown.
        if (connectionStatus.get() == 0) {
            return;
        }
        // Setting 3 first makes send refuse new data while the streams are being closed.
        connectionStatus.set(3);
        SerialSession session = ioManager;
        if (session != null) {
            SerialState sender = session.sender;
            if (sender != null) {
                // The writer is flagged closed before its stream closes, and output is cleared in
                // the finally block, so even a failed close leaves it null until onConnected
                // reopens it.
                sender.closed = true;
                AppLog.logMessage(sender.tag + ",Serial-> closeWriterAll-> 关闭写功能");
                try {
                    OutputStream outputStream = sender.output;
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    sender.output = null;
                }
            }
            SerialReader reader = session.reader;
            if (reader != null) {
                reader.stop();
            }
        }
        ExecutorService exec = executor;
        if (exec != null && !exec.isShutdown()) {
            // shutdown stops new tasks from being accepted but does not interrupt a connectTask
            // that is already running.
            executor.shutdown();
            executor = null;
        }
        try {
            // An IOException from the subclass is only printed, so the status still drops to 0 and
            // action_disconnection is still dispatched.
            closePort();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        AppLog.logMessage(getTag() + "Serial->---> 关闭Serial连接");
        connectionStatus.set(0);
        eventDispatcher.dispatchAction("action_disconnection", null);
    }

    @Override
    public final SerialLink send(ByteSource data) {
        // Data is dropped with a log line unless a session exists and the status is exactly 2;
        // during disconnect, for example, the status is 3 and nothing is sent.
        if (ioManager != null && connectionStatus.get() == 2) {
            try {
                ioManager.send(data);
            } catch (IOException e) {
                AppLog.logMessage(getTag() + "发送数据异常 ->" + e.getMessage());
                AppLog.logStackTrace(e.getStackTrace());
                // A write failure tears the whole link down instead of retrying.
                disconnect();
                e.printStackTrace();
            }
        }
        else
        {
            AppLog.logMessage(getTag() + "发送数据-> 连接异常 -> " + connectionStatus.get());
        }
        // Returns this on every path so calls can be chained.
        return this;
    }

    @Override
    public final void setCallback(SerialCallback callback) {
        // The callback is stored on the same dispatcher that every connection action in this class
        // is sent through.
        eventDispatcher.listener = callback;
    }

    public final void onConnected() {
        AppLog.logMessage(getTag() + "Serial-> Serial 打开成功");
        connectionStatus.set(2);
        if (ioManager == null) {
            ioManager = new SerialSession(this, eventDispatcher, this.deviceName);
        }
        SerialSession session = ioManager;
        SerialState sender = session.sender;
        if (sender != null) {
            AppLog.logMessage(sender.tag + ",Serial-> openWriter-> 打开写功能");
            sender.closed = false;
            // The output stream is fetched again on each connect because disconnect closed and
            // cleared the previous one.
            sender.output = sender.port.getOutputStream();
        }
        SerialReader reader = session.reader;
        if (reader != null) {
            reader.input = reader.port.getInputStream();
            android.support.v4.media.b_2.e(new StringBuilder().append(reader.tag).append(", Serial-> openReader-> 打开读取的功能 identity:"), reader.tag);
            Thread thread = reader.readThread;
            // A read thread starts only when none exists or the last one has ended, so a repeated
            // onConnected does not run two read loops.
            if (thread == null || !thread.isAlive()) {
                thread = new Thread(reader.readLoop, android.support.v4.media.b_2.d("reader thread ").append(reader.tag).toString());
                reader.readThread = thread;
                reader.stopped = false;
                thread.start();
            }
            // A pending listener gets onStart once and is then cleared before a new task is chosen
            // from the tag.
            Callback callback = reader.listener;
            if (callback != null) {
                callback.onStart();
                reader.listener = null;
            }
            // Pick the reader task that matches the device type
            String tag = reader.tag;
            // ACM and POS both get a SerialReaderTask, with 0 and 1 as its second argument; COIN
            // gets a CashReaderTask; any other tag leaves listener null, so no onError call
            // follows.
            if (tag != null) {
                if (tag.equals("ACM")) {
                    reader.listener =
                            new SerialReaderTask(reader.eventSink, 0);
                } else if (reader.tag.equals("POS")) {
                    reader.listener =
                            new SerialReaderTask(reader.eventSink, 1);
                } else if (reader.tag.equals("COIN")) {
                    reader.listener =
                            new CashReaderTask(reader.eventSink);
                }
                Callback chosen = reader.listener;
                if (chosen != null) {
                    chosen.onError();
                }
            }
        }
        // Success is reported only after the writer and reader have been set up.
        eventDispatcher.dispatchAction("action_conn_success", null);
    }

}
