package com.obrabex.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.obrabex.R;
import com.obrabex.Services.Services;

/**
 * Shows the app icon in an ImageView at once, then the image at the given URL once it has been
 * downloaded off the UI thread (Services.download). A failed download leaves the icon.
 */
public class ImageLoader {

	Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// The icon is set at once, so the view shows it, not its previous image, until the
		// download ends.
		imageView.setImageResource(R.drawable.appicon);
		new Thread(new Runnable() {
			public void run() {
				final Bitmap bitmap = getBitmap(url);
				if (bitmap != null) {
					// setImageBitmap must run on the main thread, hence the post to the main
					// looper's handler.
					handler.post(new Runnable() {
						public void run() {
							imageView.setImageBitmap(bitmap);
						}
					});
				}
			}
		}).start();
	}

	private Bitmap getBitmap(String url) {
		try {
			byte[] bytes = Services.download(url);
			// decodeByteArray gives null for bytes that are not an image, which also leaves the
			// icon.
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (Exception e) {
			Log.i("ImageLoader", "image not loaded: " + url);
			return null;
		}
	}
}
