/*
 * Holds one shared, statically initialized array of five int values.
 */
package fenrelia.onboarding;

public final class AttributeIds {
    public static final int[] attributeIds;

    static {
        attributeIds = new int[] { 2130903042, 2130903051, 2130903054, 2130903055, 2130903089 };
    }
}
