/*
 * Owns the one serial port to the MDB board and turns board requests into MdbResult values. The
 * static block builds the port and its listener, and for POS vendor 1 it hands a startup task to
 * TimerManager. connect picks a path, opens the port and schedules a delayed init task. Each
 * request method pairs a factory, which builds a fresh parameter object, with a handler, which
 * sends it. Both go through execute, which maps the outcome to code 0 on success, -1 when the port
 * is not open, -2 on an exception, and otherwise the parameter's status.
 */
package app.mdb.serial;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.config.ConfigEntity;
import app.core.OrderConfigHolder;
import app.core.UsbPortScanner;
import app.helpers.AppLog;
import app.helpers.TimerManager;
import app.packet2.Packet;
import app.serial2.ActionRouter;
import app.serial2.SerialDevice;
import app.serialio.SerialListener;
import app.serialport.SerialPort2;
import java.io.File;
import protocol.params.CbReplyPara;
import protocol.params.CheckPara;
import protocol.params.CoinModePara;
import protocol.params.HcReplyPara;
import protocol.params.MpReplyPara;
import protocol.params.PayReplyPara;
import protocol.params.PmReplyPara;
import protocol.params.ResultReplyPara;

public final class MdbSerialManager {
    public static final MdbSerialManager INSTANCE = new MdbSerialManager();
    /**
     * Built once in the static block and shared by every method; connect opens this same object.
     */
    public static final SerialPort2 serialPort;
    /**
     * Holds the path and baud from the latest connect call. They are written before the open
     * attempt, so they keep the requested values even when opening fails.
     */
    public static String portPath = null;
    public static int baudRate = 9600;

    /**
     * Written only by updateHardwareFlags; all three become false when that read returns no data.
     */
    public static boolean withPos;
    public static boolean withCash;
    public static boolean withPulse;
    public static boolean coinLack;
    public static int lastStatusCode;

    static {
        SerialPort2 port = new SerialPort2(3);
        // The listener is attached only when the port has none, so an existing listener is kept.
        if (port.listener == null) {
            port.listener = new SerialListener();
        }
        serialPort = port;

        ConfigEntity cfg = OrderConfigHolder.getConfig();
        StringBuilder sb = new StringBuilder();
        sb.append("MDBSerialManager- POSVendor-> ");
        sb.append(cfg.getPosVendor());
        AppLog.logMessage(sb.toString());
        // Only POS vendor 1 gets the startup task, which goes to TimerManager under a fixed name
        // with a 5000 ms delay and an ActionRouter built from the config and 3.
        if (cfg.getPosVendor() == 1) {
            TimerManager.getInstance().scheduleUntilDone("MDBSerialManager-TimerStart", 5000L, new ActionRouter(cfg, 3));
        }
    }

    private MdbSerialManager() {
    }

    /**
     * Synchronized on the singleton, so concurrent connect calls run one at a time. The return
     * value is the port's open state, whatever happens when the init task is scheduled.
     */
    public final synchronized boolean connect(String devicePath, int baud) {
        String path = devicePath;
        // Paths are tried in this order: the given path, then the scanner's ttyS3Port as an
        // absolute path, then /dev/ttyS4. For example, null with no scanned port opens /dev/ttyS4.
        if (path == null) {
            File found = UsbPortScanner.getInstance().ttyS3Port;
            path = found != null ? found.getAbsolutePath() : null;
            if (path == null) {
                path = "/dev/ttyS4";
            }
        }
        portPath = path;
        baudRate = baud;
        SerialPort2 port = serialPort;
        port.open(path, baud);
        boolean opened = port.isOpen();
        StringBuilder sb = new StringBuilder();
        sb.append("MDBSerialManager- [Connected] -> result=");
        sb.append(opened);
        sb.append(", path=");
        sb.append(portPath);
        sb.append(", baud=");
        sb.append(baudRate);
        sb.append(", error=");
        SerialListener listener = (SerialListener) port.listener;
        String error;
        if (listener == null || (error = listener.lastError) == null) {
            error = "";
        }
        sb.append(error);
        AppLog.logMessage(sb.toString());

        // The init task runs 3000 ms later. If scheduling throws, the error is only logged and
        // connect still returns normally.
        try {
            TimerManager.getInstance().scheduleOnce("DelayReadMDBInfo", 3000L, MdbSerialTask.INIT_TASK);
        } catch (Exception ex) {
            AppLog.logMessage("ex->" + ex.getMessage());
            AppLog.logException(ex);
        }
        return opened;
    }

    // Runs one board command while the port is open and wraps the outcome.
    public final <T extends Packet> MdbResult<T> execute(
            String functionName,
            Function0<? extends T> factory,
            Function2<? super SerialDevice, ? super T, Unit> block
    ) {
        SerialPort2 port = serialPort;
        SerialListener lock = port.getListener();
        SerialDevice board;
        // The board is read under the listener's monitor, and that lock is released before the
        // command runs.
        synchronized(lock) {
            board = lock.board;
        }

        // Fails fast with code -1 and null data; in that case neither the factory nor the handler
        // is called.
        if (board == null || !port.isOpen()) {
            return new MdbResult<>(false, -1, "串口未打开", functionName, null);
        }

        try {
            T para = factory.invoke();
            block.invoke(board, para);
            // isSuccess is read as soon as block returns, so the result reflects para at that
            // moment. For example, a failure with status 5 and a null name gives code 5 and an
            // empty message.
            if (para.isSuccess()) {
                return new MdbResult<>(true, 0, "", functionName, para);
            }
            String paraName = para.name;
            if (paraName == null) {
                paraName = "";
            }
            return new MdbResult<>(false, para.status, paraName, functionName, para);
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("MDBSerialManager- ");
            sb.append(functionName);
            sb.append(" error-> ");
            sb.append(e.getMessage());
            AppLog.logMessage(sb.toString());
            AppLog.logException(e);
            String message = e.getMessage();
            return new MdbResult<>(false, -2, message != null ? message : "未知异常", functionName, null);
        }
    }

    public final MdbResult<CoinModePara> requestPulseBalance(int channel, int count) {
        // The channel is added to the operation name, so channel 2 gives pulseBalance-2; count
        // goes only into the request.
        return execute("pulseBalance-" + channel, new RequestPulseBalanceFactory(channel, count), RequestPulseBalanceHandler.INSTANCE);
    }

    public final MdbResult<CheckPara> queryPulseBalance(int channel) {
        return execute("getPulseBalance-" + channel, new PulseBalanceFactory(channel), PulseBalanceHandler.INSTANCE);
    }

    /**
     * Copies the hardware config into the static flags; withCoin is logged but not stored. A
     * result without data, such as code -1 or -2, logs null for each flag and clears all three. A
     * failed read that still carries data copies its flags.
     */
    public final void updateHardwareFlags() {
        MdbResult<HcReplyPara> result = execute("readHardwareConfig", HardwareConfigRequestFactory.INSTANCE, HardwareConfigHandler.INSTANCE);
        StringBuilder sb = new StringBuilder();
        sb.append("MDBSerialManager- readHardwareConfigStatus-> isWithPOS:");
        HcReplyPara data = result.data;
        sb.append(data != null ? Boolean.valueOf(data.withPos) : null);
        sb.append(",isWithCoin:");
        HcReplyPara coinData = result.data;
        sb.append(coinData != null ? Boolean.valueOf(coinData.withCoin) : null);
        sb.append(",isWithCash:");
        HcReplyPara cashData = result.data;
        sb.append(cashData != null ? Boolean.valueOf(cashData.withCash) : null);
        sb.append(",isWithPulse:");
        HcReplyPara pulseData = result.data;
        sb.append(pulseData != null ? Boolean.valueOf(pulseData.withPulse) : null);
        AppLog.logMessage(sb.toString());

        HcReplyPara data2 = result.data;
        withPos = data2 != null && data2.withPos;
        HcReplyPara data3 = result.data;
        withCash = data3 != null && data3.withCash;
        HcReplyPara data4 = result.data;
        withPulse = data4 != null && data4.withPulse;
    }

    public final MdbResult<CbReplyPara> changeBalance(int amount) {
        return execute("changeBalance", new ChangeBalanceFactory(amount), ChangeBalanceHandler.INSTANCE);
    }

    public final MdbResult<PayReplyPara> notifyPayment(boolean enable) {
        return execute("notifyPayment", new NotifyPaymentFactory(enable), NotifyPaymentHandler.INSTANCE);
    }

    public final MdbResult<PmReplyPara> getPayAmount() {
        return execute("getPayAmount", PayAmountFactory.INSTANCE, PayAmountHandler.INSTANCE);
    }

    public final MdbResult<MpReplyPara> getMinPayoutAmount() {
        return execute("getMinPayoutAmount", MinPayoutFactory.INSTANCE, MinPayoutHandler.INSTANCE);
    }

    public final MdbResult<ResultReplyPara> notifyResult(boolean enable) {
        return execute("notifyResult", new NotifyResultFactory(enable), NotifyResultHandler.INSTANCE);
    }
}
