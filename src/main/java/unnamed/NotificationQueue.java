/*
 * Keeps the list of notification actions in memory and mirrors each one as an entry, keyed
 * "notification_…", in the encrypted file registry. Every public call first makes sure a
 * background loader thread has been started once to read the stored entries. Writes and removals
 * reach the registry before the list changes. Each change schedules a single delayed flush task,
 * and one prompt about unread notifications is shown until resetPrompt clears the flag. All access
 * to the list and the key map is guarded by the list's own monitor.
 */
package unnamed;

import com.dorbetra.lmclientlibrary.android.ClientInfo;
import com.dorbetra.lmclientlibrary.android.actions.NotificationAction;
import com.dorbetra.lmclientlibrary.android.actions.NotificationActionParser;
import com.dorbetra.lmclientlibrary.android.exceptions.LicenseException;
import com.dorbetra.lmclientlibrary.android.exceptions.StorageException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.xmlpull.v1.XmlPullParserException;

public class NotificationQueue extends LocalizingBase {
	private static final String logTag = NotificationQueue.class.getName();
	final List notifications;
	/**
	 * Maps each action in the list to its registry key; kept in step with notifications under the
	 * same lock.
	 */
	final Map notificationIds;
	private final Object loadLock = new Object();
	private final Object promptLock = new Object();
	/**
	 * Shared by every queue; when null, the unread prompt is always allowed.
	 */
	static ActivityCallback checker = null;
	boolean loaded;
	final Object timerLock;
	private boolean promptedUnread;
	Thread loadThread;
	Thread promptThread;
	Timer timer;

	public NotificationQueue() {
		timerLock = new Object();
		notifications = new ArrayList();
		notificationIds = new HashMap();
		loaded = false;
		promptedUnread = false;
	}

	public static void setChecker(ActivityCallback newChecker) {
		checker = newChecker;
	}

	// Loads the stored notifications from the registry into memory.
	final void loadNotifications() {
		// Keys are listed and the list cleared under the lock, but each entry is parsed under its
		// own locked step, so other threads can work between entries.
		EncryptedFileRegistry registry = ClientInfo.getInstance().getManagers().getFiles();
		List keys;
		synchronized (notifications) {
			keys = registry.listKeys("notification_");
			notifications.clear();
			notificationIds.clear();
			if (keys.isEmpty()) {
				loaded = true;
				return;
			}
		}

		NotificationActionParser parser = new NotificationActionParser();
		Iterator keyIterator = keys.iterator();

		while (keyIterator.hasNext()) {
			String id = (String) keyIterator.next();

			try {
				synchronized (notifications) {
					// An entry removed since the keys were listed is skipped.
					if (!registry.contains(id)) {
						continue;
					}

					NotificationAction action = (NotificationAction) XmlUtils.parseXmlBytes(registry.readBytes(id, false), parser);
					notifications.add(action);
					notificationIds.put(action, id);
				}

				scheduleTimer();
			} catch (IOException e) {
				// An unreadable entry is skipped; the rest still load.
				;
			} catch (LicenseException e) {
				;
			} catch (StorageException e) {
				;
			}
		}

		synchronized (notifications) {
			// Entries are read in key order, so the list is sorted by the actions' natural order
			// at the end.
			Collections.sort(notifications);
		}

		loaded = true;
	}

	private static String createId(NotificationAction action) {
		EncryptedFileRegistry registry = ClientInfo.getInstance().getManagers().getFiles();

		String id;
		do {
			// Posting time in milliseconds plus a random int, drawn again until the key is free in
			// the registry.
			id = "notification_" + action.getPostingTime().getTime() + "-" + ClientInfo.random.nextInt();
		} while (registry.contains(id));

		return id;
	}

	final boolean persistPending() {
		// Non-sticky actions are collected first so registry writes happen outside the scan.
		Collection pending = new ArrayList();
		synchronized (notifications) {
			Iterator iterator = notifications.iterator();

			while (iterator.hasNext()) {
				NotificationAction action = (NotificationAction) iterator.next();
				if (!action.isSticky()) {
					pending.add(action);
				}
			}
		}

		EncryptedFileRegistry registry = ClientInfo.getInstance().getManagers().getFiles();

		try {
			Iterator pendingIterator = pending.iterator();

			while (pendingIterator.hasNext()) {
				NotificationAction action = (NotificationAction) pendingIterator.next();
				synchronized (notifications) {
					// Each action is marked sticky and rewritten under its existing key; a failure
					// part way leaves the earlier ones already written.
					action.setSticky(true);
					registry.writeBytesMaybeEncrypted((String) notificationIds.get(action), XmlUtils.toBytes(action), false);
				}
			}

			// Clears the stored prompt count after every pending action has been written,
			// including when none was pending.
			ClientInfo.getInstance().getContext().getSharedPreferences(ClientInfo.PREFS_NAME, 0).edit().remove("notifications.numberOfPrompts").commit();
			return true;
		} catch (IOException e) {
			;
		} catch (XmlPullParserException e) {
			;
		} catch (StorageException e) {
			;
		}

		return false;
	}

	private NotificationQueue startLoader() {
		synchronized (loadLock) {
			// At most one loader thread is ever started, and it is skipped once loading has
			// finished.
			if (!loaded && loadThread == null) {
				loadThread = new Thread(new ReloadRunnable(this));
				loadThread.start();
			}

			return this;
		}
	}

	private static boolean isAllowed() {
		return checker != null ? checker.isDismissable() : true;
	}

	final NotificationQueue scheduleTimer() {
		synchronized (timerLock) {
			// While a timer is set, further calls do nothing, so bursts of changes share one flush
			// 2000 ms later.
			if (timer != null) {
				return this;
			}

			timer = new Timer();
		}

		timer.schedule(new FlushTimerTask(this), 2000L);
		return this;
	}

	public final List getNotifications() {
		startLoader();
		synchronized (notifications) {
			// Returns a copy; before loading finishes it may be empty or partial.
			return new ArrayList(notifications);
		}
	}

	public final void sendStatus(int status) {
		(new Thread(new PersistentNotificationPoster(this, status))).start();
	}

	public final boolean addNotification(NotificationAction action) {
		if (action == null) {
			throw new IllegalArgumentException("Display notification action can't be null");
		} else {
			startLoader();
			String id = createId(action);

			try {
				byte[] content = XmlUtils.toBytes(action);
				synchronized (notifications) {
					// The registry write comes first, so a failed write leaves the list and map
					// unchanged.
					ClientInfo.getInstance().getManagers().getFiles().writeBytesMaybeEncrypted(id, content, false);
					// New actions go to the head of the list rather than into sorted order.
					notifications.add(0, action);
					notificationIds.put(action, id);
				}

				scheduleTimer();
				if (!promptedUnread && isAllowed()) {
					promptedUnread = true;
					ClientInfo.getInstance().getManagers().showInfo(localize("notifications_unread|You have unread notifications. Please manage your license from the menu to read them."));
					return true;
				} else {
					if (!isAllowed()) {
						// When prompting is not allowed the prompt is marked as done anyway, so
						// none appears later until resetPrompt.
						promptedUnread = true;
					}

					return true;
				}
			} catch (IOException e) {
				;
			} catch (XmlPullParserException e) {
				;
			} catch (StorageException e) {
				;
			}

			return false;
		}
	}

	public final boolean allRead() {
		startLoader();
		synchronized (notifications) {
			Iterator iterator = notifications.iterator();

			// Returns true as soon as one non-sticky action is found, and false when all are
			// sticky or the list is empty.
			NotificationAction action;
			do {
				if (!iterator.hasNext()) {
					return false;
				}

				action = (NotificationAction) iterator.next();
			} while (action.isSticky());

			return true;
		}
	}

	public final boolean removeNotification(NotificationAction action) {
		startLoader();
		synchronized (notifications) {
			if (!notifications.contains(action)) {
				return false;
			}

			String id = (String) notificationIds.get(action);
			// The in-memory entry is removed only after the registry entry is.
			if (!ClientInfo.getInstance().getManagers().getFiles().removeEntry(id)) {
				return false;
			} else {
				notifications.remove(action);
				notificationIds.remove(action);
			}
		}

		scheduleTimer();
		return true;
	}

	public final void promptUnread() {
		startLoader();
		if (notifications.isEmpty()) {
			return;
		}

		synchronized (promptLock) {
			if (promptThread == null) {
				promptThread = new Thread(new RefreshRunnable(this));
				promptThread.start();
			}
		}

		return;
	}

	public final boolean clearAll() {
		startLoader();
		if (notifications.isEmpty()) {
			return true;
		} else {
			boolean removedAny = false;
			EncryptedFileRegistry registry = ClientInfo.getInstance().getManagers().getFiles();
			synchronized (notifications) {
				notifications.size();
				Iterator iterator = notifications.iterator();

				while (true) {
					if (!iterator.hasNext()) {
						break;
					}

					NotificationAction action = (NotificationAction) iterator.next();
					String id = (String) notificationIds.get(action);
					// An entry missing from the registry is still dropped; a failed registry
					// removal stops the loop and keeps that action and the ones after it.
					if (registry.contains(id) && !registry.removeEntry(id)) {
						if (removedAny) {
							scheduleTimer();
						}

						return false;
					}

					iterator.remove();
					notificationIds.remove(action);
					removedAny = true;
				}
			}

			scheduleTimer();
			return true;
		}
	}

	public final void resetPrompt() {
		promptedUnread = false;
	}
}
