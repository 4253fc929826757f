/*
 * Runs one Live Update session for a LiveUpdateManager, reading and writing its context, progress
 * screen, temp path, listener, lock and flags directly. execute resolves the server URL, makes a
 * LiveUpdateSession the manager's listener, then walks the installed products in order. Each is
 * downloaded through the listener, and a successful download is either announced as an application
 * update or handed to every provider that lists it. Cancellation is checked before the loop, after
 * each download and after each item. The final status text is left in
 * LiveUpdateManager.cachedServer. Every exit clears the listener, the updating flag and the
 * schedule flag.
 */
package com.lanretro.mobilesecurity.device;

import android.content.Context;

import com.lanretro.mobilesecurity.ActivityLog;
import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.common.Callback;
import com.lanretro.mobilesecurity.common.UrlConfig;
import com.lanretro.mobilesecurity.license.LicenseSettings;
import com.lanretro.mobilesecurity.ping.PingHelper;
import com.lanretro.mobilesecurity.ping.TelemetryReporter;
import com.lanretro.mobilesecurity.malware.MalwareDefinitionProvider;
import com.lanretro.mobilesecurity.ui.notification.NotificationController;

import java.util.List;

/**
 * Runs a LiveUpdate session for the installed products.
 *
 */
final class UpdateSessionTask implements Callback {

    private LiveUpdateManager manager;

    UpdateSessionTask(LiveUpdateManager manager) {
        this.manager = manager;
    }

    /**
     * Returns null when the manager has no context; LiveUpdateLogger.notifyUser and notifyError
     * drop null messages, so nothing is logged then.
     */
    private String formatString(int pResId, Object... args) {
        if (this.manager.context == null) {
            return null;
        }
        return this.manager.context.getString(pResId, args);
    }

    /**
     * These report helpers do nothing when no progress screen is attached, so a session without a
     * screen runs the same steps with no progress shown.
     */
    private void reportProgress(int progress) {
        if (this.manager.progressScreen != null) {
            this.manager.progressScreen.postProgress(progress, null);
        }
    }

    private void reportStatus(int progress, String status) {
        if (this.manager.progressScreen != null) {
            this.manager.progressScreen.postProgress(progress, status);
        }
    }

    private void reportCompletion(boolean b) {
        if (this.manager.progressScreen != null) {
            this.manager.progressScreen.finishUpdate(b);
        }
    }

    private String getString(int pResId) {
        if (this.manager.context == null) {
            return null;
        }
        return this.manager.context.getString(pResId);
    }

    /**
     * Cancellation path: temp files are deleted with the true flag and completion is reported as
     * false. It is called inside the try, so the finally block still clears the listener and the
     * updating flag.
     */
    private void finishSession() {
        this.manager.writeLock.lock();
        LiveUpdateManager.deleteTempFiles(this.manager.tempPath, true);
        reportCompletion(false);
        this.manager.clearScheduleFlag(true);
        this.manager.writeLock.unlock();
    }

    @Override
    public final void execute() {
        UpdateResult l_res;
        boolean l_defaultSource = true;
        LiveUpdateLogger.logDebug("Norton Ping....");
        PingHelper.triggerPing(this.manager.context, false, false);

        // Cleared first so that text from an earlier session is not shown; this session writes its
        // own final text here.
        LiveUpdateManager.cachedServer = null;
        // A configured server address is used first, then the built-in Live Update URL, and a
        // trailing slash is added either way.
        String l_url = LiveUpdateManager.getServerAddress(this.manager.context);
        if (l_url == null) {
            l_url = UrlConfig.getLiveUpdateUrl();
        }
        this.manager.listener = new LiveUpdateSession(this.manager.context);
        this.manager.listener.setProgressScreen(this.manager.progressScreen);
        LiveUpdateProducts l_principal = new LiveUpdateProducts();
        if (!l_url.endsWith("/")) {
            l_url = l_url + "/";
        }
        LiveUpdateLogger.logDebug("LiveUpdate session starts, server address:" + l_url);
        try {
            // The list always ends with the application's own entry, so l_max is at least 1 and
            // the division below is never by zero. An UpdateException here goes to the outer
            // catch.
            List<LiveUpdateInfo> l_otherProducts = LiveUpdateProducts.getInstalledProducts(this.manager.context);
            int l_max = l_otherProducts.size();
            LiveUpdateLogger.logDebug(l_max + " items found from installed Examplesoft products");
            if (this.manager.isCancelled()) {
                finishSession();
                return;
            }

            reportProgress(10);
            int processed = 0;
            int found = 0;
            int documented = 0;
            int failed = 0;
            boolean selfUpdated = false;
            // Each item owns j points above the base of 10. With 4 items j is 22: the third item
            // starts at 54, its download may add up to 17 (reaching 71), installing is shown at 73
            // and the item ends at 76. Integer division leaves the last two points for the final
            // 100.
            int j = 90 / l_max;
            for (LiveUpdateInfo item : l_otherProducts) {
                processed++;
                String l_name = item.getName();

                // products whose license level is 3 are skipped
                if ((l_name.startsWith("NMS_")
                        && LicenseSettings.getLevelFor(this.manager.context, 2049) == 3)
                        || (l_name.startsWith("scd_") && LicenseSettings
                                .getLevelFor(this.manager.context, 2052) == 3)
                        || (l_name.startsWith(MalwareDefinitionProvider.PRODUCT_NAME) && LicenseSettings
                                .getLevelFor(this.manager.context, 2050) == 3)) {
                    // processed was already incremented, so a skipped item still uses its progress
                    // slot, and when the first item is skipped the first-item telemetry below is
                    // not recorded.
                    continue;
                }

                String ad5Hash = item.getHash();
                String ad5Description = item.getDescription();
                // An item with its own description is fetched from that source instead of the
                // session URL. From then on l_defaultSource stays false for every later item too,
                // since nothing sets it back.
                if (ad5Description == null) {
                    ad5Description = l_url;
                } else {
                    l_defaultSource = false;
                }

                int progressBase = 10 + j * (processed - 1);
                this.manager.listener.setProgressBase(progressBase);
                this.manager.listener.setProgressWeight((j * 4) / 5);
                l_res = this.manager.listener.performUpdate(item, l_defaultSource,
                        ad5Description, this.manager.tempPath);
                // Only the first processed item records telemetry, and a connect or download error
                // records it as a failure.
                if (processed == 1) {
                    TelemetryReporter.recordLiveUpdate(this.manager.context, l_res != UpdateResult.EES_CONNECT_FAILURE
                            && l_res != UpdateResult.EES_DOWNLOAD_ERROR);
                }
                if (this.manager.isCancelled()) {
                    finishSession();
                    return;
                }
                Long l_sequence = this.manager.listener.getNewSequence();

                reportProgress(progressBase + (j * 4) / 5);

                // These results are tolerated and the session moves on to the next item (a connect
                // failure ends it below). Any other result aborts the whole session through the
                // outer catch.
                boolean l_ok = l_res == UpdateResult.OK || l_res == UpdateResult.EES_CONNECT_FAILURE
                        || l_res == UpdateResult.EES_NO_UPDATE;
                l_ok = l_ok
                        || l_res == UpdateResult.EES_TRI_FILE_NOT_FOUND
                        || l_res == UpdateResult.EES_INVALID_TRI_FILE
                        || l_res == UpdateResult.EES_CONTENT_FILE_NOT_FOUND
                        || l_res == UpdateResult.EES_UNZIP_READ_FAILURE
                        || l_res == UpdateResult.EES_UNABLE_TO_UNZIP_TRI_FILE;

                // The exception carries the listener's error message; the outer catch reports the
                // session as cancelled.
                if (!l_ok) {
                    String e_msg = this.manager.listener.getErrorMessage();
                    throw new UpdateFailedException(e_msg);
                }
                switch (l_res) {
                    // A connect failure ends the whole session at once. The status is posted at
                    // progress 0 and the server error becomes the final text. Returning from
                    // inside the try still runs the finally block but skips the temp-file deletion
                    // at the end.
                    case EES_CONNECT_FAILURE:
                        String message = this.manager.context.getString(R.string.eesdll_conn_failure);
                        reportStatus(0, message);
                        String message_i = getString(R.string.error_comm_server);
                        LiveUpdateManager.cachedServer = message_i;
                        LiveUpdateLogger.notifyError(this.manager.context, message_i);
                        reportCompletion(true);
                        this.manager.writeLock.lock();
                        this.manager.clearScheduleFlag(true);
                        this.manager.writeLock.unlock();
                        return;
                    case EES_NO_UPDATE:
                        LiveUpdateLogger.logDebug(l_name + " is up to date!");
                        break;
                    case OK:
                        documented++;
                        LiveUpdateLogger.logDebug("Update for " + l_name + " has been downloaded successfully!");
                        // The application's own update is not passed to providers. Instead the
                        // user is told the new sequence, the manager is marked self-updated and an
                        // install prompt is shown, and break skips the install loop.
                        if (l_name.equals(LiveUpdateProducts.getProductKey(this.manager.context))) {
                            selfUpdated = true;
                            String message_t = formatString(R.string.appupdate_available_pattern, new Object[]{l_sequence});
                            LiveUpdateLogger.notifyUser(this.manager.context, message_t);
                            this.manager.setSelfUpdated(true);
                            this.manager.showInstallPrompt(this.manager.context);
                            break;
                        }
                        reportStatus(progressBase + (j * 9) / 10, getString(R.string.installing_updates));
                        // Every provider listing the item tries to install it. found counts
                        // successful installs, and failed counts false results and exceptions;
                        // neither stops the loop, so one item can add to both counters.
                        for (Object obj : LiveUpdateProducts.getProductsFor(item, this.manager.context)) {
                            UpdateProvider update_provider = (UpdateProvider) obj;
                            try {
                                LiveUpdateLogger.logDebug("Installing update:" + l_name);

                                boolean installed = update_provider.install(this.manager.context, l_name, l_sequence.longValue(), this.manager.tempPath);
                                if (installed) {
                                    found++;
                                    LiveUpdateLogger.logDebug("Install completed for '" + l_name + "',new sequence no:" + l_sequence);
                                    LiveUpdateLogger.notifyUser(this.manager.context, formatString(R.string.text_1_x_x_installed, new Object[]{ad5Hash, l_sequence}));
                                } else {
                                    LiveUpdateLogger.logDebug("Install failed for " + l_name);
                                    LiveUpdateLogger.notifyError(this.manager.context, formatString(R.string.text_1_x_x_install_failed, new Object[]{ad5Hash}));
                                    failed++;
                                }
                            } catch (Exception ex) {
                                failed++;
                                ex.printStackTrace();
                                LiveUpdateLogger.notifyError(this.manager.context, formatString(R.string.text_1_x_x_detailed_info_install_failed, new Object[]{ad5Hash, ex.getMessage()}));
                            }
                        }
                        break;
                    // The tolerated file errors reach here; they are logged, and the item is
                    // counted neither as downloaded nor as failed.
                    default:
                        LiveUpdateLogger.logDebug("Error while processing " + l_name + ":" + l_res);
                        break;
                }
                reportProgress(progressBase + j);
                if (this.manager.isCancelled()) {
                    finishSession();
                    return;
                }
            }
            String listedGag = this.manager.context.getString(R.string.cur_lived_txt);
            // documented counts downloaded items and found counts successful installs; these are
            // the two numbers in the summary.
            String documentedGag = this.manager.context.getString(R.string.lived_done, new Object[]{Integer.valueOf(documented), Integer.valueOf(found)});
            reportStatus(100, listedGag);
            // Only a session with no failed install records the success time; tolerated download
            // errors do not count as failures.
            if (failed == 0) {
                LiveUpdateManager.setSuccessUpdateTime(this.manager.context, System.currentTimeMillis());
                // When notifications are enabled and the level resolved from the context differs
                // from the controller's current level, updateLevel is called with 0.
                if (NotificationController.getInstance().loadEnabled(this.manager.context)
                        && NotificationController.resolveLevel(this.manager.context) != NotificationController.getInstance()
                        .getLevel()) {
                    NotificationController.getInstance().updateLevel(
                            this.manager.context, 0);
                }
                LiveUpdateLogger.logDebug("Success Date is set to current time.");
            } else {
                LiveUpdateLogger.logDebug("Success Date is not set because some of items failed to be updated");
            }
            // A manual session reports the cur_msg text when nothing was downloaded, and the
            // download and install counts otherwise. A scheduled session leaves no text after a
            // self update, and update_completed otherwise.
            if (!this.manager.scheduledSession) {
                if (documented == 0) {
                    LiveUpdateManager.cachedServer = getString(R.string.cur_msg);
                } else {
                    LiveUpdateManager.cachedServer = documentedGag;
                }
            } else if (selfUpdated) {
                LiveUpdateManager.cachedServer = null;
            } else {
                LiveUpdateManager.cachedServer = getString(R.string.update_completed);
            }
        } catch (Exception ex) {
            String exceptionMsg = ex.getLocalizedMessage();
            if (exceptionMsg == null || exceptionMsg.equals("")) {
                exceptionMsg = this.manager.context.getString(R.string.syerr_txt) + "(" + ex.getClass().getName() + ")";
            }
            LiveUpdateManager.cachedServer = this.manager.context.getString(R.string.liveupdate_cancelled);
            if (this.manager.progressScreen != null) {
                this.manager.progressScreen.postProgress(0, LiveUpdateManager.cachedServer);
            }
            if (this.manager.logEnabled) {
                LiveUpdateLogger.notifyError(this.manager.context, LiveUpdateManager.cachedServer);
            }
            ex.printStackTrace();
        } finally {
            if (this.manager.logEnabled) {
                ActivityLog.logInfoResource(this.manager.context, R.string.title_liveupdate, R.string.update_stopped);
            }
            this.manager.listener = null;
            this.manager.setUpdating(false);
        }
        // Reached after a completed walk or a caught exception. Unlike on the cancellation path,
        // the temp files are deleted with false and completion is reported as true.
        LiveUpdateManager.deleteTempFiles(this.manager.tempPath, false);
        LiveUpdateLogger.logDebug("Liveupdate session finishes!");
        reportCompletion(true);
        // The schedule flag is cleared under the manager's write lock, as on the cancellation and
        // connect-failure paths.
        this.manager.writeLock.lock();
        this.manager.clearScheduleFlag(true);
        this.manager.writeLock.unlock();
    }
}
