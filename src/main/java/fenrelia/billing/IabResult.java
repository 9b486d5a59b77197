package fenrelia.billing;

/**
 * Outcome of an in-app billing operation: the response code (0 is success; the Play Store's
 * codes are positive, the helper's own errors are negative) and a message that describes it.
 */
public class IabResult {
    final int response;
    final String message;

    IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isFailure() {
        return response != 0;
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response: " + response + ")";
    }
}
