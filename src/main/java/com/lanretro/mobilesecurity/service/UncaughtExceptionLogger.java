/*
 * Uncaught-exception handler that turns a crash's stack trace into text and prefixes the thread
 * name when there is one. It keeps the first ten reports in ApplicationLauncher.crashReports and
 * writes every report to the debug log.
 */
package com.lanretro.mobilesecurity.service;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

final class UncaughtExceptionLogger implements Thread.UncaughtExceptionHandler {

    public final void uncaughtException(final Thread t, final Throwable e) {
        StringWriter w = new StringWriter();
        e.printStackTrace(new PrintWriter(w));
        String crashReport = w.toString();
        if (t != null && t.getName() != null) {
            crashReport = "[" + t.getName() + "] " + crashReport;
        }
        // Once ten reports are stored, later crashes are only logged.
        if(ApplicationLauncher.crashReports.size() < 10) {
            ApplicationLauncher.crashReports.add(crashReport);
        }
        Log.d("Acme", crashReport);
    }
}
