package com.dorbetra.lmclientlibrary.android.actions;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ParsedModelBase;

/**
 * A parser for the changeWaitMessage tag.
 *
 */
public final class ChangeWaitMessageActionParser extends ParsedModelBase {

	/**
	 * Instantiates a new change wait message action parser.
	 */
	public ChangeWaitMessageActionParser() {
		super(ChangeWaitMessageAction.class);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final Object parseObject(final XmlPullParser xpp) throws XmlPullParserException, IOException {
		String value = xpp.getAttributeValue(null, "value");

		// Skip element and return a new change wait message action instance
		skipElement(xpp, "changeWaitMessage", false);
		return new ChangeWaitMessageAction(value);
	}
}
