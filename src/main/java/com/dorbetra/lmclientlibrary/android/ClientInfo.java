package com.dorbetra.lmclientlibrary.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.dorbetra.lmclientlibrary.android.exceptions.CommunicationLimitException;
import com.dorbetra.lmclientlibrary.android.exceptions.RestrictionViolationException;
import com.dorbetra.lmclientlibrary.android.exceptions.StorageException;
import com.dorbetra.lmclientlibrary.android.forms.Form;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import unnamed.ClientManagers;
import unnamed.CommFailureTracker;
import unnamed.ConversationButtonStore;
import unnamed.ConversationStore;
import unnamed.DeviceContextCollector;
import unnamed.EncryptedFileRegistry;
import unnamed.License;
import unnamed.LicenseManager;
import unnamed.LocaleUpdater;
import unnamed.MessageScheduler;
import unnamed.MetricsStore;
import unnamed.NotificationQueue;
import unnamed.ProductDefinition;
import unnamed.PropertyCache;
import unnamed.Restriction;
import unnamed.RightsObject;
import unnamed.ServerRequestHelper;
import unnamed.ServerTime;
import unnamed.ServiceInformationCache;
import unnamed.Translations;

/**
 * The enforcement manager: the library's entry point. It holds the client's identity and the
 * managers, and decides whether a permission is granted from the installed rights object.
 */
public final class ClientInfo {

    /** Name of the library's shared preferences. */
    public static final String PREFS_NAME = "lmclient";

    /** Shared source of random numbers (file names, notification ids). */
    public static final Random random = new Random();

    private static ClientInfo instance;

    private final Context context;
    private final Handler handler;
    private final URI serverUri;
    private String businessId;
    private String isvPassword;
    private ClientManagers managers;
    private boolean offlineMode;
    private final List<ChangeListener> licenseListeners = new ArrayList<ChangeListener>();

    private ClientInfo(Context context, String username, String password, String shard) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.handler = new Handler(Looper.getMainLooper());
        this.serverUri = URI.create(shard);
        this.businessId = username;
        this.isvPassword = password;
    }

    /**
     * Sets up the client for the given application, licence-server account and server address,
     * and starts the background managers.
     */
    public static synchronized void initialize(Context context, String username, String password, String shard) {
        ClientInfo client = new ClientInfo(context, username, password, shard);
        instance = client;
        client.managers = new ClientManagers(client, new DeviceContextCollector(), new LicenseManager(),
                new MetricsStore(), new ConversationLauncher(), new MessageScheduler(), new ConversationStore(),
                new ConversationButtonStore(), new ServiceInformationCache(), new CommFailureTracker(),
                new ServerTime(), new NotificationQueue(), new EncryptedFileRegistry(), new LocaleUpdater(),
                new ServerRequestHelper(), new PropertyCache());
        Translations.setApp(client.managers);
        Form.setResources(client.managers);

        client.managers.getRights().refresh(false);
        client.managers.getTime().maybeSync();
        client.managers.getMessages().checkReschedule();
        client.managers.getLocale().start();
    }

    public static ClientInfo getInstance() {
        if (instance == null) {
            throw new IllegalStateException("ClientInfo.initialize has not been called");
        }
        return instance;
    }

    /**
     * Checks the handler's permission. When it is not granted, a licence conversation is started
     * and the handler hears the result once the conversation closes.
     */
    public static void checkAccess(ConversationHandler handler, EventCode events) {
        ResultCode rc = getInstance().getResultCode(handler.getPermission());
        if (rc.isSuccess()) {
            getInstance().deliver(handler, rc);
        } else {
            ConversationLauncher.start(handler, events);
        }
    }

    /**
     * Checks the handler's permission. When it is not granted, the given server flow runs in the
     * background and the handler hears the result once it ends.
     */
    public static void checkAccess(String flow, ConversationHandler handler, EventCode events) {
        ResultCode rc = getInstance().getResultCode(handler.getPermission());
        if (rc.isSuccess()) {
            getInstance().deliver(handler, rc);
        } else {
            ServerRequestHelper.send(flow, handler, events);
        }
    }

    void deliver(ConversationHandler handler, ResultCode rc) {
        this.handler.post(new DeliverResultRunnable(handler, rc));
    }

    public Context getContext() {
        return context;
    }

    public Handler getHandler() {
        return handler;
    }

    public ClientManagers getManagers() {
        return managers;
    }

    public void postEvent(final EventCode events, final ResultCode rc) {
        if (events == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                events.onError(rc);
            }
        });
    }

    public void trackEvent(EventCode events, int status) {
        postEvent(events, new ResultCode(status));
    }

    public String getAndroidId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getUsername() {
        return businessId;
    }

    public String getKeyMaterial() {
        return isvPassword;
    }

    /** A random id made on the first call and kept in the library's preferences. */
    public synchronized String getClientId() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
        String id = prefs.getString("client.id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("client.id", id).commit();
        }
        return id;
    }

    public String getDistribution() {
        return businessId;
    }

    public String getDistributionBuildId() {
        return businessId;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getIsvPassword() {
        return isvPassword;
    }

    public void setIsvPassword(String isvPassword) {
        this.isvPassword = isvPassword;
    }

    public URI getServerUri() {
        return serverUri;
    }

    public URL getServerUrl() {
        try {
            return serverUri.toURL();
        } catch (MalformedURLException e) {
            throw new IllegalStateException("Invalid server address " + serverUri, e);
        }
    }

    public boolean isOfflineMode() {
        return offlineMode;
    }

    public void setOfflineMode(boolean offlineMode) {
        this.offlineMode = offlineMode;
    }

    /**
     * The licence decision for one permission: 10100 without a (valid) rights object, unless an
     * offline grace period that lists the permission is running; then the licence status
     * (revoked, inactive, expired), the product's permissions, its restrictions and the policy's
     * communication limits; 11000 when all pass, and the use is metered.
     */
    public ResultCode getResultCode(int permission) {
        RightsObject rights = managers.getRights().findLicense();
        if (rights == null) {
            if (isGraceGranted(permission)) {
                return new ResultCode(ResultCode.ENFORCEMENT_PERMISSION_GRANTED);
            }
            return new ResultCode(ResultCode.ENFORCEMENT_NO_RIGHTS_OBJECT_INSTALLED);
        }
        License license = rights.getLicense();
        switch (license.getCurrentStatus(managers.getTime().now(), rights.getPolicy())) {
            case License.STATUS_REVOKED:
                return new ResultCode(ResultCode.ENFORCEMENT_LICENSE_REVOKED);
            case License.STATUS_INACTIVE:
                return new ResultCode(ResultCode.ENFORCEMENT_LICENSE_INACTIVE);
            case License.STATUS_EXPIRED:
                return new ResultCode(ResultCode.ENFORCEMENT_LICENSE_EXPIRED);
            default:
                break;
        }
        ProductDefinition product = license.getProductDefinition();
        if (product == null || !product.hasPermission(permission)) {
            return new ResultCode(ResultCode.ENFORCEMENT_PERMISSION_DENIED);
        }
        try {
            if (product.getRestrictions() != null) {
                for (Object restriction : product.getRestrictions()) {
                    ((Restriction) restriction).execute(permission, rights, managers);
                }
            }
        } catch (RestrictionViolationException e) {
            return new PermissionRestrictedResult(ResultCode.ENFORCEMENT_PERMISSION_RESTRICTED, e.getRestriction());
        }
        try {
            managers.getPolicy().checkLimits(rights);
        } catch (CommunicationLimitException e) {
            return new MessageResult(ResultCode.ENFORCEMENT_POLICY_MAX_OFFLINE_TIME_EXCEEDED, e.getMessage());
        }
        managers.getMetering().recordMeasure(permission);
        return new ResultCode(ResultCode.ENFORCEMENT_PERMISSION_GRANTED);
    }

    /**
     * Starts the offline grace period: for the given time the listed permissions are granted
     * without a rights object. It is started once; a later call does not extend it. Its end and
     * permissions are kept in the encrypted registry.
     */
    public void setOfflineGracePeriod(long millis, int[] permissions) {
        if (managers.getFiles().contains("grace.end")) {
            return;
        }
        StringBuilder list = new StringBuilder();
        for (int permission : permissions) {
            list.append(',').append(permission);
        }
        try {
            managers.getFiles().writeString("grace.permissions", list.append(',').toString());
            managers.getFiles().writeString("grace.end", String.valueOf(managers.getTime().now().getTime() + millis));
        } catch (StorageException e) {
            // not started; the next call starts it
        }
    }

    /**
     * The time left of the offline grace period by the server time, in milliseconds; 0 when none
     * runs. Once it has ended its permissions are dropped, so a clock set back does not reopen it.
     */
    public long getRemainingOfflineGracePeriod() {
        try {
            String permissions = managers.getFiles().readString("grace.permissions");
            long left = Long.parseLong(managers.getFiles().readString("grace.end")) - managers.getTime().now().getTime();
            if (left > 0 && permissions.length() > 1) {
                return left;
            } else if (permissions.length() > 1) {
                managers.getFiles().writeString("grace.permissions", ",");
            }
        } catch (Exception e) {
            // none was started
        }
        return 0;
    }

    private boolean isGraceGranted(int permission) {
        try {
            return getRemainingOfflineGracePeriod() > 0
                    && managers.getFiles().readString("grace.permissions").contains("," + permission + ",");
        } catch (StorageException e) {
            return false;
        }
    }

    public boolean hasLicense() {
        return managers.getRights().hasRights();
    }

    public boolean uninstallRightsObject() {
        return managers.getRights().deleteRights();
    }

    public Number getNumber(String key) {
        return managers.getServiceInfo().getIntegerValue(key);
    }

    public String getString(String key) {
        return managers.getServiceInfo().getStringValue(key);
    }

    public Date getDate(String key) {
        return managers.getServiceInfo().getDateValue(key);
    }

    public void addLicenseListener(ChangeListener listener) {
        synchronized (licenseListeners) {
            licenseListeners.add(listener);
        }
    }

    public List<ChangeListener> getLicenseListeners() {
        synchronized (licenseListeners) {
            return new ArrayList<ChangeListener>(licenseListeners);
        }
    }

    /** Tells the licence listeners that a licence check has finished. */
    public void notifyLicenseListeners() {
        for (ChangeListener listener : getLicenseListeners()) {
            listener.onLicenseCheckFinished();
        }
    }

    /**
     * Hands the handler the decision for the options' permission and, when asked, shows the
     * licence screen.
     */
    public void requestAccess(Activity activity, AccessOptions options, ConversationHandler handler, boolean showUi) {
        if (handler != null) {
            deliver(handler, getResultCode(handler.getPermission()));
        }
        if (showUi) {
            activity.startActivity(new Intent(activity, ManageLicenseActivity.class));
        }
    }

    public boolean check(EnforcementCheck check) {
        return hasLicense();
    }
}
