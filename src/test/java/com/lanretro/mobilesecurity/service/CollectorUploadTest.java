package com.lanretro.mobilesecurity.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.HandlerThread;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.lanretro.mobilesecurity.malware.LiveUpdateTest;
import com.lanretro.smrs.collector.provider.CollectorProviderHolder;
import com.lanretro.smrs.collector.settings.CollectorHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;

import standin.LicenseServerStub;
import standin.CollectorUploadServerStub;

/**
 * The usage collector: with collection on, the start schedules its hourly collection and daily
 * upload alarms; they reach the hosted CollectorService through the init service, and the upload
 * posts the zipped report to the upload stand-in named by the UrlConfig override file.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectorUploadTest {
    private LicenseServerStub licenseServer;
    private CollectorUploadServerStub uploadServer;
    private Application app;
    private NortonInitService initService;

    @Before
    public void setUp() throws Exception {
        licenseServer = new LicenseServerStub(0);
        System.setProperty("license_server", licenseServer.getBaseUrl());
        uploadServer = new CollectorUploadServerStub(0);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS,
                Manifest.permission.READ_CALL_LOG);
        // a fresh process: the collector database is opened again for this application
        Field holder = CollectorProviderHolder.class.getDeclaredField("instance");
        holder.setAccessible(true);
        holder.set(null, null);
        LiveUpdateTest.pointAppAt("collector=" + uploadServer.url("collector.jsp"), "ping=" + uploadServer.url("ping"));
        ShadowTelephonyManager phone = shadowOf(app.getSystemService(TelephonyManager.class));
        phone.setDeviceId("356938035643809");
        phone.setSubscriberId("310260000000000");
        setWifi(true);
        // collection switched on (the first-launch wizard's choice); the start's delayed
        // initialisation then starts the collector
        CollectorHelper.setCollectorEnabled(app, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        while (shadowOf(app).getNextStartedService() != null) {
            // the start's own service starts are not what these tests drive
        }
        initService = Robolectric.buildService(NortonInitService.class).create().get();
    }

    @After
    public void tearDown() {
        uploadServer.stop();
        licenseServer.stop();
    }

    private void setWifi(boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Fires the collector alarm whose receiver is the given class, and hands its start to the service. */
    private void fire(Class<?> receiver) throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent saved = shadowOf(alarm.operation).getSavedIntent();
            if (receiver.getName().equals(saved.getComponent().getClassName())) {
                // a copy, as the alarm service delivers: the receivers rewrite what they get
                app.sendBroadcast(new Intent(saved));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("com.lanretro.mobilesecurity.collector", start.getAction());
        initService.onStartCommand(start, 0, 1);
    }

    /** Waits until the collector's worker thread has handled everything handed to it. */
    private static void settle() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof HandlerThread && thread.isAlive() && "CollectorThread".equals(thread.getName())) {
                shadowOf(((HandlerThread) thread).getLooper()).idle();
            }
        }
    }

    private List<CollectorUploadServerStub.Request> uploads() {
        List<CollectorUploadServerStub.Request> uploads = new ArrayList<CollectorUploadServerStub.Request>();
        for (CollectorUploadServerStub.Request r : uploadServer.getRequests()) {
            if (r.path.equals("/collector.jsp")) {
                uploads.add(r);
            }
        }
        return uploads;
    }

    @Test
    public void collectedReportIsUploaded() throws Exception {
        // this hour's counts (the host has no SMS or call-log provider for the collector's sync)
        CollectorHelper.setSettingLong(app, "sms_incoming_COUNT", 3);
        CollectorHelper.setSettingLong(app, "call_outgoing_COUNT", 2);
        // an installed app with an activity that runs in a process of its own
        android.content.pm.ActivityInfo remote = new android.content.pm.ActivityInfo();
        remote.name = "com.example.maps.Remote";
        remote.packageName = "com.example.maps";
        remote.processName = "com.example.maps:remote";
        android.content.pm.PackageInfo maps = new android.content.pm.PackageInfo();
        maps.packageName = remote.packageName;
        maps.applicationInfo = new android.content.pm.ApplicationInfo();
        maps.applicationInfo.packageName = remote.packageName;
        maps.applicationInfo.sourceDir = maps.applicationInfo.publicSourceDir = app.getApplicationInfo().sourceDir;
        shadowOf(app.getPackageManager()).installPackage(maps);
        shadowOf(app.getPackageManager()).addOrUpdateActivity(remote);
        fire(CollectAlarm.class);
        fire(UploadAlarm.class);
        settle();
        assertEquals(1, uploads().size());

        CollectorUploadServerStub.Request upload = uploads().get(0);
        assertEquals("POST", upload.method);
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(upload.body));
        ZipEntry entry = zip.getNextEntry();
        assertTrue(entry.getName(), entry.getName().matches("CollectedData-\\d+\\.xml"));
        ByteArrayOutputStream xml = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = zip.read(buffer); n > 0; n = zip.read(buffer)) {
            xml.write(buffer, 0, n);
        }
        String report = xml.toString("UTF-8");
        assertTrue(report, report.matches("(?s).*MobileReputationSecurity DeviceID=\"[0-9A-F:]+-[-0-9a-f]{36}\" "
                + "uploadedBy=\"com.lanretro.mobilesecurity\".*<Package name=\"com.lanretro.mobilesecurity\".*"));
        assertTrue(report, report.contains("<Sms recv=\"3\"") && report.contains("<Calls outgoing=\"2\""));
        assertTrue(report, report.contains("process=\"com.example.maps:remote\""));
        // the next full inventory is due in 21 days
        assertTrue(CollectorHelper.getSettingLong(app, "full_inventory_saved_time", 0L)
                > System.currentTimeMillis() + 20 * 86400000L);
    }

    @Test
    public void uploadWaitsForWifiAndForTheInterval() throws Exception {
        setWifi(false);
        fire(CollectAlarm.class);
        fire(UploadAlarm.class);
        settle();
        assertEquals(0, uploads().size());
        assertEquals(-1L, CollectorHelper.getSettingLong(app, "op_last_uploadtime", -1L).longValue());
        setWifi(true);
        fire(UploadAlarm.class);
        settle();
        assertEquals(1, uploads().size());
        // collected again, but a day has not passed since the last upload
        fire(CollectAlarm.class);
        fire(UploadAlarm.class);
        settle();
        assertEquals(1, uploads().size());
    }
}
