package unnamed;

import java.util.Date;

import com.dorbetra.lmclientlibrary.android.ClientInfo;
import com.dorbetra.lmclientlibrary.android.exceptions.StorageException;

final class ServerTimeUpdater implements Runnable {

    /** Server time to store */
    private Date newTime;

    /** Enclosing instance */
    private ServerTime enclosingInstance;

    /**
     * Constructor
     *
     * @param enclosingInstance The enclosing {@link ServerTime} instance
     * @param newTime The new server time
     */
    ServerTimeUpdater(ServerTime enclosingInstance, Date newTime) {
        this.enclosingInstance = enclosingInstance;
        this.newTime = newTime;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void run() {
        // Stored as epoch milliseconds in decimal, for example 1000 ms gives "1000".
        final String serverTime = Long.toString(newTime.getTime());

        synchronized (enclosingInstance.timeLock) {
            new Date();

            // Store the time locally for client restarts
            try {
                // A storage failure is ignored, so the in-memory update still finishes.
                ClientInfo.getInstance().getManagers().getFiles().writeString("server_time", serverTime);
            } catch (StorageException e) {
                // Ignore
            }

            // Cleared under timeLock even when the write failed, so another sync can start
            // afterwards.
            ServerTime.access$100(enclosingInstance, null);
        }
    }
}
