/*
 * Supplies localized text to the license library. DorbetraLicenseChecker registers it with
 * Registry, and it answers each string key the library asks for. It looks the key up in a fixed
 * table of app string resource ids and reads the text through the application context. Keys
 * missing from the table yield null.
 */
package com.lanretro.licensemanager.checker;

import android.content.Context;

import com.dorbetra.lmclientlibrary.android.localization.RegistryItem;

import java.util.HashMap;

/**
 * Maps the library's string keys to the application's string resources
 */
public final class StringResourceProvider implements RegistryItem {
    /**
     * Holding the application context instead of the passed context means this provider never
     * retains an activity passed to it.
     */
    private final Context appContext;
    /**
     * Raw map from library key to a boxed Integer resource id. getResourceString casts each value
     * to Integer, so only Integer values may be put here.
     */
    private HashMap resourceIds;

    public StringResourceProvider(Context context) {
        this.resourceIds = new HashMap();
        this.appContext = context.getApplicationContext();
        // Keys must match the library's names exactly, letter case included. A misspelled key is
        // never found and its text comes back null.
        this.resourceIds.put("license_revoked", 2131099700);
        this.resourceIds.put("license_inactive", 2131099701);
        this.resourceIds.put("license_expired", 2131099702);
        this.resourceIds.put("permission_denied", 2131099703);
        this.resourceIds.put("permission_restricted", 2131099704);
        this.resourceIds.put("policy_communications_offline", 2131099705);
        // The ids are literal numbers passed to Context.getString, so they stay correct only while
        // the app's resources keep these ids.
        this.resourceIds.put("common_yes", 2131099706);
        this.resourceIds.put("common_no", 2131099707);
        this.resourceIds.put("common_cancel", 2131099708);
        this.resourceIds.put("common_ok", 2131099709);
        this.resourceIds.put("common_close", 2131099710);
        this.resourceIds.put("common_try_again", 2131099711);
        this.resourceIds.put("no_data", 2131099712);
        this.resourceIds.put("common_please_wait", 2131099713);
        this.resourceIds.put("common_help_button", 2131099714);
        // Putting a key twice would replace the earlier id, so each key appears once.
        this.resourceIds.put("error_rights_object_invalid", 2131099715);
        this.resourceIds.put("error_server_operation_client_request_data_error", 2131099716);
        this.resourceIds.put("error_server_operation_http_not_found", 2131099717);
        this.resourceIds.put("error_server_operation_http_internal_server_error", 2131099718);
        this.resourceIds.put("error_server_operation_http_service_unavailable", 2131099719);
        this.resourceIds.put("error_server_operation_http_unexpected", 2131099720);
        this.resourceIds.put("error_server_operation_response_invalid", 2131099721);
        this.resourceIds.put("error_server_operation_response_unexpected", 2131099722);
        this.resourceIds.put("error_server_operation_timeout", 2131099723);
        this.resourceIds.put("error_server_operation_not_found", 2131099724);
        this.resourceIds.put("error_server_operation_not_found_bad_parameters", 2131099725);
        this.resourceIds.put("error_server_operation_communications", 2131099726);
        this.resourceIds.put("error_server_operation_error", 2131099727);
        this.resourceIds.put("error_server_operation_default_error", 2131099728);
        this.resourceIds.put("manage_license", 2131099729);
        this.resourceIds.put("manage_license_menu_purchase_license", 2131099730);
        this.resourceIds.put("manage_license_menu_upgrade_license", 2131099731);
        this.resourceIds.put("manage_license_environment", 2131099732);
        this.resourceIds.put("manage_license_state", 2131099733);
        this.resourceIds.put("manage_license_state_active", 2131099734);
        this.resourceIds.put("manage_license_state_inactive", 2131099735);
        this.resourceIds.put("manage_license_state_revoked", 2131099736);
        this.resourceIds.put("manage_license_state_expired", 2131099737);
        this.resourceIds.put("manage_license_version", 2131099738);
        this.resourceIds.put("manage_license_license_code", 2131099739);
        this.resourceIds.put("manage_license_creation_date", 2131099740);
        this.resourceIds.put("manage_license_expiration_date", 2131099741);
        this.resourceIds.put("manage_license_expiration_date_never", 2131099742);
        this.resourceIds.put("purchase_license", 2131099743);
        this.resourceIds.put("purchase_license_confirm", 2131099744);
        this.resourceIds.put("purchase_license_confirm_new", 2131099745);
        this.resourceIds.put("upgrade_license", 2131099746);
        this.resourceIds.put("upgrade_license_confirm", 2131099747);
        this.resourceIds.put("notifications_title", 2131099748);
        this.resourceIds.put("notifications_menu", 2131099749);
        this.resourceIds.put("notifications_empty", 2131099750);
        this.resourceIds.put("notifications_manage_license_prompt", 2131099751);
        this.resourceIds.put("notifications_context_menu_delete", 2131099752);
        this.resourceIds.put("notifications_menu_delete_all", 2131099753);
        this.resourceIds.put("notifications_could_not_delete", 2131099754);
        this.resourceIds.put("notifications_could_not_delete_all", 2131099755);
        this.resourceIds.put("notifications_deleted_all", 2131099756);
        this.resourceIds.put("notifications_unread", 2131099757);
        // Supporting a further key the library asks for needs both a line here and a matching
        // string resource in the app.
        this.resourceIds.put("server_operation_title", 2131099758);
    }

    @Override
    public final String getResourceString(String stringName) {
        // A known key such as "common_ok" gives its id, and getString returns that text. An
        // unknown key such as "foo" returns null without touching resources.
        Integer resourceId = (Integer) this.resourceIds.get(stringName);
        return resourceId == null ? null : this.appContext.getString(resourceId.intValue());
    }

}
