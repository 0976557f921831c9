/*
 * Process-wide catalog of therapy sessions, filled once by a static initializer and kept both as
 * an ordered list and as a map keyed by id.
 */
package app.therapy;

import app.therapy.model.TherapySession;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import si.bravino.R;

public class SessionCatalog {
    public static final List<TherapySession> sessions = new ArrayList<>();
    public static final Map<Integer, TherapySession> sessionsById = new LinkedHashMap<>();

    static {
        addSession(new TherapySession(1, R.string.tissue_repair, R.string.tissue_repair_info, R.drawable.ic_tissue_repair, 100.f));
        addSession(new TherapySession(2, R.string.pain_relief, R.string.pain_relief_info, R.drawable.ic_pain_relief, 150.f));
        // Ids go in as 1, 2, 4, 3; the list and the LinkedHashMap both keep this insertion order,
        // not id order.
        addSession(new TherapySession(4, R.string.regeneration, R.string.regeneration_info, R.drawable.ic_regeneration, 50.f));
        addSession(new TherapySession(3, R.string.bone_healing, R.string.bone_healing_info, R.drawable.ic_bone_healing, 200.f));
    }

    /**
     * A duplicate id adds a second list entry but replaces the map value, so the two collections
     * diverge.
     */
    public static void addSession(TherapySession therapySession) {
        sessions.add(therapySession);
        sessionsById.put(therapySession.id, therapySession);
    }

    /**
     * Scans the list, not the map, returning the first match or null when no session has the id.
     */
    public static TherapySession findSession(int id) {
        for (TherapySession session : sessions) {
            if (session.id == id) {
                return session;
            }
        }
        return null;
    }
}
