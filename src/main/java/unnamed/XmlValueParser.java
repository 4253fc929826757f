package unnamed;

import org.xmlpull.v1.XmlPullParser;

/**
 * Turns XML at the pull parser's current position into one value object.
 */
public abstract interface XmlValueParser
{
  public abstract Object parse(XmlPullParser paramXmlPullParser);
}
