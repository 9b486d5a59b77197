package fenrelia.library;

/**
 * Holds a name string and a value string, each empty by default.
 */
class PairHolder {
    String name = "";
    String value = "";
}
