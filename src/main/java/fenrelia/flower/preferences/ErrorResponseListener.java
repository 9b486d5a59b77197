package fenrelia.flower.preferences;

import c.a.c.b0;
import c.a.c.w;

class ErrorResponseListener implements w {
    final ResetPinHandler target;

    ErrorResponseListener(ResetPinHandler resetPinHandler) {
        this.target = resetPinHandler;
    }

    @Override
    public void b(b0 error) {
        this.target.showResetResult(-1);
    }
}
