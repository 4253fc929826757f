/*
 * Base for XML model parsers: subclasses implement parseObject, and the public parse calls it and
 * turns an IllegalArgumentException into an InvalidModelException that names the model class. The
 * model class is fixed at construction and is used only for that message. The skipElement helpers
 * let subclasses pass over elements they do not read.
 */
package unnamed;

import com.dorbetra.lmclientlibrary.android.exceptions.InvalidModelException;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class ParsedModelBase implements XmlValueParser
{
	private static final String TAG = ParsedModelBase.class.getName();
	private final Class modelClass;

	/**
	 * A null model class is rejected here, so parse can always name the class in its error.
	 */
	public ParsedModelBase(Class model)
	{
		this.modelClass = model;
		if (this.modelClass == null)
		{
			throw new IllegalArgumentException("Model class can't be null");
		}
	}

	protected static void skipElement(XmlPullParser xmlPullParser, String s) throws XmlPullParserException, IOException
	{
		XmlUtils.skipToEndTag(xmlPullParser, s);
	}

	/**
	 * The flag is ignored; both overloads skip to the end tag of the named element.
	 */
	protected static void skipElement(XmlPullParser xmlPullParser, String s, boolean flag) throws XmlPullParserException, IOException
	{
		XmlUtils.skipToEndTag(xmlPullParser, s);
	}

	protected abstract Object parseObject(XmlPullParser xmlpullparser) throws XmlPullParserException, IOException;

	@Override
	public final Object parse(XmlPullParser xmlpullparser) throws XmlPullParserException, IOException
	{
		try
		{
			try
			{
				return parseObject(xmlpullparser);
			}
			catch (IllegalArgumentException e)
			{
				throw new InvalidModelException(modelClass.getName() + " is invalid", e);
			}
		}
		catch (Throwable thrown)
		{
			// Every throwable, including checked XML and IO exceptions and the
			// InvalidModelException built above, is rethrown unchanged through sneakyThrow.
			throw sneakyThrow(thrown);
		}
	}

	// Rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
