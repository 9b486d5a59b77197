/*
 * Package-private class that declares no fields or methods.
 */
package fenrelia.flower;

class DialogClickListener {
}
