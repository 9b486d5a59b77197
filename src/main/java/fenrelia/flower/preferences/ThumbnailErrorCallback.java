package fenrelia.flower.preferences;

import c.a.c.b0;
import c.a.c.w;
import c.a.c.z;

import fenrelia.flower.AppContext;
import fenrelia.smartdrawer.R;

class ThumbnailErrorCallback implements w {
	final ThemeSelectorAdapter owner;
	final int position;
	ThumbnailErrorCallback(ThemeSelectorAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void b(b0 error) {
		if (error instanceof z) {
			z parseError = (z) error;
			// Only when a.a equals 404 is the missing thumbnail shown; other errors leave the icon
			// as is.
			if (parseError.a.a == 404) {
				ThemeSelectorAdapter.setIconDrawable(owner, position, AppContext.getInstance().getResources()
                        .getDrawable(R.drawable.thumb_missing));
			}
		}
	}
}
