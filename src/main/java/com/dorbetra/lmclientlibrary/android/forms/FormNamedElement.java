package com.dorbetra.lmclientlibrary.android.forms;

import org.xmlpull.v1.XmlPullParser;

/**
 * A form element with a name. The name is the key its value is submitted under, and the label
 * the Labelled elements report.
 */
public abstract class FormNamedElement extends FormElement {
	private final String name;
	private final boolean hidden;

	/**
	 * The name may be null. A hidden element is not visible.
	 */
	public FormNamedElement(final String name, final boolean hidden) {
		super();
		this.name = name;
		this.hidden = hidden;
	}

	/**
	 * Reads the "name" attribute of the current start tag; null when it is absent.
	 */
	public static String parseName(final XmlPullParser parser) {
		return parser.getAttributeValue(null, "name");
	}

	public String getLabel() {
		return this.name;
	}

	@Override
	public boolean isVisible() {
		return !this.hidden;
	}
}
