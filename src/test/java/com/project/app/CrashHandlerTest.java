/*
 * Starts CrashChild in a fresh JVM using this JVM's java binary, classpath and library path, with
 * stderr merged into stdout. It then checks for exit status 1 and for the toast and finishing
 * lines printed by the child's shutdown hook.
 */
package com.project.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/**
 * The crash handler ends the process, so it runs in a child JVM (CrashChild).
 */
public class CrashHandlerTest extends AppTest {

    @Test
    public void uncaughtExceptionShowsTheMessageClosesTheScreensAndEndsTheProcess() throws Exception {
        ProcessBuilder child = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", System.getProperty("java.class.path"), "-Djava.library.path=" + System.getProperty("java.library.path"),
                "-Drobolectric.usePreinstrumentedJars=false", "--add-opens", "java.base/java.io=ALL-UNNAMED",
                "org.junit.runner.JUnitCore", CrashChild.class.getName());
        Process process = child.redirectErrorStream(true).start();
        // All output is read before waitFor so the child never blocks on a full pipe. The output
        // is also the message of every assertion, so a failure shows the child's log.
        String output = new String(process.getInputStream().readAllBytes(), "UTF-8");
        assertEquals(output, 1, process.waitFor());
        assertTrue(output, output.contains("toast: 很抱歉,程序出现异常,即将退出。java.lang.IllegalStateException: worker failed"));
        assertTrue(output, output.contains("screens finishing: true true"));
    }
}
