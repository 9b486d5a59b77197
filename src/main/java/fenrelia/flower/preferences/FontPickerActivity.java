/*
 * Lists fonts in a two-column grid and, when started with a VIEW intent, copies the opened font
 * into the public fonts folder or the app cache and offers to apply it. installFontFromIntent
 * picks the target path, checks that it stays inside its base folder, copies the stream unless the
 * file already exists, and then opens the apply dialog. The dialog's positive button leads,
 * through FontSelectClickListener, to the font being stored, while applySystemFont loads a font,
 * copies it with GeneralTools and records its name under the SystemFont preference. A pending
 * storage permission request is kept in permissionHelper until its result arrives.
 */
package fenrelia.flower.preferences;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.GridLayoutAnimationController;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import fenrelia.compat.DialogBuilder;
import fenrelia.compat.PermissionHelper;
import fenrelia.flower.AppContext;
import fenrelia.library.FontNameReader;
import fenrelia.library.GeneralTools;
import fenrelia.library.PrefsHelper;
import fenrelia.smartdrawer.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

public class FontPickerActivity extends Activity {

    String fontPath;
    String sampleLabel = "Sample App Label";
    private GridView gridView;
    ArrayList<String> fonts = new ArrayList<>();
    ArrayList<String> fontItems = new ArrayList<>();
    PermissionHelper permissionHelper;

    // Returns true when the font could not be applied
    static boolean applySystemFont(FontPickerActivity ctx, String name, String fontPath) {
        // Loading the typeface comes before the copy, so a file Android cannot read as a font is
        // rejected before anything is written or stored.
        File file = new File(fontPath);
        if (file.isFile()) {
            String toastMessage = "Font not valid!";
            try {
                AppContext.systemTypeface = Typeface.createFromFile(fontPath);
            } catch (Exception e) {
                Toast.makeText(ctx, toastMessage, Toast.LENGTH_SHORT).show();
                return true;
            }

            if (!GeneralTools.setFontFile(ctx, "SystemFont", fontPath)) {
                // The failed copy is removed, so the default font is used again.
                AppContext.systemTypeface = null;
                PrefsHelper.removePref(ctx, "SystemFont");
                Toast.makeText(ctx, ctx.getString(R.string.error), Toast.LENGTH_SHORT).show();
                return true;
            }
            // The font name is saved only after the typeface loaded and the copy succeeded, which
            // is the single case that returns false.
            PrefsHelper.putStringPref(ctx, "SystemFont", name);
            return false;
        } else {
            String toastMessage = "Not a file";
            Toast.makeText(ctx, toastMessage, Toast.LENGTH_SHORT).show();
            return true;
        }
    }

    public void showApplyFontDialog(String fontPath) {
        DialogBuilder dialog = new DialogBuilder(this);
        dialog.setTitleRes(R.string.setfont);
        // The name shown and passed on is read from the font file itself, not from the path.
        String fontName = new FontNameReader().readFontName(fontPath);
        dialog.setMessage(String.format(Locale.getDefault(), "Do you want to apply the font \"%s\" to Smart Drawer?", fontName));
        dialog.showCancelButton();
        dialog.setPositiveButtonRes(R.string.set, new FontSelectClickListener(this, fontName, fontPath));
        dialog.show();
    }

    public void backPressed(View view) {
        onBackPressed();
    }

    String getFontsDirectory() {
        // Fonts are kept in a fonts folder at the root of external storage, shared by the install
        // and permission paths.
        return Environment.getExternalStorageDirectory().getPath() + "/fonts";
    }

    private static boolean isInsideDirectory(String dir, String path) throws IOException {
        // Canonical paths resolve parts such as ".." and links, and the trailing separator stops a
        // sibling folder with the same prefix from matching. For example, with dir /sdcard/fonts,
        // the path /sdcard/fonts/../a.ttf becomes /sdcard/a.ttf, which lacks the prefix
        // /sdcard/fonts/ and gives false, and /sdcard/fonts2/a.ttf gives false as well.
        String base = new File(dir).getCanonicalPath() + File.separator;
        return new File(path).getCanonicalPath().startsWith(base);
    }

    void installFontFromIntent() {
        // Any exception raised below, from a missing action or scheme to a failed copy, is printed
        // and ends the method with no dialog shown.
        try {

            if (getIntent().getAction().compareTo("android.intent.action.VIEW") == 0) {
                String scheme = getIntent().getScheme();
                ContentResolver resolver = getContentResolver();
                Uri fontUri = getIntent().getData();
                boolean applyFont = true;
                InputStream fontStream;
                String baseDir;

                if (scheme.compareTo(ContentResolver.SCHEME_CONTENT) == 0) {

                    Cursor returnCursor =
                            resolver.query(fontUri, null, null, null, null);

                    String fontName = null;
                    // The display name comes from the first row of the provider's answer, if the
                    // provider returns that column.
                    returnCursor.moveToFirst();
                    int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (nameIndex >= 0)
                        fontName = returnCursor.getString(nameIndex);
                    returnCursor.close();

                    if (!PermissionHelper.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Without write permission the font goes to the app cache, and applyFont
                        // is cleared so the "Font installed" toast is skipped, though the apply
                        // dialog still follows.
                        baseDir = getCacheDir().getPath();
                        fontPath = getCacheDir() + "/" + fontName;
                        applyFont = false;
                    } else {
                        //check path
                        File prefDir = new File(getFontsDirectory());
                        // mkdir creates only this last folder level.
                        if (!prefDir.exists())
                            prefDir.mkdir();

                        baseDir = getFontsDirectory();
                        fontPath = getFontsDirectory() + "/" + fontName;
                    }

                } else if (scheme.compareTo(ContentResolver.SCHEME_FILE) == 0) {

                    String lastPathSegment = fontUri.getLastPathSegment();

                    if (!PermissionHelper.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        permissionHelper = new PermissionHelper();
                        // For file URIs no copy is made without permission: the request is
                        // started, its result is handed to FontPickerCallbacks, and this call
                        // returns at once.
                        permissionHelper.requestPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                new FontPickerCallbacks(this));
                        return;
                    } else {
                        //check path
                        File prefDir = new File(getFontsDirectory());
                        if (!prefDir.exists())
                            prefDir.mkdir();

                        baseDir = getFontsDirectory();
                        fontPath = getFontsDirectory() + "/" + lastPathSegment;
                    }

                } else if (scheme.compareTo("http") == 0) {
                    // Schemes other than content and file end the method without installing
                    // anything.
                    return;
                } else if (scheme.compareTo("ftp") == 0) {
                    return;
                } else {
                    return;
                }
                // Stops before opening the stream when the name from the URI would place the file
                // outside its base folder.
                if (!isInsideDirectory(baseDir, fontPath)) {
                    return;
                }
                fontStream = resolver.openInputStream(fontUri);
                // An existing file is never overwritten; its stream is closed and the existing
                // copy is offered for applying.
                if (new File(fontPath).exists()) {
                    Toast.makeText(this, "Font already installed", Toast.LENGTH_SHORT).show();
                    if (fontStream != null)
                        fontStream.close();
                } else if (GeneralTools.copyStreamToFile(fontStream, fontPath)) {
                    if (applyFont) {
                        Toast toast = Toast.makeText(this, "Font installed", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
                // Reached whether the file already existed or was just copied, so the dialog
                // always refers to the path chosen above.
                showApplyFontDialog(fontPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideMessage(View v) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result of any activity started from here is passed on unchanged as this activity's
        // result, and the picker then closes.
        super.setResult(resultCode, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        EditText search = findViewById(R.id.searchBox);
        // A focused search box takes the first back press, which clears its focus and text instead
        // of leaving.
        if (search != null && search.hasFocus()) {
            search.clearFocus();
            search.setText("");
        } else
            super.onBackPressed();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme must be set before super.onCreate builds the window; large screens get a
        // dialog theme sized to its content.
        if (!getResources().getBoolean(R.bool.is_large_screen)) {
            setTheme(R.style.MaterialDarkTheme);
        } else {
            setTheme(R.style.MaterialDarkDialog);
            getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        super.onCreate(savedInstanceState);
        // The title feature must be dropped before setContentView, and the title is then written
        // by the setTitle overrides into the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The shared loading layout is reused, so its progress bar and search bar are hidden
        // below.
        setContentView(R.layout.popup_widgetpickerloading);
        setTitle(R.string.selectFontTitle);

        gridView = findViewById(R.id.gridView1);
        gridView.setNumColumns(2);

        gridView.setPadding(GeneralTools.dpToPx(8), GeneralTools.dpToPx(8), GeneralTools.dpToPx(8), GeneralTools.dpToPx(8));
        gridView.setVerticalSpacing(GeneralTools.dpToPx(8));
        gridView.setHorizontalSpacing(GeneralTools.dpToPx(8));

        // Animation
        Animation anim = new AlphaAnimation(0f, 1f);
        anim.setStartOffset(0);
        anim.setDuration(150);
        // Zero column and row delays make every cell run the same 150 ms fade at once.
        GridLayoutAnimationController con = new GridLayoutAnimationController(anim, 0f, 0f);
        gridView.setLayoutAnimation(con);

        //get rid of the loading animation
        findViewById(R.id.progressBar).setVisibility(View.GONE);

        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        findViewById(R.id.search_bar).setVisibility(View.GONE);

        //adapter
        final FontListAdapter adapter = new FontListAdapter(this, getBaseContext());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new FontPickerItemClickListener(this, adapter));

        // Runs last, so an incoming font's dialog opens over a grid that is already set up.
        installFontFromIntent();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            // The helper is cleared after one result, so a later result is not forwarded to a
            // finished request.
            permissionHelper.onRequestPermissionsResult(requestCode, grantResults);
            permissionHelper = null;
        }
    }

    @Override
    public void setTitle(int titleId) {
        ((TextView) findViewById(R.id.title)).setText(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        ((TextView) findViewById(R.id.title)).setText(title);
    }
}
