/*
 * Base payload type for events; it carries no data of its own.
 */
package app.events;

public class Event {
}
