/*
 * SAX handler that applies typed values from an XML file to SharedPreferences files. A
 * depth-tracking state field walks from outside (0) through the SCD-Data root and each Preference
 * element to its value children; each Preference opens an editor, and all editors are committed
 * only after the whole file parses, so a parse that throws writes nothing. parseFile drives the
 * parse; startElement and endElement move the state.
 */
package com.lanretro.mobilesecurity.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

//  Writes SharedPreferences values read from an xml file (downloaded from SCD)
final class PreferenceXmlHandler extends DefaultHandler {
    private Context context;

    // state machine
    private int state;
    private final int stateRoot       = 1;
    private final int statePreference = 2;
    private final int stateValue      = 3;

    private final String rootTag        = "SCD-Data";
    private final String preferenceTag  = "Preference";
    private ScdSyncProvider owner;
    private SharedPreferences.Editor editor;
    /**
     * One editor per Preference element, in document order; two elements naming the same file get
     * separate editors, committed one after the other.
     */
    private List<SharedPreferences.Editor> editors;

    public PreferenceXmlHandler(ScdSyncProvider owner, Context context) {
        this.owner = owner;

        this.context    = context;
        this.state      = 0;
        editors = new ArrayList<SharedPreferences.Editor>();
    }

    /**
     * Returns true only when parsing finishes; any exception, including a Preference without a
     * name attribute, is logged and returns false before commitAll runs.
     */
    public boolean parseFile(String filename) {
        FileReader fileReader = null;
        try {
            SAXParserFactory saxpf = SAXParserFactory.newInstance();
            saxpf.setNamespaceAware(true);
            SAXParser parser = saxpf.newSAXParser();
            XMLReader xmlReader = parser.getXMLReader();
            xmlReader.setContentHandler(this);
            // external entities are never loaded
            xmlReader.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    // Each entity reference resolves to an empty reader, so it expands to nothing.
                    return new InputSource(new StringReader(""));
                }
            });
            fileReader = new FileReader(filename);
            InputSource iss = new InputSource(fileReader);
            xmlReader.parse(iss);
            commitAll();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private void commitAll() {
        for (SharedPreferences.Editor e : editors) {
            e.commit();
        }
        editors.clear();
    }

    /**
     * Each end tag moves the state up one level whatever its name, except at root level, where
     * only the SCD-Data end tag returns to 0.
     */
    @Override public void endElement(String namespaceURI, String localName, String qName) {
        switch (this.state)
        {
            case stateRoot:
                if (localName.equals(rootTag)) {
                    this.state = 0;
                }
                break;
            case statePreference:
                this.state = stateRoot;
                break;
            case stateValue:
                this.state = statePreference;
                break;
        }
    }

    @Override public void startElement(String uri, String localName, String qName, Attributes attributes) {
        switch (state)
        {
            // Elements before the root are ignored.
            case 0:
                if(localName.equals(rootTag)) {
                    state = stateRoot;
                }
                break;
            case stateRoot:
                if(localName.equals(preferenceTag)) {
                    state = statePreference;
                    // open preference
                    String name = attributes.getValue("name");
                    Log.d("ScdLUSub", "Open preference - " + name);
                    SharedPreferences prefer = null;
                    // The name "default", in any case, selects the app's default preferences; any
                    // other name opens a private preferences file with that name.
                    if (name.equalsIgnoreCase("default")) {
                        prefer = PreferenceManager.getDefaultSharedPreferences(context);
                    } else {
                        prefer = context.getSharedPreferences(name, Context.MODE_PRIVATE);
                    }
                    editor = prefer.edit();
                    editors.add(editor);
                }
                break;
            case statePreference:
                // Any child of a Preference enters the value state; its local name picks the type
                // case-insensitively, and an unknown type writes nothing but is still logged.
                state = stateValue;
                String key = attributes.getValue("name");
                String value = attributes.getValue("value");
                // Entries with a missing or empty name or value are skipped.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    try {
                        if (localName.equalsIgnoreCase("boolean") || localName.equalsIgnoreCase("bool")) {
                            // Boolean.valueOf gives false for any text other than "true" in any
                            // case.
                            editor.putBoolean(key, Boolean.valueOf(value));
                        } else if (localName.equalsIgnoreCase("int")) {
                            editor.putInt(key, Integer.valueOf(value));
                        } else if (localName.equalsIgnoreCase("long")) {
                            editor.putLong(key, Long.valueOf(value));
                        } else if (localName.equalsIgnoreCase("float")) {
                            editor.putFloat(key, Float.valueOf(value));
                        } else if (localName.equalsIgnoreCase("string")) {
                            editor.putString(key, value);
                        }
                        Log.d("ScdLUSub", key + "," + localName + ":" + value);
                    } catch(NumberFormatException ex) {
                        ex.printStackTrace();
                    }
                }
                break;
        }
    }
}
