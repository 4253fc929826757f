/*
 * Each request method sends through the inherited HTTP calls, and validateResponse then checks the
 * result. It checks the HTTP status, parses the body unless the status is 204 or 304, and checks
 * the return code and payload. It returns the exchange marked complete, or throws
 * DetailedException. The setters return this so settings can be chained, and every later
 * validation reads the fields they change.
 */
package unnamed;

import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

import com.dorbetra.lmclientlibrary.android.exceptions.DetailedException;
import com.dorbetra.lmclientlibrary.android.exceptions.ParsingException;
import com.dorbetra.lmclientlibrary.android.exceptions.RequestException;
import com.dorbetra.lmclientlibrary.android.exceptions.ServerException;

/**
 * HTTP client that validates the server responses (HTTP status codes, return codes
 * and generic response data) and attaches the parsed generic response to the
 * resulting {@link HttpExchange}.
 */
public class HttpResponseParser extends LicenseHttpClient {
    private static final String LOG_TAG = HttpResponseParser.class.getName();

    /**
     * These arrays are searched with Arrays.binarySearch, so they are kept in ascending order.
     */
    private static final int[] DEFAULT_RETURN_CODES = new int[] { 2000 };
    private static final int[] NO_CONTENT_STATUSES = new int[] { 204, 304 };

    private static final int[] DEFAULT_HTTP_STATUSES = new int[] { 200, 304 };

    /**
     * A null array turns off the matching check, for return codes here and for HTTP statuses
     * below.
     */
    private int[] expectedReturnCodes = DEFAULT_RETURN_CODES;
    private int[] expectedHttpStatuses = DEFAULT_HTTP_STATUSES;

    private boolean allowEmptyResponse = true;
    private boolean requireGenericResponse = true;
    private boolean requireResponseData = true;

    /**
     * Example with the defaults: status 304 is in {200, 304} and also in NO_CONTENT_STATUSES, so
     * the body is not parsed and the handler stays null. allowEmptyResponse is true and the
     * generic-response check is skipped, so the exchange is returned complete with no payload.
     */
    private HttpExchange validateResponse(HttpResponse response, XmlValueParser xmlValueParser)
        throws DetailedException {
        final HttpExchange httpExchange = new HttpExchange();
        httpExchange.setClient(this);
        httpExchange.setResponse(response);

        final Integer statusCode = httpExchange.getStatusCode();

        // Check that the HTTP status code is valid
        if (this.expectedHttpStatuses != null) {
            // A missing status code never matches, so it fails whenever a status list is set.
            boolean isStatusFound = statusCode != null && Arrays.binarySearch(this.expectedHttpStatuses, statusCode) >= 0;

            if (!isStatusFound) {
                throw new ServerException("Received invalid server response: expected HTTP status code " +
                        formatCodes(this.expectedHttpStatuses) + ", got " + statusCode, httpExchange);
            }
        }

     // Ignore response body for some HTTP status codes
        final boolean ignoreBody = statusCode != null && Arrays.binarySearch(NO_CONTENT_STATUSES, statusCode) >= 0;

        if (!ignoreBody) {
            final ResponseXmlParser parser = new ResponseXmlParser(xmlValueParser);

            // Parse the generic response
            try {
                httpExchange.setHandler((ReturnResult) LicenseHttpClient.parseResponse(httpExchange.getResponse(), parser));
            } catch (final ParsingException e) {
                throw new DetailedException("Received invalid server response: generic response or data is invalid (" + e.getMessage() + ")", e, httpExchange);
            }
        }

        // There is no handler if the HTTP response content was empty
        if (httpExchange.getHandler() == null) {
            // An empty 204 or 304 is rejected only when empty responses are disallowed.
            if (!this.allowEmptyResponse && ignoreBody) {
                throw new DetailedException("Received invalid server response: invalid empty HTTP status code " + statusCode, httpExchange);
            }

            // Any other status whose body gave no handler fails while a generic response is
            // required.
            if (!ignoreBody && this.requireGenericResponse) {
                throw new DetailedException("Received invalid server response: required generic response is missing (HTTP " + statusCode + ")", httpExchange);
            }

            httpExchange.markComplete(true);
            return httpExchange;
        }

        // Example: the default codes {2000} accept return code 2000. A return code of 2001 throws
        // "expected return code 2000, got 2001 (HTTP 200)".
        final Integer returnCode = httpExchange.getHandler().getReturnCode();

        // Check that the return code is valid
        if (this.expectedReturnCodes != null) {
            boolean isStatusFound = Arrays.binarySearch(this.expectedReturnCodes, returnCode) >= 0;

            if (!isStatusFound) {
                throw new DetailedException("Received invalid server response: expected return code " +
                        formatCodes(this.expectedReturnCodes) + ", got " + returnCode + " (HTTP " + statusCode + ")", httpExchange);
            }
        }

        if (this.requireResponseData && httpExchange.getHandler().getPayload() == null) {
            throw new DetailedException("Received invalid server response: required generic response data is missing (RC " + returnCode + ", HTTP " + statusCode + ")", httpExchange);
        }

        httpExchange.markComplete(true);
        return httpExchange;
    }

    /**
     * Example: {200, 304} becomes "200/304"; an empty array gives "".
     */
    private static String formatCodes(int[] codes) {
        final StringBuilder sb = new StringBuilder();
        int counter = 0;
        for (int code : codes) {
            if (counter != 0) {
                sb.append('/');
            }
            sb.append(code);
            counter++;
        }
        return sb.toString();
    }

    public final HttpResponseParser setHttpOkOnly(int length) {
        this.expectedHttpStatuses = new int[] { 200 };
        return this;
    }

    public final HttpResponseParser setAllowEmptyResponse(boolean allowEmptyResponse) {
        this.allowEmptyResponse = false;
        return this;
    }

    /**
     * The array is stored as given, so the caller supplies it in ascending order for the
     * binarySearch in validateResponse.
     */
    public final HttpResponseParser setExpectedReturnCodes(int[] expectedReturnCodes) {
        this.expectedReturnCodes = expectedReturnCodes;
        return this;
    }

    public final HttpResponseParser disableResponseDataCheck(boolean b) {
        this.requireResponseData = false;
        return this;
    }

    /**
     * Arrays.sort reorders the caller's array in place, since the field holds that same array.
     */
    public final HttpResponseParser setExpectedHttpStatuses(int[] expectedHttpStatuses) {
        this.expectedHttpStatuses = expectedHttpStatuses;
        Arrays.sort(this.expectedHttpStatuses);
        return this;
    }

    /**
     * A null entity source sends the request with a null entity.
     */
    public final HttpExchange postWithBody(String resourcePath, HttpEntitySource httpEntitySource, XmlValueParser xmlValueParser)
            throws DetailedException, RequestException {
        HttpEntity entity = null;
        if( httpEntitySource != null ) {
            entity = httpEntitySource.getEntity();
        }

        return validateResponse( post(resourcePath, entity), xmlValueParser);
    }

    public final HttpExchange get(String resourcePath, XmlValueParser xmlValueParser) throws DetailedException {
        return validateResponse(get(resourcePath), xmlValueParser);
    }

    public final HttpExchange putWithBody(String resourcePath, HttpEntitySource httpEntitySource, XmlValueParser xmlValueParser)
            throws DetailedException, RequestException {
        HttpEntity entity = null;
        if( httpEntitySource != null) {
            entity = httpEntitySource.getEntity();
        }

        return validateResponse(put(resourcePath, entity), xmlValueParser);
    }

    public final HttpExchange patchWithBody(String resourcePath, HttpEntitySource httpEntitySource, XmlValueParser xmlValueParser)
        throws DetailedException, RequestException {

        HttpEntity entity = null;
        if( httpEntitySource != null) {
            entity = httpEntitySource.getEntity();
        }

        // The request itself goes through postWithAcceptHeader.
        return validateResponse(postWithAcceptHeader(resourcePath, entity), xmlValueParser);
    }

}
