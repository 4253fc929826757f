package unnamed;

import android.content.Context;
import android.view.View;

/**
 * Specifies an interface for view factories.
 */
public interface ViewFactory {

    /**
     * Creates the form view.
     * 
     * @param context A reference to a context.
     * 
     * @return The created view.
     */
    View createFormView(Context context);
    
    /**
     * Creates the preview view.
     * 
     * @param context A reference to a context.
     * 
     * @return The created view.
     */
    View createPreviewView(Context context);
    
}
