/*
 * An empty type for the callback handed to the swipe listener.
 */
package fenrelia.flower.locker;

public interface DismissCallback {
}
