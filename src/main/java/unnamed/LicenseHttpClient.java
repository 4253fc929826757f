package unnamed;

import com.dorbetra.lmclientlibrary.android.comm.CommClientHttp;
import com.dorbetra.lmclientlibrary.android.exceptions.HttpException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;

/**
 * Extends the default HTTP client implementation to provide SDK specific
 * extensions.
 */
public class LicenseHttpClient extends CommClientHttp {

    /**
     * Specifies the tag name used by this class' instances.
     */
    private static final String TAG = LicenseHttpClient.class.getName();
    
    /**
     * Parses the payload contained in the specified HTTP response to an
     * instance of the specified object, using the provided parser.
     *
     * @param response The response that contains a marshalled instance of the specified object.
     * @param parser The XML parser to use to unmarshall the payload contained in the
     *               response to an instance of the appropriate object.
     * @return An instance of the object parsed out of the response payload.
     */
    protected static Object parseResponse(HttpResponse response, XmlValueParser parser) {
        // The stream stays null until content is obtained, so the finally block closes only a
        // stream that was actually opened.
        InputStream stream = null;
        if (response == null) {
            throw new IllegalArgumentException("Response can't be null");
        }
        try {
            // Get response stream
            stream = response.getEntity().getContent();
            
            // Read XML from the stream
            Object out = XmlUtils.parseXml(stream, parser);
            
            // Return marshalled reference object
            return out;
        } catch (IOException e) {
            // Only IOException is wrapped here; anything else thrown while parsing passes through
            // unchanged.
            throw new HttpException("XML couldn't be read", e);
        } finally {
            // Make sure to release the underlying network connection even if
            // all data has not been read or an exception has occurred
            if (stream != null) {
                // A close failure throws from the finally block, and that exception replaces any
                // exception already leaving the try block.
                try { stream.close(); } 
                catch (IOException e) { throw new HttpException("Couldn't close response input stream", e); }
            }
        }
    }
    
    /**
     * Appends the specified HTTP entity to the request in the correct format.
     *
     * @param request The request to which the body should be assigned.
     * @param body The entity to assign.
     */
    private static void setRequestBody(HttpEntityEnclosingRequestBase request, HttpEntity body) {
        // Ensure that we actually have a body to write
        if (body == null) {
            // With no body, the request is sent with no entity and no Content-Type header.
            return;
        }
        
        // Set content type for XML request bodies
        if (body instanceof ByteArrayEntity) {
            // Byte array bodies, as produced by marshal, are sent as XML. String entities are sent
            // form encoded. Any other entity type gets no Content-Type header from here.
            request.addHeader("Content-Type", "application/xml; charset=UTF-8");
        } else if (body instanceof StringEntity) {
            request.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        }
        
        request.setEntity(body);
    }
    
    /**
     * Exports the specified object to a byte array suitable to be used as
     * the body of an HTTP request.
     *
     * @param value The object to marshall.
     * @return The object represented as a byte array.
     */
    public static byte[] marshal(XmlWritable value) throws HttpException {
        // The whole document is buffered in memory before it is returned.
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        try {
            XmlUtils.writeXml(value, data);
        } catch (Exception e) {
            // Any exception, including runtime ones, is wrapped, so callers only need to handle
            // HttpException.
            throw new HttpException("XML couldn't be marshallized", e);
        }
        return data.toByteArray();
    }
    
    /**
     * Rewrites the specified path that refers to localhost, replacing by 
     * 10.0.2.2. This routine is used to translate caller references to 
     * localhost to one suitable for use from virtual machine instances.
     * 
     * @param uri The uri to rewrite.
     * 
     * @return A rewritten version.
     */
    private static String rewriteLocalhost(String uri) {
        if (uri != null && uri.length() > 0) {
            return uri.replace("://localhost", "://10.0.2.2");
        } else {
            // Null and empty URIs are rejected before any request object is built.
            throw new IllegalArgumentException("Uri can't be null or empty");
        }
    }

    /**
     * Performs an HTTP get request with this client.
     *
     * @param uri The resource identifier.
     *
     * @return The HTTP response.
     */
    public final HttpResponse get(String uri) {
        // Submit request
        HttpGet request = new HttpGet(rewriteLocalhost(uri));
        // Every request asks for XML, because parseResponse only reads XML payloads.
        request.addHeader("Accept", "application/xml");
        return execute(request);
    }

    /**
     * Performs an HTTP post request to the specified URL address.
     *
     * @param uri The HTTP resource to post.
     * @param body The body entity to post.
     * 
     * @return The HTTP response.
     */
    public final HttpResponse post(String uri, HttpEntity body) {
        // Construct request
        HttpPost request = new HttpPost(rewriteLocalhost(uri));
        request.addHeader("Accept", "application/xml");
        setRequestBody(request, body);
        
        return execute(request);
    }

    /**
     * Performs an HTTP put request to the specified URL address.
     *
     * @param uri The HTTP resource to put.
     * @param body The body entity to put.
     * 
     * @return The HTTP response.
     */
    public final HttpResponse put(String uri, HttpEntity body) {
        // Construct request
        HttpPut request = new HttpPut(rewriteLocalhost(uri));
        request.addHeader("Accept", "application/xml");
        setRequestBody(request, body);
        
        return execute(request);
    }
    
    /**
     * Performs a request to the specified URL address using the custom
     * request type of this client.
     *
     * @param uri The HTTP resource to address.
     * @param body The body entity to send.
     * 
     * @return The HTTP response.
     */
    public final HttpResponse postWithAcceptHeader(String uri, HttpEntity body) {
        // Construct request
        HttpPost request = new HttpDeleteRequest(this, rewriteLocalhost(uri));
        // HttpDeleteRequest is assignable to HttpPost, so it gets the same Accept header and body
        // handling as post.
        request.addHeader("Accept", "application/xml");
        setRequestBody(request, body);
        
        return execute(request);
    }
    
}
