/*
 * Thrown when an icon pack's provider is missing; carries no message.
 */
package fenrelia.flower.drawer;

class IconProviderException extends Exception {

    IconProviderException(IconGeneratorClient aThis, DummyHolder dummyHolder) {

    }
}
