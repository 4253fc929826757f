package unnamed;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/**
 * Class that defines a client context property.
 */
public final class ClientContextProperty implements XmlWritable {
    private final String name;
    private String value;
    
    /**
     * The name must be non-empty. The value may be null, see isValueMissing.
     */
    public ClientContextProperty(String name, String value) {
        this.name = name;
        this.value = value;
        
        if (this.name == null || this.name.length() <= 0) {
            throw new IllegalArgumentException("Client context property name can't be null or empty");
        }
    }
    
    public final String getValue() {
        return value;
    }
    
    /**
     * Only classes in this package can change the value; the name never changes.
     */
    protected final void setValue(String value) {
        this.value = value;
    }

    @Override
    public final void writeTo(XmlSerializer serializer) throws IOException {
        // Written as a "p" element with the name in attribute "n".
        serializer.startTag(null, "p");
        serializer.attribute(null, "n", name);
        
        // Names matching these patterns get their value as CDATA, all others as escaped text
        if ("customer.operatorName".equals(name) || 
            name.matches("^[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*$") || 
            name.matches("^dev(\\.[A-Za-z0-9]+)+$")) {

            // Use CDATA to store the context property value
            serializer.cdsect(value);
        } else {
            // Names with other characters, e.g. "a_b" or "a-b", get their value escaped as plain
            // text.
            serializer.text(value);
        }
        
        serializer.endTag(null, "p");
    }
    
    /**
     * Indicates if this value of this property is missing, i.e. null.
     * 
     * @return true if the value is missing, false otherwise
     */
    public final boolean isValueMissing() {
        return value == null;
    }
}
