/*
 * Toggle setting that, whenever it changes, makes the shared context manager reset its IMEI.
 */
package unnamed;

import com.dorbetra.lmclientlibrary.android.ClientInfo;
import com.dorbetra.lmclientlibrary.android.ToggleSetting;

public final class ReportActionOne extends ToggleSetting
{
	public ReportActionOne(String s)
	{
		super(s);
	}

	@Override
	public final void onChanged()
	{
		ClientInfo.getInstance().getManagers().getContextManager().resetImei();
	}
}
