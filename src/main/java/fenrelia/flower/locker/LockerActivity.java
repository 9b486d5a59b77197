package fenrelia.flower.locker;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextClock;

import fenrelia.flower.WindowHelper;
import fenrelia.library.GeneralTools;
import fenrelia.library.PrefsHelper;

/**
 * The built-in lock screen. It shows the clock and date over the lock screen background picked in
 * LockPreferences (or the wallpaper) and, while "notificationsStatus" is on, the notifications the
 * notifier sends it (NotiListView; a sideways swipe dismisses one). A swipe up on the lock bubble
 * unlocks, and the secondary shortcut (camera, messages or dialer) unlocks straight into that app.
 * LockscreenService starts it when the screen turns off; LockscreenSelector offers it as the
 * built-in choice.
 */
public class LockerActivity extends Activity {
    /**
     * Values of "secondaryShortcut" as LockPreferences stores them; -1 is none.
     */
    static final int SHORTCUT_PHOTO = 0;
    static final int SHORTCUT_MESSAGE = 1;
    static final int SHORTCUT_DIAL = 2;
    /**
     * The permission, declared in the manifest, that a notifier needs for its notifications to be
     * shown here.
     */
    static final String NOTIFY = "fenrelia.smartlauncher.permission.NOTIFY";

    /**
     * The bubble the unlock swipe starts from; its circle grows with the swipe.
     */
    BubbleButton unlockBubble;
    int secondaryShortcut;
    private boolean hapticFeedback;
    /**
     * The notification list, or null while "notificationsStatus" is off.
     */
    NotiListView notificationList;
    private BroadcastReceiver notificationReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getWindow();
        // Shown above the system keyguard; an insecure keyguard is dismissed together with this
        // screen.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        // LockPreferences offers two entries: 0 keeps the status bar, 1 hides it.
        if (PrefsHelper.getIntPref(this, "LockStatusBarVisibility", 0) == 1) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        hapticFeedback = PrefsHelper.getBooleanPref(this, "hapticFeedback", true);
        secondaryShortcut = PrefsHelper.getIntPref(this, "secondaryShortcut", 0);

        FrameLayout root = new FrameLayout(this);
        Bitmap background = GeneralTools.loadBitmapFromFiles(this, "LockScreenBackground");
        if (background != null) {
            ImageView backgroundView = new ImageView(this);
            backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            backgroundView.setImageBitmap(background);
            root.addView(backgroundView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            // No picture chosen: the system wallpaper shows through a transparent window.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
            root.setBackgroundColor(0x44000000);
        }

        LinearLayout clockColumn = new LinearLayout(this);
        clockColumn.setOrientation(LinearLayout.VERTICAL);
        clockColumn.setGravity(Gravity.CENTER_HORIZONTAL);
        clockColumn.addView(newClock("h:mm", "HH:mm", 72));
        clockColumn.addView(newClock("EEEE, d MMMM", "EEEE, d MMMM", 18));
        FrameLayout.LayoutParams clockParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        clockParams.topMargin = GeneralTools.dpToPx(96);
        root.addView(clockColumn, clockParams);

        if (PrefsHelper.getBooleanPref(this, "notificationsStatus", true)) {
            notificationList = new NotiListView(this, null);
            FrameLayout.LayoutParams listParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            listParams.topMargin = GeneralTools.dpToPx(220);
            listParams.bottomMargin = GeneralTools.dpToPx(120);
            root.addView(notificationList, listParams);
            // The notifier plugin hands each notification over with this broadcast. Only a sender
            // that holds the signature permission NOTIFY is heard.
            notificationReceiver = new LockerNotificationReceiver(this);
            registerReceiver(notificationReceiver, new IntentFilter("fenrelia.smartlauncher.notification"), NOTIFY, null);
        }

        int bubbleSize = GeneralTools.dpToPx(72);
        int bubbleMargin = GeneralTools.dpToPx(32);
        unlockBubble = newBubble(android.R.drawable.ic_lock_lock);
        FrameLayout.LayoutParams unlockParams = new FrameLayout.LayoutParams(bubbleSize, bubbleSize,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        unlockParams.bottomMargin = bubbleMargin;
        root.addView(unlockBubble, unlockParams);
        unlockBubble.setOnTouchListener(new LockerSwipeListener(this));

        int shortcutIcon = getShortcutIcon(secondaryShortcut);
        if (shortcutIcon != 0) {
            BubbleButton shortcut = newBubble(shortcutIcon);
            FrameLayout.LayoutParams shortcutParams = new FrameLayout.LayoutParams(bubbleSize, bubbleSize,
                    Gravity.BOTTOM | Gravity.LEFT);
            shortcutParams.bottomMargin = bubbleMargin;
            shortcutParams.leftMargin = bubbleMargin;
            root.addView(shortcut, shortcutParams);
            shortcut.setOnClickListener(new LockerShortcutClickListener(this));
        }

        setContentView(root);
    }

    private TextClock newClock(String format12, String format24, int textSizeSp) {
        TextClock clock = new TextClock(this);
        clock.setFormat12Hour(format12);
        clock.setFormat24Hour(format24);
        clock.setTextColor(Color.WHITE);
        clock.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        clock.setShadowLayer(4, 0, 1, 0x88000000);
        return clock;
    }

    private BubbleButton newBubble(int iconRes) {
        BubbleButton bubble = new BubbleButton(this, null);
        bubble.setImageResource(iconRes);
        bubble.setScaleType(ImageView.ScaleType.CENTER);
        return bubble;
    }

    /**
     * Icon of the secondary shortcut, or 0 when none is set.
     */
    static int getShortcutIcon(int shortcut) {
        switch (shortcut) {
            case SHORTCUT_PHOTO:
                return android.R.drawable.ic_menu_camera;
            case SHORTCUT_MESSAGE:
                return android.R.drawable.sym_action_chat;
            case SHORTCUT_DIAL:
                return android.R.drawable.sym_action_call;
            default:
                return 0;
        }
    }

    /**
     * Intent of the secondary shortcut, or null when none is set.
     */
    static Intent getShortcutIntent(int shortcut) {
        switch (shortcut) {
            case SHORTCUT_PHOTO:
                return new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
            case SHORTCUT_MESSAGE:
                return Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_MESSAGING);
            case SHORTCUT_DIAL:
                return new Intent(Intent.ACTION_DIAL);
            default:
                return null;
        }
    }

    /**
     * Closes the lock screen, with a haptic tick when "hapticFeedback" is on.
     */
    void unlock() {
        if (hapticFeedback) {
            getWindow().getDecorView().performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
        }
        finish();
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    /**
     * Unlocks and opens the app of the secondary shortcut.
     */
    void openShortcut() {
        Intent intent = getShortcutIntent(secondaryShortcut);
        unlock();
        if (intent != null) {
            WindowHelper.startIntentChecked(this, intent, -1);
        }
    }

    @Override
    protected void onDestroy() {
        if (notificationReceiver != null) {
            unregisterReceiver(notificationReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back does not get past the lock screen.
    }
}
