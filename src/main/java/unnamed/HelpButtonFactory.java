/*
 * Builds the help button for a form and shows the host's help content in a dialog. createView()
 * tries the app's "form_help_button" layout first and falls back to a plain button with the
 * translated "?" text when that layout is missing or inflating it throws.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.dorbetra.lmclientlibrary.android.DialogActivity;
import com.dorbetra.lmclientlibrary.android.LicenseHolder;
import com.dorbetra.lmclientlibrary.android.forms.Form;

/**
 * Creates the help button of a form and shows the help dialog.
 */
public final class HelpButtonFactory {
    
    private static final String tag = ValueProvider.class.getName();
    
    final ValueProvider host;

    public HelpButtonFactory(ValueProvider host) {
        this.host = host;
    }

    /*
     * Shows the host's help content in a dialog.
     */
    static void showHelp(HelpButtonFactory factory, Context context) {
        // The dialog content comes from host.getValue(), and its button text is the translated
        // "common_ok|Ok" entry.
        LicenseHolder config = new LicenseHolder(factory.host.getValue());
        config.setHandler(new ProfileListener(factory));
        config.setValue(Translations.translate(context, "common_ok|Ok"));
        DialogActivity.show(context, config);
    }
    
    public final View createView(Context appContext) {
        // Resources are looked up by type and name at run time, so an app can supply its own
        // layout; null means it has none.
        Integer layoutId = Form.getResources().lookupResourceId("layout", "form_help_button");
        if (layoutId != null) {
            try {
                ClientManagers resources = Form.getResources();
                View view = LayoutInflater.from(appContext)
                        .inflate(layoutId, null);
                Integer buttonId = resources.lookupResourceId("id", "form_help_button");
                // If the layout has no Button with the form_help_button id, the inflated view is
                // still returned, just without a click listener.
                if (buttonId != null) {
                    View button = view.findViewById(buttonId);
                    if (button instanceof Button) {
                        ((Button) button).setOnClickListener(new RetryClickListener(this, appContext));
                    }
                }
                return view;
            } catch (Exception e) {
                // Defaults to fallback implementation
            }
        }
    
        // Reached when the layout id is null or any exception occurred while inflating or wiring
        // the custom layout.
        Button help = new Button(appContext);
        help.setText(Translations.translate(appContext, "common_help_button|?"));
        help.setOnClickListener(new DismissClickListener(this, appContext));
        return help;
    }
    
}
