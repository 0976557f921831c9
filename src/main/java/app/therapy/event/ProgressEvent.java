/*
 * Event carrying an int progress value set at construction.
 */
package app.therapy.event;

import app.therapy.model.SessionData;

public class ProgressEvent {

    public int progress;

    public ProgressEvent(SessionData session, int progress) {
        this.progress = progress;
    }
}
