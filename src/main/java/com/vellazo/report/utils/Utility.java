package com.vellazo.report.utils;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Converts report photos between Bitmaps and the bytes stored in mobile_trans.
 */
public class Utility {

	public static byte[] getBytes(Bitmap bitmap) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(CompressFormat.JPEG, 80, stream);
		return stream.toByteArray();
	}

	public static Bitmap getPhoto(byte[] image) {
		return BitmapFactory.decodeByteArray(image, 0, image.length);
	}

	/**
	 * Decodes the photo file halved on both sides while both halves stay at least 240 px, as the
	 * gallery branch of MainActivity does.
	 */
	public static Bitmap compressImage(String path) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		int width = o.outWidth, height = o.outHeight;
		int scale = 1;
		while (width / 2 >= 240 && height / 2 >= 240) {
			width /= 2;
			height /= 2;
			scale *= 2;
		}
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		return BitmapFactory.decodeFile(path, o2);
	}
}
