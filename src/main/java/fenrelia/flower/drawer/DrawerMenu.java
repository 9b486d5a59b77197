/*
 * Builds and runs the launcher's options menu: a dialog with no title and no dimming, inflated
 * from the menu panel layout. All of its buttons share one MenuPanelClickListener, and its key
 * events go to a DialogKeyListener. positionWindow places the window near the on-screen menu
 * button or at the bottom of the screen. show2 picks the visible buttons from the screen size,
 * LauncherState, RemoteConfig and resources, then shows the dialog and focuses the first visible
 * button. onClick dispatches on the button id; the context must be the HomeScreen activity,
 * because several methods cast it.
 */
package fenrelia.flower.drawer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import fenrelia.compat.DialogBuilder;
import fenrelia.flower.AppContext;
import fenrelia.flower.HomeScreen;
import fenrelia.flower.IntentPicker;
import fenrelia.flower.LauncherState;
import fenrelia.flower.RemoteConfig;
import fenrelia.flower.WindowHelper;
import fenrelia.flower.preferences.PrefEngine;
import fenrelia.flower.preferences.PrefMain;
import fenrelia.library.GeneralTools;
import fenrelia.library.PrefsHelper;
import fenrelia.smartdrawer.R;

import java.util.Arrays;
import java.util.LinkedList;

public class DrawerMenu {
    /**
     * Activity passed in by the caller; positionWindow, show2 and onClick cast it to HomeScreen,
     * and MenuPanelClickListener reads it directly.
     */
    Context context;
    /**
     * The single dialog built in the constructor and reused for every showing, so window
     * attributes set on it persist between calls.
     */
    Dialog menuDialog;
    
    /**
     * Decor view of the dialog window, cached so show2 can look up buttons by id.
     */
    private View decorView;
    public DrawerMenu(Context context) {
        this.context = context;
        menuDialog = new Dialog(this.context);
        // The no-title feature must be requested before setContentView below, because Android
        // rejects requestWindowFeature once content has been added.
        menuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        menuDialog.getWindow().getDecorView().setBackgroundResource(R.drawable.menu_bottom);
        menuDialog.setContentView(R.layout.menupanel);
        // Clearing dim-behind keeps the screen behind the menu at full brightness.
        menuDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        decorView = menuDialog.getWindow().getDecorView();
        menuDialog.setCanceledOnTouchOutside(true);
        // One listener instance serves all twelve buttons registered below.
        MenuPanelClickListener listener = new MenuPanelClickListener(this);
        if (menuDialog.getWindow() != null) {
            menuDialog.getWindow().findViewById(R.id.votebutton).setOnClickListener(listener);
            menuDialog.getWindow().findViewById(R.id.detailsbutton).setOnClickListener(listener);
            menuDialog.getWindow().findViewById(R.id.showbutton).setOnClickListener(listener);
            menuDialog.getWindow().findViewById(R.id.settingsbutton).setOnClickListener(listener);
            menuDialog.getWindow().findViewById(R.id.b_addToHome).setOnClickListener(listener);
            menuDialog.getWindow().findViewById(R.id.b_rename).setOnClickListener(listener);
            menuDialog.getWindow().findViewById(R.id.b_edit).setOnClickListener(listener);
            menuDialog.getWindow().findViewById(R.id.wallpaper).setOnClickListener(listener);
            menuDialog.getWindow().findViewById(R.id.sortby).setOnClickListener(listener);
            menuDialog.getWindow().findViewById(R.id.addcategory).setOnClickListener(listener);
            menuDialog.getWindow().findViewById(R.id.androidsettingsbutton).setOnClickListener(listener);
            menuDialog.getWindow().findViewById(R.id.addShortcut).setOnClickListener(listener);
        }
        // Key presses made while the menu is open go to DialogKeyListener, which receives this
        // menu.
        menuDialog.setOnKeyListener(new DialogKeyListener(this));
    }
    
    /**
     * Chooses whether the menu window opens and closes with the dialog animation or with none
     * (the empty base animation style).
     */
    public void setAnimate(boolean animate) {
        menuDialog.getWindow().setWindowAnimations(
                animate ? android.R.style.Animation_Dialog : android.R.style.Animation);
    }

    /**
     *
     * @return true if, prior to dismissing, this Dialog was showing.
     */
    public boolean dismiss() {
        if (menuDialog.isShowing()) {
            menuDialog.dismiss();
            return true;
        }
        return false;
    }
    
    /**
     * The window is anchored top-right, under the on-screen menu button, only when that button
     * counts as present and setFullScreenMenu is false. Otherwise the menu rises from the bottom
     * centre.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void positionWindow(boolean setFullScreenMenu) {
        // The menu button is used to anchor the menu.
        View menuButton = ((HomeScreen) context).findViewById(R.id.menubutton);
    
        // Needed to turn the button's right edge into an x offset, because with RIGHT gravity x
        // counts inward from the right edge of the screen.
        final int screenWidth = GeneralTools.getScreenWidth(context);
        
        // Both flags let the window lay out over the whole screen, including the status bar area,
        // so its y offset counts from the screen top like the button's global rect.
        if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.KITKAT)) {
            menuDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
            menuDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        }
        
        // The result is true when the "menuButton" preference is on, or on ICS and later when the
        // device has no hardware menu key; updateMenuButtonVisibility applies the same test.
        boolean permanentMenuKey = PrefsHelper.getBooleanPref(context, "menuButton", PrefsHelper.enabledByDefault);
        
        if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
            permanentMenuKey = permanentMenuKey ||
                    !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
        
        if (permanentMenuKey && !setFullScreenMenu) {
            final Rect mRect = new Rect();
            // Example: with a screen width of 1080 and the button's right edge at 1040, x becomes
            // 40, so the window's right edge lines up with the button. On Jelly Bean and later, y
            // is the button's top; before that it is the drawer padding dimension.
            menuButton.getGlobalVisibleRect(mRect);
            
            menuDialog.getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
            
            if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
                menuDialog.getWindow().getAttributes().y = mRect.top;
            } else {
                menuDialog.getWindow().getAttributes().y = context.getResources()
                        .getDimensionPixelSize(R.dimen.drawer_padding);
            }
    
            menuDialog.getWindow().getAttributes().x = screenWidth - mRect.right;
            
        } else {
            // raised from the bottom
            menuDialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER);
            
            // The offsets are reset because the same dialog may have been placed top-right
            // earlier, and its attributes would otherwise keep those values.
            menuDialog.getWindow().getAttributes().x = 0;
            menuDialog.getWindow().getAttributes().y = 0;
        }
    }
    
    /**
     * Shows the on-screen menu button under the same condition positionWindow uses for top-right
     * anchoring, and removes it from layout (GONE) otherwise.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void updateMenuButtonVisibility() {
        boolean permanentMenuKey = PrefsHelper.getBooleanPref(context, "menuButton", PrefsHelper.enabledByDefault);
        
        if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
            permanentMenuKey = permanentMenuKey ||
                    !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
        
        final View menuButton = ((Activity)context).findViewById(R.id.menubutton);
        
        if (permanentMenuKey) {
            menuButton.setVisibility(View.VISIBLE);
        } else {
            menuButton.setVisibility(View.GONE);
        }
        
    }
    
    public void show2() {
        // Every one of the twelve buttons is hidden first, so each call rebuilds visibility from
        // scratch instead of inheriting the previous showing.
        decorView.findViewById(R.id.b_edit).setVisibility(View.GONE);
        decorView.findViewById(R.id.b_rename).setVisibility(View.GONE);
        decorView.findViewById(R.id.b_addToHome).setVisibility(View.GONE);
        decorView.findViewById(R.id.androidsettingsbutton).setVisibility(View.GONE);
        decorView.findViewById(R.id.settingsbutton).setVisibility(View.GONE);
        decorView.findViewById(R.id.detailsbutton).setVisibility(View.GONE);
        decorView.findViewById(R.id.votebutton).setVisibility(View.GONE);
        decorView.findViewById(R.id.showbutton).setVisibility(View.GONE);
        decorView.findViewById(R.id.wallpaper).setVisibility(View.GONE);
        decorView.findViewById(R.id.sortby).setVisibility(View.GONE);
        decorView.findViewById(R.id.addcategory).setVisibility(View.GONE);
        decorView.findViewById(R.id.addShortcut).setVisibility(View.GONE);
    
        // Extra-small screens get only the settings button.
        if (context.getResources().getBoolean(R.bool.is_xsmall_screen)) {
            decorView.findViewById(R.id.settingsbutton).setVisibility(View.VISIBLE);
        } else {
            // State MAIN shows wallpaper and system settings, state APPDRAWER the drawer options, and
            // state INFO the info panel's own ids plus details.
            switch(LauncherState.getInstance().getState()) {
                case LauncherState.MAIN:
                    decorView.findViewById(R.id.wallpaper).setVisibility(View.VISIBLE);
                    decorView.findViewById(R.id.androidsettingsbutton).setVisibility(View.VISIBLE);
                    break;
                case LauncherState.APPDRAWER:
                    decorView.findViewById(R.id.sortby).setVisibility(View.VISIBLE);
                    decorView.findViewById(R.id.addcategory).setVisibility(View.VISIBLE);
                    decorView.findViewById(R.id.addShortcut).setVisibility(View.VISIBLE);
                    break;
                case LauncherState.INFO:
                    Log.e("Out",((HomeScreen) context).infoPanel.items.toString());
                    // infoPanel.items holds view ids; any id that is not found in the menu is
                    // skipped.
                    for (int i : ((HomeScreen) context).infoPanel.items) {
                        View temp = decorView.findViewById(i);
                        if (temp != null) {
                            temp.setVisibility(View.VISIBLE);
                        }
                    }
                    // The details button appears only when the info panel has not hidden details,
                    // and votebutton is forced GONE when editionType is non-zero, even if
                    // infoPanel.items made it visible.
                    if (!((HomeScreen) context).infoPanel.isDetailsHidden()) {
                        decorView.findViewById(R.id.detailsbutton).setVisibility(View.VISIBLE);
                        if (RemoteConfig.editionType != 0) {
                            decorView.findViewById(R.id.votebutton).setVisibility(View.GONE);
                        }
                    }
                    break;
            }
            // Settings stays visible in every state on screens that are not extra-small.
            decorView.findViewById(R.id.settingsbutton).setVisibility(View.VISIBLE);
            // The button that shows hidden items appears only in APPDRAWER, and only when the
            // drawer manager reports at least one hidden item.
            if (!AppContext.getDrawerManager().getHiddenItems().isEmpty()
                    && LauncherState.getInstance().getState() == LauncherState.APPDRAWER) {
                decorView.findViewById(R.id.showbutton).setVisibility(View.VISIBLE);
            }
    
            // This runs after the state switch, so it can hide addShortcut even when state APPDRAWER
            // showed it.
            if (!RemoteConfig.initPreferences()) {
                decorView.findViewById(R.id.addShortcut).setVisibility(View.GONE);
            }
            
            Resources res = context.getResources();
            boolean hideProFeatures = res.getBoolean(R.bool.hideProFeatures);
            
            // Likewise overrides the addcategory button that state APPDRAWER showed.
            if (hideProFeatures) {
            
                decorView.findViewById(R.id.addcategory).setVisibility(View.GONE);
            }
        }


        // Visibility is fully settled before show, so the focus loop below sees the final state.
        menuDialog.show();
        LinearLayout menuPanel = menuDialog.getWindow().findViewById(R.id.menupanel);
        // focus on the first menu element available
        for (int i = 0; i < menuPanel.getChildCount(); i++) {
            if (menuPanel.getChildAt(i).getVisibility() == View.VISIBLE) {
                menuPanel.getChildAt(i).requestFocus();
                break;
            }
        }
    }

    /**
     * Dispatches on the clicked view's id. The menu, market, search, system settings and
     * add-shortcut branches return early, as do unknown ids, and leave the menu open; all other
     * branches fall through to dismiss at the end.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.menubutton) {
            ((HomeScreen)context).showMenu(false);
            return;
        }
        else if (view.getId() == R.id.marketbutton) {
            Intent intent;
            // Only non-pro editions open the store. It is started by explicit class name in a new
            // task, and any failure, such as the app being absent, shows the noplaystore toast.
            if (!RemoteConfig.isProEdition()) {
                try {
                    intent = new Intent(Intent.ACTION_MAIN);
                    intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(new Intent(intent));
                } catch (Exception e) {
                    Toast.makeText(context, R.string.noplaystore, Toast.LENGTH_SHORT).show();
                }
            }
            return;
        }
        else if (view.getId() == R.id.searchbutton) {
            ((HomeScreen)context).openSearch();
            return;
        }
        else if (view.getId() == R.id.votebutton) {
            Intent goToMarket = null;
            Uri uri;
            try {
                // Builds a market details URI from the info panel item's package name. The AppItem
                // cast sits inside the try, so a failure there also ends in the toast.
                uri = Uri.parse("market://details?id=" +
                        ((AppItem)((HomeScreen) context).infoPanel.item).packageName);
                goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(goToMarket);
            }
            catch (Exception ex) {
                Toast.makeText(context, R.string.noplaystore, Toast.LENGTH_SHORT).show();
            }
        }
        else if (view.getId() == R.id.detailsbutton) {
            // App items open their details. Shortcut items instead clear all WebView cookies,
            // using the asynchronous call with a null callback on Lollipop and later and the older
            // call before that.
            if (((HomeScreen) context).infoPanel.item instanceof AppItem) {
                ((HomeScreen) context).infoPanel.showDetails();
            } else if (((HomeScreen) context).infoPanel.item instanceof ShortcutItem) {
                final CookieManager cm = CookieManager.getInstance();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cm.removeAllCookies(null);
                } else {
                    cm.removeAllCookie();
                }
            }
        }
        else if (view.getId() == R.id.sortby) {
            PrefEngine.showDrawerOrderDialog(context);
        }
        else if (view.getId() == R.id.showbutton) {
            ((HomeScreen)context).showSetupDialog();
        }
        else if (view.getId() == R.id.settingsbutton) {
            // Opens the app's preference screen; the fast fade transition is applied only when the
            // named package is enabled on the device.
            Intent myIntent = new Intent(context, PrefMain.class);
            context.startActivity(myIntent);
            if (GeneralTools.isPackageEnabled2(context, "com.sonyericsson.home")) {
                ((HomeScreen)context).overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out_fast);
            }
        }
        else if (view.getId() == R.id.androidsettingsbutton) {
            // "android.settings.SETTINGS" is the platform action for the system Settings screen.
            Intent myIntent = new Intent("android.settings.SETTINGS");
            context.startActivity(myIntent);
            return;
        }
        else if (view.getId() == R.id.addcategory) {
            // Offers the categories the user can still add: the main categories, plus app tags and
            // "custom" in pro builds, minus every category name already stored. If none remain, a
            // toast and a coming-soon dialog appear instead of the picker.
            final CategoryList catList = ((HomeScreen) context).categoryList;
            final DialogBuilder adb = new DialogBuilder(catList.getContext());
            //this is the main builder with the gridview
            adb.setTitle(catList.getContext().getString(R.string.addCategory));
    
            //tempdata è l'elenco di dati contenente le categorie
            LinkedList<String> tempdataLinkedList = new LinkedList<>();
            tempdataLinkedList.addAll(Arrays.asList(RemoteConfig.mainCategories));
            if (RemoteConfig.isProBuild()) {
                tempdataLinkedList.addAll(Arrays.asList(RemoteConfig.appTags));
                tempdataLinkedList.add("custom");
            }
    
    
            Cursor c = AppContext.getDrawerManager().queryCategories();
            for (int i = 0; i < c.getCount(); i++) {
                // The cursor starts before its first row, so each moveToNext advances to the next
                // row, and the loop runs exactly getCount times. remove drops the first equal
                // entry and ignores names that are not in the list.
                c.moveToNext();
                String pack = c.getString(c.getColumnIndex("catname"));
                tempdataLinkedList.remove(pack);
            }
            c.close();
            if (tempdataLinkedList.size() == 0) {
                Toast.makeText(catList.getContext(), "You need the Pro version to have more than 6 categories", Toast.LENGTH_LONG).show();
                WindowHelper.showComingSoonDialog(catList.getContext(), "drawer_addNewCategory");
            } else {
                String temptata[] = new String[tempdataLinkedList.size()];
                int icotemp[] = new int[tempdataLinkedList.size()];
    
                // For a name such as "games", the label comes from a string resource named
                // "games", or is "cat_games" if there is none. The icon comes from the drawable
                // "cat_games", or falls back to R.drawable.none.
                for (int i = 0, l = temptata.length; i < l; i++) {
                    int identif = catList.getContext().getResources().getIdentifier(tempdataLinkedList.get(i), "string", catList.getContext().getPackageName());
                    if (identif != 0) {
                        temptata[i] = catList.getContext().getString(identif);
                    } else {
                        temptata[i] = "cat_" + tempdataLinkedList.get(i);
                    }
                    identif = catList.getContext().getResources().getIdentifier("cat_" + tempdataLinkedList.get(i), "drawable", catList.getContext().getPackageName());
                    if (identif != 0) {
                        icotemp[i] = identif;
                    } else {
                        icotemp[i] = R.drawable.none;
                    }
                }
    
                adb.setRowHeightDp(56);
                // Labels, icons and the list given to the listener share indexes, so grid position
                // i maps to list entry i.
                adb.addIconGrid(temptata, icotemp, R.layout.list_item_iconandtext, new CategoryItemClickListener(catList, adb, tempdataLinkedList));
                adb.show();
            }
        }
        else if (view.getId() == R.id.addShortcut) {
            // The picker's result returns to HomeScreen under request code 6004.
            final Intent i = new Intent(context, IntentPicker.class);
            i.putExtra("action", 12);
            ((HomeScreen)context).startActivityForResult(i, 6004);
            return;

        } else return;
        dismiss();
    }
}
