package unnamed;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.dorbetra.lmclientlibrary.android.exceptions.ParsingException;

final class LongParser implements XmlValueParser {

    /**
     * Parses a long from the current element in a parser's stream.
     *
     * @param xmlPullParser the parser to use
     * @return a Long object
     * @throws ParsingException thrown if the element's text is not a long
     */
    private static Long parseLong(XmlPullParser xmlPullParser)
            throws XmlPullParserException, IOException, ParsingException {
        try {
            // nextText reads the element text and moves to its end tag. Empty or non-numeric text,
            // or a value outside the long range, becomes a ParsingException.
            return Long.parseLong(xmlPullParser.nextText());
        } catch (final NumberFormatException e) {
            throw new ParsingException("Data must be a long", e);
        }
    }

    // Enclosing server time instance
    private ServerTime enclosingInstance;

    /**
     * Constructor
     *
     * @param enclosingInstance The enclosing ServerTime
     */
    LongParser(ServerTime enclosingInstance) {
        this.enclosingInstance = enclosingInstance;
    }

    /** {@inheritDoc} */
    @Override
    public final Object parse(XmlPullParser xmlPullParser)
            throws XmlPullParserException, IOException, ParsingException {
        return parseLong(xmlPullParser);
    }
}
