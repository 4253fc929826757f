package unnamed;

import com.dorbetra.lmclientlibrary.android.exceptions.EntityException;
import com.dorbetra.lmclientlibrary.android.exceptions.HttpException;
import com.dorbetra.lmclientlibrary.android.exceptions.XmlParseException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * Static XML parsing and writing helpers.
 */
public final class XmlUtils {
    /** The shared XML pull parser factory, created on first use. */
    private static XmlPullParserFactory parserFactory = null;

    private XmlUtils() {
        // Not instantiable
    }

    /**
     * Get the XML parser factory or create one if none have been already created.
     * 
     * @return the XML parser factory
     */
    private static synchronized XmlPullParserFactory getParserFactory() throws XmlPullParserException {
        // Namespace awareness is set once on creation and applies to every parser made from this
        // factory.
        if (parserFactory == null) {
            parserFactory = XmlPullParserFactory.newInstance();
            parserFactory.setNamespaceAware(true);
        }

        return parserFactory;
    }

    /**
     * Format the date or return null.
     * 
     * @param date the date
     * @return the formatted date or null
     */
    public static String formatDate(Date date) {
        if (date != null) {
            // Milliseconds since the epoch as text, the format parseDateValue reads.
            return Long.toString(date.getTime());
        }

        return null;
    }

    /**
     * Writes XML to an output stream.
     * 
     * @param writable The object to write.
     * @param output The output stream.
     */
    public static void writeXml(XmlWritable writable, OutputStream output) throws XmlPullParserException, IOException {
        XmlSerializer serializer = getParserFactory().newSerializer();
        serializer.setOutput(output, "UTF-8");
        // Declares UTF-8 with standalone="yes".
        serializer.startDocument("UTF-8", true);
        writable.writeTo(serializer);
        serializer.endDocument();
        // The output stream stays open; the caller owns it.
        serializer.flush();
    }

    public static byte[] toBytes(XmlWritable value) throws XmlPullParserException, IOException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        writeXml(value, stream);

        return stream.toByteArray();
    }

    /**
     * Parses XML from an input stream into an object. The stream is closed afterwards.
     * 
     * @param input The input stream.
     * @param parser The parser implementation for the XML.
     * @return The parsed object.
     * @throws XmlParseException if the XML is invalid
     * @throws IOException If an I/O error occurs while parsing the XML.
     */
    public static Object parseXml(InputStream input, XmlValueParser parser)
            throws IOException, XmlParseException {
        if (input == null) {
            throw new IllegalArgumentException("Input stream can't be null");
        }

        if (parser == null) {
            throw new IllegalArgumentException("Data parser can't be null");
        }

        Object result = null;

        try {
            XmlPullParser xpp = getParserFactory().newPullParser();
            xpp.setInput(input, "UTF-8");

            result = parser.parse(xpp);
        } catch (XmlPullParserException e) {
            // Only XmlPullParserException is wrapped. IOException and runtime errors from the
            // value parser pass through.
            throw new XmlParseException("XML is invalid", e);
        } finally {
            if (input != null) {
                // The stream is closed even when parsing fails.
                input.close();
            }
        }

        return result;
    }

    public static Object parseXmlBytes(byte[] json, XmlValueParser parser)
            throws IOException, XmlParseException {
        // A null array throws before any parsing.
        InputStream inputStream = new ByteArrayInputStream(json);
        Object result;

        result = parseXml(inputStream, parser);

        // Closing a second time has no effect on a ByteArrayInputStream.
        inputStream.close();

        return result;
    }

    /**
     * Parses a date given as milliseconds.
     * 
     * @param csDate The text to parse.
     * @param name The name of the value, for error messages.
     * @return The parsed date.
     */
    public static Date parseDateValue(String csDate, String name) {
        // Null gives null. Text that isn't a long, e.g. "12.5", throws IllegalArgumentException
        // naming the value.
        if (csDate != null) {
            try {
                return new Date(Long.parseLong(csDate));
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException(name + " must be a long");
            }
        }

        return null;
    }

    /**
     * Parses an integer.
     * 
     * @param csInt The text to parse.
     * @param name The name of the value, for error messages.
     * @return The parsed integer.
     */
    public static Integer parseIntegerValue(String csInt, String name) {
        // Null gives null. A leading sign is accepted but spaces aren't: " 42" throws.
        if (csInt == null) {
            return null;
        }

        try {
            return Integer.parseInt(csInt);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(name + " must be an integer, got '" + csInt + "'");
        }
    }

    /**
     * Parses a long.
     * 
     * @param csLong The text to parse.
     * @param name The name of the value, for error messages.
     * @return The parsed long.
     */
    public static Long parseLongValue(String csLong, String name) {
        if (csLong == null) {
            return null;
        }

        try {
            return Long.parseLong(csLong);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(name + " must be a long, got '" + csLong + "'");
        }
    }

    /**
     * Parses a boolean.
     * 
     * @param csBool The text to parse.
     * @return The parsed boolean value, false if the text is null
     */
    public static boolean parseBooleanValue(String csBool) {
        if (csBool != null) {
            // Case is ignored and anything other than "true" is false, e.g. "yes" gives false.
            return Boolean.parseBoolean(csBool);
        }

        return false;
    }

    /**
     * Parses a double.
     * 
     * @param csDouble The text to parse.
     * @param name The name of the value, for error messages.
     * @return The parsed double value
     */
    public static Double parseDoubleValue(String csDouble, String name) {
        if (csDouble == null) {
            return null;
        }

        // Also accepts "NaN", "Infinity" and surrounding whitespace.
        try {
            return Double.parseDouble(csDouble);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(name + " must be a double, got '" + csDouble + "'");
        }
    }

    /**
     * Skips the the parser until the appropriate END_TAG is found.
     * 
     * @param xpp The parser.
     * @param name The name of the end tag.
     */
    public static void skipToEndTag(XmlPullParser xpp, String name) throws XmlPullParserException, IOException {
        // Nothing to do when the parser already sits on the matching end tag. Otherwise it stops
        // on that end tag.
        if (xpp.getEventType() != XmlPullParser.END_TAG || !name.equals(xpp.getName())) {
            // Consume the data until the end tag is found
            int depth = 0;
            boolean done = false;

            // Stops at the end of the document if the end tag never comes, leaving the parser on
            // END_DOCUMENT.
            while (!done && (xpp.next() != XmlPullParser.END_DOCUMENT)) {
                switch (xpp.getEventType()) {
                case XmlPullParser.END_TAG:
                    if (name.equals(xpp.getName())) {
                        if (depth > 0) {
                            depth--;
                        } else {
                            done = true;
                        }
                    }

                    break;
                case XmlPullParser.START_TAG:
                    // Nested tags with the same name raise depth, so their end tags aren't taken
                    // for the one sought. E.g. for "a" inside an "a": a nested start goes to depth
                    // 1, its end back to 0, and the next end stops.
                    if (name.equals(xpp.getName())) {
                        depth++;
                    }

                    break;
                }
            }
        }
    }

    /**
     * Converts a {@link XmlWritable} to an {@link HttpEntity}.
     * 
     * @param writable The writable.
     * @return The entity.
     * @throws EntityException if the XML output couldn't be converted
     */
    public static HttpEntity toHttpEntity(XmlWritable writable) throws EntityException {
        try {
            // Marshalling failures are rethrown as b.p with the cause kept.
            return new ByteArrayEntity(LicenseHttpClient.marshal(writable));
        } catch (HttpException e) {
            throw new EntityException("XML output couldn't be converted to an HTTP entity", e);
        }
    }


    /**
     * Write the tag if its value is not empty, or always when {@code escape} is set.
     * 
     * @param serializer the serialized to write to
     * @param name name of the tag
     * @param value value of the tag
     * @param escape whether the tag is written even without a value
     */
    public static void writeOptionalTag(XmlSerializer serializer, String name, Object value, boolean escape)
            throws IOException {
        // An empty string is treated like null. Without escape nothing is written; with it an
        // empty element is written.
        String strValue = value != null ? value.toString() : null;
        
        if (escape || (strValue != null && strValue.length() > 0)) {
            serializer.startTag(null, name);
            
            if (strValue != null) {
                serializer.text(strValue);
            }
            
            serializer.endTag(null, name);
        }
    }
}
