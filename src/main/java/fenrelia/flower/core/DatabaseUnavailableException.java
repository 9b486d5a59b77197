/*
 * Thrown by computeDiff when the apps cursor is null; syncActivities then returns false.
 */
package fenrelia.flower.core;

public class DatabaseUnavailableException extends Exception {
}
