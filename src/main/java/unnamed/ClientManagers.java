package unnamed;

import android.content.Context;

import com.dorbetra.lmclientlibrary.android.ClientInfo;
import com.dorbetra.lmclientlibrary.android.ConversationLauncher;
import com.dorbetra.lmclientlibrary.android.EnforcementCheck;

/**
 * This class holds all the managers used internally by the client library.
 */

public final class ClientManagers {

    /**
     * Every reference is set once in the constructor and never replaced. All of them except
     * support are checked there to be non-null.
     */
    private final LicenseManager rights;
    private final MetricsStore metering;
    private final MessageScheduler messages;
    private final DeviceContextCollector context;
    final ClientInfo enforcement;
    private final ConversationLauncher storeFront;
    private final ConversationStore inbox;
    private final ConversationButtonStore conversationButtons;
    private final ServiceInformationCache serviceInfo;
    private final CommFailureTracker policy;
    private final ServerTime time;
    private final NotificationQueue notifications;
    private final EncryptedFileRegistry file;
    private final PropertyCache support;
    private final LocaleUpdater locale;
    private final ServerRequestHelper backgroundConversation;

    /**
     * Constructor.
     *
     * @param enforcement enforcement manager
     * @param context context manager
     * @param rights rights object manager
     * @param metering metering manager
     * @param storeFront store front manager
     * @param messages message manager
     * @param inbox inbox manager
     * @param serviceInfo service information manager
     * @param policy policy manager
     * @param time time manager
     * @param backgroundConversation background conversation manager
     */
    public ClientManagers(ClientInfo enforcement,
            DeviceContextCollector context, LicenseManager rights,
            MetricsStore metering, ConversationLauncher storeFront,
            MessageScheduler messages, ConversationStore inbox,
            ConversationButtonStore conversationButtons, ServiceInformationCache serviceInfo,
            CommFailureTracker policy, ServerTime time, NotificationQueue notifications,
            EncryptedFileRegistry file, LocaleUpdater locale,
            ServerRequestHelper backgroundConversation, PropertyCache support) {

        // The fields are assigned before the checks, and the checks read the fields. A failing
        // check throws from the constructor, so no partly built instance escapes.
        this.enforcement = enforcement;
        this.context = context;
        this.rights = rights;
        this.metering = metering;
        this.storeFront = storeFront;
        this.messages = messages;
        this.inbox = inbox;
        this.conversationButtons = conversationButtons;
        this.serviceInfo = serviceInfo;
        this.policy = policy;
        this.time = time;
        this.notifications = notifications;
        this.file = file;
        this.locale = locale;
        this.backgroundConversation = backgroundConversation;
        this.support = support;

        // The checks run in a fixed order, so only the first null argument is reported. The
        // message names that manager. support is the only argument allowed to be null.
        if (this.enforcement == null) {
            throw new IllegalArgumentException("Enforcement manager can't be null");
        }

        if (this.context == null) {
            throw new IllegalArgumentException("Context manager can't be null");
        }

        if (this.rights == null) {
            throw new IllegalArgumentException("Rights object manager can't be null");
        }

        if (this.metering == null) {
            throw new IllegalArgumentException("Metering manager can't be null");
        }

        if (this.messages == null) {
            throw new IllegalArgumentException("Messages manager can't be null");
        }

        if (this.storeFront == null) {
            throw new IllegalArgumentException("Store front manager can't be null");
        }

        if (this.inbox == null) {
            throw new IllegalArgumentException("Inbox manager can't be null");
        }

        if (this.conversationButtons == null) {
            throw new IllegalArgumentException("Conversation buttons manager can't be null");
        }

        if (this.serviceInfo == null) {
            throw new IllegalArgumentException("Service information manager can't be null");
        }

        if (this.policy == null) {
            throw new IllegalArgumentException("Policy manager can't be null");
        }

        if (this.time == null) {
            throw new IllegalArgumentException("Time manager can't be null");
        }
        if (this.notifications == null) {
            throw new IllegalArgumentException("Notifications manager can't be null");
        }
        if (this.file == null) {
            throw new IllegalArgumentException("File manager can't be null");
        }
        if (this.locale == null) {
            throw new IllegalArgumentException("Locale manager can't be null");
        }
        if (this.backgroundConversation == null) {
            throw new IllegalArgumentException("Background conversation manager can't be null");
        }

    }

    /*
     * Displays a message on the UI thread; the type is 0 for information, 1 for errors.
     */
    private void enqueueMessage(String message, int messageType) {
        // The message is shown later by a task on the enforcement handler's thread. This method
        // returns before the message appears.
        post2(new ToastRunnable(this, message, messageType));
    }

    /**
     * Returns the global enforcement manager instance.
     *
     * @return enforcement manager
     */
    public final ClientInfo getEnforcement() {
        return enforcement;
    }
    
    /**
     * Returns the resource ID associated with a resource
     * name and type for the current application.
     * 
     * @param resourceType resource type
     * @param resourceName resource name
     * @return corresponding resource ID or <code>null</code>
     * if none can be found
     */
    public final Integer lookupResourceId(String resourceType, String resourceName) {
        // This uses the same context that getAppContext returns. A name with no matching resource
        // gives null, not an exception.
        return DeviceUtils.resolveStringId(enforcement.getContext(), resourceType, resourceName);
    }

    /**
     * Posts a runnable to the enforcement manager's handler.
     *
     * @param runnable the runnable to post
     */
    public final void post2(Runnable runnable) {
        // The boolean returned by Handler.post is ignored, so a task the handler rejects is
        // dropped without notice.
        getEnforcement().getHandler().post(runnable);
    }

    /**
     * Displays text informing the user of something.
     * 
     * @param message the message to display
     */
    public final void showInfo(String message) {
        // Type 0 is the information type handled by enqueueMessage.
        enqueueMessage(message, 0);
    }

    /**
     * Hands the given check over to the enforcement manager.
     *
     * @param enforcementCheck the check to perform
     * @return the enforcement manager's result
     */
    public final boolean check(EnforcementCheck enforcementCheck) {
        return enforcement.check(enforcementCheck);
    }

    /**
     * Displays text telling the user that something wrong has happened.
     *
     * @param message the error message to display
     */
    public final void showError(String message) {
        // Type 1 is the error type handled by enqueueMessage.
        enqueueMessage(message, 1);
    }

    /**
     * Returns the global context manager instance.
     *
     * @return context manager
     */
    public final DeviceContextCollector getContextManager() {
        return context;
    }

    /**
     * Returns the application context for the current context instance.
     *
     * @return application context
     */
    public final Context getAppContext() {
        return enforcement.getContext();
    }

    /**
     * Returns the global inbox manager instance.
     *
     * @return inbox manager
     */
    public final ConversationStore getInbox() {
        return inbox;
    }

    /**
     * Returns the global message manager instance.
     *
     * @return messages manager
     */
    public final MessageScheduler getMessages() {
        return messages;
    }

    /**
     * Returns the global metering manager instance.
     *
     * @return metering manager
     */
    public final MetricsStore getMetering() {
        return metering;
    }

    /**
     * Returns the global rights object manager instance.
     *
     * @return rights object manager
     */
    public final LicenseManager getRights() {
        return rights;
    }

    /**
     * Returns the global conversation buttons manager instance.
     *
     * @return conversation buttons manager
     */
    public final ConversationButtonStore getConversationButtons() {
        return conversationButtons;
    }

    /**
     * Returns the global time manager instance.
     *
     * @return time manager
     */
    public final ServerTime getTime() {
        return time;
    }

    /**
     * Returns the global policy manager instance.
     *
     * @return policy manager
     */
    public final CommFailureTracker getPolicy() {
        return policy;
    }

    /**
     * Returns the global service information manager instance.
     *
     * @return service information manager
     */
    public final ServiceInformationCache getServiceInfo() {
        return serviceInfo;
    }
    
    public final NotificationQueue getNotifications() {
        return notifications;
    }
    
    public final EncryptedFileRegistry getFiles() {
        return file;
    }
    
    /**
     * This can return null, because the constructor does not check support.
     */
    public final PropertyCache getSupport() {
        return support;
    }
    
    public final LocaleUpdater getLocale() {
        return locale;
    }
    
}
