/*
 * Builds the XML body of a locale update request: an updateLocaleRequest element that wraps the
 * client context's own XML. getEntity turns that XML into an HTTP entity.
 */
package unnamed;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.xmlpull.v1.XmlSerializer;

public final class UpdateLocaleRequest implements XmlWritable, HttpEntitySource {
	private final ClientContext clientContext;

	public UpdateLocaleRequest(ClientContext context) {
		clientContext = context;
		// The field is assigned before the check, but the constructor throws, so no instance
		// exists with a null context.
		if (clientContext == null) {
			throw new IllegalArgumentException("Client context can\'t be null");
		}
	}

	public final HttpEntity getEntity() {
		return XmlUtils.toHttpEntity(this);
	}

	public final void writeTo(XmlSerializer serializer) throws IOException {
		serializer.startTag((String) null, "updateLocaleRequest");
		clientContext.writeTo(serializer);
		serializer.endTag((String) null, "updateLocaleRequest");
	}
}
