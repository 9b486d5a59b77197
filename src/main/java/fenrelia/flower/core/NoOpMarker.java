/*
 * Empty class; the ActivityFilter and ActivityViewHolder constructors each take one as a
 * parameter.
 */
package fenrelia.flower.core;

class NoOpMarker {
}
