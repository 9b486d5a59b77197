package fenrelia.flower.locker;

/**
 * Ties a SwipeDismissTouchListener to the NotiListView whose notifications it removes; the
 * removal itself is done by DismissBatchListener once the row animations end.
 */
class NotiDismissCallback implements DismissCallback {
    final NotiListView list;

    NotiDismissCallback(NotiListView list) {
        this.list = list;
    }
}
