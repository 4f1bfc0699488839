package com.zenlalio.ttservice;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Iterator;

import com.zenlalio.log.Logger;

public class FileCache {

    private Context context;

    public FileCache(Context context) {
        this.context = context;
    }

    public void saveData(TTData data) {
        for (String file : context.fileList()) {
            context.deleteFile(file);
        }

        try {
            int num = data.items.size();
            FileOutputStream fos = context.openFileOutput("InfoList", Context.MODE_PRIVATE);

            DataOutputStream dos = new DataOutputStream(fos);
            dos.writeInt(data.firstHeader);
            dos.writeInt(data.secondHeader);
            dos.writeInt(num);

            Iterator<TTDataItem> it = data.items.iterator();
            while (it.hasNext()) {
                TTDataItem item = it.next();
                dos.writeUTF(item.itemId);
                dos.writeUTF(item.itemType);
                dos.writeUTF(item.realId);
                dos.writeUTF(item.recoId);
                dos.writeUTF(item.subType);
                dos.writeUTF(item.source);
                dos.writeUTF(item.category);
                dos.writeUTF(item.title);
                dos.writeUTF(item.summary);
                dos.writeUTF(item.imageUrl);
                dos.writeUTF(item.mediaType);
                dos.writeUTF(item.favoriteCount);
                dos.writeUTF(item.displayMode);
                dos.writeUTF(item.type);
                dos.writeUTF(item.linkUrl);
                dos.writeUTF(item.telNumber);
                dos.writeUTF(item.dataDetail);
                dos.writeUTF(item.adTrackInfo);
                dos.writeUTF(item.time);
                dos.writeUTF(item.content);
                dos.writeUTF(item.contentJson);
                dos.writeUTF(item.contentType);
                dos.writeUTF(item.adTitle);
                dos.writeUTF(item.appName);
                dos.writeUTF(item.description);
                dos.writeUTF(item.downloadCount);
                dos.writeUTF(item.downloadSize);
                dos.writeUTF(item.packageName);
                dos.writeUTF(item.downloadUrl);
                dos.writeUTF(item.tuneType);
                dos.writeUTF(item.openUrl);
                dos.writeUTF(item.displayType);
                dos.writeInt(item.actionType);
                dos.writeInt(item.openMode);
                dos.writeInt(item.detailType);
                dos.writeInt(item.buttonType);
                dos.writeInt(item.imageCount);
                dos.writeInt(item.imageWidth);
                dos.writeInt(item.imageHeight);
                dos.writeInt(item.width);
                dos.writeInt(item.height);
                dos.writeInt(item.layoutX);
                dos.writeInt(item.layoutY);
                dos.writeInt(item.layoutWidth);
                dos.writeInt(item.layoutHeight);
            }
            dos.flush();
            dos.close();
        } catch (Exception e) {

        }
    }

    public boolean loadData(TTData data) {
        try {
            FileInputStream fis = context.openFileInput("InfoList");

            DataInputStream dis = new DataInputStream(fis);
            data.firstHeader = dis.readInt();
            data.secondHeader = dis.readInt();

            int num = dis.readInt();
            for (int i = 0; i < num; i++) {
                TTDataItem item = new TTDataItem();
                item.itemId = dis.readUTF();
                item.itemType = dis.readUTF();
                item.realId = dis.readUTF();
                item.recoId = dis.readUTF();
                item.subType = dis.readUTF();
                item.source = dis.readUTF();
                item.category = dis.readUTF();
                item.title = dis.readUTF();
                item.summary = dis.readUTF();
                item.imageUrl = dis.readUTF();
                item.mediaType = dis.readUTF();
                item.favoriteCount = dis.readUTF();
                item.displayMode = dis.readUTF();
                item.type = dis.readUTF();
                item.linkUrl = dis.readUTF();
                item.telNumber = dis.readUTF();
                item.dataDetail = dis.readUTF();
                item.adTrackInfo = dis.readUTF();
                item.time = dis.readUTF();
                item.content = dis.readUTF();
                item.contentJson = dis.readUTF();
                item.contentType = dis.readUTF();
                item.adTitle = dis.readUTF();
                item.appName = dis.readUTF();
                item.description = dis.readUTF();
                item.downloadCount = dis.readUTF();
                item.downloadSize = dis.readUTF();
                item.packageName = dis.readUTF();
                item.downloadUrl = dis.readUTF();
                item.tuneType = dis.readUTF();
                item.openUrl = dis.readUTF();
                item.displayType = dis.readUTF();
                item.actionType = dis.readInt();
                item.openMode = dis.readInt();
                item.detailType = dis.readInt();
                item.buttonType = dis.readInt();
                item.imageCount = dis.readInt();
                item.imageWidth = dis.readInt();
                item.imageHeight = dis.readInt();
                item.width = dis.readInt();
                item.height = dis.readInt();
                item.layoutX = dis.readInt();
                item.layoutY = dis.readInt();
                item.layoutWidth = dis.readInt();
                item.layoutHeight = dis.readInt();
                data.items.add(item);
            }
            dis.close();
        } catch (Exception e) {
            data.items.clear();
            try {
                for (String file : context.fileList()) {
                    context.deleteFile(file);
                }
            } catch (Exception e1) {
                Logger.log("TTDataCache", e);
            }
            return false;
        }
        return true;
    }

    public void saveImage(int hash, ImageData image) {
        try {
            FileOutputStream fos = context.openFileOutput("" + hash, Context.MODE_PRIVATE);
            fos.write(image.data);
            fos.flush();
            fos.close();
        } catch (Exception e) {
        }
    }

    public ImageData loadImage(int hash) {
        try {
            FileInputStream fis = context.openFileInput("" + hash);
            byte data[] = new byte[1024 * 1024];
            int num = fis.read(data);
            fis.close();
            return new ImageData(data, num);
        } catch (Exception e) {
        }
        return null;
    }
}
