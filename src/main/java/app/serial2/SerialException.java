/*
 * Carries a numeric error code and a description for serial failures. Fixed conditions are shared
 * static instances that SerialBase throws, while other codes, such as 215, are built on demand.
 */
package app.serial2;

public final class SerialException extends Exception {

    // 通用打开,关闭,发送
    static {
        new SerialException(201, "串口打开失败");
        new SerialException(202, "串口关闭失败");
        new SerialException(203, "数据发送错误");
    }

    /**
     * Each shared instance records its stack trace at class initialisation, not at the throw site,
     * so identify errors by code or identity rather than by trace.
     */
    public static final SerialException timeoutError = new SerialException(204, "数据返回超时");

    static {
        new SerialException(205, "数据起始标志错误");
    }

    public static final SerialException tooLongError = new SerialException(206, "返回数据长度过长");
    public static final SerialException crcError = new SerialException(207, "数据帧校验错误");
    public static final SerialException commandError = new SerialException(208, "数据帧命令错误");
    public static final SerialException ioError = new SerialException(213, "写读异常");
    public static final SerialException addressError = new SerialException(209, "数据地址错误");

    static {
        new SerialException(210, "任务进行中，发送失败");
    }

    public static final SerialException notOpenError = new SerialException(214, "串口未打开或已关闭");

    public int code;
    public String description;

    public SerialException(int code, String description) {
        super(description);
        this.code = code;
        this.description = description;
    }

    public final int getCode() {
        return this.code;
    }

    /**
     * Returns the description, which is also the message passed to the superclass.
     */
    @Override
    public final String getMessage() {
        return this.description;
    }
}
