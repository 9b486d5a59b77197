/*
 * Helpers for backups kept in the .smartlauncher/backups folder on external storage. getPath turns
 * a document, content or file Uri into a file path, reading the _data column through getDataColumn
 * for provider cases. shareBackup sends one backup file through a chooser. showRestoreDialog lists
 * the backups folder and falls back to openFileChooser when the folder cannot be listed.
 * runBackupTask starts the restore by submitting a RestoreBackupTask.
 */
package fenrelia.flower.preferences;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.widget.Toast;

import fenrelia.compat.DialogBuilder;
import fenrelia.smartdrawer.R;

import java.io.File;

public class BackupUtils {
    /**
     * Last restore dialog built by showRestoreDialog; it stays null until that method has shown a
     * list.
     */
    AlertDialog dialog;

    /**
     * Returns the _data column of the first matching row, or null when the query gives no cursor
     * or no rows. The cursor is closed on every path, including when the query or the read throws,
     * and the exception is then rethrown to the caller.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String[] projection = new String[]{"_data"};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws IllegalArgumentException when the provider has no
                // _data column; the catch below closes the cursor and rethrows it.
                String string = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                if (cursor != null) {
                    cursor.close();
                }
                return string;
            }
            if (cursor != null) {
                cursor.close();
            }
            return null;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    /**
     * Maps a Uri to a filesystem path, or returns null when no case applies. Document Uris are
     * split by provider authority. Other Uris are handled by scheme: content reads _data and file
     * returns the path part.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getPath(Context context, Uri uri) {
        boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        if (isKitKat && DocumentsContract.isDocumentUri(context, uri)) {
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                String type = split[0];
                if ("primary".equalsIgnoreCase(type)) {
                    // For the document id "primary:Download/b.zip" the type is "primary", so the
                    // result is the external storage root + "/Download/b.zip". Any other volume
                    // type returns null.
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return null;
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // Downloads document ids that are not numeric give null.
                try {
                    return getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(DocumentsContract.getDocumentId(uri)).longValue()), null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else {
                if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                    Uri contentUri;
                    String docId = DocumentsContract.getDocumentId(uri);
                    // An id like "image:42" selects the images table and queries it with _id=?
                    // bound to "42". Types other than image, video or audio return null.
                    String[] split2 = docId.split(":");
                    String type = split2[0];
                    if ("image".equals(type)) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(type)) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(type)) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    } else {
                        contentUri = null;
                    }
                    if (contentUri == null) {
                        return null;
                    }
                    return getDataColumn(context, contentUri, "_id=?", new String[]{split2[1]});
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        } else {
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
        }
        // Reached by document Uris from any other provider and by schemes other than content and
        // file.
        return null;
    }

    /**
     * Builds a RestoreBackupTask for fileName inside backupFile, or inside the default backups
     * folder when backupFile is null, and passes it to executeOnPool of c.b.a.a.b.a_2.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void runBackupTask(Context context, String fileName, String backupFile) {
        c.b.a.a.b.a_2.executeOnPool(new RestoreBackupTask(context, fileName, backupFile));
    }

    /**
     * Offers the named file from the backups folder to a chooser. If starting the activity throws,
     * the exception is caught and an error toast is shown instead.
     */
    public static void shareBackup(Context context, String fileName) {
        File backup = new File(Environment.getExternalStorageDirectory(), "./.smartlauncher/backups/" + fileName);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.setType("application/*");
        intent.putExtra("android.intent.extra.TEXT", " ");
        intent.putExtra("android.intent.extra.SUBJECT", "SmartLauncherBackup");
        intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(backup));
        try {
            context.startActivity(Intent.createChooser(intent, "Sending File..."));
        } catch (Exception e) {
            Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
        }
    }

    final void openFileChooser(Activity activity) {
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.setType("application/*");
        intent.addCategory("android.intent.category.OPENABLE");
        try {
            activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.RestoreTitle)), 13569);
        } catch (ActivityNotFoundException e) {
            DialogBuilder dialogBuilder = new DialogBuilder(activity);
            dialogBuilder.setMessageRes(R.string.noFileManagerFound);
            dialogBuilder.setPositiveButtonRes(R.string.downloadApp, new FileManagerClickListener(this, dialogBuilder));
            dialogBuilder.show();
        }
    }

    public void showRestoreDialog(Activity appActivity) {
        AlertDialog.Builder builder = fenrelia.library.GeneralTools.createDialogBuilder(appActivity);
        File dir = new File(Environment.getExternalStorageDirectory(), "./.smartlauncher/backups/");
        // list() returns null when the folder is missing or is not a directory, which leads to the
        // file chooser. An empty folder still shows the dialog, with no items.
        if (dir.list() != null) {
            String[] files = dir.list();
            // -1 leaves no item checked, and the listener receives the same array that fills the
            // list.
            builder.setSingleChoiceItems(files, -1, new BackupFileClickListener(this, appActivity, files));
            builder.setTitle(R.string.RestoreTitle);
            builder.setNeutralButton(R.string.from_file, new ConfirmClickListener2(this, appActivity));
            this.dialog = builder.create();
            this.dialog.show();
            return;
        }
        openFileChooser(appActivity);
    }
}
