/*
 * Keeps an in-memory list of Conversations, sorted by their natural order and backed by encrypted
 * storage entries named "inbox_conversation_" plus the conversation name. Most operations first
 * call loadConversations, which fills the list from storage once; later changes write to storage
 * and update the list while holding a lock on the list. Ending a conversation marks it ended and
 * saves it again, while removeConversationById and clearAll delete the stored entries. Names are
 * matched without regard to case.
 */
package unnamed;

import com.dorbetra.lmclientlibrary.android.ClientInfo;
import com.dorbetra.lmclientlibrary.android.exceptions.StorageException;
import com.dorbetra.lmclientlibrary.android.exceptions.XmlParseException;
import com.dorbetra.lmclientlibrary.android.model.Conversation;
import com.dorbetra.lmclientlibrary.android.model.ConversationParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ConversationStore extends LocalizingBase
{
  private static final String TAG = ConversationStore.class.getName();

  /**
   * The list serves as the lock for every scan and change and is sorted again after each load and
   * save.
   */
  private final List conversations = new ArrayList();
  /**
   * The conversation that deleteConversationById and dismissCurrent treat as current;
   * dismissCurrent clears it only after its ended state is saved.
   */
  private Conversation currentConversation;
  /**
   * Once true, loadConversations does nothing, so storage is read into the list only the first
   * time.
   */
  private boolean loaded = false;

  private static String storageKey(Conversation conversation)
  {
    // The regex replaces each slash with an underscore; a name "a/b" gives the key
    // "inbox_conversation_a_b".
    return "inbox_conversation_" + conversation.getName().replaceAll("\\/", "_");
  }

  private Conversation findConversation(String findName)
  {
    loadConversations();
    synchronized (conversations) {
      for (Iterator it = conversations.iterator(); it.hasNext(); ) {
        Conversation convo = (Conversation)it.next();
        // Case is ignored, so "Chat" finds "chat"; the first match in sorted order wins.
        if (convo.getName().equalsIgnoreCase(findName)) {
          return convo;
        }
      }
    }
    return null;
  }

  private boolean removeConversation(Conversation conversation)
  {
    // A null conversation counts as success, so callers with nothing to end carry on.
    if (conversation == null) return true;
    // Ending keeps the stored record and marks it, so an ended conversation stays in the list but
    // drops out of the pending set.
    conversation.markEnded(true);
    return saveConversation(conversation);
  }

  private List getPendingConversations() {
    loadConversations();
    ArrayList pending = new ArrayList();
    synchronized (conversations) {
      for (Iterator iter = conversations.iterator(); iter.hasNext(); ) {
        Conversation conversation = (Conversation)iter.next();
        if (conversation.isBlocking() && !conversation.isEnded()) {
          pending.add(conversation);
        }
      }
    }
    // Returns a read-only snapshot that later list changes do not affect.
    return Collections.unmodifiableList(pending);
  }

  private void loadConversations() {
    if (!loaded) {
      EncryptedFileRegistry registry = ClientInfo.getInstance().getManagers().getFiles();
      ConversationParser parser = null;

      List fileList = null;
      synchronized (conversations) {
        // The list is emptied before reading so a reload never duplicates entries.
        conversations.clear();
        fileList = registry.listKeys("inbox_conversation_");

        if (!fileList.isEmpty()) {
          parser = new ConversationParser();
          Iterator fileIterator = fileList.iterator();

          while (fileIterator.hasNext()) {
            String fileName = (String)fileIterator.next();

            // entries that can't be read or parsed are skipped
            try {
              byte[] bytes = registry.readEncryptedBytes(fileName);
              this.conversations.add(XmlUtils.parseXmlBytes(bytes, parser));
            }
            catch (IOException e) {
            }
            catch (XmlParseException e) {
            }
            catch (StorageException e) {

            }
          }

          Collections.sort(this.conversations);
        }
      }
      // Set even when some entries failed to parse, so those entries are not tried again.
      loaded = true;
    }
  }

  public final boolean hasPendingConversations() { return !getPendingConversations().isEmpty(); }

  public final boolean saveConversation(Conversation conversation) {
    loadConversations();
    String key = storageKey(conversation);

    try {
      // Looking up the earlier object by name, ignoring case, lets a saved conversation replace it
      // instead of appearing twice.
      Conversation old = findConversation(conversation.getName());
      synchronized (conversations) {
        byte[] bytes = XmlUtils.toBytes(conversation);
        // Storage is written before the list changes, so a failed write leaves the list as it was
        // and the method returns false.
        ClientInfo.getInstance().getManagers()
                .getFiles().writeBytes(key, bytes);
        if (old != null)
          conversations.remove(old);
        conversations.add(conversation);
        Collections.sort(conversations);
      }
      return true;
    } catch (Exception e) {
    }
    return false;
  }

  public final boolean deleteConversationById(String name) {
    if ((this.currentConversation != null) && (this.currentConversation.getName().equalsIgnoreCase(name))) {
      // A name matching the current conversation goes through dismissCurrent so the current field
      // is cleared too.
      return dismissCurrent();
    }
    Conversation conversation = findConversation(name);
    return conversation == null ? true : removeConversation(conversation);
  }

  public final boolean dismissCurrent() {
    if (!removeConversation(this.currentConversation)) {
      return false;
    }
    this.currentConversation = null;
    return true;
  }

  public final boolean endAllConversations() {
    loadConversations();
    // Iterates over a copy because saving removes and re-adds each conversation in the live list.
    // The loop stops at the first failure, leaving the conversations before it ended.
    for (Object conversation : new ArrayList(this.conversations)) {
      if (!removeConversation((Conversation)conversation)) {
        return false;
      }
    }
    return true;
  }

  public final boolean removeConversationById(String name) {
    loadConversations();
    Conversation conversation = findConversation(name);
    if (conversation == null) {
      return true;
    }
    String key = storageKey(conversation);
    synchronized (this.conversations) {
      boolean removed;
      // The conversation leaves the list only after its stored entry is deleted, so list and
      // storage stay in step.
      if (ClientInfo.getInstance().getManagers()
              .getFiles().removeEntry(key)) {
        this.conversations.remove(conversation);
        removed = true;
      } else {
        removed = false;
      }

      return removed;
    }
  }

  public final boolean clearAll() {
    loadConversations();
    EncryptedFileRegistry reg = ClientInfo.getInstance().getManagers().getFiles();
    synchronized (this.conversations) {
      Iterator iterator = this.conversations.iterator();

      while (iterator.hasNext()) {
        Conversation conversation = (Conversation)iterator.next();
        String key = storageKey(conversation);
        // Stops at the first failed deletion; conversations before it are gone from both storage
        // and list, and the rest remain.
        if (!reg.removeEntry(key)) {
          return false;
        }
        iterator.remove();
      }

      return true;
    }
  }
}
