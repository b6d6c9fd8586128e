package command;

import java.util.Arrays;
import java.util.List;

/**
 * Shared flags of the board and WebSocket links, and the code tables of the production steps.
 */
public final class CommandRegistry {
    public static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /** The WebSocket to the server is open (heartbeats and reports are sent only then). */
    public static volatile boolean connected;
    /** The server has put the device in reset (reported as OFFLINE). */
    public static volatile boolean isDeviceReset;
    /** The ACM board reported a reset in progress (heartbeat status 0001). */
    public static volatile boolean deviceResetPending;

    /** Step codes of one production (53A0 frames), in the order the board runs them. */
    private static final List<String> PROCESS_CODES = Arrays.asList(
            "5300", "5301", "5302", "5303", "5304", "5305", "5306", "5307", "5308", "5309", "530A",
            "530B", "530C", "530D", "530E", "530F", "5310", "5311", "5312", "5313", "5314", "5315",
            "5316", "5317", "5318", "5330");

    private CommandRegistry() {
    }

    /** Ordered step codes; a code's index gives the production progress. */
    public static List<String> getProcessCodes() {
        return new java.util.ArrayList<>(PROCESS_CODES);
    }

    /** Step codes that count as production activity. */
    public static List<String> getCommandCodes() {
        return PROCESS_CODES;
    }
}
