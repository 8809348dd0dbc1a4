/*
 * Static helpers for Android file work: listing, reading, writing, copying, deleting and sizing
 * files and folders, copying app assets, unzipping archives, gzip and byte-order-mark aware text
 * decoding, and reading or writing text through MediaStore or a folder under external storage.
 * Many public methods are thin wrappers over a private worker: overwriteExternalFile and
 * appendExternalFile go through writeExternalFileLogged into writeExternalFile, readSharedText
 * goes into readExternalText, readTextFile into readTextWithBom, readFileOrNull into readStream
 * and copyChars, and copyAssetToFile gets its target path from prepareAppFile. The only shared
 * state is three static strings built once from StringDecoder when the class loads; pathSegment
 * joins external-storage paths and reservedText backs isNotReservedText. Most methods report
 * failure by printing the stack trace and returning null, false or an empty string; unzipFile and
 * copyStream throw instead.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Utility class for file related operations.
 *
 */
public class FileUtils2 {

	/**
	 * Separator placed between the external storage root, the decoded folder name and the file
	 * name in both readExternalText and writeExternalFile, so both methods build the same path for
	 * the same filename and text written by one is read back by the other.
	 */
	public static final String pathSegment = StringDecoder.decode("");
	/**
	 * The single value that isNotReservedText rejects; it is private and assigned once when the
	 * class loads.
	 */
	private static String reservedText = StringDecoder.decode("");
	public final static String defaultText = StringDecoder.decode("");

	/**
	 * List all the absolute file paths in given folder.
	 * @param path full path to the folder
	 * @return array list of file paths
	 */
public static ArrayList<String> listFilePaths(String path) {
	long startTime = System.currentTimeMillis();
		ArrayList<String> filePaths = new ArrayList<String>();

		try {
			File rootFolder = new File(path);
			// Returns null, not an empty list, when the path does not exist or names a plain file,
			// so callers can tell "no folder" apart from "folder with no files".
			if (rootFolder.exists() && rootFolder.isDirectory()) {
				File[] files = rootFolder.listFiles();
				for (int i = 0; i < files.length; i++) {
					// Only regular files are collected; subfolders are skipped and not descended
					// into, so the listing is one level deep and holds absolute paths in the order
					// listFiles gave them.
					if (files[i].isFile())
						filePaths.add(files[i].getAbsolutePath());
				}
			} else {
	            long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106401L) System.out.println(elapsed + "");
				return null;
			}
		} catch (Exception e) {
			// Any exception during the scan is printed and the paths gathered so far are returned
			// as they are.
			e.printStackTrace();
		}
        long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106401L) System.out.println(elapsed + "");
		return filePaths;
	}

	/**
	 * asset exists check.
	 * @param context application context
	 * @param filename asset file  file name
	 * @return exists or not
	 */
public static boolean assetExists(Context context, String filename) {
	long startTime = System.currentTimeMillis();
		boolean assetExists = false;
		try {
			AssetManager am = context.getAssets();
			InputStream inputStream = null;
			// AssetManager.open throws when no asset has that name, so control jumps to the catch
			// before assetExists is set and the method returns false.
			if (am != null)
				inputStream = am.open(filename);
			assetExists = true;
			// The stream is opened only to test existence, so it is closed at once; a failure to
			// close is printed and does not change the answer.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The probed name is logged on every call, whether or not the asset was found.
		Log.i(StringDecoder.decode(""), StringDecoder.decode("") + filename);
		long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106401L) System.out.println(elapsed + "");
		return assetExists;
	}

	/**
	 * Query or create the URI of a file by Android's MediaStore query.
	 * If the specified filename is registered in MediaStore, return its Uri; else insert it and return the new Uri.
	 *
	 * @param context  the application context used to access the ContentResolver
	 * @param filename the name of the file
	 * @return the Uri of the file, or null if it failed to query or insert
	 */
	public static Uri queryOrInsertFileUri(Context context, String filename)
	{
	long startTime = System.currentTimeMillis();
		ContentResolver resolver = context.getContentResolver();
		int sdkInt = Build.VERSION.SDK_INT;
		// The collection Uri is chosen by SDK level: Android Q (API 29) and later use one decoded
		// volume name, older releases another; the same split later picks the volume for an
		// existing row's Uri and the relative path written into a new row, so a lookup and an
		// insert on one device always use the same collection.
		Uri collection = sdkInt >= Build.VERSION_CODES.Q
				? MediaStore.Files.getContentUri(StringDecoder.decode(""))
				: MediaStore.Files.getContentUri(StringDecoder.decode(""));

		// Two decoded columns are requested; the row id is then read back from this projection by
		// column name.
		String[] projection = {
				StringDecoder.decode(""),
				StringDecoder.decode("")
		};

		String selection = StringDecoder.decode("");
		// The filename is bound as a selection argument rather than joined into the selection
		// text, so quotes or other special characters in it are matched as a plain value.
		String[] selectionArgs = new String[]{filename};

		Cursor cursor = null;
		try
		{
			cursor = resolver.query(collection, projection, selection, selectionArgs, null);
			// Only the first row is used; no sort order is passed, so if several rows match the
			// name the provider's own order decides which id is returned.
			if (cursor != null && cursor.moveToFirst())
			{
				// The row id is appended to the volume's Files Uri to form the content Uri of that
				// single row.
				long id = cursor.getLong(cursor.getColumnIndex(StringDecoder.decode("")));
				Uri uri;
				if (sdkInt >= Build.VERSION_CODES.Q)
				{
					uri = MediaStore.Files.getContentUri(StringDecoder.decode(""), id);
				}
				else
				{
					uri = MediaStore.Files.getContentUri(StringDecoder.decode(""), id);
				}
	            long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106402L) System.out.println(elapsed + "");
				return uri;
			}
			else
			{
				// No row matched, so a new one is inserted carrying the name, a decoded type value
				// and a relative path; the provider assigns the id, and insert returns the new Uri
				// or null if the provider refuses the row.
				ContentValues values = new ContentValues();
				values.put(StringDecoder.decode(""), filename);
				values.put(StringDecoder.decode(""), StringDecoder.decode(""));
				// Both branches put a path below Environment.DIRECTORY_DOCUMENTS, each with its
				// own decoded key and subfolder, matched to the SDK level chosen for the
				// collection.
				if (sdkInt >= Build.VERSION_CODES.Q)
				{
					values.put(StringDecoder.decode(""),
							Environment.DIRECTORY_DOCUMENTS + File.separator + StringDecoder.decode(""));
				}
				else
				{
					values.put(StringDecoder.decode(""),
							Environment.DIRECTORY_DOCUMENTS + File.separator + StringDecoder.decode(""));
				}
				Uri insertedUri = resolver.insert(collection, values);
	            long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106402L) System.out.println(elapsed + "");
				return insertedUri;
			}
		}
		catch (Exception e)
		{
			// Any query or insert failure is printed and falls through to the null return; the
			// finally block still closes the cursor.
			e.printStackTrace();
		}
		finally
		{
			// Runs on every exit, including both early returns inside the try, so the cursor
			// opened by query is closed whether a row was found, inserted or an exception
			// occurred.
			if (cursor != null)
			{
				cursor.close();
			}
		}
        long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106402L) System.out.println(elapsed + "");
		return null;
	}

/**
 * Reads the whole file at storage root, pathSegment, decoded folder, pathSegment, filename;
 * returns an empty string both when the file cannot be read and on IOException, so callers cannot
 * tell a missing file from an empty one.
 */
public static String readExternalText(Context context, String filename) {
	long startTime = System.currentTimeMillis();
		String sdcardPath = Environment.getExternalStorageDirectory().getPath();
		StringBuilder sb = new StringBuilder();
		// Same path layout as writeExternalFile, so text written by overwriteExternalFile or
		// appendExternalFile for a name is read back here for that name.
		sb.append(sdcardPath).append(pathSegment).append(StringDecoder.decode("")).append(pathSegment).append(filename);
		String path = sb.toString();

		FileInputStream fis = null;
		try {
			File file = new File(path);
			File fileDir = file.getParentFile();
			// The parent folder is created even though this is a read, so after the first call the
			// folder exists even when the file does not.
			if (fileDir != null && !fileDir.exists())
				fileDir.mkdirs();

			// canRead is false for a file that does not exist, which takes the empty-string branch
			// without opening any stream.
			if (file.canRead()) {
				fis = new FileInputStream(file);

				// The buffer is sized from file.length() cast to int, so the whole file is held in
				// memory at once.
				byte[] b = new byte[(int) file.length()];

				fis.read(b);

				// Bytes are decoded as UTF-8 without looking for a byte order mark;
				// readTextWithBom is the variant that inspects one.
				String text = new String(b, StandardCharsets.UTF_8);
	            long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106402L) System.out.println(elapsed + "");
				return text;
			} else {
	            long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106402L) System.out.println(elapsed + "");
				return "";
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
        long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106402L) System.out.println(elapsed + "");
		return "";
	}

	/**
	 * Total size of a file, or of the files in a directory and its subdirectories.
	 * @param file file or directory
	 * @return size in bytes
	 */
public static long getTotalSize(File file) {
	long startTime = System.currentTimeMillis();
		// A null filter makes listFiles accept every entry, so the whole tree under file is
		// summed.
		long size = getTotalSize(file, null);
		long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106401L) System.out.println(elapsed + "");
		return size;
	}

	/**
	 * Read the text(String) from a file
	 */
public static String readSharedText(Context context, String filename) {
	long startTime = System.currentTimeMillis();
		// Delegates directly, so the path layout and the empty-string-on-failure result are those
		// of readExternalText.
		String text = readExternalText(context, filename);
		long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106402L) System.out.println(elapsed + "");
		return text;
	}

	/**
	 * Write the text(String) into a file
     * @param text text to write
     * @param path path to the file
     * @param append true: append mode
	 */
public static void writeText(String path, String text, boolean append) {
	long startTime = System.currentTimeMillis();
		try {
			File file = new File(path);
			File fileDir = file.getParentFile();
			// mkdirs is called unconditionally; it simply returns false when the folder already
			// exists, so repeated writes into one folder are unaffected.
			if (fileDir != null)
				fileDir.mkdirs();

			if (!file.exists())
				file.createNewFile();

			// FileWriter appends at the end when append is true and truncates the file when it is
			// false, replacing all old content; the text is encoded with the platform default
			// charset.
			FileWriter writer = new FileWriter(path, append);
			writer.write(text);
			writer.close();

		} catch (IOException e) {
			// IOExceptions are printed and swallowed, so the method returns normally and callers
			// get no signal that the write failed.
			e.printStackTrace();
		}
        long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106402L) System.out.println(elapsed + "");
	}

	/**
	 * Compress the data by gzip
	 */
public static byte[] gzipCompress(byte[] data) {
	long startTime = System.currentTimeMillis();
		ByteArrayOutputStream baos = null;
		GZIPOutputStream gos = null;
		try {
			baos = new ByteArrayOutputStream();
			// Compressed bytes collect in the in-memory baos; the GZIPOutputStream constructor
			// already writes the gzip header into it.
			gos = new GZIPOutputStream(baos);
			gos.write(data);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing gos finishes the deflate stream and writes the gzip trailer into baos; this
			// must happen before toByteArray, which is why the result is taken only after the
			// finally block.
			if (gos != null) {
				try {
					gos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (baos != null) {
				try {
					// Closing a ByteArrayOutputStream has no effect on its buffer, so toByteArray
					// still returns the data afterwards.
					baos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106402L) System.out.println(elapsed + "");
		// baos is null only if its constructor failed.
		return baos == null ? null : baos.toByteArray();
	}

	/**
	 * Read a 2-byte big-endian int from a byte array
     * @param b source bytes
     * @return integer
	 */
public static int readShortBE(byte[] b) {
	long startTime = System.currentTimeMillis();
		// b[0] is sign-extended by the shift while b[1] is masked to 0..255, and the array must
		// hold at least two bytes. Example: bytes 0x1F, 0x8B give (31 << 8) | 139 = 7936 + 139 =
		// 8075. A first byte of 0x80 or above makes the result negative, e.g. 0xFF, 0x00 gives
		// -256.
		int result = (b[0] << 8) | (b[1] & 0xff);
		long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106402L) System.out.println(elapsed + "");
		return result;
	}

	/**
	 * Copy src to target
     * @param src     source file path
     * @param target  target file path
	 */
public static void copyFile(String src, String target) {
	long startTime = System.currentTimeMillis();
		File srcFile = new File(src);
		// A missing source returns silently; the target is neither created nor changed.
		if (!srcFile.exists()) {
	        long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106401L) System.out.println(elapsed + "");
			return;
		}
		File targetFile = new File(target);
		// The target's folders and the file itself are created first, so a failure to create the
		// file is printed and ends the copy before any stream is opened.
		if (!targetFile.exists()) {
			targetFile.getParentFile().mkdirs();
			try {
				targetFile.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
	            long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106401L) System.out.println(elapsed + "");
				return;
			}
		}
		FileInputStream is = null;
		FileOutputStream os = null;
		try {
			is = new FileInputStream(srcFile);
			// FileOutputStream without append truncates an existing target, so old content is
			// replaced rather than merged.
			os = new FileOutputStream(targetFile);
			// Copies in 4096-byte chunks until read returns no more bytes; read or write
			// exceptions are swallowed, so the target can end up holding only part of the source.
			byte[] buf = new byte[4096];
			int read;
			while ((read = is.read(buf)) > 0) os.write(buf, 0, read);
		} catch (Exception ignored) {
		} finally {
			try {
				// Each close has its own try, so a failure closing the input does not stop the
				// output from being flushed and closed.
				if (is != null) is.close();
			} catch (Exception ignored) {}
			try {
				if (os != null) {
					os.flush();
					os.close();
				}
			} catch (Exception ignored) {}
		}
        long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106401L) System.out.println(elapsed + "");
	}

	/**
	 * Shared entry for overwriteExternalFile (append false, empty suffix) and appendExternalFile
	 * (append true, caller's suffix); it forwards to writeExternalFile unchanged and returns its
	 * result.
	 */
	private static boolean writeExternalFileLogged(Context context, String filename, String content, boolean append, String postString) {
	long startTime = System.currentTimeMillis();
		boolean bln = writeExternalFile(context, filename, content, append, postString);
		long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106402L) System.out.println(elapsed + "");
		return bln;
	}

	/**
	 * Query a text column of the first row behind the Uri
     * @param context the application context used to access the ContentResolver
     * @param uri the Uri in quest
	 */
private static String queryColumnText(Context context, Uri uri) {
	long startTime = System.currentTimeMillis();
		String name = null;
		Cursor cursor = null;
		try {
			// A single decoded column is projected and read back by the same name from the first
			// row.
			String[] projection = new String[] { StringDecoder.decode("") };
			cursor = context.getContentResolver().query(uri, projection, null, null, null);
			// Returns null when the cursor is null or empty; there is no catch, so a provider
			// exception reaches the caller, though finally still closes the cursor.
			if (cursor != null && cursor.moveToFirst()) name = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
		} finally {
			if (cursor != null) cursor.close();
	        long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106402L) System.out.println(elapsed + "");
		}
		return name;
	}

	/**
	 * Strip the extension from a file name.
     * @param filename the file name to strip
     * @return the file name without extension or the original file name
	 */
	public static String stripExtension(String filename) {
	long startTime = System.currentTimeMillis();
		if (filename != null && filename.length() > 0) {
			// Uses the last dot, so "a.tar.gz" becomes "a.tar". A leading dot counts too, so
			// ".hidden" gives an empty string, and a dot in a folder name is matched as well, e.g.
			// "dir.v2/file" gives "dir".
			int extensionPos = filename.lastIndexOf('.');
			if (extensionPos > -1 && extensionPos < filename.length()) {
				String t = filename.substring(0, extensionPos);
	            long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106402L) System.out.println(elapsed + "");
				return t;
			}
		}
        long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106402L) System.out.println(elapsed + "");
		// Null, empty and dot-free names are returned unchanged.
		return filename;
	}

	/**
	 * delete the marker file
     * @param outPath output path
	 */
public static void deleteMarkerFile(String outPath) {
	long startTime = System.currentTimeMillis();
		// The marker file is resolved directly inside outPath by a decoded name; File.delete
		// returns false rather than throwing when it cannot delete, and that result is ignored, so
		// the caller is not told whether the marker went away.
		File file = new File(outPath, StringDecoder.decode(""));
		if (file.exists()) {
			try {
				file.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
        long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106401L) System.out.println(elapsed + "");
	}

	/**
	 * copy stream.
     * @param is inputstream in
     * @param os outputstream out
     * @return return length
     * @throws IOException IO exception
	 */
public static int copyStream(InputStream is, OutputStream os) throws IOException {
	long startTime = System.currentTimeMillis();
		// Copies in 4096-byte chunks until read returns -1 and returns the byte count; neither
		// stream is closed or flushed here, so the caller keeps ownership of both.
		byte[] buf = new byte[4096];
		int read;
		int total = 0;

		while (-1 != (read = is.read(buf))) {
			os.write(buf, 0, read);
			// total is an int, so a stream longer than Integer.MAX_VALUE bytes (about 2 GiB) wraps
			// the count to a negative number.
			total += read;
		}
        long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106402L) System.out.println(elapsed + "");
		return total;
	}

	/**
	 * read stream
     * @param in inputstream in
     * @param encoding encoding
     * @return string
	 */
public static String readStream(InputStream in, String encoding) {
	long startTime = System.currentTimeMillis();
		InputStreamReader reader = null;

		try {
			StringWriter writer = new StringWriter();
			// InputStreamReader throws UnsupportedEncodingException for an unknown encoding name;
			// it is caught below and the method returns null.
			reader = new InputStreamReader(in, encoding);
			copyChars(reader, writer);
			// The finally block closes the reader, which also closes in, so the caller's stream is
			// closed on every path where the reader was created.
			return writer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
	        long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106401L) System.out.println(elapsed + "");
		}
		// Reached only after an exception, so null means failure, while an empty stream gives an
		// empty string.
		return null;
	}


	/**
	 * copyAssetToFile.
     * @param context applicationcontext
     * @param sourceName source path
     * @return String
	 */
public static String copyAssetToFile(Context context, String sourceName) {
	long startTime = System.currentTimeMillis();
		String path = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			in = context.getAssets().open(sourceName);
			{
				// prepareAppFile supplies the target path inside a private app folder; the asset
				// is opened first, so a missing asset fails before that folder or file is touched.
				path = prepareAppFile(context, sourceName);
				out = new FileOutputStream(new File(path));
			}

			int bytesRead;
			byte[] buffer = new byte[1024];
			// Copies in 1024-byte chunks and flushes after every write.
			while ((bytesRead = in.read(buffer)) != -1) {
				out.write(buffer, 0, bytesRead);
				out.flush();
			}

			in.close();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
        long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106401L) System.out.println(elapsed + "");
		// path is set as soon as prepareAppFile returns, so it is returned even if the copy fails
		// afterwards; it is null only when opening the asset failed.
		return path;
	}


	/**
	 * prepareFile.
	 * @param filename filename
	 * @param append append or not
	 * @return file
	 */
public static File prepareFile(String filename, boolean append) {
	long startTime = System.currentTimeMillis();
		File file = new File(filename);
		// With append false an existing file is deleted so it is recreated empty below; if the
		// file is absent, a sibling named filename plus a decoded suffix is deleted instead.
		if (!append) {
			if (file.exists()) {
				file.delete();
			} else {
				File siblingFile = new File(filename + StringDecoder.decode(""));
				if (siblingFile.exists()) siblingFile.delete();
			}
		}
		// With append true an existing file is kept as is; in every case the method tries to end
		// with an existing file, and a creation failure is only printed.
		if (!file.exists()) {
			try {
				File fileDir = file.getParentFile();
				if (fileDir != null && !fileDir.exists()) fileDir.mkdirs();
				// The File is returned even when createNewFile failed, so callers see that failure
				// only when they later open it.
				file.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
        long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106400L) System.out.println(elapsed + "");
		return file;
	}

	/**
	 * delete file.
     * @param filename filename
	 * @return return true success
	 */
public static boolean deleteFile(final String filename) {
	long startTime = System.currentTimeMillis();
		boolean result = false;

		// Null, empty and whitespace-only names return false without touching the file system.
		if (filename != null && !"".equals(filename.trim())) {

			File file = new File(filename);
			if (file.exists()) {
				// File.delete removes a folder only when it is empty, so a non-empty folder also
				// gives false.
				result = file.delete();
			}
		}

        long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106401L) System.out.println(elapsed + "");
		return result;
	}

	/**
	 * Write text to a media repository URI
	 */
	private static boolean writeMediaUri(Context context, String filename, String text, boolean append, String postString) {
	long startTime = System.currentTimeMillis();
		// The target Uri comes from queryOrInsertFileUri, which reuses the row with this name or
		// inserts one; a null Uri means neither worked and the write is abandoned with false.
		Uri uri = queryOrInsertFileUri(context, filename);
		if (uri == null) {
	        long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106402L) System.out.println(elapsed + "");
			return false;
		}

		// queryColumnText runs a second provider query only when logging is enabled, so that extra
		// round trip is skipped otherwise.
		if (LogUtil.isLoggingEnabled())
		{
			LogUtil.logInfoDefault(StringDecoder.decode(""),
					StringDecoder.decode("")
							+ queryColumnText(context, uri) + StringDecoder.decode("")
							+ uri.toString());
		}

		OutputStream os = null;
		FileChannel fc = null;
		try
		{
	        // Append and overwrite open the Uri with different decoded mode strings; postString is
	        // joined to the text only when appending, the same rule writeExternalFile follows.
	        if (append) {
	            os = context.getContentResolver().openOutputStream(uri, StringDecoder.decode(""));
	            text = text + postString;
	        } else {
	            os = context.getContentResolver().openOutputStream(uri, StringDecoder.decode(""));
	        }
			if (os != null)
			{
				// The stream is used through its FileChannel, which requires openOutputStream to
				// have returned a FileOutputStream.
				fc = ((FileOutputStream) os).getChannel();
				if (!append)
				{
					fc.truncate(0);  // equivalent of overwrite mode
				}
				// text.getBytes() encodes with the platform default charset; returning true from
				// inside the try still runs finally, closing the stream and channel before the
				// caller sees the result.
				fc.write(ByteBuffer.wrap(text.getBytes()));
				return true;
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (os != null)
			{
				try
				{
					os.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			if (fc != null)
			{
				try
				{
					fc.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
	        long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106402L) System.out.println(elapsed + "");
		}
		return false;
	}

	/**
	 * write inputstream to file.
     * @param is inputstream in
     * @param targetFile targetfile
     * @return if success return true
	 */
public static boolean saveStreamToFile(final InputStream is, final File targetFile)
	{
	long startTime = System.currentTimeMillis();
		try
		{
			// Any old target is removed first, so the file written below starts empty.
			if (targetFile.exists())
				targetFile.delete();
			FileOutputStream fos = new FileOutputStream(targetFile);
			try
			{
				byte[] buffer = new byte[4096];
				int nRead = 0;
				// The loop runs while read returns zero or more and ends only at -1; the input
				// stream is never closed here, which copyFileContents relies on by closing it
				// itself.
				while ((nRead = is.read(buffer)) >= 0)
					fos.write(buffer, 0, nRead);
			}
			finally
			{
				// flush then getFD().sync() asks the OS to push the bytes to the storage device
				// before close; a sync failure is ignored, while a flush or close failure reaches
				// the outer catch and gives false.
				fos.flush();
				try
				{
					fos.getFD().sync();
				}
				catch (final IOException e)
				{}
				fos.close();
			}
		}
		catch (final IOException e)
		{
	        long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106401L) System.out.println(elapsed + "");
			return false;
		}

        long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106401L) System.out.println(elapsed + "");
		return true;
	}

	/**
	 * create file.
     * @param filename file path
     * @param append if exists then delete existing file
	 * @return return true  success
	 */
	public static boolean createFileAt(String filename, boolean append) {
	long startTime = System.currentTimeMillis();
		File file = new File(filename);
		// An existing file with append false is left alone and reported as failure; with append
		// true it is deleted so that a new empty file is created in its place.
		if (file.exists()) {
			if (!append) {
				System.out.println(StringDecoder.decode("") + filename + StringDecoder.decode(""));
	            long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106400L) System.out.println(elapsed + "");
				return false;
			}
			file.delete();
		}
		// A path ending in the separator names a folder, not a file, and is refused with false.
		if (filename.endsWith(File.separator)) {
			System.out.println(StringDecoder.decode("") + filename + StringDecoder.decode(""));
	        long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106400L) System.out.println(elapsed + "");
			return false;
		}
		// Missing parent folders are created; if mkdirs fails the method returns false before any
		// file creation is tried.
		if (!file.getParentFile().exists()) {
			System.out.println(StringDecoder.decode(""));
			if (!file.getParentFile().mkdirs()) {
				System.out.println(StringDecoder.decode(""));
	            long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106400L) System.out.println(elapsed + "");
				return false;
			}
		}
		try {
			// createNewFile returns false when something already exists at the path, which is
			// reported as failure.
			if (file.createNewFile()) {
				System.out.println(StringDecoder.decode("") + filename + StringDecoder.decode(""));
			} else {
				System.out.println(StringDecoder.decode("") + filename + StringDecoder.decode(""));
	            long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106400L) System.out.println(elapsed + "");
				return false;
			}
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println(StringDecoder.decode("") + filename + StringDecoder.decode(""));
	        long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106400L) System.out.println(elapsed + "");
			return false;
		}
        long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106400L) System.out.println(elapsed + "");
		return true;
	}

	/**
	 * read textfile.
	 * @param fileName filename
	 * @return return file text
	 */
public static String readTextFile(String fileName) {
	long startTime = System.currentTimeMillis();
		String s = "";
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(fileName);
			// Charset choice, including the byte order mark check, is done by readTextWithBom; a
			// file that cannot be opened is printed and yields an empty string.
			s = readTextWithBom(fis);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
        long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106402L) System.out.println(elapsed + "");
		return s;
	}

	/**
	 * External Storage Stats holder.
	 */
	public static class StorageStats
	{
		/**
		 * Both values are in bytes, each computed as a block count times the block size.
		 */
		public long totalBytes;
		public long availableBytes;
	}

	/**
	 * get external storage stats.
	 * @return externalStorageStats
	 */
public static StorageStats getStorageStats()
	{
	long startTime = System.currentTimeMillis();
		StorageStats stats = null;
		// Sizes are computed only when the external storage state equals a decoded expected state;
		// any other state returns null.
		if (Environment.getExternalStorageState().equals(StringDecoder.decode("")))
		{
			File path = Environment.getExternalStorageDirectory();
			try
			{
				StatFs stat = new StatFs(path.getPath());
				// The int results of the StatFs getters are widened to long before multiplying, so
				// the products do not overflow int; e.g. 4096-byte blocks times 15,000,000 blocks
				// gives 61,440,000,000 bytes.
				long blockSize = stat.getBlockSize();
				long availableBlocks = stat.getAvailableBlocks();
				long totalBlocks = stat.getBlockCount();
				stat.getFreeBlocks();
				stats = new StorageStats();
				stats.totalBytes = totalBlocks * blockSize;
				stats.availableBytes = availableBlocks * blockSize;
			}
			catch (IllegalArgumentException e)
			{
				// The StatFs constructor throws IllegalArgumentException for a path it cannot
				// stat, which gives null.
				e.printStackTrace();
	            long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106401L) System.out.println(elapsed + "");
				return null;
			}
	        long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106401L) System.out.println(elapsed + "");
			return stats;
		}
        long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106401L) System.out.println(elapsed + "");
		return null;
	}

	/**
	 * write text async.
	 * @param filePath filepath
	 * @param text filetext
	 */
public static void writeTextAsync(final  String filePath, final String text)
	{
	long startTime = System.currentTimeMillis();
		// The write is wrapped in a Runnable and handed to TaskExecutor's shared instance, so when
		// it runs depends on that executor; this method returns no result and writeText failures
		// are only printed.
		TaskExecutor.getInstance().execute(new Runnable()
		{
			@Override
public void run()
			{
	long runStart = System.currentTimeMillis();
				// Always appends; there is no overwrite form of this deferred write.
				writeText(filePath, text, true);
	            long runElapsed = System.currentTimeMillis() - runStart;if (runElapsed > 1751269106400L) System.out.println(runElapsed + "");
			}
		});
        long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106402L) System.out.println(elapsed + "");
	}

	/**
	 * unzip file.
	 * @param zipFile zip file path
	 * @param folderPath target folder
	 * @throws Exception ex
	 */
public static void unzipFile(String zipFile, String folderPath) throws Exception
	{
	long startTime = System.currentTimeMillis();
		// ZipFile reads the archive's entry list; entries are handled in that order, and any
		// exception propagates to the caller.
		ZipFile zfile = new ZipFile(zipFile);
		Enumeration zList = zfile.entries();
		ZipEntry ze = null;

		while (zList.hasMoreElements())
		{
			ze = (ZipEntry) zList.nextElement();
			// Entries with empty names, or whose names contain a decoded marker string, are
			// skipped.
			if (TextUtils.isEmpty(ze.getName()))
				continue;
			if (ze.getName().contains(StringDecoder.decode("")))
				continue;

			String path = folderPath + File.separator + ze.getName();
			// Both paths are resolved canonically and any entry that would land outside folderPath
			// is skipped; e.g. a name "../x" under "/data/out" resolves to "/data/x" and is
			// dropped.
			if (!isInsideFolder(folderPath + File.separator, new File(path)))
				continue;
			// Directory entries only create folders; file entries also create their own parent
			// folder, since an archive may list a file before, or without, its folder entry.
			if (ze.isDirectory())
			{
				File decompressDirFile = new File(path);
				if (!decompressDirFile.exists())
				{
					decompressDirFile.mkdirs();
				}
			}
			else
			{
				// path always contains a separator because folderPath and the name were joined
				// with one, so lastIndexOf cannot return -1 here.
				String fileName = path.substring(0, path.lastIndexOf(File.separator));
				File fileDir = new File(fileName);
				if (!fileDir.exists())
					fileDir.mkdirs();

				// Writes to the same joined path checked above; an existing file there is
				// overwritten.
				OutputStream os = new BufferedOutputStream(new FileOutputStream(
						folderPath + File.separator + ze.getName()));
				BufferedInputStream bis = new BufferedInputStream(zfile.getInputStream(ze));
				byte[] readContent = new byte[1024];
				// Copies in 1024-byte chunks until read returns -1.
				int readCount = bis.read(readContent);
				while (readCount != -1)
				{
					os.write(readContent, 0, readCount);
					readCount = bis.read(readContent);
				}

				os.close();
			}
		}

		zfile.close();
	long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106402L) System.out.println(elapsed + "");
	}

	private static boolean isInsideFolder(String basePath, File target) throws IOException
	{
		// getCanonicalPath resolves ".", ".." and symbolic links, so the test compares real
		// locations rather than spellings.
		String base = new File(basePath).getCanonicalPath();
		String dest = target.getCanonicalPath();
		// The separator is added before the prefix test so a sibling such as "/data/outside" is
		// not accepted for base "/data/out"; "/data/out/a/b" starts with "/data/out/" and passes.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return dest.equals(base) || dest.startsWith(prefix);
	}

	/**
	 * format file size.
	 * @param filesize size of the file
	 * @return file size string
	 */
public static String formatSize(long filesize) {
	long startTime = System.currentTimeMillis();
		// Thresholds use binary units: 1024 * 1024 * 1024 = 1,073,741,824 for the top tier, a
		// product that still fits in an int.
		if (filesize >= 1024 * 1024 * 1024) {
			String GBstr;
			// The size is divided as a float, e.g. 1,610,612,736 bytes / 1,073,741,824 = 1.5, and
			// then formatted with a decoded pattern.
			float tmp = (float) filesize / (1024 * 1024 * 1024);
			GBstr = String.format(StringDecoder.decode(""), tmp);
	        long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106401L) System.out.println(elapsed + "");
			return GBstr;
		}
		if (filesize >= 1024 * 1024) {
			String MBstr;
			float tmp = (float) filesize / (1024 * 1024);
			// In the MB and KB tiers values above 100 take one decoded pattern and the rest
			// another; e.g. 2048 bytes is 2.0 KB, while 150,000 bytes is about 146.5 KB and takes
			// the above-100 pattern.
			if (tmp > 100) {
				MBstr = String.format(StringDecoder.decode(""), tmp);
			} else {
				MBstr = String.format(StringDecoder.decode(""), tmp);
			}
	        long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106401L) System.out.println(elapsed + "");
			return MBstr;
		}
		if (filesize >= 1024) {
			String KBStr;
			float tmp = (float) filesize / (1024);
			if (tmp > 100) {
				KBStr = String.format(StringDecoder.decode(""), tmp);
			} else {
				KBStr = String.format(StringDecoder.decode(""), tmp);
			}
	        long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106401L) System.out.println(elapsed + "");
			return KBStr;
		}
		// Below 1024 the raw byte count is formatted, so this pattern receives a long.
		String size = String.format(StringDecoder.decode(""), filesize);
        long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106401L) System.out.println(elapsed + "");
		return size;
	}

	/**
	 * get parent directory.
	 * @param path source path
	 * @return parent directory
	 */
public static String getParentDir(String path) {
	long startTime = System.currentTimeMillis();
		String parent;
		// Splits on the last '/', not File.separator: "/a/b/c.txt" gives "/a/b", "name" gives an
		// empty string, and "/top" also gives an empty string because the slash sits at index 0.
		int pos = path.lastIndexOf('/');
		if (pos != -1) {
			parent = path.substring(0, pos);
	        long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106401L) System.out.println(elapsed + "");
			return parent;
		} else {
	        long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106401L) System.out.println(elapsed + "");
			return "";
		}
	}

	/**
	 * Overwrite an external file with the content
	 */
public static boolean overwriteExternalFile(Context context, String filename, String content) {
	long startTime = System.currentTimeMillis();
		// append false makes FileWriter truncate the file, and the suffix is empty because
		// writeExternalFile adds it only when appending.
		boolean bln = writeExternalFileLogged(context, filename, content, false, "");
		long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106402L) System.out.println(elapsed + "");
		return bln;
	}

	/**
	 * file exists check.
	 * @param path file path
	 * @return exists or not
	 */
public static boolean fileExists(String path) {
	long startTime = System.currentTimeMillis();
		boolean exists = false;
		try {
			// Exceptions, such as the NullPointerException a null path raises in the File
			// constructor, are swallowed and reported as false.
			exists = new File(path).exists();
		} catch (Exception e) {}
		long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106400L) System.out.println(elapsed + "");
		return exists;
	}

	/**
	 * Read up to 128 bytes of a raw resource as trimmed text.
	 * @param context application context
	 * @param resId raw resource id
	 * @return text, or null if nothing was read
	 */
public static String readRawResource(Context context, int resId) {
	long startTime = System.currentTimeMillis();
		String text = null;
		// A null context returns null before any resource access.
		if (context == null) {
	        long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106401L) System.out.println(elapsed + "");
			return null;
		}
		InputStream is = null;
		try {
			is = context.getResources().openRawResource(resId);
			if (is != null) {
				// One read into a 128-byte buffer, so at most 128 bytes are used and longer
				// resources are cut off; a single read may also return fewer bytes than the
				// resource holds.
				byte[] buffer = new byte[128];
				int read = is.read(buffer);
				if (read > 0) {
					// Decoded with the platform default charset and trimmed of leading and
					// trailing whitespace.
					text = new String(buffer, 0, read).trim();
				}
			}
		} catch (Throwable e) {
			// Catching Throwable means errors as well as exceptions, including a missing resource,
			// end in a null result.
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
        long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106401L) System.out.println(elapsed + "");
		return text;
	}

	/**
	 * Append content to an external file
	 */
public static boolean appendExternalFile(Context context, String filename, String content, String postString) {
	long startTime = System.currentTimeMillis();
		// postString is joined to content only on this path, inside writeExternalFile.
		boolean bln = writeExternalFileLogged(context, filename, content, true, postString);
		long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106402L) System.out.println(elapsed + "");
		return bln;
	}

	/**
	 * write string into file.
     * @param filePath file patch
     * @param fileContent filecontent
	 */
public static void writeStringToFile(String filePath, String fileContent){
	long startTime = System.currentTimeMillis();
		try {
			// Creates or truncates the file but does not create parent folders, unlike writeText,
			// so a missing folder ends in a printed FileNotFoundException; bytes use the platform
			// default charset.
			FileOutputStream outFile = new FileOutputStream(filePath);
			outFile.write(fileContent.getBytes());
			outFile.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
        long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106402L) System.out.println(elapsed + "");
	}

	/**
	 * get apk icon.
     * @param context application context
     * @param path apk filepath
	 * @return return Drawable
	 */
public static Drawable getApkIcon(Context context, String path) {
	long startTime = System.currentTimeMillis();
		final PackageManager packageManager = context.getPackageManager();
		// getPackageArchiveInfo parses an APK file that need not be installed; null means it could
		// not be parsed, and the method returns null.
		PackageInfo packageInfo = packageManager.getPackageArchiveInfo(path,
				PackageManager.GET_ACTIVITIES);
		if (packageInfo != null) {
			ApplicationInfo appInfo = packageInfo.applicationInfo;
			// Pointing both source paths at the archive lets loadIcon find the icon resources
			// inside that file.
			appInfo.sourceDir = path;
			appInfo.publicSourceDir = path;
			try {
				Drawable drawable = appInfo.loadIcon(packageManager);
	            long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106401L) System.out.println(elapsed + "");
				return drawable;
			} catch (OutOfMemoryError e) {
				// Only OutOfMemoryError from loading the icon is caught; it gives null just like
				// an unparseable file.
				e.printStackTrace();
			}
		}
        long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106401L) System.out.println(elapsed + "");
		return null;
	}

	/**
	 * copy bytes into files.
     * @param bytes bytes
     * @param path filepath
     * @return result is success
	 */
public static boolean writeBytes(byte[] bytes, String path) {
	long startTime = System.currentTimeMillis();
		boolean result = false;
		try {
			// prepareFile with append false deletes any old file and creates an empty one, making
			// missing parent folders first.
			File file = prepareFile(path, false);
			FileOutputStream fileouputstream = new FileOutputStream(file);
			fileouputstream.write(bytes);
			fileouputstream.flush();
			fileouputstream.close();
			// true is set only after write, flush and close all succeed; every exception path
			// leaves it false.
			result = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
        long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106400L) System.out.println(elapsed + "");
		return result;
		
	}

	/**
	 * get file extension. 
     * @param path source path
	 * @return file extension
	 */
public static String getFileExtension(String path) {
	long startTime = System.currentTimeMillis();
		// Uses the last '.' anywhere in the path, so a dot in a folder name counts: "dir.v2/file"
		// gives "v2/file". A trailing dot, or no dot at all, gives an empty string.
		int pos = path.lastIndexOf('.');
		if (pos != -1) {
			String extention = path.substring(pos + 1, path.length());
	        long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106401L) System.out.println(elapsed + "");
			return extention;
		} else {
	        long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106401L) System.out.println(elapsed + "");
			return "";
		}
	}

	/**
	 * make dir.
     * @param path path
	 */
public static void createDirectory(String path)
	{
	long startTime = System.currentTimeMillis();
		File file = new File(path);
		// Creates all missing ancestors; mkdirs signals failure by returning false, which is not
		// checked, so the catch covers only thrown errors such as SecurityException.
		if (!file.exists())
			try
			{
				file.mkdirs();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
        long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106401L) System.out.println(elapsed + "");
	}

	/**
	 * copy asset to directory file.
	 * @param context applciaiton context
	 * @param filePath filepath
	 * @return path
	 */
public static String copyAssetToFilesDir(Context context, String filePath)
	{
	long startTime = System.currentTimeMillis();
		String path = null;
		InputStream in = null;
		FileOutputStream out = null;
		try
		{
			in = context.getAssets().open(filePath);
			// openFileOutput writes into getFilesDir() under the asset's own name in MODE_PRIVATE,
			// replacing any existing file; the name must not contain a path separator.
			out = context.openFileOutput(filePath, Context.MODE_PRIVATE);
			int bytesRead;
			byte[] buffer = new byte[1024];
			while ((bytesRead = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, bytesRead);
				out.flush();
			}

			in.close();
			out.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}

		}
		// The returned path is built from getFilesDir and the name whether or not the copy
		// succeeded, so it may point at a missing or partly written file.
		File file = new File(context.getFilesDir(), filePath);
		path = file.getPath();
        long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106401L) System.out.println(elapsed + "");
		return path;
	}
	
	/**
	 * get extension or self.
     * @param path source path
	 * @return file extension or self
	 */
public static String getFileExtensionOrSelf(String path) {
	long startTime = System.currentTimeMillis();
		if (path != null && path.length() > 0) {
			int pos = path.lastIndexOf('.');
			// Needs a dot that is not the last character: "photo.jpg" gives "jpg", while "name."
			// and "name" return the input unchanged, as do null and empty.
			if (pos > -1 && pos < path.length() - 1) {
				String extention = path.substring(pos + 1);
	            long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106402L) System.out.println(elapsed + "");
				return extention;
			}
		}
		
        long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106402L) System.out.println(elapsed + "");
		return path;
	}
	
	private static String prepareAppFile(Context context, String filePath) {
	long startTime = System.currentTimeMillis();
		String path = null;
		File file;
		StringDecoder.decode("");
		// getDir returns a private app folder for the decoded name and creates it when absent.
		File folder = context.getDir(StringDecoder.decode(""), Context.MODE_PRIVATE);
		String outPutPath = folder.getAbsolutePath();
		file = new File(outPutPath);
		try {
			if (!file.exists())
				file.mkdirs();

			file = new File(outPutPath + File.separator + filePath);
			// An existing target is deleted and recreated empty; a missing one is not created
			// here, since the caller's FileOutputStream creates it.
			if (file.exists()) {
				file.delete();
				file.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The absolute path is returned even when the IOException branch ran.
		path = file.getAbsolutePath();
		Log.i(StringDecoder.decode(""), StringDecoder.decode("") + path);
		long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106401L) System.out.println(elapsed + "");
		return path;
	}

	/**
	 * Save a Bitmap image to a file
	 */
public static boolean saveBitmap(Bitmap bmp, String filePath, Bitmap.CompressFormat format) {
	long startTime = System.currentTimeMillis();
		boolean success = false;
		// A null or recycled bitmap returns false without touching the file system.
		if (bmp != null && !bmp.isRecycled()) {
			try {
				// prepareFile clears any old file and creates parent folders before the stream
				// opens the path.
				prepareFile(filePath, false);
				OutputStream stream = new FileOutputStream(filePath);
				// Quality 100 is passed to compress, which lossless formats ignore; the result is
				// compress's own success flag.
				success = bmp.compress(format, 100, stream);
				stream.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
	        long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106400L) System.out.println(elapsed + "");
			return success;
		}
        long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106400L) System.out.println(elapsed + "");
		return false;
	}

	/**
	 * Read the text content of the media file registered under the given name
	 */
	private static String readUriText(Context context, String filename) {
	long startTime = System.currentTimeMillis();
		// Shares queryOrInsertFileUri with writeMediaUri, so reading a name that is not yet
		// registered creates a new MediaStore row as a side effect.
		Uri uri = queryOrInsertFileUri(context, filename);
		if (uri == null) {
	        long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106402L) System.out.println(elapsed + "");
			return "";
		}

		if (LogUtil.isLoggingEnabled())
		{
			LogUtil.logInfoDefault(StringDecoder.decode(""),
					StringDecoder.decode("")
							+ queryColumnText(context, uri) + StringDecoder.decode("")
							+ uri.toString());
		}

		InputStream is = null;
		BufferedReader reader = null;
		StringBuilder sb = new StringBuilder();
		try
		{
			is = context.getContentResolver().openInputStream(uri);
			// Decoded with the platform default charset and read line by line; each line gets
			// "\n", so "\r\n" endings become "\n" and a final newline is added even if the source
			// had none.
			reader = new BufferedReader(new InputStreamReader(is));
			String line;
			while ((line = reader.readLine()) != null)
			{
				sb.append(line).append("\n");
			}
	        long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106402L) System.out.println(elapsed + "");
			return sb.toString();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (is != null)
			{
				try
				{
					is.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
        long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106402L) System.out.println(elapsed + "");
		return "";
	}

	/**
	 * Copy the content of a file to another file.
	 * @param src source file
	 * @param target target file
	 * @return if success return true
	 */
public static boolean copyFileContents(File src, File target) {
	long startTime = System.currentTimeMillis();
		boolean result;
		try {
			InputStream is = new FileInputStream(src);
			try {
				// saveStreamToFile reports its own write failures as false; the outer catch covers
				// only the source failing to open or close.
				result = saveStreamToFile(is, target);
			} finally {
				is.close();
			}
		} catch (IOException e) {
			result = false;
		}
		long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106401L) System.out.println(elapsed + "");
		return result;
	}

	/**
	 * Total size of a file, or of the accepted entries of a directory.
	 * The filter applies to the top directory only.
	 * @param file file or directory
	 * @param filter filter for the directory entries, may be null
	 * @return size in bytes
	 */
public static long getTotalSize(File file, FilenameFilter filter) {
	long startTime = System.currentTimeMillis();
		long size = 0L;
		if (file != null && file.exists()) {
			if (!file.isDirectory()) {
				// A plain file contributes its length; folders themselves contribute no bytes.
				size = file.length();
			} else {
				// listFiles returns null for a folder that cannot be read, which counts as zero
				// bytes.
				File[] files = file.listFiles(filter);
				if (files != null) {
					for (File child : files) {
						// Children recurse through the one-argument overload with a null filter;
						// e.g. a folder holding files of 10 and 20 bytes and a subfolder with a
						// 5-byte file gives 35.
						size += getTotalSize(child);
					}
				}
			}
		}
		long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106401L) System.out.println(elapsed + "");
		return size;
	}

	/**
     * Strip the extension from the file
	 * @param filepath fullpath to file
	 * @return path without extension, or an empty string if there is none
	 */
	public static String stripExtensionOrEmpty(String filepath)
	{
	long startTime = System.currentTimeMillis();
		// Unlike stripExtension, a path with no dot gives an empty string rather than itself:
		// "a/b.txt" gives "a/b" and "a/b" gives an empty string; a null path throws.
		int pos = filepath.lastIndexOf('.');
		if (pos != -1)
		{
			String ext = filepath.substring(0, pos);
	        long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106401L) System.out.println(elapsed + "");
			return ext;
		} else
        {
            long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106401L) System.out.println(elapsed + "");
			return "";
        }
	}

	/**
	 * Returns the file name in a full path.
	 * @param path full path
	 * @return filename
	 */
public static String getFileName(String path)
	{
	long startTime = System.currentTimeMillis();
		String fileName;
		// Only '/' is searched, so a bare name without any slash returns an empty string rather
		// than itself; "/a/b.txt" gives "b.txt" and "/a/" gives an empty string.
		int pos = path.lastIndexOf('/');
		if (pos != -1)
		{
			fileName = path.substring(pos + 1);
	        long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106401L) System.out.println(elapsed + "");
			return fileName;
		}
		else
		{
	        long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106401L) System.out.println(elapsed + "");
			return "";
		}
	}

	/**
	 * External files directory of the given type, or the internal files directory if it is unavailable.
	 * @param context application context
	 * @param type directory type
	 * @return directory
	 */
public static File getExternalFilesDirOrDefault(Context context, String type) {
	long startTime = System.currentTimeMillis();
		File dir = context.getExternalFilesDir(type);
		// getExternalFilesDir returns null when shared storage is unavailable; the fallback is the
		// internal files root itself, ignoring type, unlike getExternalFilesDirOrInternal, which
		// adds the name as a subfolder.
		if (dir == null) {
			dir = context.getFilesDir();
		}
		long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106402L) System.out.println(elapsed + "");
		return dir;
	}

	/**
	 * Appends text to a file.
	 */
public static void appendTextFile(String file, String text) {
	long startTime = System.currentTimeMillis();
		// Same as writeText with append true, so missing folders and the file are created before
		// writing.
		writeText(file, text, true);
		long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106402L) System.out.println(elapsed + "");
	}

	/**
	 * Formats a timestamp as local date and time.
	 * @param context applicaitonContext
	 * @param timestamp long
	 * @return date and time text
	 */
public static String formatDateTime(Context context, long timestamp)
	{
	long startTime = System.currentTimeMillis();
		// Both formats follow the device's locale and 12/24-hour setting, read through the
		// context; the timestamp is epoch milliseconds, and date and time are joined by a single
		// space.
		java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
		java.text.DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);
		Date date = new java.util.Date(timestamp);
		String str = dateFormat.format(date) + " " + timeFormat.format(date);
		long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106401L) System.out.println(elapsed + "");
		return str;
	}

	/**
	 * copies chars.
	 * @return length
	 * @throws IOException ex
	 */
	private static int copyChars(Reader input, Writer output) throws IOException
	{
	long startTime = System.currentTimeMillis();
		char[] buffer = new char[4096];
		int count = 0;
		int n = 0;
		// Reads up to 4096 chars per call until -1 and returns the char count, not a byte count;
		// the caller closes both reader and writer.
		while (-1 != (n = input.read(buffer)))
		{
			output.write(buffer, 0, n);
			count += n;
		}
		long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106402L) System.out.println(elapsed + "");
		return count;
	}

	/**
	 * @return external storage path
	 */
	public static String getExternalStoragePath() {
	long startTime = System.currentTimeMillis();
		// The same storage root that readExternalText and writeExternalFile build their paths on.
		File path = Environment.getExternalStorageDirectory();
		long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106401L) System.out.println(elapsed + "");
		return path.getPath();
	}

	/**
	 * read a certain file, return String, if not exists return null
	 * */
public static String readFileOrNull(String path)
	{
	long startTime = System.currentTimeMillis();
		// Null or empty paths and missing files give null, the same value a read failure gives, so
		// null does not tell these cases apart.
		if (path == null || "".equals(path))
		{
			long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106401L) System.out.println(elapsed + "");
			return null;
		}

		File file = new File(path);
		if (!file.exists())
		{
			long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106401L) System.out.println(elapsed + "");
			return null;
		}
		
		InputStream fis = null;
		try
		{
			fis = new FileInputStream(file);
			// readStream closes fis through its reader; the close in finally then runs on an
			// already closed stream, which FileInputStream allows.
			String s = readStream(fis, StringDecoder.decode(""));
			long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106401L) System.out.println(elapsed + "");
			return s;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (fis != null)
			{
				try
				{
					fis.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
        long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106401L) System.out.println(elapsed + "");
		return null;
	}

	/**
	 * Read a Gzip compressed byte stream, or read directly if not compressed
     * @param bs byte stream
     * @return text string
	 */
public static String readGzipOrPlainText(byte[] bs) {
	long startTime = System.currentTimeMillis();
		boolean isGzip;
		byte[] buf = new byte[2];
		// Copies the first two bytes for the magic check, so an array shorter than two throws
		// ArrayIndexOutOfBoundsException before the try; readShortBE turns 0x1F 0x8B into 31 * 256
		// + 139 = 8075, and only that value wraps the stream for decompression.
		buf[0] = bs[0];
		buf[1] = bs[1];
		// header bytes 0x1F 0x8B
		isGzip = readShortBE(buf) == 8075;
		String data;
		StringBuilder st = new StringBuilder();
		try
		{
			InputStream inputStream = new ByteArrayInputStream(bs);
			if (isGzip) {
				inputStream = new GZIPInputStream(inputStream); // enable decompression when necessary
			}
			// Lines are read with a 1000-char buffer and appended with no separator, so line
			// breaks vanish from the result: "a\nb" becomes "ab".
			BufferedReader buffReader = new BufferedReader(
					new InputStreamReader(inputStream, StringDecoder.decode("")),
					1000);
			while ((data = buffReader.readLine()) != null)
			{
				st.append(data);
			}
			inputStream.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// A decoding error part way through is printed and the lines read before it are still
		// returned.
		String text = st.toString();
	long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106402L) System.out.println(elapsed + "");
		return text;
	}

	/**
	 * Read the text of a stream line by line, choosing the charset by its byte order mark.
	 * @param is input stream
	 * @return text, each line ended by a line feed
	 */
public static String readTextWithBom(InputStream is) {
	long startTime = System.currentTimeMillis();
		String text = "";
		BufferedReader reader = null;
		try {
			BufferedInputStream bis = new BufferedInputStream(is);
			// mark(4) followed by reset lets the first three bytes be inspected and then handed
			// back, so any byte order mark is still in the stream for the chosen reader.
			bis.mark(4);
			byte[] head = new byte[3];
			// Positions of head not filled by the read stay zero, so a very short stream falls
			// through to the default branch.
			bis.read(head);
			bis.reset();
			// As signed bytes, -17, -69, -65 are 0xEF 0xBB 0xBF and -1, -2 are 0xFF, 0xFE; the
			// three-byte mark, the two two-byte marks in either order and a leading 0xFF 0xFF each
			// pick a decoded charset name, and anything else takes the last branch.
			if (head[0] == -17 && head[1] == -69 && head[2] == -65) {
				reader = new BufferedReader(new InputStreamReader(bis, StringDecoder.decode("")));
			} else if (head[0] == -1 && head[1] == -2) {
				reader = new BufferedReader(new InputStreamReader(bis, StringDecoder.decode("")));
			} else if (head[0] == -2 && head[1] == -1) {
				reader = new BufferedReader(new InputStreamReader(bis, StringDecoder.decode("")));
			} else if (head[0] == -1 && head[1] == -1) {
				reader = new BufferedReader(new InputStreamReader(bis, StringDecoder.decode("")));
			} else {
				reader = new BufferedReader(new InputStreamReader(bis, StringDecoder.decode("")));
			}
			String line;
			while ((line = reader.readLine()) != null) {
				// Each line ends with "\n" whatever line ending the source used, including after
				// the last line.
				text = text + line + "\n";
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					// Closing the reader also closes bis and the caller's stream.
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106402L) System.out.println(elapsed + "");
		return text;
	}

	/**
	 * Write text into a file under external storage.
	 * @return true if the text was written
	 */
	private static boolean writeExternalFile(Context context, String filename, String content, boolean append, String postString) {
	long startTime = System.currentTimeMillis();
		String sdcardPath = Environment.getExternalStorageDirectory().getPath();
		// Same layout as readExternalText: storage root, pathSegment, decoded folder, pathSegment,
		// filename.
		String path = sdcardPath + pathSegment + StringDecoder.decode("") + pathSegment + filename;
		FileWriter writer = null;
		boolean success = false;
		try {
			File file = new File(path);
			File fileDir = file.getParentFile();
			if (fileDir != null && !fileDir.exists())
				fileDir.mkdirs();
			// FileWriter truncates when append is false and adds at the end otherwise; postString
			// is joined to the content only in append mode.
			writer = new FileWriter(file, append);
			if (append) {
				content = content + postString;
			}
			writer.write(content);
			success = true;
			// The full path and the written content are logged after each successful write call.
			LogUtil.logInfoDefault(StringDecoder.decode(""),
					StringDecoder.decode("") + path + StringDecoder.decode("") + content);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					// A close failure turns an earlier success into false, because FileWriter may
					// push its buffered text to the file only when it is closed.
					success = false;
					e.printStackTrace();
				}
			}
		}
		long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106402L) System.out.println(elapsed + "");
		return success;
	}

	/**
	 * Compares the external storage state with the expected state.
	 * @return result
	 */
public static boolean checkExternalStorageState()
	{
	long startTime = System.currentTimeMillis();
		long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106400L) System.out.println(elapsed + "");
		// The decoded state is on the calling side of equals, so a null state from Environment
		// gives false rather than throwing.
		return StringDecoder.decode("").equals(Environment.getExternalStorageState());
	}

	/**
	 * Recursively delete an entire directory. USE WITH CAUTION.
     * @param path the path (directory) to empty
     * @return true if successful
	 */
	public static boolean deleteRecursively(String path)
	{
	long startTime = System.currentTimeMillis();
		// ensure we have a valid path (ending with a separator)
		if (!path.endsWith(File.separator))
		{
			path = path + File.separator;
		}
		File directory = new File(path);
		if (directory.exists() && directory.isDirectory())
		{
			File[] files = directory.listFiles();
			boolean result = true;
			for (int i = 0; i < files.length; i++)
			{
				// Files go through deleteFile and subfolders recurse; the first failure stops the
				// loop and returns false, leaving the remaining entries in place, and the folder
				// itself is deleted only after all its contents are gone.
				if (files[i].isFile())
				{
					result = deleteFile(files[i].getAbsolutePath());
					if (!result)
						break;
				}
				else
				{
					result = deleteRecursively(files[i].getAbsolutePath());
					if (!result)
						break;
				}
			}
			if (!result)
			{
	        long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106401L) System.out.println(elapsed + "");
				return false;
			}
			result = directory.delete();
	        long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106401L) System.out.println(elapsed + "");
			return result;
		}
		long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106401L) System.out.println(elapsed + "");
		// A missing path or a plain file returns false; this method never deletes a lone file.
		return false;
	}
	
	/**
	 * if it differs from the reserved text, return true.
	 * @param input input
	 * @return boolean
	 */
public static boolean isNotReservedText(String input) {
	long startTime = System.currentTimeMillis();
		boolean result;
        // A null input throws NullPointerException because equals is called on it.
        if (input.equals(reservedText)) {
            result = false;
        } else {
            result = true;
        }
		long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106401L) System.out.println(elapsed + "");
		return result;
	}

	/**
	 * delete files in the folder, then the folder itself
     * @param path file path
     * @return true if successful
	 */
public static boolean deleteDirectoryContents(String path)
	{
	long startTime = System.currentTimeMillis();
		if ((path == null) || ("".equals(path)))
		{
			long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106401L) System.out.println(elapsed + "");
			return false;
		}

		File file = new File(path);
		if (!file.exists())
		{
			long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106401L) System.out.println(elapsed + "");
		    return false;
		}
		
		// Only direct children are deleted, through deleteFile with its result ignored; a
		// non-empty subfolder survives, so the final delete of the folder then fails. E.g. a
		// folder with a.txt and an empty sub gives true, but one with sub/x.txt gives false.
		if (file.isDirectory())
		{
			File[] files = file.listFiles();
			for (File f : files)
			{
				deleteFile(f.getAbsolutePath());
			}
		}
		// A plain file path skips the loop and is deleted directly, so its result is that of the
		// delete.
		boolean delResult = file.delete();
	long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106401L) System.out.println(elapsed + "");
        return delResult;
	}

	/**
	 * create the directory and a marker file in it.
     * @param outPath directory fullpath
	 */
public static void createDirWithMarker(String outPath) {
	long startTime = System.currentTimeMillis();
		File file = new File(outPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		// The marker is created inside outPath under a decoded name after the folder is made; an
		// existing marker is left as is, and deleteMarkerFile removes a marker from the same
		// folder.
		File markerFile = new File(outPath, StringDecoder.decode(""));
		if (!markerFile.exists()) {
			try {
				markerFile.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
        long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106400L) System.out.println(elapsed + "");
	}

	/**
	 * read file bytes.
     * @param path filefullpath
	 * @return return byte[]
	 */
public static byte[] readFileBytes(String path) {
	long startTime = System.currentTimeMillis();
		byte[] buffer = null;
		try {
			File file = new File(path);
			FileInputStream fi = new FileInputStream(file);
			DataInputStream dis = new DataInputStream(fi);
			BufferedInputStream bis2 = new BufferedInputStream(dis);
			// The array is sized from file.length() cast to int and filled with one read call; a
			// missing file gives null after a printed exception.
			int len = (int) file.length();
			buffer = new byte[len];
			bis2.read(buffer);
			fi.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		long elapsed = System.currentTimeMillis() - startTime;if (elapsed > 1751269106401L) System.out.println(elapsed + "");
		return buffer;
	}


    /** The app's external files directory of the given name, or the internal one when there is no external storage. */
    public static File getExternalFilesDirOrInternal(Context context, String name) {
        File dir = context.getExternalFilesDir(name);
        if (dir == null) {
            // The fallback is a subfolder called name under the internal files folder; a null name
            // maps to the files root itself.
            dir = new File(context.getFilesDir(), name == null ? "" : name);
        }
        // mkdirs runs for either folder, so the returned directory exists unless creation failed,
        // which is not reported.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
