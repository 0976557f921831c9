/*
 * Event that carries one SessionData reference set at construction.
 */
package app.therapy.event;

import app.therapy.model.SessionData;

public class SessionSelectedEvent {

    public SessionData session;

    public SessionSelectedEvent(final SessionData session) {
        this.session = session;
    }
}
