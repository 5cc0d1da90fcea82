/*
 * Empty class with no fields or methods, usable only as a type.
 */
package app.live.model;

public class MarkerEvent {

}
