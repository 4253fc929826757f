/*
 * Turns the XML at a pull parser's current position into a value object.
 */
package unnamed;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract interface XmlValueParser
{
  public abstract Object parse(XmlPullParser paramXmlPullParser) throws XmlPullParserException, IOException;
}
