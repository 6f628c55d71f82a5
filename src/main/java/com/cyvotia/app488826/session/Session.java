/*
 * Holds one session's start time, end time and type in a string map that is saved to and loaded
 * from internal storage. toMap copies the fields into the shared values map, and fromMap pulls
 * them back out, so any other keys a subclass adds travel with them.
 */
package com.cyvotia.app488826.session;

import com.cyvotia.app488826.cache.store.InternalStoragePersistable;

import java.util.HashMap;
import java.util.Map;

public class Session extends InternalStoragePersistable{
    /**
     * -1 marks a time that was never set or was missing from a loaded map.
     */
    private long startTime = -1;
    private long endTime = -1;
    private boolean started = false;
    private SessionType type = SessionType.OPEN;
    protected final Map values = new HashMap();

    protected Session(String key) {
        super(key);
    }

    public Session(final String key, SessionType type) {
        super(key, "session_");
        this.type = type;
    }

    public Session(SessionType type){
        // The key is the lowercased type name plus the current milliseconds, e.g. OPEN gives
        // "open" followed by the digits.
        this(type.name().toLowerCase() + System.currentTimeMillis(), type);
    }

    @Override
    public final Map toMap() {
        this.values.put("startTimeMS", String.valueOf(startTime));
        this.values.put("endTimeMS", String.valueOf(this.endTime));
        values.put("sessionType", this.type.name());
        return this.values;
    }

    @Override
    public final void fromMap(final Map map) {
        this.values.putAll(map);
        this.startTime = map.get("startTimeMS") == null ? -1 : Long.parseLong((String)map.get("startTimeMS"));
        this.endTime = map.get("endTimeMS") == null ? -1 : Long.parseLong((String)map.get("endTimeMS"));
        // An unknown type name falls back to OPEN; a missing name leaves the current type in
        // place.
        String sessionType = (String) map.get("sessionType");
        if(sessionType != null) {
	        try {
	            this.type = SessionType.valueOf(sessionType);
	        } catch (Exception e) {
	            e.printStackTrace();
	            this.type = SessionType.OPEN;
	        }
        }
    }

    public final long getStartTime() {
        return this.startTime;
    }

    public final void start() {
        startTime = System.currentTimeMillis();
        endTime = -1;
        started = true;
    }

	public boolean needsSending() {
		return true;
	}

	public final SessionType getType() {
		return type;
	}
}
