package com.zenlalio.ttservice;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Iterator;

import com.zenlalio.util.Logger;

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
                dos.writeUTF(item.text1);
                dos.writeUTF(item.text2);
                dos.writeUTF(item.text3);
                dos.writeUTF(item.text4);
                dos.writeUTF(item.text5);
                dos.writeUTF(item.text6);
                dos.writeUTF(item.text7);
                dos.writeUTF(item.text8);
                dos.writeUTF(item.text9);
                dos.writeUTF(item.text10);
                dos.writeUTF(item.text11);
                dos.writeUTF(item.text12);
                dos.writeUTF(item.text13);
                dos.writeUTF(item.text14);
                dos.writeUTF(item.text15);
                dos.writeUTF(item.text16);
                dos.writeUTF(item.text17);
                dos.writeInt(item.number1);
                dos.writeUTF(item.text18);
                dos.writeUTF(item.text19);
                dos.writeUTF(item.text20);
                dos.writeUTF(item.text21);
                dos.writeUTF(item.text22);
                dos.writeUTF(item.text23);
                dos.writeUTF(item.text24);
                dos.writeUTF(item.text25);
                dos.writeInt(item.number2);
                dos.writeUTF(item.text26);
                dos.writeUTF(item.text27);
                dos.writeUTF(item.text28);
                dos.writeInt(item.number3);
                dos.writeInt(item.number4);
                dos.writeUTF(item.text29);
                dos.writeUTF(item.text30);
                dos.writeInt(item.number5);
                dos.writeInt(item.number6);
                dos.writeInt(item.number7);
                dos.writeInt(item.number8);
                dos.writeInt(item.number9);
                dos.writeInt(item.number10);
                dos.writeLong(item.longValue);
                dos.writeUTF(item.text31);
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
                item.text1 = dis.readUTF();
                item.text2 = dis.readUTF();
                item.text3 = dis.readUTF();
                item.text4 = dis.readUTF();
                item.text5 = dis.readUTF();
                item.text6 = dis.readUTF();
                item.text7 = dis.readUTF();
                item.text8 = dis.readUTF();
                item.text9 = dis.readUTF();
                item.text10 = dis.readUTF();
                item.text11 = dis.readUTF();
                item.text12 = dis.readUTF();
                item.text13 = dis.readUTF();
                item.text14 = dis.readUTF();
                item.text15 = dis.readUTF();
                item.text16 = dis.readUTF();
                item.text17 = dis.readUTF();
                item.number1 = dis.readInt();
                item.text18 = dis.readUTF();
                item.text19 = dis.readUTF();
                item.text20 = dis.readUTF();
                item.text21 = dis.readUTF();
                item.text22 = dis.readUTF();
                item.text23 = dis.readUTF();
                item.text24 = dis.readUTF();
                item.text25 = dis.readUTF();
                item.number2 = dis.readInt();
                item.text26 = dis.readUTF();
                item.text27 = dis.readUTF();
                item.text28 = dis.readUTF();
                item.number3 = dis.readInt();
                item.number4 = dis.readInt();
                item.text29 = dis.readUTF();
                item.text30 = dis.readUTF();
                item.number5 = dis.readInt();
                item.number6 = dis.readInt();
                item.number7 = dis.readInt();
                item.number8 = dis.readInt();
                item.number9 = dis.readInt();
                item.number10 = dis.readInt();
                item.longValue = dis.readLong();
                item.text31 = dis.readUTF();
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
            fos.write(image.bytes);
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
