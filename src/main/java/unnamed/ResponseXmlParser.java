/*
 * Reads the generic response envelope (returnCode, reason and an optional data element) into a
 * ReturnResult. The content of the data element goes to a delegate parser given at construction;
 * without a delegate, a data element is a parse error.
 */
package unnamed;

import com.dorbetra.lmclientlibrary.android.exceptions.ResponseParseException;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class ResponseXmlParser implements XmlValueParser {
	private final XmlValueParser delegate;

	public ResponseXmlParser() {
		this.delegate = null;
	}

	public ResponseXmlParser(XmlValueParser delegate) {
		this.delegate = delegate;
	}

	@Override
	public Object parse(XmlPullParser parser) throws XmlPullParserException, IOException, ResponseParseException {
		return this.parseResponse(parser);
	}

	private ReturnResult parseResponse(XmlPullParser parser) throws XmlPullParserException, IOException, ResponseParseException {
		boolean endTagReached = false;
		boolean responseTagMet = false;

		Integer returnCode = null;
		String reason = null;
		Object data = null;

		// Each pass advances first, so the parser should be positioned before the response start
		// tag. The loop stops at the first response end tag or at the document end.
		while (!endTagReached && parser.next() != XmlPullParser.END_DOCUMENT) {
			switch (parser.getEventType()) {
			case XmlPullParser.START_TAG:
				String name = parser.getName();
				// only the first response element opens the document; nested ones are skipped
				if ("response".equals(name) && !responseTagMet) {
					responseTagMet = true;
				} else if ("returnCode".equals(name)) {
					returnCode = XmlUtils.parseIntegerValue(parser.nextText(), "Return code");
				} else if ("reason".equals(name)) {
					reason = parser.nextText();
				} else if ("data".equals(name)) {
					if (delegate != null) {
						// The delegate receives the parser while it is on the data start tag.
						data = delegate.parse(parser);
					} else {
						// Without a delegate, any data element aborts the parse, even an empty
						// one.
						throw new ResponseParseException("Expected no data");
					}
				} else {
					// Skipping consumes the unknown element, so its children are not read as
					// envelope fields.
					XmlUtils.skipToEndTag(parser, name);
				}
				break;
			case XmlPullParser.END_TAG:
				if ("response".equals(parser.getName())) {
					endTagReached = true;
				}
				break;
			}
		}

		try {
			// Missing elements reach ReturnResult as null. An IllegalArgumentException from its
			// constructor becomes a ResponseParseException that keeps the original as its cause.
			return new ReturnResult(returnCode, reason, data);
		} catch(IllegalArgumentException iae) {
			throw new ResponseParseException("Generic response is invalid", iae);
		}
	}
}
