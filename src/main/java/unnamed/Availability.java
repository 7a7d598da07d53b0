/*
 * Single capability check: implementers report whether something is currently available.
 */
package unnamed;

public interface Availability {
	boolean isAvailable();
}
