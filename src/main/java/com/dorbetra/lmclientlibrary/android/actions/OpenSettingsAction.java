/*
 * Opens an Android system settings screen named by a string held in the action. perform first
 * requires a listener, then maps the stored name, case-insensitively, to a SettingsScreen constant
 * and from there to the matching android.provider.Settings intent action. It starts that screen as
 * a new task through the application context. An unknown name or a device with no matching screen
 * ends in an ActionException rather than an unchecked error. Only the name is written to a Parcel,
 * so the lookup runs again each time perform is called.
 */
package com.dorbetra.lmclientlibrary.android.actions;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

import com.dorbetra.lmclientlibrary.android.exceptions.ActionException;

import unnamed.ClientManagers;
import unnamed.OpenSettingsActionCreator;
import unnamed.PollingListener;

/**
 * An action to open a specific setting screen.
 *
 */
public final class OpenSettingsAction extends Action {

    /** The parcelable creator instance. */
    public static final Parcelable.Creator CREATOR = new OpenSettingsActionCreator();

    /** The setting name field. */
    private final String settingName;

    /**
     * Instantiates a new open settings action.
     * 
     * @param newSetting
     *            the new setting
     */
    OpenSettingsAction(final String newSetting) {
	this.settingName = newSetting;

	// Rejecting null here lets perform call toUpperCase on the name without a null check.
	if (this.settingName == null || this.settingName.length() <= 0) {
	    throw new IllegalArgumentException("OpenSettings value can't be null or empty");
	}
    }

    /**
     * Instantiates a new open settings action on behalf of the given creator.
     * 
     * @param newSetting
     *            the new setting
     * @param creator
     *            the creator
     */
    public OpenSettingsAction(final String newSetting, final OpenSettingsActionCreator creator) {
	this(newSetting);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void perform(final ClientManagers manager, final PollingListener listener) throws ActionException {
	String settingAction;

	// A null listener makes the action fail before any lookup or intent is built, so nothing is
	// opened outside a conversation.
	if (listener == null) {
	    throw new ActionException("Open settings actions should only be used during conversations "
		    + "(given ConversationActivityController is null)");
	}

	SettingsScreen screen;
	try {
	    // Locale.ENGLISH keeps the upper-casing independent of the device language, so
	    // "action_wifi_settings" always becomes ACTION_WIFI_SETTINGS. A name matching no constant
	    // makes valueOf throw, and that is rethrown as an ActionException carrying the original
	    // name.
	    screen = SettingsScreen.valueOf(this.settingName.toUpperCase(Locale.ENGLISH));
	} catch (IllegalArgumentException e) {
	    throw new ActionException("Unknown setting screen : " + this.settingName);
	}

	// Each of the 24 enum constants has a case that picks the platform constant of the same name.
	// A constant added to SettingsScreen also needs a case here, or it falls through to the
	// default.
	switch (screen) {
	case ACTION_AIRPLANE_MODE_SETTINGS:
	    settingAction = android.provider.Settings.ACTION_AIRPLANE_MODE_SETTINGS;
	    break;
	case ACTION_APN_SETTINGS:
	    settingAction = android.provider.Settings.ACTION_APN_SETTINGS;
	    break;
	case ACTION_APPLICATION_DEVELOPMENT_SETTINGS:
	    settingAction = android.provider.Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS;
	    break;
	case ACTION_APPLICATION_SETTINGS:
	    settingAction = android.provider.Settings.ACTION_APPLICATION_SETTINGS;
	    break;
	case ACTION_BLUETOOTH_SETTINGS:
	    settingAction = android.provider.Settings.ACTION_BLUETOOTH_SETTINGS;
	    break;
	case ACTION_DATA_ROAMING_SETTINGS:
	    settingAction = android.provider.Settings.ACTION_DATA_ROAMING_SETTINGS;
	    break;
	case ACTION_DATE_SETTINGS:
	    settingAction = android.provider.Settings.ACTION_DATE_SETTINGS;
	    break;
	case ACTION_DISPLAY_SETTINGS:
	    settingAction = android.provider.Settings.ACTION_DISPLAY_SETTINGS;
	    break;
	case ACTION_INPUT_METHOD_SETTINGS:
	    settingAction = android.provider.Settings.ACTION_INPUT_METHOD_SETTINGS;
	    break;
	case ACTION_INTERNAL_STORAGE_SETTINGS:
	    settingAction = android.provider.Settings.ACTION_INTERNAL_STORAGE_SETTINGS;
	    break;
	case ACTION_LOCALE_SETTINGS:
	    settingAction = android.provider.Settings.ACTION_LOCALE_SETTINGS;
	    break;
	case ACTION_LOCATION_SOURCE_SETTINGS:
	    settingAction = android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS;
	    break;
	case ACTION_MANAGE_APPLICATIONS_SETTINGS:
	    settingAction = android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS;
	    break;
	case ACTION_MEMORY_CARD_SETTINGS:
	    settingAction = android.provider.Settings.ACTION_MEMORY_CARD_SETTINGS;
	    break;
	case ACTION_NETWORK_OPERATOR_SETTINGS:
	    settingAction = android.provider.Settings.ACTION_NETWORK_OPERATOR_SETTINGS;
	    break;
	case ACTION_QUICK_LAUNCH_SETTINGS:
	    settingAction = android.provider.Settings.ACTION_QUICK_LAUNCH_SETTINGS;
	    break;
	case ACTION_SECURITY_SETTINGS:
	    settingAction = android.provider.Settings.ACTION_SECURITY_SETTINGS;
	    break;
	case ACTION_SETTINGS:
	    settingAction = android.provider.Settings.ACTION_SETTINGS;
	    break;
	case ACTION_SOUND_SETTINGS:
	    settingAction = android.provider.Settings.ACTION_SOUND_SETTINGS;
	    break;
	case ACTION_SYNC_SETTINGS:
	    settingAction = android.provider.Settings.ACTION_SYNC_SETTINGS;
	    break;
	case ACTION_USER_DICTIONARY_SETTINGS:
	    settingAction = android.provider.Settings.ACTION_USER_DICTIONARY_SETTINGS;
	    break;
	case ACTION_WIFI_IP_SETTINGS:
	    settingAction = android.provider.Settings.ACTION_WIFI_IP_SETTINGS;
	    break;
	case ACTION_WIFI_SETTINGS:
	    settingAction = android.provider.Settings.ACTION_WIFI_SETTINGS;
	    break;
	case ACTION_WIRELESS_SETTINGS:
	    settingAction = android.provider.Settings.ACTION_WIRELESS_SETTINGS;
	    break;
	// Reached only by a constant with no case above. It also keeps settingAction definitely
	// assigned, which the compiler requires before the Intent is built.
	default:
	    settingAction = "undefined settings";
	}

	Intent settingIntent = new Intent(settingAction);
	// The intent is started from the application context rather than an Activity, and Android
	// requires FLAG_ACTIVITY_NEW_TASK in that case.
	settingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

	try {
	    manager.getAppContext().startActivity(settingIntent);
	} catch (ActivityNotFoundException e) {
	    throw new ActionException("The action requested is not supported by the device : " + e);
	}
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
	// Only the raw name is stored. Validation and the enum lookup are not repeated until perform
	// runs on the restored instance.
	dest.writeString(this.settingName);
    }

    /**
     * The setting screens that can be opened, named as the server sends them.
     */
    enum SettingsScreen {
	/**
	 * The constant names are matched against the upper-cased setting name, so renaming one changes
	 * which server value it accepts.
	 */
	ACTION_AIRPLANE_MODE_SETTINGS, ACTION_APN_SETTINGS, ACTION_APPLICATION_DEVELOPMENT_SETTINGS,
	ACTION_APPLICATION_SETTINGS, ACTION_BLUETOOTH_SETTINGS, ACTION_DATA_ROAMING_SETTINGS, ACTION_DATE_SETTINGS,
	ACTION_DISPLAY_SETTINGS, ACTION_INPUT_METHOD_SETTINGS, ACTION_INTERNAL_STORAGE_SETTINGS,
	ACTION_LOCALE_SETTINGS, ACTION_LOCATION_SOURCE_SETTINGS, ACTION_MANAGE_APPLICATIONS_SETTINGS,
	ACTION_MEMORY_CARD_SETTINGS, ACTION_NETWORK_OPERATOR_SETTINGS, ACTION_QUICK_LAUNCH_SETTINGS,
	ACTION_SECURITY_SETTINGS, ACTION_SETTINGS, ACTION_SOUND_SETTINGS, ACTION_SYNC_SETTINGS,
	ACTION_USER_DICTIONARY_SETTINGS, ACTION_WIFI_IP_SETTINGS, ACTION_WIFI_SETTINGS, ACTION_WIRELESS_SETTINGS
    }
}
