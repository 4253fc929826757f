package unnamed;

import com.dorbetra.lmclientlibrary.android.ActionHandler;

/**
 * ActionHandler that keeps a reference to the HelpButtonFactory given at construction.
 */
final class ProfileListener
        implements ActionHandler
{
  private HelpButtonFactory factory;

  ProfileListener(HelpButtonFactory factory)
  {
    this.factory = factory;
  }
}
