/*
 * Empty type used as the argument class of the scroll actions with ids 256 and 512.
 */
package compat;

public abstract class ScrollActionSpec extends ActionSpec {
}
