package unnamed;

import com.dorbetra.lmclientlibrary.android.ProfileCallback;

final class ProfileListener
        implements ProfileCallback
{
  private HelpButtonFactory factory;

  ProfileListener(HelpButtonFactory factory)
  {
    this.factory = factory;
  }
}
