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
	public final void apply()
	{
		ClientInfo.getInstance().getManager().getReporter().report();
	}
}
