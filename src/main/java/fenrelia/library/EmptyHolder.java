package fenrelia.library;

/**
 * Has no members, so instances carry no data.
 */
class EmptyHolder {
}
