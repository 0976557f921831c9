/*
 * Holds a mutable retry count that starts at five.
 */
package app.therapy.event;

public class RetryLimit {
    public int retries = 5;
}
