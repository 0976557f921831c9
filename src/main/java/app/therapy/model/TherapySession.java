package app.therapy.model;

import java.io.Serializable;

/**
 * One catalog session: its id (the device's tissue code), title, info text and icon resources, and
 * the wavelength of its wave animation in dp.
 */
public class TherapySession implements Serializable {

    public int id;
    public int titleRes;
    public int contentRes;
    public int iconRes;
    public float frequency;

    public TherapySession(int id, int titleRes, int contentRes, int iconRes, float frequency) {
        this.id = id;
        this.titleRes = titleRes;
        this.contentRes = contentRes;
        this.iconRes = iconRes;
        this.frequency = frequency;
    }
}
