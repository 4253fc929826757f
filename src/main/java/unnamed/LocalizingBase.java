/*
 * Gives subclasses localize(), which translates a string through Translations with the ClientInfo
 * context.
 */
package unnamed;

import com.dorbetra.lmclientlibrary.android.ClientInfo;

public abstract class LocalizingBase {

   protected static String localize(String src) {
      ClientInfo clientInfo = ClientInfo.getInstance();
      return Translations.translate(clientInfo.getContext(), src);
   }
}
