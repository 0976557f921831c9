/*
 * Plain holder of device program and status fields, all kept as strings; toString joins the nine
 * fields into one labeled line and prints "null" for any field left unset.
 */
package app.therapy.model;

public class ProgramStatus {

    public String programName;
    public String mode;

    public String timeout;
    public String startTime;
    public String active;

    public String hardwareVersion;
    public String firmwareVersion;
    public String currentTime;
    public String battery;

    @Override
    public String toString() {
        return String.format("Program name: %s, mode: %s, timeout: %s, start time: %s, active: %s; hw: %s, fw: %s, current time: %s, battery: %s",
        programName, mode, timeout, startTime, active, hardwareVersion, firmwareVersion, currentTime, battery);
    }

}
