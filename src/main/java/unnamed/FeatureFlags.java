package unnamed;

/**
 * Holds a list of feature flags.
 */
public final class FeatureFlags {

    /**
     * A method call, not a literal, so these are not compile-time constants and are not inlined
     * into other classes.
     */
    public final static boolean flagOne = Boolean.parseBoolean("true");
    
    public final static boolean flagTwo = Boolean.parseBoolean("true");
    
    public final static boolean flagThree = Boolean.parseBoolean("true");

    /**
     * Prevent instantiation of this class - it is static.
     */
    private FeatureFlags() {

    }

}
