package com.meizu.flyme.tvassistant;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.rules.ExternalResource;

/**
 * A stand-in server of stubs/servers for a test class (@ClassRule) or a test (@Rule): started with
 * its arguments, ready when it prints its first line, its printout kept.
 */
public class StandIn extends ExternalResource {
    private final List<String> command = new ArrayList<>(Arrays.asList("python3"));
    private Process process;
    public final List<String> log = Collections.synchronizedList(new ArrayList<String>());

    public StandIn(String server, String... args) {
        command.add("stubs/servers/" + server + ".py");
        Collections.addAll(command, args);
    }

    @Override
    protected void before() throws Throwable {
        log.clear();
        process = new ProcessBuilder(command).redirectErrorStream(true).start();
        final BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        new Thread(() -> {
            try {
                for (String line = out.readLine(); line != null; line = out.readLine()) {
                    log.add(line);
                }
            } catch (Exception ignored) {
            }
        }).start();
        await("", false);
    }

    @Override
    protected void after() {
        process.destroy();
        try {
            process.waitFor();
        } catch (InterruptedException ignored) {
        }
    }

    /** The first line printed that holds the text, waiting up to 10 s with the main looper running. */
    public String waitFor(String text) throws InterruptedException {
        return await(text, true);
    }

    /** As waitFor; without the main looper for a class rule, which starts before the test's Android does. */
    private String await(String text, boolean looper) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            synchronized (log) {
                for (String line : log) {
                    if (line.contains(text)) {
                        return line;
                    }
                }
            }
            if (looper) {
                FromStart.idle(50);
            } else {
                Thread.sleep(50);
            }
        }
        throw new AssertionError(command + " never printed " + text + ": " + log);
    }

    /** Writes a line to the server's standard input (gameservice.py takes commands there). */
    public void send(String line) throws Exception {
        process.getOutputStream().write((line + "\n").getBytes("UTF-8"));
        process.getOutputStream().flush();
    }
}
