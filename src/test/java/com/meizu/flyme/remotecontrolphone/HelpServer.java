package com.meizu.flyme.remotecontrolphone;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Runs stubs/servers/helpserver.py for a test class and keeps the lines it prints. */
public class HelpServer {
    private static Process server;
    public static final List<String> log = Collections.synchronizedList(new ArrayList<String>());

    public static void start() throws Exception {
        log.clear();
        server = new ProcessBuilder("python3", "stubs/servers/helpserver.py").redirectErrorStream(true).start();
        final BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        new Thread(() -> {
            try {
                for (String line = out.readLine(); line != null; line = out.readLine()) {
                    log.add(line);
                }
            } catch (Exception ignored) {
            }
        }).start();
        waitFor("help server on");
    }

    public static void stop() {
        server.destroy();
    }

    /** The first line printed that holds text, waiting up to 10 s. */
    public static String waitFor(String text) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            synchronized (log) {
                for (String line : log) {
                    if (line.contains(text)) {
                        return line;
                    }
                }
            }
        }
        throw new AssertionError("the help server never printed " + text + ": " + log);
    }
}
