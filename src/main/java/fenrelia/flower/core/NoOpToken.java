/*
 * Empty class; AutoCatalogTask's constructor takes one, and CatalogSync passes null.
 */
package fenrelia.flower.core;

class NoOpToken {
}
