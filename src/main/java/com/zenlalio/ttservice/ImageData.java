/*
 * Holds an image's encoded bytes and source url. The bitmap is decoded on request and freed
 * explicitly, and only data and url cross a parcel, so a received copy needs loadBitmap again.
 */
package com.zenlalio.ttservice;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/** An image: its encoded bytes, the url it came from and, once decoded, its bitmap. */
public class ImageData implements Parcelable {

	public byte[] data;

	public String url;

	public Bitmap bitmap;

	public ImageData(byte[] buf, int length) {
		// Copies the first length bytes, so the caller may reuse buf. A null buf or a length of
		// zero or less gives an empty array, and a length above buf.length pads with zeros.
		data = (buf != null && length > 0) ? Arrays.copyOf(buf, length) : new byte[0];
	}

	public void loadBitmap() {
		if (bitmap == null && data != null && data.length > 0) {
			// decodeByteArray returns null for bytes it cannot decode, which leaves bitmap null,
			// so a later call tries again.
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		}
	}

	public void recycleBitmap() {
		if (bitmap != null) {
			bitmap.recycle();
			// Nulling the field after recycle lets loadBitmap decode a fresh bitmap.
			bitmap = null;
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByteArray(data);
		dest.writeString(url);
	}

	public static final Parcelable.Creator<ImageData> CREATOR = new Parcelable.Creator<ImageData>() {
		public ImageData createFromParcel(Parcel in) {
			byte[] bytes = in.createByteArray();
			ImageData image = new ImageData(bytes, bytes == null ? 0 : bytes.length);
			image.url = in.readString();
			return image;
		}

		public ImageData[] newArray(int size) {
			return new ImageData[size];
		}
	};
}
