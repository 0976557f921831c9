/*
 * Event carrying an integer status code, read by the status screen's switch.
 */
package app.therapy.event;

public class StatusCodeEvent {

    public int code;

    public StatusCodeEvent(int code) {
        this.code = code;
    }
}
