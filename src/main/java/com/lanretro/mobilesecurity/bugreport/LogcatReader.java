/*
 * Background thread that runs the logcat command and copies each line of its output, plus a
 * newline, into a buffer. Another thread calls start, later calls stopProcess to kill the process,
 * which ends the read loop, and calls getOutput for the text gathered so far. Both appends and
 * reads lock the buffer, so getOutput returns whole lines only.
 */
package com.lanretro.mobilesecurity.bugreport;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public final class LogcatReader extends Thread {
    private static String[] command = new String[]{
        "logcat"
    };
    private int lineCount = 0;
    private Process process = null;
    private StringBuilder output = null;
    private String line = "";

    public LogcatReader() {
        output = new StringBuilder();
    }

    public final void stopProcess() {
        // Returns at once if the process was never started or was already stopped; run also calls
        // this when it exits.
        if (process == null) {
            return;
        }
        process.destroy();
        process = null;
    }

    public final String getOutput() {
        synchronized (output) {
            return output.toString();
        }
    }

    @Override
    public final void run() {
        BufferedReader reader = null;
        try {
            process = Runtime.getRuntime().exec(command);
        } catch (IOException e) {
            String str = "Can't start " + command[0];
            // If logcat can't be started, run ends here and getOutput returns "".
            return;
        }
        try {
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            while (true) {
                line = reader.readLine();
                if (line == null) {
                    break;
                } else {
                    synchronized (output) {
                        output.append(line);
                        output.append("\n");
                    }
                    lineCount++;
                }
            }
        } catch (IOException e) {
            String str = "Error reading from process " + command[0];
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignore) {
                }
            }
            stopProcess();
        }
    }
}
