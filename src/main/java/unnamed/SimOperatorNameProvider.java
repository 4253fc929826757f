/*
 * Device property whose value is the SIM operator name reported by TelephonyManager; the toggle
 * setting passed in goes to the DevProperty base.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.dorbetra.lmclientlibrary.android.DevProperty;
import com.dorbetra.lmclientlibrary.android.ToggleSetting;

public final class SimOperatorNameProvider extends DevProperty
{
	public SimOperatorNameProvider(ToggleSetting setting)
	{
		super(setting);
	}

	@Override
	protected final String readValue(Context context, TelephonyManager telephonymanager)
	{
		return telephonymanager.getSimOperatorName();
	}
}
