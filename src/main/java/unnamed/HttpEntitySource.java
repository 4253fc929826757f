package unnamed;

import com.dorbetra.lmclientlibrary.android.exceptions.SerializationException;

import org.apache.http.HttpEntity;

/**
 * This interface is implemented by classes supplying request HTTP entities.
 */

public interface HttpEntitySource {

    /**
     * Returns an entity to be used in an HTTPClient request.
     *
     * @return the entity
     *
     * @throws SerializationException if the entity can't be serialized
     */
    HttpEntity getEntity() throws SerializationException;

}
