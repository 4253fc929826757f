package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.dorbetra.lmclientlibrary.android.TelephonyValueProvider;
import com.dorbetra.lmclientlibrary.android.ToggleSetting;

public final class SimOperatorNameProvider extends TelephonyValueProvider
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
