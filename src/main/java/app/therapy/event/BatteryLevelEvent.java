/*
 * Event object carrying a battery level as a plain int.
 */
package app.therapy.event;

public class BatteryLevelEvent {

    public int level;

    public BatteryLevelEvent(int level) {
        this.level = level;
    }
}
