/*
 * Downloads an image to the external storage root and later draws text onto it and saves the
 * result as a separate JPEG. downloadImg derives a base name from the URL, stores it in
 * downloadImgName and saves the fetched bytes as name.temp; addText2Bitmap reads that same field
 * to find the .temp file, draws the given text on a copy and writes name.jpg. Because the download
 * finishes asynchronously, addText2Bitmap only succeeds after downloadImg has run and its file has
 * been written. getInstance returns one lazily created shared instance.
 */
package com.alvador.ro;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Environment;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageHandler {
    /**
     * Fixed when the instance is built, as the external storage root followed by a separator.
     */
    public final String IMAGE_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator;

    /**
     * Written by downloadImg and read by addText2Bitmap; until a download name is set, the source
     * path resolves to "null.temp".
     */
    private String downloadImgName = null;

    /**
     * Name "card01" gives IMAGE_PATH + "card01.temp", the raw download.
     */
    public String getLocalOrgImagePath(String name){
        return IMAGE_PATH + name + ".temp";
    }

    /**
     * Name "card01" gives IMAGE_PATH + "card01.jpg", the image with drawn text.
     */
    public String getLocalDstImagePath(String name){
        return IMAGE_PATH + name + ".jpg";
    }

    public boolean isSDCardMounted(){
        // True only for read-write mounting; a read-only mounted card counts as unavailable.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    // 从本地文件解码位图
    public Bitmap getLocalBitmap(String url) {
        // Returns null both when the file cannot be opened and when its bytes do not decode to a
        // bitmap.
        try (FileInputStream fis = new FileInputStream(url)) {
            return BitmapFactory.decodeStream(fis);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Re-encodes as JPEG and lowers the quality by 15 on each pass (100, 85, 70, ...) until the
     * size is at most 300 KB or the quality is down to 10. Integer division lets up to 307,199
     * bytes through, since 307199 / 1024 is 300.
     */
    public Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int quality = 100;
        while ( baos.toByteArray().length / 1024 > 300 && quality > 10) {
            baos.reset();
            quality -= 15;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
        // The returned bitmap is newly decoded from the compressed bytes; the input bitmap is left
        // as it was.
        return BitmapFactory.decodeStream(bais, null, null);
    }

    /**
     * 保存图像
     */
    private boolean saveMyBitmap(Bitmap b,String bitName){

        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(getLocalDstImagePath(bitName));
            b.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            return true;
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally{
            if(fos!=null){
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * bitName is both the text drawn on the image and the output file's base name. Returns false
     * when storage is unavailable, the downloaded source is missing or undecodable, or saving
     * fails.
     */
    public boolean addText2Bitmap(String bitName) {
        if (!isSDCardMounted()) {
            return false;
        }

        String dstImgPath = getLocalDstImagePath(bitName);
        /** 目标图已存在 */
        File dstFile = new File(dstImgPath);
        // An existing output is reused as is, even if it was drawn from a different source image.
        if (dstFile.exists()){
            Log.i("nbsdk","目标图已存在： "+dstImgPath);
            return true;
        }

        String orgImgPath = getLocalOrgImagePath(downloadImgName);
        /** 原始底图存在 */
        File orgFile = new File(orgImgPath);
        if (!orgFile.exists()){
            Log.i("nbsdk","目标图不存在： "+dstImgPath);
            return  false;
        }

        Bitmap orgBitmap = getLocalBitmap(orgImgPath);
        if (orgBitmap == null) {
            return false;
        }
        int w = orgBitmap.getWidth();
        int h = orgBitmap.getHeight();
        Log.v("nbsdk","画图width = " + w + " height = " + h);

            /* 创建一个新的和SRC长度宽度一样的位图 */
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(bmp);
        cv.save();

        Paint paint = new Paint();
        //去锯齿
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);

        Rect src =  new Rect(0, 0, w, h);
        Rect dst =  new Rect(0, 0, w, h);
        cv.drawBitmap(orgBitmap, src, dst, paint);

        float textSize = 40;
        Paint pText = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        pText.setTextSize(textSize);
        pText.setTextAlign(Paint.Align.CENTER);
        pText.setTypeface(Typeface.DEFAULT_BOLD);
        pText.setTextSkewX(-0.25f);
        //开启抗锯齿
        pText.setAntiAlias(true);
        pText.setColor(Color.YELLOW);
        // Text is centered on x, so a 750x1334 image puts its center at x 470 with the baseline at
        // y 1304.
        int x = w / 2 + 95;
        int y = h - 30;
        cv.drawText(bitName, x, y, pText);
        cv.restore();
        //recycle
        orgBitmap.recycle();

        //保存
        return saveMyBitmap(bmp,bitName);
    }

    /**
     * Returns without downloading when storage is unavailable, the URL is empty, the name cannot
     * be derived or the .temp file already exists.
     */
    public void downloadImg(Activity act, final String imgUrl) {
        if(!isSDCardMounted()){
            Log.e("nbsdk", "请检查SD卡是否可用");
            return;
        }

        if(imgUrl == null || imgUrl.equals(""))
            return;

        File dir = new File(IMAGE_PATH);
        if(!dir.exists()) {
            dir.mkdirs();
        }

        Log.i("nbsdk", "链接：" + imgUrl);

        // 图片名
        try {
            // A URL ending in "/card01.jpg" gives "card01"; without ".jpg", or with ".jpg" before
            // the last slash, substring throws and the method returns.
            downloadImgName = imgUrl.substring(imgUrl.lastIndexOf("/")+1,imgUrl.indexOf(".jpg"));
            Log.i("nbsdk", " 图片名：" + downloadImgName);
        } catch (Exception e) {
            return;
        }

        final String orgImagePath = getLocalOrgImagePath(downloadImgName);
        /** 原始底图存在 */
        File orgFile = new File(orgImagePath);
        if (orgFile.exists()){
            // 已经存在
            Log.i("nbsdk", "图片已经存在" + IMAGE_PATH);
            return;
        }

        // The timestamp makes each request URL unique so no cached copy is returned.
        String url = imgUrl + "?dt=" + System.currentTimeMillis();
        // Glide decodes the image and re-encodes it as JPEG quality 80; the callback runs later,
        // so the method returns before the file exists.
        Glide.with(act).load(url).asBitmap().toBytes(Bitmap.CompressFormat.JPEG, 80).into(new SimpleTarget<byte[]>() {
            @Override
            public void onResourceReady(byte[] bytes, GlideAnimation<? super byte[]> glideAnimation) {
                FileOutputStream out = null;
                try {
                    // The .jpg bytes are saved under the .temp name, which addText2Bitmap reads as
                    // its source.
                    out = new FileOutputStream(orgImagePath);
                    out.write(bytes);
                    Log.i("nbsdk","下载图片完成");
                } catch (Exception e){
                    e.printStackTrace();
                }finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private static ImageHandler instance;

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized ImageHandler getInstance(){
        if (instance == null) {
            instance = new ImageHandler();
        }
        return instance;
    }
}
