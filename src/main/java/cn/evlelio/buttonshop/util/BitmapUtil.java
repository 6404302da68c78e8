/*
 * Decodes in two passes. The first pass reads only the image bounds, which pick a power-of-two
 * sample factor; the second pass decodes the pixels with that factor. Text containing "://" is
 * opened as a URL stream, and anything else is read as a file path.
 */
package cn.evlelio.buttonshop.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

/**
 * Decodes a picture from a file path or URL, scaled down to about the size asked for.
 */
public class BitmapUtil {
	private static BitmapUtil instance;

	public static synchronized BitmapUtil getInstance() {
		if (instance == null) {
			instance = new BitmapUtil();
		}
		return instance;
	}

	/**
	 * Gives null when the picture can't be read. A scale above 1 samples the picture down by that
	 * factor again.
	 */
	public Bitmap getBitmap(String uri, int width, int height, long scale) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			decode(uri, options);
			int sample = 1;
			// Doubles the sample while one more halving still meets both sizes. For example, a
			// 1600x1200 picture asked for at 400x300 goes 1, 2, 4 and stops at 4, since 1600/8 is
			// below 400.
			while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = (int) (sample * Math.max(1, scale));
			return decode(uri, options);
		} catch (Exception e) {
			return null;
		}
	}

	private Bitmap decode(String uri, BitmapFactory.Options options) throws Exception {
		if (!uri.contains("://")) {
			return BitmapFactory.decodeFile(uri, options);
		}
		InputStream in = new URL(uri).openStream();
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}
}
