package fenrelia.flower.iconPicker;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import fenrelia.flower.AppContext;
import fenrelia.flower.drawer.DrawerItem;
import fenrelia.library.GeneralTools;
import fenrelia.library.IconUtils;
import fenrelia.smartdrawer.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks a new icon for an app (extra "ComponentName"), a shortcut (extra "shortcut", its item id)
 * or a category (extra "category", its name). A grid (IconPickerAdapter) previews the icon from
 * the current theme, the original one and each installed icon pack's; below it the gallery, the
 * default icon and the icon packs can be chosen. The result goes back to the caller as the bitmap
 * extra "data", or as the "unalteredIcon" flag to restore the default icon.
 */
public class IconPickerComplete extends Activity {
    static final int REQUEST_ICON_PACK_PICKER = 6106;
    static final int REQUEST_GALLERY = 6107;

    IconPickerAdapter adapter;
    int spanCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        ComponentName component = intent.getParcelableExtra("ComponentName");
        String category = intent.getStringExtra("category");
        ArrayList<IconPickerItem> iconPacks = loadIconPacks();

        if (component != null || category != null) {
            ArrayList<IconPickerItem> builtIn = new ArrayList<>();
            builtIn.add(new IconSourceOption(0));
            builtIn.add(new IconSourceOption(2));
            builtIn.addAll(iconPacks);
            ArrayList<IconPickerItem> sources = new ArrayList<>();
            sources.add(new IconSourceOption(3));
            sources.add(new IconSourceOption(1));
            sources.addAll(iconPacks);
            if (component != null) {
                adapter = new IconPickerAdapter(this, builtIn, sources, component);
            } else {
                adapter = new IconPickerAdapter(this, builtIn, sources, category);
            }
        } else {
            DrawerItem item = intent.hasExtra("shortcut")
                    ? AppContext.getDrawerManager().getItem(intent.getIntExtra("shortcut", -1)) : null;
            if (item == null) {
                Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            ArrayList<IconPickerItem> sources = new ArrayList<>();
            sources.add(new IconSourceOption(0));
            sources.add(new IconSourceOption(2));
            sources.add(new IconSourceOption(1));
            sources.addAll(iconPacks);
            adapter = new IconPickerAdapter(this, sources, item);
        }

        // A preview cell is the icon plus 8 dp of padding on each side
        int cellWidth = GeneralTools.dpToPx(getResources().getBoolean(R.bool.is_large_screen) ? 80.0f : 72.0f);
        spanCount = Math.max(1, GeneralTools.getScreenWidth(this) / cellWidth);
        GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        layoutManager.setSpanSizeLookup(new IconSpanSizeLookup(this));

        RecyclerView list = new RecyclerView(this);
        list.setBackgroundColor(0xff1d2427);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        setContentView(list);
    }

    /**
     * The installed icon packs, one per package: those of this launcher, of ADW and of Apex.
     */
    private ArrayList<IconPickerItem> loadIconPacks() {
        PackageManager pm = getPackageManager();
        List<ResolveInfo> found = new ArrayList<>();
        found.addAll(pm.queryIntentActivities(new Intent(Intent.ACTION_MAIN)
                .addCategory("fenrelia.smartlauncher.ICONPROVIDER"), 0));
        found.addAll(pm.queryIntentActivities(new Intent(Intent.ACTION_MAIN)
                .addCategory("com.anddoes.launcher.THEME"), 0));
        found.addAll(pm.queryIntentActivities(new Intent("org.adw.launcher.THEMES"), 0));

        ArrayList<IconPickerItem> packs = new ArrayList<>();
        ArrayList<String> packageNames = new ArrayList<>();
        for (ResolveInfo info : found) {
            if (!packageNames.contains(info.activityInfo.packageName)) {
                packageNames.add(info.activityInfo.packageName);
                packs.add(new ResolveInfoItem(info));
            }
        }
        return packs;
    }

    /**
     * Returns the original, not themed icon of the item, as its preview row shows it.
     */
    void returnCurrentIcon() {
        returnIconFromUri(findRequestUri(null));
    }

    /**
     * Returns the item's icon from the icon pack packageName, as its preview row shows it.
     */
    void returnIconFromPackage(String packageName) {
        returnIconFromUri(findRequestUri(packageName));
    }

    /**
     * The URI of the preview row for the icon pack iconPackName, or for the original icon when
     * iconPackName is null; null when there is no such row.
     */
    private Uri findRequestUri(String iconPackName) {
        for (Object o : adapter.items) {
            if (!(o instanceof IconRequestItem)) {
                continue;
            }
            IconPickerItem source = ((IconRequestItem) o).source;
            boolean match = iconPackName == null
                    ? source instanceof IconSourceOption && ((IconSourceOption) source).type == 2
                    : source instanceof ResolveInfoItem && iconPackName.equals(((ResolveInfoItem) source).packageName);
            if (match) {
                return ((IconRequestItem) o).getIconUri();
            }
        }
        return null;
    }

    private void returnIconFromUri(Uri uri) {
        Bitmap icon = null;
        if (uri != null) {
            RequestHandler.Result result = new IconRequestHandler().load(new Request.Builder(uri).build(), 0);
            if (result != null) {
                icon = result.getBitmap();
            }
        }
        returnIcon(icon);
    }

    /**
     * Ends the picker with the icon as the "data" extra; without an icon it shows an error and
     * stays open.
     */
    void returnIcon(Bitmap icon) {
        if (icon == null) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent data = new Intent();
        data.putExtra("data", icon);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Lets the user choose an image; onActivityResult turns it into the icon.
     */
    void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        try {
            startActivityForResult(intent, REQUEST_GALLERY);
        } catch (Exception e) {
            Log.e("IconPickerComplete", "No gallery to pick an image from", e);
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The image at uri, scaled down into a square of the drawer's icon size (aspect ratio kept),
     * or null when it cannot be read.
     */
    private Bitmap loadGalleryIcon(Uri uri) {
        int iconSize = GeneralTools.dpToPx(getResources().getBoolean(R.bool.is_large_screen) ? 64.0f : 56.0f);
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, bounds);
            in.close();

            // Decode at the smallest power-of-two reduction that still covers the icon size
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (bounds.outWidth / (options.inSampleSize * 2) >= iconSize
                    && bounds.outHeight / (options.inSampleSize * 2) >= iconSize) {
                options.inSampleSize *= 2;
            }
            in = getContentResolver().openInputStream(uri);
            Bitmap image = BitmapFactory.decodeStream(in, null, options);
            in.close();
            if (image == null) {
                return null;
            }
            return IconUtils.drawableToBitmap(new BitmapDrawable(getResources(), image), this, iconSize);
        } catch (Exception e) {
            Log.e("IconPickerComplete", "Cannot read the image " + uri, e);
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_ICON_PACK_PICKER) {
            returnIcon((Bitmap) data.getParcelableExtra("icon"));
        } else if (requestCode == REQUEST_GALLERY && data.getData() != null) {
            returnIcon(loadGalleryIcon(data.getData()));
        }
    }
}
