/*
 * Holds a rights object in its encrypted string form, which can be stored and serialized as is and
 * decoded on demand. toRightsObject decrypts the string with the fallback cipher and an RSA public
 * key provider. It parses the result as UTF-8, namespace-aware XML through RightsObjectParser.
 * Number, XML, I/O, license and corruption errors all surface as a RightsObjectException carrying
 * the cause.
 */
package unnamed;

import com.dorbetra.lmclientlibrary.android.exceptions.CorruptedDataException;
import com.dorbetra.lmclientlibrary.android.exceptions.LicenseException;
import com.dorbetra.lmclientlibrary.android.exceptions.RightsObjectException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class EncodedRightsObject implements Serializable {
	private static final String logTag = EncodedRightsObject.class.getName();
	private final String data;

	public EncodedRightsObject(String encodedData) {
		data = encodedData;
		// Rejects null and empty strings, so a stored instance always has data to decrypt.
		if (data != null && data.length() > 0) {
		} else {
			throw new IllegalArgumentException("Data can't be null or empty");
		}
	}

	public final RightsObject toRightsObject() {
		try {
			// Only the encoded string is kept; each call decrypts and parses again and returns a
			// new RightsObject.
			byte[] decoded = CryptoProvider.getFallbackCipher().decryptToBytes(data, new RsaPublicKeyProvider());
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new ByteArrayInputStream(decoded), "UTF-8");
			RightsObjectParser rightsObjectParser = new RightsObjectParser();
			return (RightsObject) rightsObjectParser.parse(parser);
		} catch (NumberFormatException e) {
			throw new RightsObjectException("Rights object data badly encoded", e);
		} catch (XmlPullParserException e) {
			throw new RightsObjectException("Invalid rights object data", e);
		} catch (IOException e) {
			throw new RightsObjectException("Couldn\'t read rights object data", e);
		} catch (LicenseException e) {
			throw new RightsObjectException("Rights object license is invalid", e);
		} catch (CorruptedDataException e) {
			throw new RightsObjectException("Rights object is corrupted", e);
		}
	}

	public final String getData() {
		return data;
	}
}
