/*
 * Acts on remote anti-theft commands (wipe, lock, unlock and locate, with codes 4, 5, 6 and 30)
 * and keeps the lock and wipe state they leave behind. handle() records telemetry, checks the
 * passcode or the sender through verifyCommandPasscode() when the command is enabled, and then
 * hands the code to dispatchCommand(). dispatchCommand() uses executeCommand() to lock the phone,
 * wipeDeviceData() to erase data, and RemoteLocator to answer a locate request. Most public
 * methods return early, giving false, null or 0, when TabletDetector flag 1 is not set. Static
 * state (the pending passcode reset and the singleton) is shared by all callers.
 */
package com.lanretro.mobilesecurity.antitheft;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.Browser;
import android.provider.CallLog;
import android.telephony.PhoneNumberUtils;
import android.util.Log;

import com.lanretro.mobilesecurity.ActivityLog;
import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.blocklist.BlockList;
import com.lanretro.mobilesecurity.blocklist.BlockManager;
import com.lanretro.mobilesecurity.common.ProtectionSummary;
import com.lanretro.mobilesecurity.common.SystemUtils;
import com.lanretro.mobilesecurity.common.TabletDetector;
import com.lanretro.mobilesecurity.license.LicenseSettings;
import com.lanretro.mobilesecurity.remotecommand.CommandHandler;
import com.lanretro.mobilesecurity.remotecommand.sms.CommandParserRegistry;
import com.lanretro.mobilesecurity.remotecommand.sms.SmsNotifier;
import com.lanretro.mobilesecurity.service.LockService;
import com.lanretro.mobilesecurity.service.PasscodeResetReceiver;
import com.lanretro.mobilesecurity.service.RemoteCommand;
import com.lanretro.mobilesecurity.ping.TelemetryReporter;
import com.lanretro.mobilesecurity.ui.antitheft.TabLockScreen;
import com.lanretro.mobilesecurity.ui.antitheft.ConfirmDialogFactory;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AntiTheftCommandHandler extends CommandHandler
{
    /**
     * Content roots for all SMS and all MMS messages; wipeDeviceData passes them to delete with no
     * selection, so every row under them is targeted.
     */
    private static final Uri smsUri = Uri.parse("content://sms");
    private static final Uri mmsUri = Uri.parse("content://mms");

    /**
     * Set to true when an UNLOCK command clears a locked phone, cleared again by
     * clearPasscodeReset(), and read through isPasscodeResetRequested().
     */
    private static boolean passcodeResetRequested = false;

    /**
     * Created lazily on the first getInstance() call and reused after that.
     */
    private static AntiTheftCommandHandler instance = null;

    /**
     * Sub-type of the command being handled, stored by handle() and read later by
     * reportCommandStatus(); 0 means no status SMS goes back to the sender.
     */
    private byte commandMode = 0;

    /**
     * Kept only in memory on this instance: markWiped() sets it and isWiped() reads it, and
     * nothing writes it to preferences.
     */
    private boolean wiped = false;

    public static AntiTheftCommandHandler getInstance()
    {
        if (instance == null)
        {
            instance = new AntiTheftCommandHandler();
        }
        return instance;
    }

    /**
     * Returns null when flag 1 is unset; otherwise loads the buddy list from BuddyStorage, passing
     * isMgt through unchanged.
     */
    public static List getBuddies(final Context context, final boolean isMgt)
    {
        TabletDetector cm = TabletDetector.getInstance();
        if (!cm.isFlagSet (1)) {
                   return null;
        }
        return BuddyStorage.loadBuddies(context, isMgt);
    }

    /**
     * Locks the phone for the given reason and always writes the reason to the activity log.
     */
    public static void runCommand(final Context context,
            final int commandReason)
    {
        executeCommand(context, commandReason, true);
    }

    /**
     * commandReason is a string resource id; it is stored as the lock reason, optionally logged,
     * and mapped to a telemetry event name. The phone is locked before the event is recorded, so a
     * telemetry failure cannot leave the phone unlocked.
     */
    public static void executeCommand(final Context context,
            final int commandReason, boolean logReason)
    {
        TabletDetector cm = TabletDetector.getInstance();
        if (!cm.isFlagSet (1)) {
                   return;
        }
        WipeLockPrefs.setPhoneLockReason(context, commandReason);
        // a new lock ends any pending passcode reset, which would close the lock screen
        clearPasscodeReset(false);

        if (logReason) {
            ActivityLog.logInfoResource(context, R.string.antitheft_log_name,
                    commandReason);
        }

        LockService.lock(context);

        // Reasons outside the six listed ids still lock the phone but send no lockout telemetry,
        // because eventName stays null.
        String eventName = null;
        switch (commandReason)
        {
            case R.string.antitheft_airplane_mode_cmd:
            {
                eventName = "airplane_mode";
                break;
            }

            case R.string.antitheft_simcard_changed:
            {
                eventName = "sim_card_changed";
                break;
            }
            case R.string.antitheft_simcard_unavailable:
            {
                eventName = "sim_card_unavailable";
                break;
            }
            case R.string.antitheft_simcard_unknown:
            {
                eventName = "sim_card_unknown_state";
                break;
            }
            case R.string.antitheft_lock_command:
            {
                eventName = "lock_command";
                break;
            }
            case R.string.antitheft_wipe_command:
            {
                eventName = "wipe_command";
                break;
            }
            default:
            {
                break;
            }
        }

        if (eventName != null)
        {
            TelemetryReporter.recordLockoutBy(context, eventName);
        }
    }

    /**
     * Sends a coded reply only when a sender address exists and commandMode is non-zero: code 1
     * means success and code 2 means failure. For example, a failed wipe (type 4) from a sender
     * with mode 1 sends (4, 2).
     */
    private void reportCommandStatus(final Context context,
            final String senderAddress, final int type, final boolean status)
    {
        if (senderAddress != null)
        {
            SmsNotifier notifier = SmsNotifier.getInstance();
            if (status)
            {
                if (commandMode != 0)
                {
                    notifier.sendCodedNotification(context, senderAddress,
                            type, 1);
                }
            }
            else
            {
                if (commandMode != 0)
                {
                    notifier.sendCodedNotification(context, senderAddress,
                            type, 2);
                }
            }
        }
    }

    /**
     * Resets the pending-reset flag no matter what the argument is.
     */
    public static void clearPasscodeReset(final boolean reset)
    {
        TabletDetector cm = TabletDetector.getInstance();
        if (!cm.isFlagSet (1)) {
                   return;
        }
        passcodeResetRequested = false;
    }

    /**
     * Erases user data in a fixed order: call forwarding, call log, extra content URIs, SMS and
     * MMS, browser bookmarks and searches, and finally the SD card. It returns only the SD card
     * wiper's result, because failures in the earlier deletes are either swallowed or not checked.
     */
    public static boolean wipeDeviceData(final Context context)
    {
        TabletDetector cm = TabletDetector.getInstance();
        if (!cm.isFlagSet (1)) {
                   return false;
        }

        // Clean logs
        ActivityLog.logInfoResource(context, R.string.antitheft_log_name,
                R.string.antitheft_clean_logs_log_info);

        // Delete all call forward sdo
        ActivityLog.logInfoResource(context, R.string.antitheft_log_name,
                R.string.antitheft_delete_cf_log_info);
        // Call forwarding is stopped before the logs are erased, so calls stop being forwarded
        // elsewhere even if a later step fails.
        BlockManager.getInstance().stopCallForwarding(context);

        // Clean call list
        ActivityLog.logInfoResource(context, R.string.antitheft_log_name,
                R.string.antitheft_delete_call_list_log_info);
        context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, null,
                null);

        SharedPreferences prefs = context.getSharedPreferences(
                "RemoteWipeAndLock", Context.MODE_PRIVATE);
        String uris = prefs.getString("UrisToDelete", "");
        uris = uris + ";content://logs/historys";
        String[] uriArray = uris.split(";");
        // Each URI is deleted inside its own try block, so a provider that is missing or refuses
        // the delete does not stop the remaining ones.
        for (String s : uriArray)
        {
            try
            {
                context.getContentResolver().delete(Uri.parse(s), null,
                        null);
                Log.v("AntiTheft", "Suceed to delete data in " + s);
            }
            catch (Exception ex)
            {
            }
        }

        // Delete all SMSs
        ActivityLog.logInfoResource(context, R.string.antitheft_log_name,
                R.string.antitheft_delete_sms_log_info);
        context.getContentResolver().delete(smsUri, null, null);
        context.getContentResolver().delete(mmsUri, null, null);

        // Delete Bookmarks
        ActivityLog.logInfoResource(context, R.string.antitheft_log_name,
                R.string.antitheft_delete_bookmarks_log_info);
        // Bookmark and search deletion may throw on some platforms; the exception is swallowed so
        // that the SD card wipe still runs.
        try
        {
            context.getContentResolver().delete(Browser.BOOKMARKS_URI, null, null);
            context.getContentResolver().delete(Browser.SEARCHES_URI, null, null);
        }
        catch (Exception ex)
        {
        }

        SdCardDeviceFinder sdcardWiper;
        // SdCardWiper2 is used on API level 8 (FROYO) and above, and SdCardWiper on older
        // releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
        {
            sdcardWiper = new SdCardWiper2();
        }
        else
        {
            sdcardWiper = new SdCardWiper();
        }

        return sdcardWiper.wipeSdCard(context);
    }

    /**
     * Performs the verified command. It returns true only when a wipe or lock actually ran, or
     * when the locator accepted the request; UNLOCK and unknown codes always return false.
     */
    private boolean dispatchCommand(final Context context,
            final int commandReason, final String senderAddress)
    {
        switch (commandReason)
        {
            case 4: // "WIPE":
            {
                // A license level of 3 for this feature blocks the command before anything is
                // logged or changed.
                if (LicenseSettings.getLevelFor(context, 264) == 3)
                {
                    return false;
                }
                ActivityLog.logInfoResource(context, R.string.antitheft_log_name,
                        R.string.antitheft_wipe_data_log_info);
                String wipePasscode = WipeLockPrefs.getRemoteWipe(context);
                boolean wipeEnabled = WipeLockPrefs.isWipeEnabled(context);
                // A wipe needs the feature to be enabled and a non-empty stored wipe passcode;
                // otherwise only the "unprotected" note is logged.
                if (wipeEnabled && wipePasscode != null && wipePasscode.length() != 0)
                {
                    // The wiped and locked flags are saved before locking and erasing, so the
                    // locked state is already stored if the wipe stops partway.
                    WipeLockPrefs.setPhoneWiped(context, true);
                    WipeLockPrefs.setPhoneLocked(context, true);
                    executeCommand(context, R.string.antitheft_wipe_command,
                            true);
                    // The status reply uses the SD card wipe result, so it reports failure only
                    // when that last step fails.
                    boolean result = wipeDeviceData(context);
                    reportCommandStatus(context, senderAddress, 4, result);
                    ProtectionSummary.increment(context, "wipe_times");
                    return true;
                }
                else
                {
                    ActivityLog.logInfoResource(context, R.string.antitheft_log_name,
                            R.string.antitheft_wipe_unprotected_log_info);
                }
                return false;
            }
            // The lock branch checks the stored unlock code, not the remote-lock passcode that
            // verifyCommandPasscode compared.
            case 5: // "LOCK"
            {
                if (LicenseSettings.getLevelFor(context, 258) == 3)
                {
                    return false;
                }
                ActivityLog.logInfoResource(context, R.string.antitheft_log_name,
                        R.string.antitheft_remote_lock_log_info);
                String unlockCode = WipeLockPrefs.getUnlockCode(context);
                boolean lockEnabled = WipeLockPrefs.isLockEnabled(context);
                if (lockEnabled && unlockCode != null && unlockCode.length() != 0)
                {
                    // Success is reported before the lock is applied, so the sender gets the reply
                    // even though locking happens afterwards.
                    reportCommandStatus(context, senderAddress, 5, true);
                    WipeLockPrefs.setPhoneLocked(context, true);
                    executeCommand(context, R.string.antitheft_lock_command, true);
                    ProtectionSummary.increment(context, "lock_times");
                    return true;
                }
                else
                {
                    ActivityLog.logInfoResource(context, R.string.antitheft_log_name,
                            R.string.antitheft_pinlock_unprotected_log_info);
                }
                return false;
            }
            // Undoes a lock only when the phone is marked locked; the reset broadcast below is
            // sent in both cases.
            case 6: // "UNLOCK":
            {
                if (WipeLockPrefs.isPhoneLocked(context))
                {
                    WipeLockPrefs.setPhoneLocked(context, false);
                    WipeLockPrefs.setPhoneWiped(context, false);
                // IMSI sync restarts only when a subscriber IMSI was saved earlier.
                if (WipeLockPrefs.getSubscriberImsi(context) != null) {
                    WipeLockPrefs.startImsiSync(context);
                }
                    ActivityLog.logInfoResource(context, R.string.antitheft_log_name,
                            R.string.antitheft_reset_passcode_receive_log_info);
                    LockService.unlock(context);
                    // The flag is raised before the lock screen is finished, so code that checks
                    // isPasscodeResetRequested() while that screen closes already sees the reset.
                    passcodeResetRequested = true;
                    if (TabLockScreen.getInstance() != null)
                    {
                        TabLockScreen.getInstance().finish();
                    }
                }
                // This receiver is used for some actions on passcode reset
                Intent resetIntent = new Intent(
                        "com.lanretro.mobilesecurity.remotewipeandlock.passwordreset");
                // An explicit component is set, so only PasscodeResetReceiver receives the
                // broadcast.
                resetIntent.setClass(context, PasscodeResetReceiver.class);
                context.sendBroadcast(resetIntent);
                return false;
            }
            case 30: // "LOCATE":
            {
                if (LicenseSettings.getLevelFor(context, 257) == 3)
                {
                    return false;
                }
                String locatePasscode = WipeLockPrefs.getRemoteLocate(context);
                boolean locateAllowed = WipeLockPrefs.isLocateEnabled(context);
                // When locating is disabled or has no passcode, execution runs on into the default
                // branch and returns false.
                if (locateAllowed && locatePasscode != null && locatePasscode.length() != 0)
                {
                    ActivityLog.logInfoResource(context, R.string.antitheft_log_name,
                            R.string.antitheft_remote_locate_log_info);
                    ProtectionSummary.increment(context, "locate_times");
                    // The result comes from RemoteLocator, which returns true once it has taken
                    // the request, including when it replies that it is busy or that no provider
                    // is on.
                    return RemoteLocator.getInstance()
                            .locate(context, senderAddress);
                }
                else
                {
                    ActivityLog.logInfoResource(context, R.string.antitheft_log_name,
                            R.string.antitheft_locate_unprotected_log_info);
                }
            }
            default:
            {
                return false;
            }
        }
    }

    /**
     * Rejects senders on the SMS block list, and rejects commands whose feature is turned off. For
     * WIPE, LOCK and LOCATE, the stored value must equal, ignoring case, the SHA-1 hex of the
     * received passcode. An empty or missing stored value always fails. Other codes reach that
     * check with a null stored value, so they fail too.
     */
    private static boolean verifyCommandPasscode(final Context context,
            final int commandReason, final String cmdPasscode,
            final String senderAddress)
    {
        TabletDetector cm = TabletDetector.getInstance();
        if (!cm.isFlagSet (1)) {
                   return false;
        }
        BlockList blockList = BlockList.getInstance(context);
        if (blockList.isSmsBlocked(senderAddress))
        {
            ActivityLog.logInfoResource(context, R.string.antitheft_log_name,
                    R.string.autheft_sms_block_log_info);
            return false;
        }
        String actualPasswd = null;
        if (commandReason == 4)
        {
            boolean wipeAllowed = WipeLockPrefs.isWipeEnabled(context);
            if (!wipeAllowed)
            {
                ActivityLog.logInfoResource(context, R.string.antitheft_log_name,
                        R.string.antitheft_wipe_unprotected_log_info);
                return false;
            }
            actualPasswd = WipeLockPrefs.getRemoteWipe(context);

        }
        else if (commandReason == 5)
        {
            boolean lockAllowed = WipeLockPrefs.isLockEnabled(context);
            if (!lockAllowed)
            {
                ActivityLog.logInfoResource(context, R.string.antitheft_log_name,
                        R.string.antitheft_pinlock_unprotected_log_info);
                return false;
            }
            actualPasswd = WipeLockPrefs.getRemoteLock(context);
        }
        else if (commandReason == 6)
        {
            boolean unlockAllowed = WipeLockPrefs.isWipeEnabled(context)
                    || WipeLockPrefs.isLockEnabled (context);
            if (!unlockAllowed)
            {
                ActivityLog.logInfoResource(context, R.string.antitheft_log_name,
                        R.string.antitheft_unlock_unprotected_log_info);
                return false;
            }
            // UNLOCK is checked by sender instead of by hash: the payload must match the sender
            // address as a phone number, and that number must be in the buddy list.
            return isTrustedSender(context, cmdPasscode, senderAddress);
        }
        else if (commandReason == 30)
        {
            boolean locateAllowed = WipeLockPrefs.isLocateEnabled(context);
            if (!locateAllowed)
            {
                ActivityLog.logInfoResource(context, R.string.antitheft_log_name,
                        R.string.antitheft_locate_unprotected_log_info);
                return false;
            }
            actualPasswd = WipeLockPrefs.getRemoteLocate(context);
        }
        try
        {
            // Every mismatch is recorded in telemetry and logged as a warning; any exception from
            // hashing counts as a failed check and is not logged.
            if ((actualPasswd == null) || (actualPasswd.length() == 0)
                    || (!(actualPasswd.equalsIgnoreCase (SystemUtils
                            .sha1Hex(cmdPasscode)))))
            {
                TelemetryReporter.recordWipeLock(context);
                ActivityLog.logWarningResource(context,
                        R.string.antitheft_log_name,
                        R.string.antitheft_invalid_passwd_log_warning);
                return false;
            }
        }
        catch (Exception ex)
        {
            return false;
        }
        return true;
    }

    /**
     * The number is compared with each buddy's current number, first exactly and then with
     * PhoneNumberUtils.compare, so differently formatted forms of the same number also match.
     */
    public static boolean isBuddyNumber(final Context context,
            final String number)
    {
        List buddies = getBuddies(context, false);
        if (buddies != null)
        {
            Iterator iter = buddies.iterator();
            while (iter.hasNext())
            {
                BuddyContact buddy = (BuddyContact) iter.next();
                if ((number.equals(buddy.getCurrentNumber()))
                        || (PhoneNumberUtils.compare(buddy.getCurrentNumber(),
                                number)))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true only for a recognised command other than UNLOCK whose text is exactly two
     * space-separated words, with the second equal to passcode when case is ignored. For example,
     * "LOCK 1234" matches "1234", but "LOCK 12 34" has three words and is rejected.
     */
    public static boolean isPasscodeSms(final Context context,
            final String smsText, String passcode)
    {
        TabletDetector cm = TabletDetector.getInstance();
        if (!cm.isFlagSet (1)) {
                   return false;
        }
        int commandReason = CommandParserRegistry.getCommandCode(context,
                smsText);
        if ((commandReason == -1) || (commandReason == 6))
        {
            return false;
        }
        String[] words = smsText.trim().split(" ");
        if (words.length != 2)
        {
            return false;
        }
        return words[1].trim().equalsIgnoreCase (passcode);
    }

    /**
     * Reads the stored count of unlock passcode attempts; the default is 0 when nothing has been
     * saved.
     */
    public static int getPasscodeTryCount(final Context context)
    {
        TabletDetector cm = TabletDetector.getInstance();
        if (!cm.isFlagSet (1)) {
                   return 0;
        }
        return context.getSharedPreferences("unlock_passcode_try_count_pref", Context.MODE_PRIVATE)
                .getInt("passcode_try_count", 0);
    }

    public static void setPasscodeTryCount(final Context context,
            final int count)
    {
        TabletDetector cm = TabletDetector.getInstance();
        if (!cm.isFlagSet (1)) {
                   return;
        }
        SharedPreferences settings = context.getSharedPreferences(
                "unlock_passcode_try_count_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("passcode_try_count", count);
        // commit() writes synchronously, so the new count is on disk before the method returns.
        editor.commit();
    }

    /**
     * Whatever the locked argument is, the only effect is calling hideNewFeatureDialog with false.
     */
    public static void setLockedState(final Context context, final boolean locked)
    {
        TabletDetector cm = TabletDetector.getInstance();
        if (!cm.isFlagSet (1)) {
                   return;
        }
        WipeLockPrefs.hideNewFeatureDialog(context, false);
    }

    public static boolean isPasscodeResetRequested()
    {
        TabletDetector cm = TabletDetector.getInstance();
        if (!cm.isFlagSet (1)) {
                   return false;
        }
        return passcodeResetRequested;
    }

    /**
     * Both the number and the sender string must match as phone numbers, and the number must then
     * match one saved buddy; a null or empty buddy list always gives false.
     */
    public static boolean isTrustedSender(final Context context, final String trustedNumber, final String trustedString)
    {
        TabletDetector cm = TabletDetector.getInstance();
        if (!cm.isFlagSet (1)) {
                   return false;
        }
        // sender should be buddy number.
        if (!PhoneNumberUtils.compare(trustedNumber, trustedString))
        {
            return false;
        }
        ArrayList buddyList = BuddyStorage.loadBuddies(context, false);
        if ((buddyList != null) && (buddyList.size() > 0))
        {
            for (int i = 0; i < buddyList.size(); i++)
            {
                if (PhoneNumberUtils.compare(
                        ((BuddyContact) buddyList.get(i)).getCurrentNumber(),
                        trustedNumber))
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The four command codes this handler accepts, in the same numbering that handle() and
     * dispatchCommand() switch on.
     */
    public static int[] getCommandCodes()
    {
        return new int[]
        { 4, 5, 6, 30 };
    }

    public static boolean isLocateEnabled(final Context context)
    {
        TabletDetector cm = TabletDetector.getInstance();
        if (!cm.isFlagSet (1)) {
                   return false;
        }
        return WipeLockPrefs.isLocateEnabled(context);
    }

    /**
     * These checks pass through to WipeLockPrefs, each behind the flag 1 gate; note which
     * preference each one reads, because the names do not always match.
     */
    public static boolean isWipeAllowed(final Context context)
    {
        TabletDetector cm = TabletDetector.getInstance();
        if (!cm.isFlagSet (1)) {
                    return false;
        }

        return WipeLockPrefs.isSecurityWipeEnabled(context);
    }

    public static boolean isLockAllowed(final Context context)
    {
        TabletDetector cm = TabletDetector.getInstance();
        if (!cm.isFlagSet (1)) {
                    return false;
        }

        return WipeLockPrefs.isLockEnabled(context);
    }

    public static boolean isUnlockAllowed(final Context context)
    {
        TabletDetector cm = TabletDetector.getInstance();
        if (!cm.isFlagSet (1)) {
                   return false;
        }

        return WipeLockPrefs.isSimLockEnabled(context);
    }

    public static boolean isWipePasscodeSet(final Context context)
    {
        TabletDetector cm = TabletDetector.getInstance();
        if (!cm.isFlagSet (1)) {
                    return false;
        }
        return WipeLockPrefs.isWipeEnabled(context);
    }

    public static boolean isLockedOut(final Context context)
    {
        TabletDetector cm = TabletDetector.getInstance();
        if (!cm.isFlagSet (1)) {
                    return false;
        }
        return WipeLockPrefs.isPhoneLocked(context);
    }

    public static boolean isLocateRequested(final Context context)
    {
        TabletDetector cm = TabletDetector.getInstance();
        if (!cm.isFlagSet (1)) {
                   return false;
        }
        // Returns WipeLockPrefs.isRemoteWipeUnset; there is no separate locate-request state.
        return WipeLockPrefs.isRemoteWipeUnset(context);
    }

    public static boolean isLocationKnown(final Context context)
    {
        // Not gated by flag 1, unlike the checks around it.
        return WipeLockPrefs.shouldShowNewFeatureDialog(context);
    }

    public static void showLockScreen(final Context context)
    {
        TabletDetector cm = TabletDetector.getInstance();
        if (!cm.isFlagSet (1)) {
                   return;
        }
        ConfirmDialogFactory.createDialog(context).show();
    }

    public static void locateDevice(final Context context)
    {
        TabletDetector cm = TabletDetector.getInstance();
        if (!cm.isFlagSet (1)) {
                   return;
        }
        RemoteLocator.getInstance().observeLocationSettings(context);
    }

    // Re-stores the saved passcodes and the buddy list kept in the "buddies" file
    public static void migrateSettings(final Context context)
    {
        // Each non-empty passcode is read and then written back through its setter, which stores
        // it again through the current code path.
        String remoteLocate = WipeLockPrefs.getRemoteLocate(context);
        if (!remoteLocate.equals(""))
        {
            WipeLockPrefs.setRemoteLocate(context, remoteLocate);
        }
        String unlockCode = WipeLockPrefs.getUnlockCode(context);
        if (!unlockCode.equals(""))
        {
            WipeLockPrefs.setUnlockCode(context, unlockCode);
        }
        String remoteWipe = WipeLockPrefs.getRemoteWipe(context);
        if (!remoteWipe.equals(""))
        {
            WipeLockPrefs.setRemoteWipe(context, remoteWipe);
        }
        String remoteLock = WipeLockPrefs.getRemoteLock(context);
        if (!remoteLock.equals(""))
        {
            WipeLockPrefs.setRemoteLock(context, remoteLock);
        }
        try
        {
            // Reads the serialized buddy ArrayList from the private "buddies" file and saves it
            // through BuddyStorage.
            FileInputStream stream = context.openFileInput("buddies");
            ArrayList buddies = (ArrayList) new BuddyObjectInputStream(stream)
                    .readObject();
            stream.close();
            BuddyStorage.saveBuddies(context, buddies);
        }
        catch (Exception ex)
        {
            // Any failure, including a missing "buddies" file, is only printed; the passcodes
            // written above stay stored.
            ex.printStackTrace();
        }
    }

    /**
     * Records telemetry for the four known codes. An enabled command needs a non-null payload that
     * passes verification before it is dispatched; a command that is not enabled is dispatched
     * with no passcode check.
     */
    @Override
    public final boolean handle(final Context context,
            final RemoteCommand command)
    {
        TabletDetector cm = TabletDetector.getInstance();
        if (!cm.isFlagSet (1)) {
                   return false;
        }

        int commandReason = command.getCode();
        // Stored here so that reportCommandStatus, called later inside dispatchCommand, uses the
        // mode of this command.
        commandMode = command.getSubType();

        String senderAddress = command.getSender();

        switch (commandReason)
        {
            case 4:
            {
                TelemetryReporter.recordRemoteCommand(context, "WIPE");
                break;
            }
            case 5:
            {
                TelemetryReporter.recordRemoteCommand(context, "LOCK");
                break;
            }
            case 6:
            {
                TelemetryReporter.recordRemoteCommand(context, "UNLOCK");
                break;
            }
            case 30:
            {
                TelemetryReporter.recordLocateCount(context);
                break;
            }
        }

        if (command.isEnabled())
        {
            if (command.getPayload() == null)
            {
                ActivityLog.logWarningResource(context, R.string.antitheft_log_name,
                        R.string.antitheft_invalid_passwd_log_warning);
                return false;
            }
            // The payload bytes are decoded with the platform default charset before they are
            // hashed or compared.
            boolean pwVerified = verifyCommandPasscode(context, commandReason,
                    new String(command.getPayload()), command.getSender());
            if (pwVerified)
            {

                return dispatchCommand(context, commandReason, senderAddress);
            }
            return false;
        }
        return dispatchCommand(context, commandReason, senderAddress);
    }

    /**
     * Set by markWiped
     */
    public final boolean isWiped()
    {
        return wiped;
    }

    /**
     * checkAndLock runs before the in-memory flag is set, so isWiped() turns true only after that
     * call returns.
     */
    public final void markWiped(final Context context)
    {
        WipeLockPrefs.checkAndLock(context);
        wiped = true;
    }
}
