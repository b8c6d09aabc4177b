package com.fenrinor.tools;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Portrait, device picture and screenshot files, and the bitmap work on them. */
public class BitmapUtils {

	/** The folder (ending in "/") that holds portraits, screenshots and logs; made when missing. */
	public static String createPortraitUrl(Context context) {
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		dir = new File(dir, "portrait");
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}

	/** A new file name for a portrait: prefix, time and ".jpg". */
	public static String getPortraitName(String prefix) {
		return prefix + "_" + System.currentTimeMillis() + ".jpg";
	}

	/** Writes bitmap to path as JPEG, making the folder when missing. */
	public static void saveMyBitmap(Bitmap bitmap, String path) throws IOException {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} finally {
			out.close();
		}
	}

	/** The portrait saved under name in the portrait folder, or null when there is none. */
	public static Bitmap urlToBitmap(Context context, String name, BitmapFactory.Options options) {
		File file = new File(createPortraitUrl(context) + name);
		return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath(), options) : null;
	}

	public static Bitmap stringToBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/** The largest centred circle of bitmap on a transparent square; null gives null. */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}

	/** JPEG bytes of bitmap in Base64, on one line. */
	public static String bitmapToBase64(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/** The file path behind a picked picture's Uri, or null when it has none. */
	public static String getRealPathFromURI(Activity activity, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = activity.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return path;
	}

	/** Reads the picture through its Uri; null when it can't be read. */
	public static Bitmap getBitmapByUri(Context context, Uri uri) {
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/** The clockwise rotation in degrees that the photo's EXIF orientation asks for. */
	public static int readPictureDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	public static Bitmap adjustPhotoRotation(Bitmap bitmap, int degree) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	private static File devicePictureFile(Context context, String deviceName) {
		File dir = new File(context.getFilesDir(), "devicepic");
		dir.mkdirs();
		return new File(dir, deviceName + ".png");
	}

	/** The saved picture of a device model, or null when none is saved. */
	public static Bitmap getDevicePicture(Context context, String deviceName) {
		File file = devicePictureFile(context, deviceName);
		return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
	}

	public static void saveDevicePicture(Context context, String deviceName, Bitmap bitmap) throws IOException {
		FileOutputStream out = new FileOutputStream(devicePictureFile(context, deviceName));
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} finally {
			out.close();
		}
	}
}
