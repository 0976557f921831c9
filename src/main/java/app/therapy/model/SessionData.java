package app.therapy.model;

import java.io.Serializable;

/**
 * A session as the device runs it: session id (1 to 4, the tissue code), mode (0 night, 1 day),
 * duration and elapsed time in seconds.
 */
public class SessionData implements Serializable {

    public int id;
    public int dayNight;
    public int duration;
    public int elapsed;

    public SessionData(int id, int dayNight, int duration, int elapsed) {
        this.id = id;
        this.dayNight = dayNight;
        this.duration = duration;
        this.elapsed = elapsed;
    }
}
