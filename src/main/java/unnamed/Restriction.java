package unnamed;

import com.dorbetra.lmclientlibrary.android.exceptions.RestrictionException;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This class represents a restriction in a property set for a given content rights object.
 */

public abstract class Restriction {

    private static final String tag = Restriction.class.getName();

    private final Long id;

    private final String type;

    protected Restriction(Long id, String type) {
        this.id = id;
        this.type = type;

        // The fields are assigned first and then checked. A missing id, or a null or empty type,
        // throws, so no instance is created.
        if (this.id == null) {
            throw new IllegalArgumentException("Id can't be null");
        }

        if (this.type == null || this.type.length() == 0) {
            throw new IllegalArgumentException("Type can't be null or empty");
        }
    }

    protected static long parseId(XmlPullParser p) throws XmlPullParserException, IOException {
        // The parser must sit on a "restriction" start tag with no namespace, or require throws.
        // Neither parse method moves the parser, so both can read the same tag.
        p.require(XmlPullParser.START_TAG, null, "restriction");
        long id = XmlUtils.parseLongValue(p.getAttributeValue(null, "id"), "Id");
        return id;
    }

    protected static String parseType(XmlPullParser p) throws XmlPullParserException, IOException {
        p.require(XmlPullParser.START_TAG, null, "restriction");
        // A missing attribute gives null, which the constructor rejects.
        return p.getAttributeValue(null, "type");
    }

    /**
     * Executes the current restriction's code.
     *
     * @param state the execution state
     * @param rightsObject the rights object to which the property set containing the restriction belongs
     * @param c the client managers
     *
     * @throws RestrictionException if execution fails
     */
    public abstract void execute(int state, RightsObject rightsObject, ClientManagers c) throws RestrictionException;

}
