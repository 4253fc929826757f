/*
 * Request body for unread messages: an unreadMessagesRequest element holding the client context
 * and an acknowledgeUntil entry, turned into an HTTP entity by XmlUtils.
 */
package unnamed;

import java.io.IOException;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.xmlpull.v1.XmlSerializer;

public final class UnreadMessagesRequest implements XmlWritable, HttpEntitySource {
    private final Date acknowledgeUntil;
    private final ClientContext clientContext;

    public UnreadMessagesRequest(ClientContext clientContext, Date date) {
        this.clientContext = clientContext;
        // Only the client context is required; the date is stored without a null check.
        this.acknowledgeUntil = date;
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
        xmlSerializer.startTag(null, "unreadMessagesRequest");
        this.clientContext.writeTo(xmlSerializer);
        // The client context is written before acknowledgeUntil, which fixes the element order in
        // the body.
        XmlUtils.writeOptionalTag(xmlSerializer, "acknowledgeUntil", XmlUtils.formatDate(this.acknowledgeUntil), false);
        xmlSerializer.endTag(null, "unreadMessagesRequest");
    }
}
