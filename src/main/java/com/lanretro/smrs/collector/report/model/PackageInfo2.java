/*
 * Collects what is known about one installed package and writes it as a Package element. Scalar
 * fields become attributes and the six lists become child sections. Callers set scalars through
 * setters and fill lists by adding to the live ArrayLists that the getters return; nothing checks
 * the entries until writeXml casts each one. Unlike the other model classes here, it is not
 * Serializable, and CONTENT_URI is a public constant parsed once when the class loads.
 */
package com.lanretro.smrs.collector.report.model;

import android.net.Uri;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.xmlpull.v1.XmlSerializer;

import com.lanretro.util.XmlNameEncoder;

public final class PackageInfo2 {
    public static final Uri CONTENT_URI = Uri.parse("content://com.lanretro.smrs.collector/packageinfo");
    private ArrayList activities = new ArrayList();
    /**
     * changeTime starts at 0 and is the only numeric field written unconditionally, so an unset
     * value shows as changetime="0".
     */
    private long changeTime = 0;
    /**
     * digest, installer and manifestDigest default to null and stay out of the XML until they are
     * set.
     */
    private String digest;
    private ArrayList features = new ArrayList();
    private int flags;
    private long firstInstallTime;
    private String installer;
    private long lastUpdateTime;
    private String manifestDigest;
    private String packageName = "";
    private ArrayList permissions = new ArrayList();
    private ArrayList receivers = new ArrayList();
    private boolean removed = false;
    private ArrayList services = new ArrayList();
    private ArrayList signatures = new ArrayList();
    /**
     * sharedUserId and sharedUserLabel start as "", and writeXml skips them in that state.
     */
    private String sharedUserId = "";
    private String sharedUserLabel = "";
    private int versionCode = 0;
    /**
     * versionName starts as "" rather than null, so an unset value still writes versionname="".
     */
    private String versionName = "";

    public final ArrayList getActivities() {
        return this.activities;
    }

    public final void setFlags(int f) {
        this.flags = f;
    }

    public final void setFirstInstallTime(long firstInstallTime2) {
        this.firstInstallTime = firstInstallTime2;
    }

    public final void setInstaller(String installer2) {
        this.installer = installer2;
    }

    public final void writeXml(XmlSerializer serial) throws IOException {
        // Every attribute must be added before the first child section starts, because
        // XmlSerializer rejects attribute() once content follows a start tag; new attributes
        // belong above the Activities block.
        serial.startTag("", "Package");
        serial.attribute("", "name", "" + XmlNameEncoder.encodeXmlName(this.packageName));
        // Null, empty and the string "0" all count as unset and are skipped, so setting "0" has
        // the same effect as never setting a value.
        if (!(this.sharedUserId == null || this.sharedUserId.length() <= 0 || this.sharedUserId.equals("0"))) {
            serial.attribute("", "shareduserid", "" + XmlNameEncoder.encodeXmlName(this.sharedUserId));
        }
        if (!(this.sharedUserLabel == null || this.sharedUserLabel.length() <= 0 || this.sharedUserLabel.equals("0"))) {
            serial.attribute("", "shareduserlabel", "" + XmlNameEncoder.encodeXmlName(this.sharedUserLabel));
        }
        // Times are written only when positive, so both 0 and negative values drop out of the
        // output.
        if (this.firstInstallTime > 0) {
            serial.attribute("", "firstInstallTime", "" + this.firstInstallTime);
        }
        if (this.lastUpdateTime > 0) {
            serial.attribute("", "lastUpdateTime", "" + this.lastUpdateTime);
        }
        // versionCode follows the same rule: the default 0 and any negative code are omitted.
        if (this.versionCode > 0) {
            serial.attribute("", "versioncode", String.valueOf(this.versionCode));
        }
        if (this.versionName != null) {
            serial.attribute("", "versionname", "" + this.versionName);
        }
        // removed appears only as removed="true"; false is expressed by the attribute's absence.
        if (this.removed) {
            serial.attribute("", "removed", "" + this.removed);
        }
        serial.attribute("", "changetime", "" + this.changeTime);
        // Unlike the other numbers, flags is tested with != 0, so a negative value, such as one
        // with bit 31 set, is still written.
        if (this.flags != 0) {
            serial.attribute("", "flags", "" + this.flags);
        }
        if (this.installer != null) {
            serial.attribute("", "installer", this.installer);
        }
        if (this.digest != null) {
            serial.attribute("", "digest", this.digest);
        }
        if (this.manifestDigest != null) {
            serial.attribute("", "manifestDigest", this.manifestDigest);
        }
        // Each list section follows the same pattern: its wrapper is written only for a non-empty
        // list. The sections appear in the fixed order activities, permissions, receivers,
        // features, services, signatures.
        if (this.activities.size() > 0) {
            serial.startTag("", "Activities");
            // Entries must be ActivityInfo, ReceiverInfo2, FeatureInfo2 and ServiceInfo2 in the
            // matching lists, and Strings in permissions and signatures. A wrong type throws
            // ClassCastException partway through.
            Iterator activityIterator = this.activities.iterator();
            while (activityIterator.hasNext()) {
                ((ActivityInfo) activityIterator.next()).writeXml(serial);
            }
            serial.endTag("", "Activities");
        }
        if (this.permissions.size() > 0) {
            serial.startTag("", "Permissions");
            Iterator permissionIterator = this.permissions.iterator();
            while (permissionIterator.hasNext()) {
                // Each permission becomes the text of a PermissionGroup element, and the "" +
                // below renders a null entry as "null".
                String permission = (String) permissionIterator.next();
                serial.startTag("", "PermissionGroup");
                serial.text("" + permission);
                serial.endTag("", "PermissionGroup");
            }
            serial.endTag("", "Permissions");
        }
        if (this.receivers.size() > 0) {
            serial.startTag("", "Receivers");
            Iterator receiverIterator = this.receivers.iterator();
            while (receiverIterator.hasNext()) {
                ((ReceiverInfo2) receiverIterator.next()).writeXml(serial);
            }
            serial.endTag("", "Receivers");
        }
        if (this.features.size() > 0) {
            serial.startTag("", "Features");
            Iterator featureIterator = this.features.iterator();
            while (featureIterator.hasNext()) {
                ((FeatureInfo2) featureIterator.next()).writeXml(serial);
            }
            serial.endTag("", "Features");
        }
        if (this.services.size() > 0) {
            serial.startTag("", "Services");
            Iterator serviceIterator = this.services.iterator();
            while (serviceIterator.hasNext()) {
                ((ServiceInfo2) serviceIterator.next()).writeXml(serial);
            }
            serial.endTag("", "Services");
        }
        if (this.signatures.size() > 0) {
            serial.startTag("", "Signatures");
            Iterator signatureIterator = this.signatures.iterator();
            while (signatureIterator.hasNext()) {
                // Signature text goes to the serializer directly, without the "" + conversion used
                // for permissions.
                String sig = (String) signatureIterator.next();
                serial.startTag("", "Signature");
                serial.text(sig);
                serial.endTag("", "Signature");
            }
            serial.endTag("", "Signatures");
        }
        serial.endTag("", "Package");
    }

    public final void setRemoved(boolean r) {
        this.removed = r;
    }

    public final ArrayList getPermissions() {
        return this.permissions;
    }

    public final void setVersionCode(int code) {
        this.versionCode = code;
    }

    public final void setLastUpdateTime(long lastUpdateTime2) {
        this.lastUpdateTime = lastUpdateTime2;
    }

    public final void setManifestDigest(String manifestDigest2) {
        this.manifestDigest = manifestDigest2;
    }

    public final ArrayList getReceivers() {
        return this.receivers;
    }

    public final void setChangeTime(long t) {
        this.changeTime = t;
    }

    public final void setDigest(String digest2) {
        this.digest = digest2;
    }

    public final ArrayList getFeatures() {
        return this.features;
    }

    public final void setPackageName(String name) {
        this.packageName = name;
    }

    public final ArrayList getServices() {
        return this.services;
    }

    public final void setSharedUserId(String id) {
        this.sharedUserId = id;
    }

    public final ArrayList getSignatures() {
        return this.signatures;
    }

    public final void setSharedUserLabel(String label) {
        this.sharedUserLabel = label;
    }

    public final void setVersionName(String versionName2) {
        this.versionName = versionName2;
    }
}
