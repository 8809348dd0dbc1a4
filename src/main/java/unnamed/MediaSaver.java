/*
 * Saves a Bitmap, an image file or a video file into the shared DCIM area, in a folder named after
 * the app's package. Each public save method picks a path by API level: below Q it writes a file
 * under the public DCIM directory and asks MediaScannerConnection to index it; from Q on it
 * inserts a MediaStore row, streams the content to that row's Uri, then updates one entry of the
 * row. Failures are printed and reported as a false return, not thrown. saveImage decodes a file
 * and reuses saveBitmap.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.RequiresApi;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

public class MediaSaver
{
	/**
	 * Log tag shared by the save methods and the scan callbacks.
	 */
	private static final String TAG = StringDecoder.decode("");

	/**
	 * Copies only when both the device and the app's targetSdkVersion are Q or later; otherwise it
	 * returns without writing and srcFile stays in place. After a copy the source is deleted, so
	 * this acts as a move.
	 */
	private static void copyFileToUri(final Context ctx, final ContentResolver resolver, final File srcFile, final Uri dstUri) throws IOException
	{
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && ctx.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q)
		{
			final OutputStream out = resolver.openOutputStream(dstUri);
			Files.copy(srcFile.toPath(), out);
			out.close();
			srcFile.delete();
		}
	}

	public static boolean saveBitmap(final Context ctx, final Bitmap bitmap)
	{
		// Also covers saveImage, since BitmapFactory.decodeFile returns null for a file it can't
		// decode.
		if(bitmap == null) return false;
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
		{
			return saveBitmapLegacy(ctx, bitmap);
		}
		else
		{
			return saveBitmapScoped(ctx, bitmap);
		}
	}

	/**
	 * Writes the JPEG to DCIM/<package>/<current millis><suffix>, creating missing parent folders.
	 * The result is whatever compress reports; an IOException leaves it false.
	 */
	private static boolean saveBitmapLegacy(final Context ctx, final Bitmap bitmap)
	{
		final File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		File file = new File(path, ctx.getPackageName() + File.separator + System.currentTimeMillis() + StringDecoder.decode(""));

		OutputStream outputStream = null;
		boolean saved = false;
		try
		{
			// A file already holding this name, which needs the same millisecond, is simply
			// overwritten.
			if(!file.exists())
			{
				file.getParentFile().mkdirs();
				file.createNewFile();
			}
			outputStream = new BufferedOutputStream(new FileOutputStream(file));
			saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
			// Recycling frees the pixels, so a caller on this pre-Q path must not use the Bitmap
			// afterwards; the scoped path leaves it alone.
			if(!bitmap.isRecycled()) bitmap.recycle();
		}
		catch(final IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(outputStream != null)
			{
				try
				{
					outputStream.close();
				}
				catch(final IOException e1)
				{
					e1.printStackTrace();
				}
			}
		}
		// The scan is requested even when the write failed; its callback only logs.
		MediaScannerConnection.scanFile(ctx, new String[]{file.getAbsolutePath()}, new String[]{StringDecoder.decode("")}, (path1, uri) -> Log.d(TAG, StringDecoder.decode("") + path1 + " " + uri));
		return saved;
	}

	public static boolean saveVideo(final Context ctx, final String srcPath)
	{
		Log.d(TAG, StringDecoder.decode("") + srcPath + StringDecoder.decode(""));
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
		{
			return copyVideoLegacy(ctx, srcPath);
		}
		else
		{
			return saveVideoScoped(ctx, srcPath);
		}
	}

	/**
	 * Copies the video in 1 KB chunks to DCIM/<package>/<same file name>. It returns true only
	 * when the whole copy ran without an exception; any failure falls through to false after the
	 * streams are closed.
	 */
	private static boolean copyVideoLegacy(final Context ctx, final String srcPath)
	{
		final File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		File srcFile = new File(srcPath);
		File destFile = new File(path, ctx.getPackageName() + File.separator + srcFile.getName());
		FileInputStream inStream = null;
		BufferedOutputStream outStream = null;
		try
		{
			inStream = new FileInputStream(srcFile);
			outStream = new BufferedOutputStream(new FileOutputStream(destFile));

			final byte[] buf = new byte[1024];
			int c;
			// FileInputStream.read returns -1 at end of file, which ends the loop.
			while((c = inStream.read(buf)) > 0)
			{
				outStream.write(buf, 0, c);
			}
			MediaScannerConnection.scanFile(ctx, new String[]{destFile.getAbsolutePath()}, new String[]{StringDecoder.decode("")}, (path1, uri) -> Log.d(TAG, StringDecoder.decode("") + path1 + " " + uri));
			return true;
		}
		catch(final Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if(inStream != null) inStream.close();
				if(outStream != null) outStream.close();
			}
			catch(final IOException e)
			{
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * The first entry, added only on Q or later, holds the DCIM/<package> folder. Two entries both
	 * take the file name, three share the single time value passed in, and the last takes
	 * file.length(), which is 0 if the file does not exist.
	 */
	public static ContentValues buildVideoValues(final Context ctx, final File file, final long time)
	{
		final ContentValues values = new ContentValues();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			values.put(StringDecoder.decode(""), Environment.DIRECTORY_DCIM + File.separator + ctx.getPackageName());
		}
		values.put(StringDecoder.decode(""), file.getName());
		values.put(StringDecoder.decode(""), file.getName());
		values.put(StringDecoder.decode(""), StringDecoder.decode(""));
		values.put(StringDecoder.decode(""), time);
		values.put(StringDecoder.decode(""), time);
		values.put(StringDecoder.decode(""), time);
		values.put(StringDecoder.decode(""), file.length());
		return values;
	}

	public static boolean saveImage(final Context ctx, final String srcPath)
	{
		// Decoding happens here and the chosen save path is left to saveBitmap.
		Log.d(TAG, StringDecoder.decode("") + srcPath + StringDecoder.decode(""));
		try
		{
			final Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
			return saveBitmap(ctx, bitmap);
		}
		catch(final Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Picks the external or internal image table by comparing the external storage state with a
	 * constant. An insert that returns null gives false before anything is written.
	 */
	@RequiresApi(api = Build.VERSION_CODES.Q)
	private static boolean saveBitmapScoped(final Context ctx, final Bitmap bitmap) {
		final Uri contentUri = Environment.getExternalStorageState().equals(StringDecoder.decode("")) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.INTERNAL_CONTENT_URI;

		final ContentValues values = buildImageValues(ctx);
		final Uri uri = ctx.getContentResolver().insert(contentUri, values);
		if(uri == null) return false;

		OutputStream out = null;
		try
		{
			out = ctx.getContentResolver().openOutputStream(uri);
			// The boolean from compress is not checked, so true comes back whenever no exception
			// is thrown.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

			values.clear();
			// Sets back to 0 the entry that buildImageValues set to 1, once the bytes are written.
			values.put(StringDecoder.decode(""), 0);
			ctx.getContentResolver().update(uri, values, null, null);
			return true;
		}
		catch(final Exception e)
		{
			// Removes the row inserted above so a failed save leaves no entry behind.
			ctx.getContentResolver().delete(uri, null, null);
			e.printStackTrace();
			return false;
		}
		finally
		{
			if(out != null)
			{
				try
				{
					out.close();
				}
				catch(final IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	@RequiresApi(api = Build.VERSION_CODES.Q)
	public static ContentValues buildImageValues(final Context ctx)
	{
		final ContentValues values = new ContentValues();

		values.put(StringDecoder.decode(""), System.currentTimeMillis() + StringDecoder.decode(""));
		values.put(StringDecoder.decode(""), StringDecoder.decode(""));
		values.put(StringDecoder.decode(""), Environment.DIRECTORY_DCIM + File.separator + ctx.getPackageName());
		values.put(StringDecoder.decode(""), 1);

		values.put(StringDecoder.decode(""), System.currentTimeMillis());
		values.put(StringDecoder.decode(""), System.currentTimeMillis());
		values.put(StringDecoder.decode(""), System.currentTimeMillis());
		return values;
	}

	/**
	 * Runs in order: insert a row built from the source file, move the file's bytes into it, set
	 * the row's flag entry to 0, then broadcast an Intent carrying the new Uri. Any exception
	 * along the way is printed and gives false.
	 */
	private static boolean saveVideoScoped(final Context ctx, final String srcPath)
	{
		try
		{
			ContentResolver resolver = ctx.getContentResolver();
			final File src = new File(srcPath);

			Uri contentUri = Environment.getExternalStorageState().equals(StringDecoder.decode("")) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.INTERNAL_CONTENT_URI;
			final ContentValues values = buildVideoValues(ctx, src, System.currentTimeMillis());
			Uri uri = resolver.insert(contentUri, values);
			copyFileToUri(ctx, resolver, src, uri);
			values.clear();
			values.put(StringDecoder.decode(""), 0);
			ctx.getContentResolver().update(uri, values, null, null);
			final Intent indexing = new Intent(StringDecoder.decode(""), uri);
			ctx.sendBroadcast(indexing);
			return true;
		}
		catch(final Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}
}
