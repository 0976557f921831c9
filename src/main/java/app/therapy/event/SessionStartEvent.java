/*
 * Event pairing a SessionData reference with an active flag, both set at construction.
 */
package app.therapy.event;

import app.therapy.model.SessionData;

public class SessionStartEvent {

    public SessionData session;
    public boolean active;

    public SessionStartEvent(SessionData session, boolean active) {
        this.session = session;
        this.active = active;
    }
}
