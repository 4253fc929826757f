/*
 * Holds named string properties as ClientContextProperty entries keyed by name and writes them as
 * one clientContext XML element. putValue stores, updates or removes entries; getContent marshals
 * the context through LicenseHttpClient.marshal into a String, and createStream wraps it in a
 * ClientContextEntity for sending. Entries live in a HashMap, so the order of properties in the
 * XML is not fixed.
 */
package unnamed;

import com.dorbetra.lmclientlibrary.android.exceptions.HttpException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public final class ClientContext
        implements XmlWritable
{
  private final Map entries = new HashMap();

  public final String getContent()
          throws HttpException
  {
    return new String(LicenseHttpClient.marshal(this));
  }

  public final String getValue(String key) {
    ClientContextProperty property = (ClientContextProperty)this.entries.get(key);

    if (property != null) {
      return property.getValue();
    }

    return null;
  }

  /**
   * A null or empty value removes the key instead of storing it, and an existing property is
   * updated in place. Example: putValue("a", "x") followed by putValue("a", "") leaves no "a"
   * entry.
   */
  public final void putValue(String key, String value)
  {
    if ((value != null) && (value.length() > 0)) {
      ClientContextProperty property = (ClientContextProperty)this.entries.get(key);

      if (property == null) {
        this.entries.put(key, new ClientContextProperty(key, value));
      } else
      {
        property.setValue(value);
      }
    }
    else this.entries.remove(key);
  }

  @Override
  public final void writeTo(XmlSerializer serializer) throws IOException
  {
    serializer.startTag(null, "clientContext");
    Iterator iterator = this.entries.values().iterator();

    while (iterator.hasNext()) {
      ClientContextProperty property = (ClientContextProperty)iterator.next();
      // Properties that report a missing value are left out of the XML.
      if (!property.isValueMissing()) property.writeTo(serializer);
    }

    serializer.endTag(null, "clientContext");
  }

  public final ClientContextProperty removeEntry(String key) {
    return (ClientContextProperty)this.entries.remove(key);
  }

  public final HttpEntitySource createStream()
  {
    return new ClientContextEntity(this);
  }

  public final void removeByPrefix(String prefix)
  {
    // Removing through the key-set iterator lets entries go during the scan without a
    // ConcurrentModificationException; an empty prefix matches and removes every key.
    Iterator iterator = this.entries.keySet().iterator();

    while (iterator.hasNext())
      if (((String)iterator.next()).startsWith(prefix)) iterator.remove();
  }

  public final boolean hasValue(String key)
  {
    ClientContextProperty property = (ClientContextProperty)this.entries.get(key);

    if (property == null) return false;

    String value = property.getValue();
    // A property with a null or empty value counts as absent.
    if ((value != null) && (value.length() > 0)) {
      return true;
    }
    return false;
  }
}
