package unnamed;

import java.security.Key;

/**
 * Defines an interface through which keys can be retrieved.
 */
public interface KeyProvider {
    
    /**
     * Returns the key that is expected by the provider.
     * 
     * @return The key that is expected by the provider.
     */
    Key getKey();
    
}
