package com.meizu.flyme.remotecontrolphone;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.robolectric.shadows.ShadowLooper;

/**
 * stubs/servers/tvbox.py for a test class: started with the given arguments, its printout kept.
 */
public abstract class TvBoxStandIn {
    private static Process tv;
    protected static final List<String> log = Collections.synchronizedList(new ArrayList<String>());

    protected static void startTv(String ready, String... args) throws Exception {
        List<String> command = new ArrayList<>();
        Collections.addAll(command, "python3", "stubs/servers/tvbox.py");
        Collections.addAll(command, args);
        tv = new ProcessBuilder(command).redirectErrorStream(true).start();
        final BufferedReader out = new BufferedReader(new InputStreamReader(tv.getInputStream()));
        new Thread(() -> {
            try {
                for (String line = out.readLine(); line != null; line = out.readLine()) {
                    log.add(line);
                }
            } catch (Exception ignored) {
            }
        }).start();
        for (long end = System.currentTimeMillis() + 10000; !log.toString().contains(ready); Thread.sleep(50)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the TV stand-in did not start: " + log);
            }
        }
    }

    @AfterClass
    public static void stopTv() throws InterruptedException {
        tv.destroy();
        tv.waitFor();
        log.clear();
    }

    /** Runs the main looper, its clock going with real time, for up to 10 s until the TV prints the text. */
    protected static void waitFor(String text) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !log.toString().contains(text); ) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the TV never printed " + text + ": " + log);
            }
            idle(50);
        }
    }

    protected static void idle(long millis) throws InterruptedException {
        Thread.sleep(millis);
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }
}
