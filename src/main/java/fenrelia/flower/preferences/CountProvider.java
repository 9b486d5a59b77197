/*
 * Single-method interface for anything that can report an integer count.
 */
package fenrelia.flower.preferences;

public interface CountProvider {

    int count();
}
