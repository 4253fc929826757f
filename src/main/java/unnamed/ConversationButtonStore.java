package unnamed;

import com.dorbetra.lmclientlibrary.android.ClientInfo;
import com.dorbetra.lmclientlibrary.android.actions.UpdateConversationButtonAction;
import com.dorbetra.lmclientlibrary.android.actions.UpdateConversationButtonActionParser;
import com.dorbetra.lmclientlibrary.android.exceptions.ParserException;
import com.dorbetra.lmclientlibrary.android.exceptions.RegistryException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Persists conversation button actions in the client registry so that they
 * can be loaded again later.
 */
public class ConversationButtonStore extends LocalizingBase {

    /**
     * Specifies the tag name used by this class' instances.
     */
    private static final String TAG = ConversationButtonStore.class.getName();
    
    /**
     * Holds a prefix that is used to prefix entries within the storage mechanism 
     * to avoid any overlap in key namespace.
     */
    private static final String BUTTON_NAME_PREFIX = "conversation_button_";
    
    /**
     * Holds the parser instance used to read stored buttons.
     */
    private static UpdateConversationButtonActionParser buttonCache;
    
    /**
     * Returns the button key for the specified button name.
     * 
     * @param name The button name to translate.
     * 
     * @return A canonical button key.
     */
    private static String buttonKey(String name) {
        // For example, "ok" becomes "conversation_button_ok". The shared prefix is how listKeys
        // finds every stored button. A null name gives "conversation_button_null".
        return BUTTON_NAME_PREFIX + name;
    }
    
    /**
     * Clears the button store of previous button definitions.
     * 
     * @return True if the button store has been successfully cleared, false otherwise.
     */
    public final boolean noButtonsStored() {
        // The store is looked up on every call, through the ClientInfo singleton.
        EncryptedFileRegistry store = ClientInfo.getInstance().getManagers().getFiles();
        
        // Synchronize to avoid tampering with the underlying store
        synchronized (this) {
            // Remove every stored button, stopping at the first failure
            for (String key : (List<String>) store.listKeys(BUTTON_NAME_PREFIX)) {
                // Stops at the first failed removal. Entries removed earlier stay removed, and
                // later ones are left in place.
                if (!store.removeEntry(key)) {
                    return false;
                }
            }
        }
        
        // Also returns true when no buttons were stored at all.
        return true;
    }
    
    /**
     * Adds the specified button update conversation action to the button store.
     * 
     * @param action The update conversation button action to store.
     * 
     * @return True if the button action has been successfully stored, false otherwise.
     */
    public final boolean store(UpdateConversationButtonAction action) { 
        String key = buttonKey(action.getName());        
        try {
            // Serialization happens outside the lock; only the registry write is synchronized.
            byte[] buffer = XmlUtils.toBytes(action);
            
            // Synchronize to avoid tampering with the underlying store
            synchronized (this) {
                // Write serialized data to store
                EncryptedFileRegistry store = ClientInfo.getInstance().getManagers().getFiles();
                store.writeBytes(key, buffer);
            }
        } catch (Exception e) {
            // Every failure, serialization or write, is reported as false and never thrown.
            return false;
        }
        
        return true;
    }
    
    /**
     * Tests whether or not the button with the specified name has been 
     * dismissed by the user. If this routine indicates that a button with
     * the specified name has been dismissed, it will immediately also 
     * return true the next time it will be called with the same name,
     * allowing only for one-time notification.
     * 
     * @param name The name of the button to test.
     * 
     * @return True if the button with the specified name has been dismissed,
     *         false otherwise. This routine will return true also if the 
     *         store contains no entry the button name.
     */
    public final boolean isButtonDismissed(String name) {
        String key = buttonKey(name);
        EncryptedFileRegistry store = ClientInfo.getInstance().getManagers().getFiles();

        try {
            synchronized (this) {
                // Test if button name exists and next remove from store at
                // the same time
                if (store.contains(key) && !store.removeEntry(key)) {
                    // False only when an entry exists and cannot be removed; an absent entry
                    // counts as dismissed.
                    return false;
                }
            }
        } catch (Exception e) {
            // Exceptions from the registry are reported as false.
            return false;
        }
        
        // If we reach here, the button entry was either absent or has been
        // removed. Either way, we now return true.
        return true;
    }

    /**
     * Loads the list of conversation buttons from the store or returns
     * an empty list.
     *
     * @return The list of buttons persisted to the store.
     */
    public final List loadButtons() {
        // With no stored buttons, an empty list is returned rather than null.
        List out = new ArrayList();
        EncryptedFileRegistry store = ClientInfo.getInstance().getManagers().getFiles();
        
        // Synchronize to avoid tampering with the underlying store
        synchronized (this) {
            // Lookup entries with prefix
            for (String key : (List<String>) store.listKeys(BUTTON_NAME_PREFIX)) {
                // Unreadable or unparsable entries are skipped, so one bad entry does not hide the
                // rest. Other exception types still propagate.
                try {
                    // Read chunk to buffer
                    byte[] content = store.readEncryptedBytes(key);

                    // Load parser if not already done
                    if (buttonCache == null) {
                        // The parser is static and created once, then reused for every entry and
                        // instance.
                        buttonCache = new UpdateConversationButtonActionParser();
                    }

                    // Parse the stored button
                    out.add(XmlUtils.parseXmlBytes(content, buttonCache));
                } catch (IOException e) {
                    // Entries that can't be read are skipped
                } catch (ParserException e) {
                    // Entries that can't be parsed are skipped
                } catch (RegistryException e) {
                    // Entries that can't be read are skipped
                }
            }
        }
        
        return out;
    }

}
