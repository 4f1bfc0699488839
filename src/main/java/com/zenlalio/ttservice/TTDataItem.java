package com.zenlalio.ttservice;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import android.os.Parcel;
import android.os.Parcelable;

/** One card of a page: what the content server sends, plus its place in the page. */
public class TTDataItem implements Parcelable {
	public String itemId = "";
	public String itemType = "";
	public String realId = "";
	public String recoId = "";
	public String subType = "";
	public String source = "";
	public String category = "";
	public String title = "";
	public String summary = "";
	public String imageUrl = "";
	public String mediaType = "";
	public String favoriteCount = "";
	public String displayMode = "";
	public String type = "";
	public String linkUrl = "";
	public String telNumber = "";
	public String dataDetail = "";
	public String adTrackInfo = "";
	public String time = "";
	public String content = "";
	public String contentJson = "";
	public String contentType = "";
	public String adTitle = "";
	public String appName = "";
	public String description = "";
	public String downloadCount = "";
	public String downloadSize = "";
	public String packageName = "";
	public String downloadUrl = "";
	public String tuneType = "";
	public String openUrl = "";
	public String displayType = "";

	public int actionType;
	public int openMode;
	public int detailType;
	public int buttonType;
	public int imageCount;
	public int imageWidth;
	public int imageHeight;
	public int width;
	public int height;
	public int layoutX;
	public int layoutY;
	public int layoutWidth;
	public int layoutHeight;

	/** set at run time: the card's image, the UI's image cache, the favourite it was opened from */
	public ImageData imageData;

	public Object imageCache;

	public FavorItem favorInfo;

	public TTDataItem() {
	}

	/** the stored form of a card, shared by the page cache (FileCache) and the favourites (FavoriteManager) */
	public void writeTo(DataOutputStream out) throws IOException {
		out.writeUTF(itemId);
		out.writeUTF(title); // FavoriteManager lists the favourites by the first two: id and title
		out.writeUTF(itemType);
		out.writeUTF(realId);
		out.writeUTF(recoId);
		out.writeUTF(subType);
		out.writeUTF(source);
		out.writeUTF(category);
		out.writeUTF(summary);
		out.writeUTF(imageUrl);
		out.writeUTF(mediaType);
		out.writeUTF(favoriteCount);
		out.writeUTF(displayMode);
		out.writeUTF(type);
		out.writeUTF(linkUrl);
		out.writeUTF(telNumber);
		out.writeUTF(dataDetail);
		out.writeUTF(adTrackInfo);
		out.writeUTF(time);
		writeLongUTF(out, content);
		writeLongUTF(out, contentJson);
		out.writeUTF(contentType);
		out.writeUTF(adTitle);
		out.writeUTF(appName);
		out.writeUTF(description);
		out.writeUTF(downloadCount);
		out.writeUTF(downloadSize);
		out.writeUTF(packageName);
		out.writeUTF(downloadUrl);
		out.writeUTF(tuneType);
		out.writeUTF(openUrl);
		out.writeUTF(displayType);
		out.writeInt(actionType);
		out.writeInt(openMode);
		out.writeInt(detailType);
		out.writeInt(buttonType);
		out.writeInt(imageCount);
		out.writeInt(imageWidth);
		out.writeInt(imageHeight);
		out.writeInt(width);
		out.writeInt(height);
		out.writeInt(layoutX);
		out.writeInt(layoutY);
		out.writeInt(layoutWidth);
		out.writeInt(layoutHeight);
	}

	public void readFrom(DataInputStream in) throws IOException {
		itemId = in.readUTF();
		title = in.readUTF();
		itemType = in.readUTF();
		realId = in.readUTF();
		recoId = in.readUTF();
		subType = in.readUTF();
		source = in.readUTF();
		category = in.readUTF();
		summary = in.readUTF();
		imageUrl = in.readUTF();
		mediaType = in.readUTF();
		favoriteCount = in.readUTF();
		displayMode = in.readUTF();
		type = in.readUTF();
		linkUrl = in.readUTF();
		telNumber = in.readUTF();
		dataDetail = in.readUTF();
		adTrackInfo = in.readUTF();
		time = in.readUTF();
		content = readLongUTF(in);
		contentJson = readLongUTF(in);
		contentType = in.readUTF();
		adTitle = in.readUTF();
		appName = in.readUTF();
		description = in.readUTF();
		downloadCount = in.readUTF();
		downloadSize = in.readUTF();
		packageName = in.readUTF();
		downloadUrl = in.readUTF();
		tuneType = in.readUTF();
		openUrl = in.readUTF();
		displayType = in.readUTF();
		actionType = in.readInt();
		openMode = in.readInt();
		detailType = in.readInt();
		buttonType = in.readInt();
		imageCount = in.readInt();
		imageWidth = in.readInt();
		imageHeight = in.readInt();
		width = in.readInt();
		height = in.readInt();
		layoutX = in.readInt();
		layoutY = in.readInt();
		layoutWidth = in.readInt();
		layoutHeight = in.readInt();
	}

	/** content and its JSON may be longer than writeUTF's 65535 bytes: stored as a length and the UTF-8 bytes */
	private static void writeLongUTF(DataOutputStream out, String s) throws IOException {
		byte[] bytes = s.getBytes("UTF-8");
		out.writeInt(bytes.length);
		out.write(bytes);
	}

	private static String readLongUTF(DataInputStream in) throws IOException {
		byte[] bytes = new byte[in.readInt()];
		in.readFully(bytes);
		return new String(bytes, "UTF-8");
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(itemId);
		dest.writeString(itemType);
		dest.writeString(realId);
		dest.writeString(recoId);
		dest.writeString(subType);
		dest.writeString(source);
		dest.writeString(category);
		dest.writeString(title);
		dest.writeString(summary);
		dest.writeString(imageUrl);
		dest.writeString(mediaType);
		dest.writeString(favoriteCount);
		dest.writeString(displayMode);
		dest.writeString(type);
		dest.writeString(linkUrl);
		dest.writeString(telNumber);
		dest.writeString(dataDetail);
		dest.writeString(adTrackInfo);
		dest.writeString(time);
		dest.writeString(content);
		dest.writeString(contentJson);
		dest.writeString(contentType);
		dest.writeString(adTitle);
		dest.writeString(appName);
		dest.writeString(description);
		dest.writeString(downloadCount);
		dest.writeString(downloadSize);
		dest.writeString(packageName);
		dest.writeString(downloadUrl);
		dest.writeString(tuneType);
		dest.writeString(openUrl);
		dest.writeString(displayType);
		dest.writeInt(actionType);
		dest.writeInt(openMode);
		dest.writeInt(detailType);
		dest.writeInt(buttonType);
		dest.writeInt(imageCount);
		dest.writeInt(imageWidth);
		dest.writeInt(imageHeight);
		dest.writeInt(width);
		dest.writeInt(height);
		dest.writeInt(layoutX);
		dest.writeInt(layoutY);
		dest.writeInt(layoutWidth);
		dest.writeInt(layoutHeight);
		dest.writeParcelable(favorInfo, flags);
	}

	public static final Parcelable.Creator<TTDataItem> CREATOR = new Parcelable.Creator<TTDataItem>() {
		public TTDataItem createFromParcel(Parcel in) {
			TTDataItem item = new TTDataItem();
			item.itemId = in.readString();
			item.itemType = in.readString();
			item.realId = in.readString();
			item.recoId = in.readString();
			item.subType = in.readString();
			item.source = in.readString();
			item.category = in.readString();
			item.title = in.readString();
			item.summary = in.readString();
			item.imageUrl = in.readString();
			item.mediaType = in.readString();
			item.favoriteCount = in.readString();
			item.displayMode = in.readString();
			item.type = in.readString();
			item.linkUrl = in.readString();
			item.telNumber = in.readString();
			item.dataDetail = in.readString();
			item.adTrackInfo = in.readString();
			item.time = in.readString();
			item.content = in.readString();
			item.contentJson = in.readString();
			item.contentType = in.readString();
			item.adTitle = in.readString();
			item.appName = in.readString();
			item.description = in.readString();
			item.downloadCount = in.readString();
			item.downloadSize = in.readString();
			item.packageName = in.readString();
			item.downloadUrl = in.readString();
			item.tuneType = in.readString();
			item.openUrl = in.readString();
			item.displayType = in.readString();
			item.actionType = in.readInt();
			item.openMode = in.readInt();
			item.detailType = in.readInt();
			item.buttonType = in.readInt();
			item.imageCount = in.readInt();
			item.imageWidth = in.readInt();
			item.imageHeight = in.readInt();
			item.width = in.readInt();
			item.height = in.readInt();
			item.layoutX = in.readInt();
			item.layoutY = in.readInt();
			item.layoutWidth = in.readInt();
			item.layoutHeight = in.readInt();
			item.favorInfo = in.readParcelable(FavorItem.class.getClassLoader());
			return item;
		}

		public TTDataItem[] newArray(int size) {
			return new TTDataItem[size];
		}
	};
}
