/*
 * Keeps lock-screen preferences (lock screen URI, PIN, emergency PIN, email, last access time) in
 * a JSON document. The document is encoded by adding a repeating key to each character and stored
 * in a file on external storage, with a copy in an app-private backup file. The constructor
 * registers a receiver for the change broadcast and loads at once. Setters only mark the state
 * dirty. save() writes both files, taking an exclusive file lock for the external one, and then
 * broadcasts the change. When another instance's broadcast arrives, the receiver reloads from disk
 * and recomputes the hashes of registered AppConfig listeners.
 */
package app.lockscreen;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URISyntaxException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.config.AppConfig;

public class CryptoPreferences {

	// Set by save() so that the change broadcast sent by this instance is skipped once by its own receiver.
	protected boolean ignoreBroadcast;


    /**
     * The whole stored document. save() reuses it, so top-level keys other than pref that load
     * read survive a rewrite.
     */
    JSONObject json = null;

	/**
	 * Key added character by character. It is doubled in place whenever a message is longer, so it
	 * grows and stays grown across calls.
	 */
	private static String cipherKey = "gth() != key.leng5\u00f2.\u00e0ps must be equal);"
			+ "int[] im = charArrayTo456317());"
			+ "int[] ik = charArrayToInt(key.toChar1856data = new int[messa";

	private BroadcastReceiver receiver;

	private Context context;

	private String lockScreenUri;
	/**
	 * Epoch milliseconds; stored in the JSON as a string.
	 */
	private Long lastAccess;
	private String pin;
	private String emergencyPin;
	private String email;

	/**
	 * Directory of the primary data file, evaluated once when the class loads.
	 */
	private final static String storageDir = Environment.getExternalStorageDirectory() + "/.smartlauncher";
	/**
	 * Set by the setters, restore and reset; save() does nothing while it is false.
	 */
	private boolean dirty=false;
    /**
     * True once defaults were written or save found no data file.
     */
    private boolean firstRun = false;

    /**
     * Raw list of AppConfig objects whose hashes reloadAndNotify recomputes.
     */
    private ArrayList listeners = new ArrayList(1);

    /**
     * Polls an exclusive tryLock over the whole file for about 100 ms, sleeping 2 ms after each
     * IOException. Returns null on timeout, on a closed channel, or when tryLock keeps returning
     * null because another process holds the lock.
     */
    private FileLock acquireLock(FileChannel channel) {
		FileLock lock = null;

		long t1 = System.currentTimeMillis();
		do {
			try {
				lock = channel.tryLock(0, Long.MAX_VALUE, false);
			}
			catch(ClosedChannelException e) {
				Log.e("CryptoPreferences", "acquireLock failed on ClosedChannelException:" + e.fillInStackTrace());
                return null;
			} catch (IOException e) {
				try {
					Thread.sleep(2);
				} catch (InterruptedException e1) {
					Log.e("CryptoPreferences", "acquireLock failed on InterruptedException:" + e1.fillInStackTrace());
				}
			}
		} while((lock == null) && (System.currentTimeMillis() - t1 < 100));

		return lock;
	}


	/**
	 * Widens each char to its UTF-16 code unit value.
	 */
	private static int[] toIntArray(char[] values) {
		int[] intArray = new int[values.length];
		for (int i = 0; i < values.length; i++) {
			intArray[i] = (int) values[i];
		}
		return intArray;
	}

	/**
	 * Keeps only the low 16 bits of each int. Sums above 65535 in encrypt and negative differences
	 * in decrypt therefore wrap, e.g. 70000 becomes 4464, and still round-trip.
	 */
	private static char[] intsToChars(int[] ia) {
		char[] ca = new char[ia.length];
		for (int i = 0; i < ia.length; i++) {
			ca[i] = (char) ia[i];
		}
		return ca;
	}

	/**
	 * Reverses encrypt by subtracting the key's code unit at each position, then strips the
	 * padding marker that encrypt appends to short messages. A null input, from readLine at end of
	 * file, yields an empty string, which the JSON parser then rejects.
	 */
	private static String decrypt(String encrypted) {
		if (encrypted == null)
			return "";
		// Doubling keeps the key at least as long as the data, e.g. a 150-char key becomes 300
		// chars for a 200-char message.
		while (cipherKey.length() < encrypted.length()) {
			cipherKey += cipherKey;
		}
		int[] data =toIntArray(encrypted.toCharArray());
		int[] key = toIntArray(cipherKey.toCharArray()) ;
		int[] res = new int[encrypted.length()];
		for (int i = 0; i < encrypted.length(); i++) {
			res[i] = data[i] - key[i];
		}
		return new String(intsToChars(res)).replace("pidbfg\u00c0wbthwcUP()HF'CNF",
				"");
	}


	/**
	 * Adds the key's code unit to each message character. Messages under 10 chars get the fixed
	 * marker appended so that decrypt can strip it.
	 */
	private static String encrypt(String msg) {

		if (msg.length() < 10)
			msg += "pidbfg\u00c0wbthwcUP()HF'CNF";
		while (cipherKey.length() < msg.length())
			cipherKey += cipherKey;
		int[] im = toIntArray(msg.toCharArray());
		int[] ik = toIntArray(cipherKey.toCharArray());
		int[] data = new int[msg.length()];

		for (int i = 0; i < msg.length(); i++) {
			data[i] = im[i] + ik[i];
		}
		return new String(intsToChars(data));
	}

	/**
	 * App-private copy of the encoded data. It is used when external storage is unmounted or its
	 * file cannot be read or parsed.
	 */
	private File getBackupFile() {
		return new File(context.getDir("lockscreen", Context.MODE_PRIVATE), "data_bck");
	}

	private boolean hasBackup() {
		File file = getBackupFile();
		return file.exists() && !file.isDirectory();
	}

	/**
	 * Replaces the kept document, then copies the pref fields. A missing key throws JSONException,
	 * which callers treat as a failed load. A non-numeric lastAccess falls back to the current
	 * time.
	 */
	private void loadPreferences(String jsonData) throws JSONException {
        json = new JSONObject(jsonData);
        JSONObject prefs = json.getJSONObject("pref");
        pin = prefs.get("pin").toString();
        emergencyPin = prefs.get("emergencyPin").toString();
        email = prefs.get("email").toString();
        try {
            lastAccess = Long.valueOf(prefs.get("lastAccess").toString());
        } catch (NumberFormatException e) {
            lastAccess = System.currentTimeMillis();
        }
        lockScreenUri  = prefs.getString("lockScreenUri");
	}

	/**
	 * On a successful read, marks the state dirty and saves, so the external file is rewritten
	 * from the backup and a change broadcast is sent. Returns false if the file is absent,
	 * unreadable or not valid JSON.
	 */
	private boolean restoreFromBackup() {
		File file = getBackupFile();
		if(!file.exists())
			return false;

		BufferedReader reader = null;
		try {

			reader = new BufferedReader(new FileReader(file));
			loadPreferences(decrypt(reader.readLine()));
		} catch(JSONException|IOException e) {
			Log.e("CryptoPreferences", "Unable to read preferences from backup", e.fillInStackTrace());
			return false;
		}
		finally {
            if (reader != null)
				try {
					reader.close();
				} catch (Exception e) {
				}
        }

		dirty = true;
		save();

		return true;
	}

	/**
	 * Sets an empty PIN and email, no lock screen, and the current time as last access. Then flags
	 * first run and saves at once, so the defaults are written and broadcast.
	 */
	private void resetDefaults() {
		email = "";
		pin = "";
		emergencyPin = "";

        lastAccess = System.currentTimeMillis();
		lockScreenUri = "none";

		firstRun = true;
		dirty = true;
		save();
	}

	/**
	 * Reads the backup directly only when external storage is not mounted and a backup exists.
	 * Otherwise it reads the external file, even while unmounted. Any read or parse failure falls
	 * back to the backup, then to defaults.
	 */
	private void load() {


		if(!Environment.getExternalStorageState().equals("mounted") && hasBackup()) {
			if(!restoreFromBackup())
				resetDefaults();
		} else {

			RandomAccessFile outChannel = null;
			FileLock lock = null;
			BufferedReader reader = null;

            File file = new File(storageDir, "data");
            try {
                if(!file.exists())
                    throw new FileNotFoundException();
                // Opened read-write because an exclusive FileChannel lock needs a writable
                // channel.
                outChannel  = new RandomAccessFile(file, "rw");

                // A null lock does not stop the read; releaseLock ignores null.
                lock = acquireLock(outChannel.getChannel());
                // Reads through the same descriptor, so the data comes from the locked file.
                reader = new BufferedReader(new FileReader(outChannel.getFD()));
                loadPreferences(decrypt(reader.readLine()));
            } catch (IOException|JSONException e) {
                e.getMessage();
                if (hasBackup()) {
                    if (!restoreFromBackup())
                        resetDefaults();
                } else {
                    resetDefaults();
                }
            } finally {
                try {
                    releaseLock(lock);
                    if (reader != null)
                        reader.close();
                    if (outChannel != null)
                        outChannel.close();
                } catch (Exception e) {
                    Log.e("CryptoPreferences", "Cannot close somthing", e.fillInStackTrace());
                }
            }
        }

		String pinStatus = pin.length() == 0 ? "None" : "****";
		String logString = "Preferences:\n lockScreenUri: " + lockScreenUri
                + "\n pin: " + pinStatus
                + "\n email: " + email
				+ "\n lastAccess: " + DateFormat.format("HH:mm:ss", lastAccess);
	}

	/**
	 * Returns true only when a non-null lock was released; release failures are printed and
	 * swallowed.
	 */
	private boolean releaseLock(FileLock lock) {
		if(lock != null) {
			try {
				lock.release();
				return true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;

	}

	/**
	 * Overwrites the backup with the already encoded string. Failures are only logged, so save
	 * still reports success.
	 */
	private void writeBackup(String data) {
		File file = getBackupFile();
		FileOutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(file);
			outputStream.write(data.getBytes());
		} catch (IOException e)  {
			Log.e("CryptoPreferences", "Exception saving backup file" + e.fillInStackTrace());
		} finally {
			if(outputStream != null) {
				try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
			}
		}

	}

	/**
	 * The receiver is registered before loading, so broadcasts sent by saves inside load reach
	 * this instance as well. Because those saves set ignoreBroadcast, that first delivery is
	 * skipped.
	 */
	public CryptoPreferences(Context context) {
		long t = System.currentTimeMillis();
		this.context=context;
		receiver=new LockscreenReceiver(this);
		context.registerReceiver(receiver, new IntentFilter("fenrelia.locker.preferences.LOCKSCREEN_PREFERENCES_CHANGED"));
		load();
		long t2 = System.currentTimeMillis();

		t2 = System.currentTimeMillis();
	}

	/**
	 * Adds the config to the list that reloadAndNotify walks; no code here removes entries.
	 */
	public void registerConfig(AppConfig config) {
		listeners.add(config);
	}

	/**
	 * Returns false when not dirty. Otherwise merges the fields into the pref node of the kept
	 * document and encodes the whole document. It then writes the external file under an exclusive
	 * lock, followed by the backup. Only after both writes does it set ignoreBroadcast and
	 * broadcast. Any JSON or IO failure returns false with no broadcast.
	 */
	public synchronized boolean save() {
		if (!dirty)
			return false;


		long t1 = System.currentTimeMillis(), t2;

            if (json == null) {
                json = new JSONObject();
            }

            // Load the existing pref object if any exists
            JSONObject prefsNode;
            try {
                prefsNode = json.getJSONObject("pref");
            } catch (JSONException e) {
                prefsNode =  new JSONObject();
            }

            try {
                prefsNode.put("pin", pin);
                prefsNode.put("email", email);
                prefsNode.put("lockScreenUri", lockScreenUri);
                // Written as text, which loadPreferences parses back with Long.valueOf.
                prefsNode.put("lastAccess", String.valueOf(lastAccess));
                prefsNode.put("emergencyPin", emergencyPin);
                json.put("pref", prefsNode);

            } catch (JSONException e) {
                Log.e("CryptoPreferences", "create json preferences failed");
                e.printStackTrace();
                return false;
            }

            FileOutputStream outputStream = null;
            FileLock lock = null;

            try {
                String data = encrypt(json.toString());
                File storage = new File(storageDir);
                if(!storage.exists())
                    storage.mkdirs();
                File file = new File(storage, "data");
                // A missing data file at save time also counts as a first run.
                if(!file.exists())
                    firstRun = true;
                // Opened in append mode so that opening does not clear the content before the lock
                // is held; truncate(0) clears it under the lock.
                outputStream=new FileOutputStream(file, true);
                lock = acquireLock(outputStream.getChannel());
                // Without the lock nothing is written, and save returns false.
                if (lock == null)
                    throw new IOException("Unable to lock preferences file");
                outputStream.getChannel().truncate(0);
                outputStream.write(data.getBytes());
                // The backup is written only after the external write succeeded.
                writeBackup(data);

            } catch (IOException e) {
                Log.e("CryptoPreferences",
						"Commit() fails to save " + e.toString());
				return false;
			}
            finally {
                releaseLock(lock);
                try {
                    if (outputStream != null)
                        outputStream.close();
                } catch (IOException e) {
					e.printStackTrace();
				}
            }

		t2 = System.currentTimeMillis();

		// Set before sending, so this instance's own receiver skips the reload.
		ignoreBroadcast=true;
		context.sendBroadcast(new Intent("fenrelia.locker.preferences.LOCKSCREEN_PREFERENCES_CHANGED"));
		return true;
	}

	public void unregister() {
		context.unregisterReceiver(receiver);
	}

	/**
	 * Parses the stored URI as an Intent URI and returns its component's package. Returns an empty
	 * string when parsing fails or the intent has no component, since the resulting
	 * NullPointerException is caught.
	 */
	public String getPackageFromUri() {
		String packageName = "";
		try {
			ComponentName component =Intent.parseUri(lockScreenUri, 0).getComponent();
			String componentPackage = component.getPackageName();
			if(componentPackage != null)
				packageName = componentPackage;
		} catch (URISyntaxException|NullPointerException e) {
			e.printStackTrace();
		}
		return packageName;
	}


	public String getLockScreenUri() {
		return lockScreenUri;
	}


	/**
	 * "default" and "none" are the special values here; anything else is treated as an Intent URI.
	 */
	public boolean isDefault() {
        return "default".equals(lockScreenUri);
    }

	public boolean hasLockScreen() {
		return !("none".equals(lockScreenUri));
	}

    public boolean isFirstRun() {
        return firstRun;
    }

    public boolean hasPin() {
		return !("".equals(pin)) && pin != null;
	}

	/**
	 * Re-reads the files, then calls computeHash on each non-null registered config; the returned
	 * hashes are not kept.
	 */
	public void reloadAndNotify() {
		load();

        for (AppConfig config : (ArrayList<AppConfig>) listeners) {
            if (config != null) {
                config.computeHash();
            }
        }
	}


	/**
	 * The empty string is rejected, since "none" is the marker for no lock screen. Any other
	 * value, null included, is accepted and only marks dirty until save.
	 */
	public void setLockScreenUri(String uri) {
		if("".equals(uri))
			throw new IllegalArgumentException("\"\" non permesso. Usare removeLockScreen() ");
		lockScreenUri = uri;
		dirty = true;
	}

	public void removeLockScreen() {
		lockScreenUri = "none";
		dirty=true;
	}
}
