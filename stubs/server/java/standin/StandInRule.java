/*
 * Starts the server stand-in (ServerStandIn, the program's backend) inside a test and stops it
 * afterwards. By default it listens on the port of the settings file named by the system property
 * dhpad.config (the app reads that file once per run: app.core.OrderConfigHolder), and rewrites
 * that file so that it points baseUrl, wsUrl, wsPlayUrl and logUploadUrl at the stand-in, with
 * the stand-in's payPublicKey.
 */
package standin;

import com.google.gson.JsonParser;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.rules.ExternalResource;

public final class StandInRule extends ExternalResource {
    private final int port;
    private ServerStandIn standIn;

    /** On the port of the settings file named by dhpad.config. */
    public StandInRule() {
        this(-1);
    }

    /** On this port (0: a free one). */
    public StandInRule(int port) {
        this.port = port;
    }

    public ServerStandIn server() {
        return standIn;
    }

    public static File settingsFile() {
        String path = System.getProperty("dhpad.config");
        return path == null ? null : new File(path);
    }

    /** The port of baseUrl in the settings file, or 0 when there is none. */
    public static int settingsPort() {
        try {
            File file = settingsFile();
            if (file == null || !file.isFile()) {
                return 0;
            }
            String baseUrl = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject().get("baseUrl").getAsString();
            return Math.max(0, URI.create(baseUrl).getPort());
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    protected void before() throws Throwable {
        standIn = new ServerStandIn().start(port >= 0 ? port : settingsPort());
        File file = settingsFile();
        if (file != null) {
            standIn.writeSettings(file);
        }
    }

    @Override
    protected void after() {
        if (standIn != null) {
            standIn.stop();
        }
    }
}
