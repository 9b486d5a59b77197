package fenrelia.flower.drawer;

/**
 * Placeholder type, only used as a constructor parameter of {@link IconProviderException}.
 */
class DummyHolder {
}
