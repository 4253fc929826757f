package unnamed;

import android.util.Log;

import com.dorbetra.lmclientlibrary.android.ClientInfo;
import com.dorbetra.lmclientlibrary.android.actions.ActionList;
import com.dorbetra.lmclientlibrary.android.actions.ActionListParser;
import com.dorbetra.lmclientlibrary.android.exceptions.ActionException;
import com.dorbetra.lmclientlibrary.android.exceptions.StorageException;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.StatusLine;

/**
 * Schedules the downloading of the messages to be sent to the client application.
 */
public class MessageScheduler extends LocalizingBase {

    private static final String TAG = MessageScheduler.class.getName();

    /** Key of the entry storing the date of the last messages acknowledgment. */
    private static final String MESSAGES_ACKNOWLEDGMENT_KEY = "messages_acknowledgment";

    /** Lock to prevent reading/saving the acknowledgment date in separate threads. */
    private final Object acknowlegmentLock = new Object();

    public MessageScheduler() {
        this.downloading = false;
    }

    /**
     * Starts a timer that downloads the messages after the given delay and then at the configured interval.
     */
    private void scheduleTimer(long delay) {
        // Replaces timer and timerTask without cancelling the previous ones; reschedule cancels
        // them first.
        timer = new Timer();
        timerTask = new RefreshTask(this);

        long interval = getDownloadInterval();

        // Remembered so rescheduleIfIntervalChanged can detect a changed policy interval.
        scheduledInterval = interval;
        // Timer.schedule runs at fixed delay: with delay 0 and interval 45000 it runs at once,
        // then about 45 seconds after each run.
        timer.schedule(timerTask, delay, interval);
    }

    /**
     * Resets the acknowledgment date and, unless the server answered 304, runs the received actions. The callback is
     * notified unless running the actions failed.
     */
    void onMessagesReceived(Callback callback, HttpExchange response) {
        // The acknowledgment date is cleared before the status is checked, so it is reset on a 304
        // as well.
        resetAcknowledgment();

        StatusLine statusLine = response.getResponse().getStatusLine();

        // A missing status line is treated like new content.
        if (statusLine == null || statusLine.getStatusCode() != 304) {
            ActionList actionList = (ActionList) response.getHandler().getPayload();

            try {
                actionList.perform(ClientInfo.getInstance().getManagers(), null);

                if (callback != null) {
                    callback.onComplete();
                }
            } catch (ActionException e) {
                // The actions couldn't be run, the callback isn't notified
            }

            // Returns here so the callback isn't notified a second time below.
            return;
        }

        // 304 Not Modified: there are no actions to run, so the callback is notified directly.
        if (callback != null) {
            callback.onComplete();
        }
    }

    Callback listener = new NoopListener(this);

    private final Object flagLock = new Object();

    boolean downloading;

    private final Object timerLock = new Object();
    private Timer timer;
    private TimerTask timerTask;
    private Long scheduledInterval;
    private Date cachedAcknowledgment;

    /**
     * Get the messages acknowledgment date from the registry.
     * 
     * @return the date stored in the registry
     */
    private static Date getStoredAcknowledgment() {
        // A stored value that can't be read or isn't a long gives null.
        EncryptedFileRegistry registry = ClientInfo.getInstance().getManagers().getFiles();
        
        try {
            return new Date(Long.parseLong(registry.readString(MESSAGES_ACKNOWLEDGMENT_KEY)));
        } catch (NumberFormatException e) {
            // Ignore
        } catch (StorageException e) {
            // Ignore
        }
        
        return null;
    }

    /**
     * Cancels the timer, downloads the messages at once and starts a new timer.
     */
    private void reschedule() {
        // Order matters: cancel the old timer, fetch at once, then schedule the next run a full
        // interval later, since a fetch just started.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        if (timer != null) {
            timer.cancel();
            // purge removes the cancelled tasks from the timer's queue.
            timer.purge();
            timer = null;
        }

        fetchMessages(listener);

        scheduleTimer(getDownloadInterval());
    }

    /**
     * Get the download interval from the rights object or return the default. The default is 45 seconds.
     * 
     * @return the download interval
     */
    private static Long getDownloadInterval() {
        // No license or no interval in the policy gives 45000 ms.
        RightsObject ro = ClientInfo.getInstance().getManagers().getRights().findLicense();

        if (ro == null) {
            return 45000l;
        }
        
        Long downloadInterval = ro.getPolicy().getStartTime();

        return downloadInterval != null ? downloadInterval : 45000l;
    }

    /**
     * Static, so shared by all instances. It is set when a fetch starts, not when it completes.
     */
    private static Date lastFetch = null;

    /**
     * Check to see of the next scheduled task should be readjusted.
     */
    public final void checkReschedule() {
        // Without a timer, one is started with no delay. With one, the schedule is redone when
        // time isn't synced, the last fetch lies in the future, or it is more than one interval
        // plus 15 seconds ago.
        synchronized (timerLock) {
            if (timer != null) {
                // No fetch has started yet, so there is nothing to measure against.
                if (lastFetch == null) {
                    return;
                }
                
                final Date now = ClientInfo.getInstance().getManagers().getTime().now();
                // E.g. with a 45000 ms interval, a last fetch 61000 ms ago reschedules and one
                // 59000 ms ago doesn't.
                final Long timeDiff = now.getTime() - lastFetch.getTime();
                final long delay = getDownloadInterval();

                if (!ClientInfo.getInstance().getManagers().getTime().isTimeSynced()) {
                    // Time is not synced
                    reschedule();
                } else if (lastFetch.after(now)) {
                    // The previous fetch is after the current synced time
                    reschedule();
                } else if (timeDiff > delay + 15000) {
                    // More than 15 seconds off schedule
                    reschedule();
                }
            } else {
                scheduleTimer(0);
            }
        }
    }

    /**
     * Downloads the unread messages, unless no license exists yet or a download is already running.
     */
    public final void fetchMessages(final Callback callback) {
        LicenseManager rightsManager = ClientInfo.getInstance().getManagers().getRights();

        // Without a license nothing is downloaded.
        if (rightsManager.findLicense() == null) {
            return;
        }

        rightsManager.refresh(true);

        // Atomic test-and-set, so only one download runs until downloading is cleared.
        synchronized (flagLock) {
            if (downloading) {
                return;
            } else {
                downloading = true;
            }
        }

        // Set before the request is sent, so checkReschedule measures from the start of the fetch.
        lastFetch = Calendar.getInstance().getTime();

        RequestFactory factory = new RequestFactory();
        final String client = UrlBuilder.forRemoteStatus().appendSegment("messages").appendSegment("unread").toString();
        final UnreadMessagesRequest marshaler = new UnreadMessagesRequest(
                ClientInfo.getInstance().getManagers().getContextManager().collect(), getAcknowledgmentDate());
        final ActionListParser unmarshaler = new ActionListParser("actions");
        final DateSyncRequest listener = new ResultCallbackAdapter(this, ClientInfo.getInstance().getManagers(),
                callback);

        listener.setSyncEnabled(false);

        ResettingRequestTask task = new ResettingRequestTask(this, ClientInfo.getInstance().getManagers(), factory,
                listener, factory, client, marshaler, unmarshaler, listener);
        task.start();
    }

    /**
     * Saves the given messages acknowledgment date in the registry and clears the one remembered in memory.
     * 
     * @param acknowledgmentDate the messages acknowledgment date to save
     * @return true if the save call succeeds, false otherwise
     */
    public final boolean saveAcknowledgment(Date acknowledgmentDate) {
        // A null date throws NullPointerException. The date is stored as milliseconds in text
        // form.
        String unencryptedValue = Long.toString(acknowledgmentDate.getTime());

        synchronized (acknowlegmentLock) {
            // The cache is cleared even if the write fails, so the next read goes to the registry.
            cachedAcknowledgment = null;
            
            try {
                ClientInfo.getInstance().getManagers().getFiles().writeString(MESSAGES_ACKNOWLEDGMENT_KEY, unencryptedValue);
                return true;
            } catch (StorageException e) {
                return false;
            }
        }
    }

    /**
     * Obtain the last messages acknowledgment date from memory or the registry.
     * 
     * @return the messages acknowledgment date
     */
    public final Date getAcknowledgmentDate() {
        EncryptedFileRegistry registry = ClientInfo.getInstance().getManagers().getFiles();
                
        synchronized (acknowlegmentLock) {
            // A stored value that can't be parsed caches null, so each later call reads the
            // registry again.
            if (cachedAcknowledgment == null) {
                if (registry.contains(MESSAGES_ACKNOWLEDGMENT_KEY)) {
                    cachedAcknowledgment = getStoredAcknowledgment();
                } else {
                    return null;
                }
            }
            
            return cachedAcknowledgment;
        }
    }

    /**
     * Resets the messages acknowledgment date by removing it from the encrypted file registry and memory.
     * 
     * @return true if the reset call succeeded, false otherwise
     */
    public final boolean resetAcknowledgment() {
        EncryptedFileRegistry registry = ClientInfo.getInstance().getManagers().getFiles();

        synchronized (acknowlegmentLock) {
            // Memory is cleared first, so it is reset even when removing the entry fails.
            cachedAcknowledgment = null;
            
            if (registry.contains(MESSAGES_ACKNOWLEDGMENT_KEY)) {
                if (!registry.removeEntry(MESSAGES_ACKNOWLEDGMENT_KEY)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Check to see if the configured download interval has changed. If it has then immediately reschedule.
     */
    protected final void rescheduleIfIntervalChanged() {
        // scheduledInterval is unboxed, so values are compared, not references. Nothing happens
        // before the first timer is scheduled.
        long downloadInterval = getDownloadInterval();

        // Check if interval has changed
        if (scheduledInterval != null && downloadInterval != scheduledInterval) {
            Log.v(TAG, "Rescheduling messages download because current download interval " + scheduledInterval +
                    " doesn't correspond to configured download interval " + downloadInterval);

            reschedule();
        }
    }
}
