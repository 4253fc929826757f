package unnamed;

import org.xmlpull.v1.XmlSerializer;

public interface XmlWritable {
    /**
     * Declares no checked exceptions, so implementations must handle serializer errors themselves.
     */
    public void writeTo(XmlSerializer serializer);
}
