/*
 * Routes a clicked preference key to its settings action. Most keys build a single-choice dialog:
 * the checked row comes from the stored int preference, and a per-key listener class handles the
 * pick. Other keys hand off to PrefMain, PrefEngine, another activity or a web page, or run a
 * maintenance task in place, and keys matching no case do nothing. Single-choice dialogs often
 * pair a label array with a value array so the stored value and the row index can differ, so both
 * arrays must keep the same length and order.
 */
package fenrelia.flower.preferences;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Debug;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import fenrelia.compat.DialogBuilder;
import fenrelia.flower.AppContext;
import fenrelia.flower.core.CatalogSync;
import fenrelia.flower.drawer.AppDatabase;
import fenrelia.library.GeneralTools;
import fenrelia.library.PrefsHelper;
import fenrelia.smartdrawer.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class PreferenceActionHandler {

    /**
     * Matches the exact key string and returns true on every path, unknown keys included, so the
     * caller sees each click as handled. Two cases cast activity to PreferenceActivity and would
     * throw ClassCastException for any other Activity.
     */
    public static boolean handlePreferenceClick(final Activity activity, String key) {
        switch (key) {
            case ("DrawerTheme"):
                PrefMain.showIconPackDialog(activity, "DrawerTheme");
                break;

            case ("BubbleTheme"):
                PrefMain.showIconPackDialog(activity, "BubbleTheme");
                break;

            case ("DrawerAnimation"):
                AlertDialog.Builder builder1 = GeneralTools.createDialogBuilder(activity);
                String[] animationNames = new String[]{
                        activity.getString(R.string.none),
                        activity.getString(R.string.defaults),
                        "Grid coming from left",
                        "Grid Fade in",
                        "Grid Rotating",
                        "Grid Flip",
                        "Grid Flip3D",
                        "Icon Zoom",
                        "Icon Fade In",
                        "Icon Flip",
                        "Icon Rotate",
                        "Icon Slide",
                        "Icon Random Flip"
                };
                // Parallel to animationNames: the label at index i stores values[i]. Add or reorder
                // entries in both arrays together.
                final int[] values = {0, 4, 1, 2, 3, 5, 11, 9, 10, 8, 6, 7, 12};
                builder1.setTitle(R.string.drawerAnimationTitle);
                // The stored value, default 4, is turned back into a row through
                // GridDialog.indexOf over values; with the default, the checked row is 1 (the
                // defaults label), since values[1] is 4.
                int val = GridDialog.indexOf(values, PrefsHelper.getIntPref(activity, "DrawerAnimation", 4));
                builder1.setSingleChoiceItems(animationNames, val, new DrawerAnimationDialogListener(activity, values));
                builder1.create().show();
                break;

            case ("quickStartColumns"):
                AlertDialog.Builder builder2 = GeneralTools.createDialogBuilder(activity);
                String[] choices2 = new String[]{"2", "3", "4", "5", "6", "7", "8"};
                // Labels and values match one to one here, so the default of 4 checks the third
                // row.
                final int[] values2 = {2, 3, 4, 5, 6, 7, 8};
                builder2.setTitle(R.string.quickStartColumnsTitle);
                int val2 = GridDialog.indexOf(values2, PrefsHelper.getIntPref(activity, "quickStartColumns", 4));
                builder2.setSingleChoiceItems(choices2, val2, new QuickStartColumnsDialogListener(activity, values2));
                builder2.create().show();
                break;
            case ("quickStartSide"):
                AlertDialog.Builder sideBuilder = GeneralTools.createDialogBuilder(activity);
                String[] choices3 = new String[]{activity.getString(R.string.quickStartSideLeft),
                        activity.getString(R.string.quickStartSideRight)};
                final int[] values3 = {0, 1};
                sideBuilder.setTitle(R.string.quickStartSideTitle);
                // Stored 0 or 1 selects left or right; the default 1 checks the right-hand row.
                // choices3 goes to the listener along with the values.
                int sideDefault = PrefsHelper.getIntPref(activity, "quickStartSide", 1);
                int val3 = GridDialog.indexOf(values3, sideDefault);
                sideBuilder.setSingleChoiceItems(choices3, val3, new QuickStartSideDialogListener(activity, values3, choices3));
                sideBuilder.create().show();
                break;

            case ("DrwPortraitColumns"):
                // The shared columns dialog takes 0 for the portrait key and 1 for the landscape
                // key.
                PrefEngine.showColumnsDialog(activity, 0);
                break;
            case ("DrwLandscapeColumns"):
                PrefEngine.showColumnsDialog(activity, 1);
                break;
            case "maxBubbleSize":
                PrefEngine.showQuickStartEditor(activity);
                break;
            case "BubbleColor":
                PrefMain.showColorPicker(activity, "BubbleColor", Color.WHITE);
                break;
            case "notificationColor":
                PrefMain.showColorPicker(activity, "notificationColor", -1025192);
                break;
            case "BubbleBitmap":
                PrefEngine.showThemePicker(activity);
                break;
            case "ScreenNumber":
                AlertDialog.Builder screenNumberBuilder = GeneralTools.createDialogBuilder(activity);
                String[] screenChoices = new String[]{"1",
                        "3",
                        "5",
                        "7",
                        "9",
                };
                screenNumberBuilder.setTitle(R.string.screenNumberTitle);
                // Only odd screen counts from 1 to 9 are offered, so the row is (stored - 1) / 2:
                // the default 3 gives row 1 and 9 gives row 4. An even stored value falls to the
                // row below through integer division, e.g. 4 gives row 1.
                int currentScreenNum = (PrefsHelper.getIntPref(activity, "ScreenNumber", 3) - 1) / 2;
                screenNumberBuilder.setSingleChoiceItems(screenChoices, currentScreenNum, new DefaultScreenClickListener(activity, screenChoices));
                screenNumberBuilder.create().show();
                break;
            case "ClockColor":
                PrefMain.showColorPicker(activity, "ClockColor", Color.WHITE);
                break;
            case "ClockFormat":
                AlertDialog.Builder builder = GeneralTools.createDialogBuilder(activity);
                builder.setTitle(activity.getResources().getString(R.string.h24modeTitle));
                // The stored value is used directly as the row index into R.array.ClockFormats, so
                // that array's order fixes what each stored number means.
                int defaultClockOptionSelected = PrefsHelper.getIntPref(activity, "ClockFormat", 0);
                builder.setSingleChoiceItems(activity.getResources().getStringArray(R.array.ClockFormats), defaultClockOptionSelected, new ClockFormatListener(activity));
                builder.create().show();
                break;
            case "fenrelia.smartlauncher.notifier":
                PrefEngine.openNotifierSettings(activity);
                break;
            case "FlowerBehavior":
                AlertDialog.Builder builder3 = GeneralTools.createDialogBuilder(activity);
                builder3.setTitle(activity.getResources().getString(R.string.flowerBehaviorTitle));
                int defaultFB = PrefsHelper.getIntPref(activity, "FlowerBehavior", 0);
                String[] sel = activity.getResources().getStringArray(R.array.flowerBehavior);
                // Row order differs from value order: row 1 stores modeTwo and row 2 stores
                // modeOne, so the checked row is looked up from the stored value instead of being
                // used as is.
                final int[] selindex = {0, PrefsHelper.modeTwo, PrefsHelper.modeOne, PrefsHelper.modeThree};
                builder3.setSingleChoiceItems(sel, GridDialog.indexOf(selindex, defaultFB), new BehaviorDialogListener(activity, selindex));
                builder3.create().show();
                break;
            case "FlowerDesign":
                Toast.makeText(activity, "Method removed", Toast.LENGTH_SHORT).show();
                break;
            case "searchBarHintText": {
                // Text dialog for the search hint: the field starts with the saved hint, or the
                // string resource when none is saved. OK goes to SearchHintClickListener with the
                // field, and the defaults button goes to SearchHintClickListener2 without it.
                PreferenceActivity pa = (PreferenceActivity) activity;
                DialogBuilder dialogBuilder = new DialogBuilder(pa);
                FrameLayout container = new FrameLayout(pa);
                int padding = GeneralTools.dpToPx(16);
                container.setPadding(padding, padding, padding, padding);
                // The field is built on the dialog's own context rather than the activity's, so it
                // takes the dialog's theme.
                EditText editText = new EditText(dialogBuilder.getDialog().getContext());
                editText.setText(PrefsHelper.getStringPref(pa, "searchBarHintText", pa.getString(R.string.searchBarHint)));
                dialogBuilder.setTitleRes(R.string.searchBarHintTitle);
                container.addView(editText);
                dialogBuilder.setContentView(container);
                dialogBuilder.setPositiveButtonRes(android.R.string.ok, new SearchHintClickListener(pa, editText, dialogBuilder));
                dialogBuilder.setNegativeButtonRes(R.string.defaults, new SearchHintClickListener2(pa, dialogBuilder));
                dialogBuilder.show();
            }
            break;
            case "searchBarMaxResults":
                final PreferenceActivity pa2 = (PreferenceActivity) activity;
                AlertDialog.Builder builder11 = GeneralTools.createDialogBuilder(pa2);
                String[] choices11 = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
                int[] selVal11 = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
                int savedPref11 = PrefsHelper.getIntPref(pa2, "searchBarMaxResults", 3);
                // Values 1 to 10 sit at rows 0 to 9, so the checked row is the saved value minus
                // one; the default 3 checks row 2, labelled 3.
                builder11.setSingleChoiceItems(choices11, savedPref11 - 1, new SearchResultsDialogListener(pa2, selVal11));
                builder11.create().show();
                break;
            case "IntentData":
                PrefEngine.showIntentChooser(activity, 1);
                break;
            case "IntentClock":
                PrefEngine.showIntentChooser(activity, 0);
                break;
            case "appIcon":
                DialogBuilder dialogBuilder2 = new DialogBuilder(activity, true);
                dialogBuilder2.setTitle(activity.getResources().getString(R.string.flowerDesignTitle));

                // drawableId and text are parallel: position i shows text[i] with drawableId[i],
                // and the listener receives drawableId to resolve the clicked position.
                final int drawableId[] = new int[]{R.drawable.ic_launcher_big_cyan, R.drawable.ic_launcher_big_gray,
                        R.drawable.ic_launcher_small_gray, R.drawable.ic_android_drawer};
                String text[] = new String[]{"Smart Drawer colored",
                        "Smart Drawer grey",
                        "Smart Drawer small grey",
                        "Android default",};

                dialogBuilder2.setRowHeightDp(64);
                dialogBuilder2.addIconGrid(text,
                        drawableId,
                        R.layout.list_item_intent_64dp,
                        new AlternateIconClickListener(activity, drawableId, dialogBuilder2));
                dialogBuilder2.show();
                break;
            case "manageHiddenApps":
                // OpenHiddenAppsRunnable is handed to PasswordGuard.authenticate rather than
                // started here, so opening the hidden apps screen goes through that check.
                new PasswordGuard().authenticate(activity, new OpenHiddenAppsRunnable(activity));
                break;
            case "iconSize": {
                DialogBuilder iconSizeDialog = new DialogBuilder(activity);
                View iconSizeView = iconSizeDialog.getDialog().getLayoutInflater().inflate(R.layout.dialog_iconsize, null);
                iconSizeDialog.setContentView(iconSizeView);
                iconSizeDialog.setTitleRes(R.string.iconSizeTitle);
                // the stored value is a percentage of the 48dp base icon size
                float iconSizeDp = PrefsHelper.getIntPref(activity, "iconSize",
                        activity.getResources().getInteger(R.integer.scale)) / 100.0F * 48.0F;
                SeekBar seekBar = iconSizeView.findViewById(R.id.seekbar);
                // A maximum of 9 gives ten slider positions, 0 to 9.
                seekBar.setMax(9);
                ImageView iconPreview = iconSizeView.findViewById(R.id.icon);
                TextView sizeText = iconSizeView.findViewById(R.id.text);
                TextView labelPreview = iconSizeView.findViewById(R.id.label);
                ViewGroup.LayoutParams iconParams = iconPreview.getLayoutParams();
                ViewGroup.LayoutParams labelParams = labelPreview.getLayoutParams();
                // The listener holds the live LayoutParams of the icon and label previews; the
                // same iconParams instance is later shared with IconSizeClickListener on the Set
                // button.
                IconSizeSeekBarListener seekBarListener = new IconSizeSeekBarListener(iconParams, labelParams,
                        labelPreview, iconPreview, sizeText);
                // The listener is attached before setProgress so the move to the starting step
                // reaches it.
                seekBar.setOnSeekBarChangeListener(seekBarListener);
                // Converts dp to a slider step of 8dp counted from 24dp, truncating toward zero: a
                // stored 100 gives 48dp and (48 - 24 + 1) / 8 = 3.125, so step 3; a stored 50
                // gives 24dp and 0.125, so step 0.
                int progress = (int) ((iconSizeDp - 24.0F + 1.0F) / 8.0F);
                seekBar.setProgress(progress);
                // Called by hand so the preview views and size text show the starting size at
                // once; setProgress does not notify the listener when the value is unchanged, as
                // at step 0.
                seekBarListener.onProgressChanged(seekBar, progress, false);
                iconSizeDialog.setPositiveButton(activity.getString(R.string.set),
                        new IconSizeClickListener(iconParams, activity, iconSizeDialog));
                iconSizeDialog.setNegativeButton(activity.getString(R.string.defaults),
                        new IconSizeClickListener2(activity, iconSizeDialog));
                iconSizeDialog.show();
            }
            break;
            case "scrollWgtMode":
                DialogBuilder builder8 = new DialogBuilder(activity);
                builder8.setTitle(activity.getResources().getString(R.string.scrollWidgetModeTitle));
                String[] modes = new String[]{activity.getString(R.string.fromtheedge), activity.getString(R.string.fromthecenter)};
                int[] scrollicon = new int[]{R.drawable.ic_fromborder,
                        R.drawable.ic_fromcenter};
                builder8.setRowHeightDp(64);
                // The boolean array is parallel to modes and scrollicon: the first row, from the
                // edge, pairs with true and the second with false.
                builder8.addIconGrid(modes, scrollicon, R.layout.list_item_intent_64dp, new ScrollWallpaperItemClickListener(activity, new boolean[]{true, false}, modes,
                        builder8));
                builder8.show();
                break;
            case "OrientationMode":
                builder1 = GeneralTools.createDialogBuilder(activity);
                builder1.setTitle(activity.getResources().getString(R.string.orientationTitle));
                // builder1 was declared in the DrawerAnimation case; all cases share one switch
                // scope, so it is reassigned here rather than redeclared. The stored value is used
                // directly as the row index.
                int defaultClock = PrefsHelper.getIntPref(activity, "OrientationMode", 0);
                builder1.setSingleChoiceItems(activity.getResources().getStringArray(R.array.orientationModes), defaultClock, new OrientationModeListener(activity));
                builder1.create().show();
                break;
            case "StatusBarVisibilty":
                AlertDialog.Builder builder12 = GeneralTools.createDialogBuilder(activity);
                builder12.setTitle(activity.getResources().getString(R.string.statusBarTitle));
                int prefEntry = PrefsHelper.getIntPref(activity, "StatusBarVisibilty", 0);
                // The stored value indexes sbarOptions and the element found becomes the checked
                // row: 0 stays 0, 1 checks row 2 and 2 checks row 1. A stored value outside 0 to 2
                // throws ArrayIndexOutOfBoundsException, which the catch turns into row 0.
                int[] sbarOptions = {0, 2, 1};
                int sbarVal;
                try {
                    sbarVal = sbarOptions[prefEntry];
                } catch (Exception e) {
                    sbarVal = 0;
                }
                builder12.setSingleChoiceItems(activity.getResources().getStringArray(R.array.statusbaroptions), sbarVal, new NotifierChoiceListener(sbarOptions, activity));
                builder12.create().show();
                break;
            case "backup":
                AlertDialog.Builder builderB = GeneralTools.createDialogBuilder(activity);
                // A second, separate dialog is created only for its inflater's context, so the
                // name field is built on a dialog-themed context.
                LayoutInflater inflaterB = GeneralTools.createDialogBuilder(activity).create().getLayoutInflater();
                builderB.setTitle(R.string.backupChooseName);
                final EditText inputB = new EditText(inflaterB.getContext());
                Calendar now = Calendar.getInstance();
                // The default name comes from the current date; Calendar.MONTH counts from 0,
                // hence the +1, and month and day are not zero-padded.
                inputB.setText("backup " + now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-"
                        + now.get(Calendar.DAY_OF_MONTH));
                inputB.setPadding(GeneralTools.dpToPx(12), GeneralTools.dpToPx(12), GeneralTools.dpToPx(12), GeneralTools.dpToPx(12));
                builderB.setView(inputB);
                builderB.setPositiveButton(android.R.string.ok, new SaveBackupClickListener(activity, inputB));
                builderB.setNegativeButton(android.R.string.cancel, new CancelDialogClickListener());
                builderB.create().show();
                break;

            case "restore":
                BackupUtils backupUtils = new BackupUtils();
                backupUtils.showRestoreDialog(activity);
                break;
            case "appsAnimation":
                AlertDialog.Builder builderApps = GeneralTools.createDialogBuilder(activity);
                String[] appsAnim = new String[]{activity.getString(R.string.defaults),
                        "Lollipop", "Fade out", "Cross fade", "Slide", "Deep Slide", "Rotation",};
                // Rows and stored values diverge after Lollipop: Fade out stores 6 and Cross fade
                // stores 2, so the checked row is looked up from the stored value.
                int[] appsAnimValue = new int[]{0, 1, 6, 2, 3, 4, 5};
                builderApps.setTitle(R.string.appsAnimationTitle);
                builderApps.setSingleChoiceItems(appsAnim, GridDialog.indexOf(appsAnimValue, PrefsHelper.getIntPref(activity, "appsAnimation", 0)), new AnimationChoiceListener(activity, appsAnimValue));
                builderApps.create().show();
                break;
            case "joinLeaveBetaTester":
                Intent betaTesterIntent = new Intent("android.intent.action.VIEW");
                betaTesterIntent.setData(Uri.parse("http://www.app.example/betatester/"));
                activity.startActivity(betaTesterIntent);
                break;
            case "SystemFont":
                activity.startActivity(new Intent().setClass(activity, FontPickerActivity.class));
                break;
            case "GridSize":
                AlertDialog.Builder gridBuilder = GeneralTools.createDialogBuilder(activity);
                String[] gridChoiceList = new String[]{
                        "auto",
                        "4x4",
                        "5x5",
                        "6x6",
                        "7x7",
                        "8x8"};
                // auto is stored as 0 and each NxN row stores N; the default 0 checks auto.
                int[] gridValues = new int[]{0, 4, 5, 6, 7, 8};
                gridBuilder.setTitle(R.string.gridSizeTitle);
                int currentGridSize = GridDialog.indexOf(gridValues, PrefsHelper.getIntPref(activity, "GridSize", 0));
                gridBuilder.setSingleChoiceItems(gridChoiceList, currentGridSize, new GridSizeClickListener(activity, gridValues));
                gridBuilder.create().show();
                break;
            case "folderIconSize":
                AlertDialog.Builder folderIconBuilder = GeneralTools.createDialogBuilder(activity);
                folderIconBuilder.setTitle(R.string.folderIconSizeTitle);
                // Stored as a percentage; only 100 and 150 are offered, with 100 as the default.
                int[] folderIconValues = {100, 150};
                String[] folderIconItems = {"100%", "150%"};
                int folderIconSetting = PrefsHelper.getIntPref(activity, "folderIconSize", 100);
                folderIconBuilder.setSingleChoiceItems(folderIconItems, GridDialog.indexOf(folderIconValues, folderIconSetting), new FolderIconSizeClickListener(activity, folderIconValues));
                folderIconBuilder.create().show();
                break;
            case "linceses":
                PrefMain.showLicences(activity);
                break;
            case "changeSLlocale":
                AlertDialog.Builder bSLRest = GeneralTools.createDialogBuilder(activity);
                String[] list = new String[]{"ar", "ca", "cs", "cs", "cs_CZ", "da", "da_DK", "de", "de_AT", "de_BE",
                        "de_CH", "de_DE", "de_LI", "de_LU", "el", "el_GR", "en", "en_AU", "en_BE", "en_BW", "en_BZ",
                        "en_CA", "en_GB", "en_HK", "en_IE", "en_IN", "en_JM", "en_MH", "en_MT", "en_NA", "en_NZ",
                        "en_PH", "en_PK", "en_SG", "en_TT", "en_US", "en_US_POSIX", "en_VI", "en_ZA", "en_ZW", "es",
                        "es_ES", "es_US", "et", "fi", "fr", "fr_BE", "fr_CA", "fr_CH", "fr_FR", "fr_LU", "fr_MC", "iw",
                        "hr", "hu", "in", "it", "it_CH", "it_IT", "ja", "ja_JP", "ko", "ko_KR", "nb", "nb_NO", "nl",
                        "nl_BE", "nl_NL", "pl", "pl_PL", "pt", "pt_BR", "pt_PT", "ro", "ru", "ru_RU", "sk", "sr",
                        "sv", "sv_SE", "th", "tr", "tr_TR", "uk", "zh", "zh_CN", "zh_HANS", "zh_HANS_CN", "zh_HANT",
                        "zh_HANT_TW", "zh_TW"};
                // Each label is the locale's display language followed by its code in parentheses.
                // res keeps list's order, so the clicked index passed to ApplyValueClickListener
                // lines up with list. setItems shows a plain list with no checked row.
                ArrayList<String> all = new ArrayList<String>();
                for (int i = 0; i < list.length; i++) {
                    all.add(new Locale(list[i]).getDisplayLanguage() + " (" + list[i] + ")");
                }
                final String[] res = new String[all.size()];
                all.toArray(res);
                bSLRest.setItems(res, new ApplyValueClickListener(activity, list));
                bSLRest.show();
                break;
            case "drawerOrder":
                PrefEngine.showDrawerOrderDialog(activity);
                break;
            case "NotificationSettings":
                // Opens a screen in a separate package by explicit class name; if that package is
                // absent, startActivity throws and the catch logs it instead of ending the
                // settings screen.
                Intent notifierSettingsIntent = new Intent().setClassName("fenrelia.smartlauncher.notifier", "fenrelia.smartlauncher.notifier.NotificationSettings");
                try {
                    activity.startActivity(notifierSettingsIntent);
                } catch (Exception e) {
                    Log.e("notificationSettings", "Error starting notification settings", e.fillInStackTrace());
                }
                break;
            case "garbageCollector":
                long freedMegs;
                String message;
                // Memory in use is Java heap used plus native heap allocated, cut to whole
                // megabytes by integer division; the same sum is taken again after requesting a
                // collection.
                long before = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
                before += Debug.getNativeHeapAllocatedSize();
                before = before / 1024 / 1024;
                Runtime.getRuntime().gc();
                long after = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
                after += Debug.getNativeHeapAllocatedSize();
                after = after / 1024 / 1024;
                // Only a positive difference counts as freed, and a drop under one megabyte rounds
                // to zero and gives the refusal message. For example, 57 MB before and 52 MB after
                // reports 5.
                freedMegs = before - after;
                if (freedMegs > 0)
                    message = "Ok...I took out " + freedMegs + "KG of garbage";
                else
                    message = "No, I don't want!!";
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                break;
            case "restoreSL":
                fenrelia.recovery.Recovery.showResetDialog(activity);
                break;
            case "privacyPolicy":
                Intent goPP = new Intent().setAction("android.intent.action.VIEW");
                goPP.setData(Uri.parse("http://www.app.example/privacy-policy/"));
                activity.startActivity(goPP);
                break;
            case "terms":
                Intent goT = new Intent().setAction("android.intent.action.VIEW");
                goT.setData(Uri.parse("http://www.app.example/terms/"));
                activity.startActivity(goT);
                break;
            case "clearExtCache":
                // Deletes the thumbnail folder under external storage through
                // GeneralTools.deleteFileOrChildren, then shows Done.
                GeneralTools.deleteFileOrChildren(android.os.Environment.getExternalStorageDirectory() + "/.smartlauncher/thumb/");
                Toast.makeText(activity, "Done.", Toast.LENGTH_SHORT).show();
                break;
            case "forceResync":
                AppDatabase adbase = AppContext.getDrawerManager();
                ArrayList<String> categories = new ArrayList<>();
                // Category names are copied into a list and the cursor is closed before any
                // resetCategory call runs, so no reset happens while the query is open. A null
                // cursor leaves the list empty and goes straight to the sync.
                Cursor cur = adbase.queryCategories();
                if (cur != null) {
                    while (cur.moveToNext()) {
                        categories.add(cur.getString(cur.getColumnIndex("catname")));
                    }
                    cur.close();
                }
                if (!categories.isEmpty()) {
                    for (String category : categories) {
                        AppContext.getDrawerManager().resetCategory(category);
                    }
                }
                // Runs after the resets, whether or not any category existed.
                CatalogSync.catalogPending();
                Toast.makeText(activity, "Sync started", Toast.LENGTH_SHORT).show();
                break;
        }
        return true;
    }
}
