package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses a productDefinition XML element into a ProductDefinition by pulling events until its end
 * tag, filling fields from known child elements and skipping unknown ones. The restrictions child
 * goes to parseRestrictions, which uses a RestrictionParser for each restriction element. A
 * missing child leaves its field null, or the type at -1, so the ProductDefinition constructor
 * throws IllegalArgumentException instead of returning a partial object. Restrictions default to
 * an empty list.
 */
public final class ProductDefinitionParser extends ParsedModelBase
{
  public ProductDefinitionParser()
  {
    super(ProductDefinition.class);
  }

  private static List parseRestrictions(XmlPullParser parser)
          throws XmlPullParserException, IOException
  {
    ArrayList restrictions = new ArrayList();
    RestrictionParser restrictionParser = new RestrictionParser();
    int done = 0;

    // Loops until the closing restrictions tag or the end of the document (event 1); case 2
    // handles start tags and case 3 end tags.
    while ((done == 0) && (parser.next() != 1))
      switch (parser.getEventType()) {
        case 2:
          String element = parser.getName();

          if ("restriction".equals(element)) {
            Restriction restriction = (Restriction)restrictionParser.parse(parser);

            // A restriction returned as null is dropped; the others keep document order.
            if (null != restriction) {
              restrictions.add(restriction);
              continue;
            }
          }
          else {
            // Unknown elements inside restrictions are skipped together with their content.
            ParsedModelBase.skipElement(parser, element);
          }
          break;
        case 3:
          if ("restrictions".equals(parser.getName())) {
            done = 1;
          }
          break;
      }

    return restrictions;
  }

  @Override
  protected final Object parseObject(XmlPullParser parser)
          throws XmlPullParserException, IOException
  {
    // Throws XmlPullParserException unless the parser sits on the productDefinition start tag.
    parser.require(XmlPullParser.START_TAG, null, "productDefinition");
    List restrictions = new ArrayList();
    Integer permissions = null;
    String description = null;
    Long id = null;
    boolean finished = false;
    String name = null;
    int type = -1;
    // Ends at the productDefinition end tag or the end of the document; end tags of child elements
    // are passed over.
    for (; !finished && parser.next() != XmlPullParser.END_DOCUMENT;) {
      int event = parser.getEventType();
      switch (event) {
        case 2:
          String element = parser.getName();
          if ("id".equals(element)) {
            id = XmlUtils.parseLongValue(parser.nextText(), "Id");
          } else if ("name".equals(element)) {
            name = parser.nextText();
          } else if ("type".equals(element)) {
            String textType = parser.nextText();
            // Matching ignores case, so "Trial" gives 4 and "FIXED" gives 1; any other text throws
            // IllegalArgumentException at once.
            if ("fixed".equalsIgnoreCase(textType)) {
              type = 1;
            } else if ("managed".equalsIgnoreCase(textType)) {
              type = 2;
            } else if ("perpetual".equalsIgnoreCase(textType)) {
              type = 3;
            } else if ("trial".equalsIgnoreCase(textType)) {
              type = 4;
            } else {
              throw new IllegalArgumentException("Product definition type must be one of fixed, managed, perpetual or trial, got '" + textType + "'");
            }
          } else if ("description".equals(element)) {
            description = parser.nextText();
          } else if ("permissions".equals(element)) {
            permissions = XmlUtils.parseIntegerValue(parser.nextText(), "Permissions");
          } else if ("restrictions".equals(element)) {
            restrictions = parseRestrictions(parser);
          } else {
            skipElement(parser, element);
          }
          break;
        case 3:
          if ("productDefinition".equals(parser.getName())) {
            finished = true;
          }
          break;
      }
    }
    // Example: a document without a type element keeps type at -1, so the constructor rejects it.
    return new ProductDefinition(id, name, type, description, permissions, restrictions);
  }
}
