package command;

import app.protocol.CommandFrame;
import app.protocol.CommandParam;

import java.util.ArrayList;

/**
 * Builds the frames sent to the ACM production board: unit address 6A, a 2-byte function code and
 * five 2-byte parameters (count 05, 0A bytes), like the heartbeat and cleaning frames.
 */
public final class CommandFactory {

    private CommandFactory() {
    }

    /** A frame with function code functionCode whose first parameter is first, the rest 0000. */
    public static CommandFrame frame(String name, String functionCode, String first) {
        CommandFrame frame = new CommandFrame();
        frame.commandName = name;
        frame.active = false;
        frame.address = new CommandParam("单元地址", "6A", 1);
        frame.functionCode = new CommandParam("功能码", functionCode, 2);
        frame.paramCount = new CommandParam("参数个数", "05", 1);
        frame.paramLen = new CommandParam("参数字节长度", "0A", 1);
        ArrayList<CommandParam> params = new ArrayList<>();
        params.add(new CommandParam("参数1", first, 2));
        for (int i = 2; i <= 5; i++) {
            params.add(new CommandParam("参数" + i, "0000", 2));
        }
        frame.params = params;
        return frame;
    }

    /** Production status query for one channel (AAF1 or AAF2). */
    public static CommandFrame build(String channel) {
        return frame("制作命令状态", "53A0", channel);
    }

    /** Acknowledges the board's production receipt (5300) for one channel. */
    public static CommandFrame createAckCommand(String channel) {
        return frame("制作命令回执", "5300", channel);
    }

    /** Sends a device status code (such as 4205, 4206, 4207) to the board in a heartbeat frame. */
    public static CommandFrame createCommand(String status) {
        return frame("心跳", "4841", status);
    }

    /** Asks the board for the pot, cake and environment temperatures. */
    public static CommandFrame createTemperatureCommand() {
        return frame("温度", "4850", "0000");
    }

    /** Asks the board for the stock of one material aisle. */
    public static CommandFrame queryMaterial(String aisle) {
        return frame("查询命令", "4D00", aisle);
    }

    /** Test command: runs the sauce unit with sauce number (1 to 4). */
    public static CommandFrame selectSauce(int number) {
        return frame("涂酱", "5308", String.format("%04X", number));
    }
}
