/*
 * Reads the call file named by the calls property, or examples/calls.txt, skipping blank lines and
 * lines starting with #. Each line either creates a view or sends a call through one shared
 * FlutterHost. Its output is followed by the events collected since the previous line, which are
 * then cleared, so each line shows only its own.
 */
package com.bradeza.flutter_qn_rtc;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * The start: runs a file of calls, one a line, through the plug-in as the Flutter host would, and
 * prints each reply, each event that reached Dart and the log. Not a test: it runs with
 * {@code mvn test -Dtest=Example -Dcalls=FILE}.
 * <pre>
 * create VIEW_TYPE VIEW_ID [JSON creation params]
 * CHANNEL METHOD [JSON arguments]
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
        FlutterHost host = new FlutterHost();
        ShadowLog.stream = System.out;
        long lastLine = System.nanoTime();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "examples/calls.txt")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // The Android clock is kept in step with real time, as on a device.
            ShadowSystemClock.advanceBy(Duration.ofNanos(System.nanoTime() - lastLine));
            lastLine = System.nanoTime();
            try {
                boolean create = line.startsWith("create ");
                int parts = create ? 4 : 3;
                // The split limit keeps the JSON, spaces included, whole in the last word: create
                // lines have four parts, call lines three, and a line without JSON passes null.
                String[] words = line.split("\\s+", parts);
                Object arguments = words.length < parts ? null
                        : JSON.parse(words[parts - 1], JSON.DEFAULT_PARSER_FEATURE & ~Feature.UseBigDecimal.getMask());
                if (create) {
                    host.create(words[1], Integer.parseInt(words[2]), arguments);
                    System.out.println("created " + words[1] + "_" + words[2]);
                } else {
                    System.out.println(host.call(words[0], words[1], arguments));
                }
            } catch (RuntimeException e) {
                System.out.println("failed: " + e);
            }
            host.events.forEach(event -> System.out.println("event " + event));
            host.events.clear();
        }
    }
}
