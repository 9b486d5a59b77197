package fenrelia.flower.floating;

import android.content.Intent;
import android.view.View;

/**
 * Tap on the floating bubble: brings the launcher (the home screen) back.
 */
class BubbleClickListener implements View.OnClickListener {
    private final FloatingFakeService service;

    BubbleClickListener(FloatingFakeService service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .setPackage(service.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        service.startActivity(home);
    }
}
