package com.meizu.flyme.app;

import java.io.File;
import java.net.Socket;

import org.junit.rules.ExternalResource;

/** Starts stubs/servers/appstore.py for a test class and points both store hosts at it. */
public class AppStoreServer extends ExternalResource {

    static final String SECRET = "test-secret";
    private static final String ADDRESS = "127.0.0.1:18090";
    private Process process;

    @Override
    protected void before() throws Exception {
        System.setProperty("tvassistant.host.tvapp", ADDRESS);
        System.setProperty("tvassistant.host.apps", ADDRESS);
        // The app's start hands this setting to BaseUrlBuilder, on its own thread.
        System.setProperty("tvassistant.msecurity.a", SECRET);
        process = new ProcessBuilder("python3", "stubs/servers/appstore.py", "--port", "18090", "--secret", SECRET)
                .redirectErrorStream(true).redirectOutput(new File("target/appstore.log")).start();
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket("127.0.0.1", 18090)) {
                return;
            } catch (Exception e) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("app store stand-in did not start");
    }

    @Override
    protected void after() {
        process.destroy();
    }
}
