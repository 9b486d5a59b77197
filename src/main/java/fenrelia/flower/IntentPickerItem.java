package fenrelia.flower;

/**
 * One app row of the IntentPicker: the drawer item's id (also its key in the item view map), its
 * activity, label and user.
 */
class IntentPickerItem {
    final IntentPicker picker;
    final int id;
    final int key;
    final String packageName;
    final String className;
    final String label;
    final int userId;

    IntentPickerItem(IntentPicker picker, int id, String packageName, String className, String label, int userId) {
        this.picker = picker;
        this.id = id;
        this.key = id;
        this.packageName = packageName;
        this.className = className;
        this.label = label;
        this.userId = userId;
    }
}
