package fenrelia.flower;

class ReferrerResponseListener implements c.a.c.x {
    ReferrerResponseListener(IntentReceiver intentReceiver) {
    }

    @Override
    public void a(Object result) {
        // The result must be a String, or the cast throws.
        String response = (String) result;
    }
}
