/*
 * Keeps sessions by id in memory, mirrors each one into shared preferences under its own key, and
 * tracks one active session that is also persisted under a separate key. Loading is lazy: the
 * first call to any public reader or writer runs initialize, which restores the active session and
 * then every prefixed preference entry. storeSession is the single write path; it updates the map,
 * the per-session store, and the active session when the rules allow. removeSession undoes all
 * three.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

public class SessionStore<T extends Session> implements SessionManager<T> {
    public final SingleSessionStore<T> activeStore;
    public final AtomicReference<T> activeSession;
    public final String keyPrefix;
    public volatile boolean needsLoad;
    public final PreferencesSupplier preferencesSupplier;
    public final Serializer<T> serializer;
    public final ConcurrentHashMap<Long, T> sessionsById;
    public final ConcurrentHashMap<Long, SingleSessionStore<T>> sessionStores;

    public SessionStore(PreferencesSupplier preferencesSupplier, Serializer<T> serializer, String key, String keyPrefix) {
        // Both maps start with capacity 1, and the active session is persisted under the given
        // key, separately from the prefixed per-session keys.
        this(preferencesSupplier, serializer, new ConcurrentHashMap(1), new ConcurrentHashMap(1), new SingleSessionStore(preferencesSupplier, serializer, key), keyPrefix);
    }

    public boolean isSessionKey(String key) {
        // Any preference key that starts with the prefix is treated as a session entry during
        // loading.
        return key.startsWith(this.keyPrefix);
    }

    @Override
    public T getSession() {
        ensureLoaded();
        return this.activeSession.get();
    }

    public final void restoreActiveSession() {
        Session restoredActiveSession = this.activeStore.load();
        if (restoredActiveSession != null) {
            // Passing false keeps the restored session active only if nothing is active yet or the
            // ids match.
            storeSession(restoredActiveSession.getSessionId(), (T) restoredActiveSession, false);
        }
    }

    public final synchronized void initialize() {
        // needsLoad is volatile and is checked again inside this synchronized method, so
        // concurrent first calls load only once.
        if (this.needsLoad) {
            // The active session is restored first; since loading then passes false, sessions read
            // from preferences with other ids do not replace it.
            restoreActiveSession();
            loadFromPreferences();
            this.needsLoad = false;
        }
    }

    public void ensureLoaded() {
        if (this.needsLoad) {
            initialize();
        }
    }

    public final void loadFromPreferences() {
        Session session;
        for (Map.Entry<String, ?> entry : this.preferencesSupplier.get().getAll().entrySet()) {
            // Entries whose value fails to deserialize to a session are skipped.
            if (isSessionKey((String) entry.getKey()) && (session = this.serializer.deserialize((String) entry.getValue())) != null) {
                storeSession(session.getSessionId(), (T) session, false);
            }
        }
    }

    public SessionStore(PreferencesSupplier preferencesSupplier, Serializer<T> serializer, ConcurrentHashMap<Long, T> sessionsById, ConcurrentHashMap<Long, SingleSessionStore<T>> sessionStores, SingleSessionStore<T> activeStore, String keyPrefix) {
        this.needsLoad = true;
        this.activeSession = new AtomicReference<>();
        this.preferencesSupplier = preferencesSupplier;
        this.serializer = serializer;
        this.sessionsById = sessionsById;
        this.sessionStores = sessionStores;
        this.activeStore = activeStore;
        this.keyPrefix = keyPrefix;
    }

    @Override
    public void updateSession(T session) {
        if (session != null) {
            ensureLoaded();
            // Passing true makes the updated session active even when another session is active.
            storeSession(session.getSessionId(), session, true);
            return;
        }
        throw new IllegalArgumentException("Session must not be null!");
    }

    @Override
    public T getSessionById(long sessionId) {
        ensureLoaded();
        // Returns null for an unknown id.
        return this.sessionsById.get(Long.valueOf(sessionId));
    }

    public String sessionKey(long sessionId) {
        // For prefix "s" and id 42 the key is "s_42", which starts with the prefix, so
        // loadFromPreferences picks it up again.
        return this.keyPrefix + "_" + sessionId;
    }

    @Override
    public Map<Long, T> getSessions() {
        ensureLoaded();
        // The returned map is a read-only view of the live map, so later stores and removals show
        // through it.
        return Collections.unmodifiableMap(this.sessionsById);
    }

    public final void storeSession(long sessionId, T session, boolean force) {
        this.sessionsById.put(Long.valueOf(sessionId), session);
        SingleSessionStore<T> sessionStore = this.sessionStores.get(Long.valueOf(sessionId));
        if (sessionStore == null) {
            sessionStore = new SingleSessionStore<>(this.preferencesSupplier, this.serializer, sessionKey(sessionId));
            // putIfAbsent keeps the first store registered for this id.
            this.sessionStores.putIfAbsent(Long.valueOf(sessionId), sessionStore);
        }
        sessionStore.store(session);
        T oldActiveSession = this.activeSession.get();
        // The active session changes only when none is set, when it has the same id, or when force
        // is true.
        if (oldActiveSession == null || oldActiveSession.getSessionId() == sessionId || force) {
            synchronized (this) {
                this.activeSession.compareAndSet(oldActiveSession, session);
                this.activeStore.store(session);
            }
        }
    }

    @Override
    public void removeSession(long sessionId) {
        ensureLoaded();
        // Clearing the active session first means it never points at a session that has already
        // left the map.
        if (this.activeSession.get() != null && this.activeSession.get().getSessionId() == sessionId) {
            synchronized (this) {
                this.activeSession.set(null);
                this.activeStore.clear();
            }
        }
        this.sessionsById.remove(Long.valueOf(sessionId));
        SingleSessionStore<T> sessionStore = this.sessionStores.remove(Long.valueOf(sessionId));
        if (sessionStore != null) {
            // Clears the per-session preference entry as well as the in-memory copy.
            sessionStore.clear();
        }
    }
}
