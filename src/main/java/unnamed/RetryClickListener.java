package unnamed;

import android.content.Context;
import android.view.View;

/**
 * Click listener that, on any click, calls HelpButtonFactory.showHelp with the factory and context
 * captured at construction, ignoring the clicked view.
 */
final class RetryClickListener implements View.OnClickListener
{
  private Context context;
  private HelpButtonFactory factory;

  RetryClickListener(HelpButtonFactory factory, Context context)
  {
    this.factory = factory;
    this.context = context;
  }

  public final void onClick(View view) {
    HelpButtonFactory.showHelp(this.factory, this.context);
  }
}
