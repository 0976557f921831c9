/*
 * Empty marker event; its type alone carries the meaning.
 */
package app.therapy.event;

public class ResetEvent { }
