package unnamed;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public interface XmlWritable {
    /**
     * Serializer errors are passed on to the caller as IOException.
     */
    public void writeTo(XmlSerializer serializer) throws IOException;
}
