package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.dorbetra.lmclientlibrary.android.ClientInfo;
import com.dorbetra.lmclientlibrary.android.ConversationHandler;
import com.dorbetra.lmclientlibrary.android.EventCode;
import com.dorbetra.lmclientlibrary.android.ResultCode;
import com.dorbetra.lmclientlibrary.android.actions.NotificationAction;
import com.dorbetra.lmclientlibrary.android.exceptions.CommunicationLimitException;
import com.dorbetra.lmclientlibrary.android.exceptions.DetailedException;
import com.dorbetra.lmclientlibrary.android.exceptions.HttpException;
import com.dorbetra.lmclientlibrary.android.exceptions.ParsingException;
import com.dorbetra.lmclientlibrary.android.exceptions.RestrictionViolationException;
import com.dorbetra.lmclientlibrary.android.exceptions.StorageException;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Date;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.LicenseServerStub;

/** The licence-client library's jobs, run through ClientInfo against the licence-server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the library alone, without the app's own start
public class LicenceClientTest {

    private LicenseServerStub server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new LicenseServerStub(0);
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        ClientInfo.initialize(app, "business", "secret", server.getBaseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private boolean received(String path) {
        for (LicenseServerStub.Request r : server.getRequests()) {
            if (r.path.contains(path)) {
                return true;
            }
        }
        return false;
    }

    private static ClientManagers managers() {
        return ClientInfo.getInstance().getManagers();
    }

    @Test
    public void startedClientSyncsServerTime() throws Exception {
        final ServerTime time = managers().getTime();
        time.sync();
        waitFor(() -> received("cl/rs/time/now") && time.isTimeSynced());
        assertTrue(Math.abs(time.now().getTime() - System.currentTimeMillis()) < 60000);
    }

    @Test
    public void backgroundCheckPostsClientContextAndEndsDenied() throws Exception {
        final ResultCode[] denied = new ResultCode[1];
        final boolean[] granted = new boolean[1];
        ClientInfo.checkAccess("silentInstallation", new ConversationHandler(0) {
            @Override
            public void onAccessGranted() {
                granted[0] = true;
            }

            @Override
            public void onAccessDenied(ResultCode rc) {
                denied[0] = rc;
            }
        }, (EventCode) rc -> { });
        waitFor(() -> denied[0] != null);
        assertFalse(granted[0]);
        assertEquals(ResultCode.ENFORCEMENT_NO_RIGHTS_OBJECT_INSTALLED, denied[0].getCode());
        LicenseServerStub.Request flow = server.getRequests().get(server.getRequests().size() - 1);
        assertTrue(flow.path, flow.path.contains("flowDispatcher.do?action=silentInstallation"));
        assertTrue(flow.body.startsWith("clientContext="));
    }

    @Test
    public void licenceDecisionRefusesWithoutRightsAndGrantsOnlyDuringGrace() throws Exception {
        ClientInfo client = ClientInfo.getInstance();
        assertEquals(10100, client.getResultCode(0).getCode());
        assertFalse(client.hasLicense());

        client.setOfflineGracePeriod(500, new int[]{0});
        client.setOfflineGracePeriod(86400000L, new int[]{0, 1}); // started once: not extended
        assertEquals(11000, client.getResultCode(0).getCode());
        assertEquals(10100, client.getResultCode(1).getCode());
        assertTrue(client.getRemainingOfflineGracePeriod() <= 500);
        Thread.sleep(600);
        assertEquals(10100, client.getResultCode(0).getCode());
    }

    @Test
    public void corruptRightsObjectCountsAsNone() {
        FileUtils.writeFile(app, "not a rights object", EncryptedFileRegistry.getSecondaryFileName());
        assertNull(managers().getRights().findLicense());
        assertEquals(10100, ClientInfo.getInstance().getResultCode(0).getCode());
    }

    @Test
    public void encryptedRegistryKeepsEntriesAcrossInstances() throws Exception {
        new EncryptedFileRegistry().writeString("greeting", "hello");
        EncryptedFileRegistry reopened = new EncryptedFileRegistry();
        assertEquals("hello", reopened.readString("greeting"));
        assertTrue(reopened.getFileNameMap().containsValue("greeting"));
        assertTrue(reopened.removeEntry("greeting"));
        EncryptedFileRegistry again = new EncryptedFileRegistry();
        assertFalse(again.contains("greeting"));
        try {
            again.readString("greeting");
            fail("removed entry still read");
        } catch (StorageException expected) {
        }
    }

    @Test
    public void notificationInboxStoresMarksReadAndDeletes() throws Exception {
        NotificationQueue queue = managers().getNotifications();
        queue.loadNotifications();
        NotificationAction first = new NotificationAction("persistent", "first", new Date(1000), false, null);
        NotificationAction second = new NotificationAction("persistent", "second", new Date(2000), false, null);
        assertTrue(queue.addNotification(first));
        assertTrue(queue.addNotification(second));
        assertTrue(queue.persistPending()); // read: written back sticky

        NotificationQueue reopened = new NotificationQueue();
        reopened.loadNotifications();
        assertEquals(2, reopened.getNotifications().size());
        assertFalse("all entries read", reopened.allRead());
        NotificationAction stored = (NotificationAction) reopened.getNotifications().get(0);
        assertTrue(stored.isSticky());
        assertTrue(reopened.removeNotification(stored));

        NotificationQueue third = new NotificationQueue();
        third.loadNotifications();
        assertEquals(1, third.getNotifications().size());
        assertTrue(third.clearAll());
        NotificationQueue last = new NotificationQueue();
        last.loadNotifications();
        assertTrue(last.getNotifications().isEmpty());
    }

    @Test
    public void usageLimitRestrictionRefusesOnceTheMaximumIsReached() {
        MetricsStore metering = managers().getMetering();
        PermissionLimit limit = new PermissionLimit(1L, "limit", 3, 2, null);
        metering.recordMeasure(3);
        limit.execute(3, null, managers());
        metering.recordMeasure(3);
        limit.execute(4, null, managers()); // another permission is not limited
        try {
            limit.execute(3, null, managers());
            fail("limit not enforced");
        } catch (RestrictionViolationException e) {
            assertEquals(limit, e.getRestriction());
        }
    }

    @Test
    public void communicationFailuresOverThePolicyLimitAreRefused() {
        CommFailureTracker tracker = managers().getPolicy();
        License license = new License(1L, License.STATUS_ACTIVE, null, new ProductDefinition(1L, "p", 1, "d", 1, new java.util.ArrayList()),
                new StringHolder("imsi"), new ValueHolder("imei"), new Date(), new Date(), false, false, "salt", null);
        RightsObject rights = new RightsObject(license,
                new UsageLimits(null, null, null, null, 2, null, null, null, null, null));
        tracker.recordFailure();
        tracker.recordFailure();
        tracker.checkLimits(rights);
        tracker.recordFailure();
        try {
            tracker.checkLimits(rights);
            fail("failure limit not enforced");
        } catch (CommunicationLimitException expected) {
        }
        tracker.resetFailures();
        tracker.checkLimits(rights);
    }

    @Test
    public void responseEnvelopeErrorsBecomeTheRightExceptions() throws Exception {
        LongParser timeParser = new LongParser(managers().getTime());
        HttpExchange ok = new RequestFactory().get(server.getBaseUrl() + "cl/rs/time/now", timeParser);
        assertNotNull(ok.getHandler().getPayload());

        HttpServer bad = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        bad.createContext("/refused", ex -> reply(ex, "<response><returnCode>4000</returnCode><reason>no</reason></response>"));
        bad.createContext("/garbled", ex -> reply(ex, "<response><returnCode>2000"));
        bad.start();
        String base = "http://127.0.0.1:" + bad.getAddress().getPort();
        try {
            new RequestFactory().get(base + "/refused", timeParser);
            fail("return code 4000 accepted");
        } catch (DetailedException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("got 4000"));
        }
        try {
            new RequestFactory().get(base + "/garbled", timeParser);
            fail("malformed envelope accepted");
        } catch (DetailedException e) {
            assertTrue(e.getCause() instanceof ParsingException);
        } finally {
            bad.stop(0);
        }
        try {
            new RequestFactory().get(base + "/refused", timeParser);
            fail("stopped server answered");
        } catch (HttpException expected) {
        }
    }

    private static void reply(com.sun.net.httpserver.HttpExchange ex, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes("UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
