/*
 * Event object carrying a mode number as a plain int.
 */
package app.therapy.event;

public class ModeChangeEvent {

    public int mode;

    public ModeChangeEvent(int mode) {
        this.mode = mode;
    }
}
