package com.lanretro.mobilesecurity.common;

import android.content.Context;

import com.lanretro.licensemanager.LicenseManager;

/**
 * Class encapsulating activation related parameters
 *
 */
public final class ActivationSettings {
	/**
	 * Activation delay limit in days
	 */
	public static int activationDelayLimit = 7;

	/**
	 * Number of days between activation reminders
	 */
	public static int activationDelayFrequency = 7;

	/**
	 * Maximum number of activation reminders shown to the user
	 */
	public static int activationUpperLimit = 10;

	/**
	 * Grace period in days
	 */
	public static int gracePeriod = 7;

	/**
	 * Days left in the grace period at or below which LicenseAlarm tries a silent activation
	 */
	public static int graceWarningThreshold = 7;
	
	/**
	 * Frequency of expiration warnings
	 */
	public static int expiryFrequency = 7;
	
	/**
	 * PreInstall enabled?
	 */
	public static boolean preInstallEnabled = true;

	private String activationDelayLimitKey = "activation_delay_limit";
	private String activationDelayFrequencyKey = "activation_delay_frequency";
	private String activationUpperLimitKey = "activation_upper_limit";
	private String gracePeriodKey = "grace_period";
	private String expiryFrequencyKey = "expiry_frequency";
	private String preInstallKey = "pre_install";

	/**
	 *  Method to load/initialize Activation Settings from the license manager
	 */
	public final void loadSettings(Context context) {
		LicenseManager licenseManager = LicenseManager.getInstance(context);
		String delayLimitValue = licenseManager.getProperty(activationDelayLimitKey);
		if (delayLimitValue != null && !delayLimitValue.equals("")) {
			try {
				activationDelayLimit = Integer.parseInt(delayLimitValue);
			} catch (Exception exp) {
				exp.printStackTrace();
			}
		}

		String delayFrequencyValue = licenseManager.getProperty(activationDelayFrequencyKey);
		if (delayFrequencyValue != null && !delayFrequencyValue.equals("")) {
			try {
				activationDelayFrequency = Integer.parseInt(delayFrequencyValue);
			} catch (Exception exp) {
				exp.printStackTrace();
			}
		}

		String upperLimitValue = licenseManager.getProperty(activationUpperLimitKey);
		if (upperLimitValue != null && !upperLimitValue.equals("")) {
			try {
				activationUpperLimit = Integer.parseInt(upperLimitValue);
			} catch (Exception exp) {
				exp.printStackTrace();
			}
		}
		
		String gracePeriodValue = licenseManager.getProperty(gracePeriodKey);
		if (gracePeriodValue != null && !gracePeriodValue.equals("")) {
			try {
				gracePeriod = Integer.parseInt(gracePeriodValue);
			} catch (Exception exp) {
				exp.printStackTrace();
			}
		}
		
		String expiryFrequencyValue = licenseManager.getProperty(expiryFrequencyKey);
		if (expiryFrequencyValue != null && !expiryFrequencyValue.equals("")) {
			try {
				expiryFrequency = Integer.parseInt(expiryFrequencyValue);
			} catch (Exception exp) {
				exp.printStackTrace();
			}
		}
		
		String preInstallValue = licenseManager.getProperty(preInstallKey);
		if (preInstallValue != null && !preInstallValue.equals("")) {
			preInstallEnabled = "true".equals(preInstallValue);
		}
	}
}
