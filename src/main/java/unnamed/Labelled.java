package unnamed;

/**
 * Interface for any object that has a value and a label.
 */
public interface Labelled {
    /**
     * Get the value.
     * 
     * @return the value
     */
    String getValue();
    
    /**
     * Get the label.
     * 
     * @return the label
     */
    String getLabel();
}
