/*
 * Turns a client context into an HTTP form body with a single "clientContext" field holding its
 * content, and wraps any serialization failure in an EntityException.
 */
package unnamed;

import android.os.Bundle;

import com.dorbetra.lmclientlibrary.android.exceptions.EntityException;
import com.dorbetra.lmclientlibrary.android.exceptions.SerializationException;

import org.apache.http.HttpEntity;

final class ClientContextEntity implements HttpEntitySource {
	private ClientContext clientContext;

	ClientContextEntity(ClientContext context) {
		clientContext = context;
	}

	public final HttpEntity getEntity() throws EntityException {
		try {
			Bundle params = new Bundle();
			params.putString("clientContext", clientContext.getContent());
			return new FormBodyEntity(params).getEntity();
		} catch (SerializationException e) {
			throw new EntityException("Client context couldn\'t be converted to an HTTP entity", e);
		}
	}
}
