/*
 * Activity whose behavior comes entirely from the onboarding WelcomeActivity; it adds nothing of
 * its own.
 */
package fenrelia.flower;

public class WelcomeActivity extends fenrelia.onboarding.WelcomeActivity
{

}
