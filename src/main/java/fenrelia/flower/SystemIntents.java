package fenrelia.flower;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Every intent in the static block is discarded after construction; NONE is the only member
 * reachable from outside.
 */
public abstract class SystemIntents {
	public static final int NONE = 0;

	static {
		// default phone app
		new Intent (Intent.ACTION_DIAL, null);
		// default music player app
		new Intent("android.intent.action.MUSIC_PLAYER", null);
		// default browser app
		new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
		// default picture gallery app
		new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// SMS view
		new Intent (Intent.ACTION_MAIN).setType("vnd.android-dir/mms-sms");
		// camera app
		new Intent("android.media.action.IMAGE_CAPTURE");
		// mail app
		new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto","user@example.com", null));
		// app drawer
		new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER);
		// shortcut picker
		new Intent(Intent.ACTION_CREATE_SHORTCUT, null);
	}

}
