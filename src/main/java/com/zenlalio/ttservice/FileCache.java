/*
 * Persists a TTData snapshot and downloaded image bytes in the app's private file storage.
 * saveData first deletes every private file, including stored images, and then writes the two
 * headers, the item count and each item under one fixed file name. loadData reads them back in the
 * same order; on any failure it empties the item list and deletes the files again. Images are kept
 * one file per int hash, named by the hash's decimal text.
 */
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

    /**
     * Any exception ends the write silently, leaving whatever was written before it.
     */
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

            // Items must be written in the same order that readFrom expects when loadData rebuilds
            // them.
            Iterator<TTDataItem> it = data.items.iterator();
            while (it.hasNext()) {
                TTDataItem item = it.next();
                item.writeTo(dos);
            }
            dos.flush();
            dos.close();
        } catch (Exception e) {

        }
    }

    /**
     * Returns false on any read failure, including a missing file. Loaded items are appended after
     * whatever data.items already holds.
     */
    public boolean loadData(TTData data) {
        try {
            FileInputStream fis = context.openFileInput("InfoList");

            DataInputStream dis = new DataInputStream(fis);
            data.firstHeader = dis.readInt();
            data.secondHeader = dis.readInt();

            int num = dis.readInt();
            for (int i = 0; i < num; i++) {
                TTDataItem item = new TTDataItem();
                item.readFrom(dis);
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

    /**
     * The file name is the hash as decimal text, so a negative hash gives a name starting with
     * '-'.
     */
    public void saveImage(int hash, ImageData image) {
        try {
            FileOutputStream fos = context.openFileOutput("" + hash, Context.MODE_PRIVATE);
            fos.write(image.data);
            fos.flush();
            fos.close();
        } catch (Exception e) {
        }
    }

    /**
     * Makes one read call into a 1 MiB buffer and wraps that whole buffer with the count returned.
     * Returns null when the file is missing or reading fails.
     */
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
