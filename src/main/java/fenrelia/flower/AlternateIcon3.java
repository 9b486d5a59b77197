/*
 * Adds nothing to HomeScreen; the same home screen runs under another class name.
 */
package fenrelia.flower;

public class AlternateIcon3 extends HomeScreen {
}
