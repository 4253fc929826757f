package unnamed;

import java.util.Locale;

/**
 * Defines an interface through which locale information
 * can be provided.
 */
public interface LocaleProvider {
    
    /**
     * Returns the current locale information.
     * 
     * @return The current locale information.
     */
    Locale getLocale();
    
}
