/*
 * Keeps bug reports that could not be uploaded in a "bug_info.xml" file under the app data
 * directory, and retries them. saveBugInfo appends one report to that file. resendCachedBugs reads
 * every stored report into the shared static list cachedBugs and uploads them as one batch. On
 * success it clears the list and deletes the file; otherwise it rewrites the file from the list.
 * getInstance must have run first, because only the constructor creates cachedBugs.
 */
package com.lanretro.mobilesecurity.bugreport;

import android.content.Context;
import android.util.Log;

import com.lanretro.mobilesecurity.common.SystemUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class BugCache {
    private static BugCache instance = null;
    private static List cachedBugs = null;

    private BugCache() {
        cachedBugs = new ArrayList();
    }

    public static BugCache getInstance() {
        synchronized (BugCache.class) {
            if (instance == null) {
                instance = new BugCache();
            }
            return instance;
        }
    }

    public static void saveBugInfo(Context context, List bugInfo) {
        Log.d("bugCache", "save bugInfo");

        String bugFileName = SystemUtils.getDataDir(context) + "bug_info.xml";

        List m_bugList = new ArrayList();
        // The report is wrapped in a one-element list because writeBugs takes a list of bugs;
        // writeBugs appends, so reports saved earlier stay in the file.
        m_bugList.add(bugInfo);

        try {
            BugFileStore bugStore = new BugFileStore(bugFileName);
            bugStore.writeBugs(m_bugList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean resendCachedBugs(Context context) {
        BugUploader bugUploader = BugUploader.getInstance();

        loadBugs(context);
        if ((cachedBugs != null) && (cachedBugs.size() > 0)) {
            String fileName = SystemUtils.buildBackupName(context);
            if (bugUploader.sendBugList(fileName, cachedBugs, true)) {
                cachedBugs.clear();
                deleteBugFile(context);
                return true;
            } else {
                try {
                    String bugFileName = SystemUtils.getDataDir(context) + "bug_info.xml";
                    // The file is deleted before rewriting because writeBugs appends; without
                    // this, every stored report would appear twice after a failed resend.
                    deleteBugFile(context);
                    BugFileStore bugFileStore = new BugFileStore(bugFileName);
                    bugFileStore.writeBugs(cachedBugs);
                } catch (Exception ignore) {
                }
            }
        }
        return false;
    }

    private static List loadBugs(Context context) {
        cachedBugs.clear();

        String bugFileName = SystemUtils.getDataDir(context) + "bug_info.xml";

        try {
            BugFileStore bugFileStore = new BugFileStore(bugFileName);
            // A read failure, such as a missing file, is swallowed, and cachedBugs stays the empty
            // list cleared above.
            cachedBugs = bugFileStore.readBugs();
        } catch (Exception ignore) {
        }
        return cachedBugs;
    }

    private static void deleteBugFile(Context context) {
        String bugFileName = SystemUtils.getDataDir(context) + "bug_info.xml";
        try {
            File x = new File(bugFileName);
            x.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
