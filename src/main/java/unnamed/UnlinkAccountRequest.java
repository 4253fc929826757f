/*
 * Request body that writes a single unlink element containing only the client context, and exposes
 * it as an HTTP entity through XmlUtils.toHttpEntity.
 */
package unnamed;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.xmlpull.v1.XmlSerializer;

public final class UnlinkAccountRequest implements XmlWritable, HttpEntitySource {
    private final ClientContext clientContext;

    public UnlinkAccountRequest(ClientContext clientContext) {
        this.clientContext = clientContext;
        // Checked after assignment but before the object escapes, so writeTo can use the client
        // context without a null check.
        if (this.clientContext == null) {
            throw new IllegalArgumentException("Client context can't be null");
        }
    }

    @Override
    public final HttpEntity getEntity() {
        return XmlUtils.toHttpEntity(this);
    }

    @Override
    public final void writeTo(XmlSerializer xmlSerializer) throws IOException {
        xmlSerializer.startTag(null, "unlinkAndDeleteLimeAccountRequest");
        this.clientContext.writeTo(xmlSerializer);
        xmlSerializer.endTag(null, "unlinkAndDeleteLimeAccountRequest");
    }
}
