/*
 * Gets a picture from the camera or the gallery, shrinks it, turns it upright and saves it as a
 * JPEG at a path the caller gives. It can then send the picture through the system crop screen
 * before handing a Bitmap to a callback. A takePhoto overload stores the path, crop settings and
 * callback in fields and starts the matching activity. The host Activity must pass its
 * onActivityResult arguments to this object's onActivityResult, which reads those fields to finish
 * the job. The callback is a static field, so every instance shares it and the latest takePhoto
 * call decides who receives the result.
 */
package com.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 拍照、从图库选择图片以及裁剪图片的工具类
 */
public class TakePhotoUtil {

    private int cropWidth; // 截屏的宽
    private int cropHeight; // 截屏的高
    /**
     * The crop writes its output to temp.png beside picFile, and that file is renamed onto picFile
     * when the crop returns.
     */
    private File picFileTemp; //临时文件
    /**
     * Always the caller's path. Both the camera flow and the gallery flow write the shrunk image
     * there.
     */
    private File picFile; // 原始文件，不做方向信息的修改
    private String path; // 截屏文件的路径
    private String path_temp; // 压缩后的临时文件

    /**
     * Request codes for startActivityForResult. onActivityResult switches on them to tell which
     * step has just finished, and takePhoto acts only on the first two.
     */
    public final static int activity_result_camara_with_data = 1006;//直接拍照
    public final static int activity_result_image_with_data = 1007;//从图库中选择
    public final static int activity_result_crop_with_data = 1008; //从图片截屏

    /**
     * Built from path when an activity is started. It is the input of the crop screen, and its
     * being non-null is checked when the crop returns.
     */
    private Uri photoUri; // 最后返回文件的URI路路
    private boolean isNeedCrop; // 是否需要程序进入截屏功能
	private boolean isNeedBig; // 是否需要让程序更大需要更大的板较
    private Activity ctx; // 启动此Activity的信息
    /**
     * Target size for downsampling and the default crop size, which the constructor sets to 320 by
     * 480.
     */
    private int reqWidth; // 这个图片的最大宽度
    private int reqHeight;

    public TakePhotoUtil(Context ctx) {
        this.ctx = (Activity) ctx;
        DisplayMetrics dm = new DisplayMetrics();
        this.ctx.getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.reqWidth = 320;
        this.reqHeight = 480;
    }

    /**
     * 启动指定功能，不需要裁剪时cropWidth和cropHeight无效
     *
     * @param requestCode
     */
    public void takePhoto(String path, int requestCode, boolean isNeedCrop, int cropWidth, int cropHeight, PhotoResultCallback cb) {
        takePhoto(path, requestCode, isNeedCrop, false, cropWidth, cropHeight, cb);
    }

    /**
     * 如果有截屏功能，则进入该功能中，这里的大小使用默认的宽高
     *
     * @param path
     * @param requestCode
     * @param cb
     */
    public void takePhoto(String path, int requestCode, PhotoResultCallback cb) {
        // Passes false for the size-limit flag, so the crop screen gets no aspect or output extras
        // and the zero sizes are never read.
        takePhoto(path, requestCode, true, false, false, 0, 0, cb);
    }

    /**
     * 启动指定功能，
     *
     * @param path       文件保存的路路
     * @param requestCode 请求发起的代码
     * @param isNeedCrop  是否需要截屏功能
     * @param isNeedBig   是否需要启动变大的功能
     * @param cropWidth   截屏的宽度
     * @param cropHeight  截屏的高度
     * @param cb          处理回调函数
     */
    public void takePhoto(String path, int requestCode, boolean isNeedCrop, boolean isNeedBig,
                          int cropWidth, int cropHeight, PhotoResultCallback cb) {
        TakePhotoUtil.callback = cb;
        this.isNeedCrop = isNeedCrop;
        this.path = path;
        this.cropHeight = cropHeight;
        this.cropWidth = cropWidth;
        this.isNeedBig = isNeedBig;
        // The flag is a field, so it is reset to true here. Otherwise a false left by the
        // eight-argument overload would carry over into this call.
        this.isNeedAcceptputXY = true;
        // Any other request code only stores the settings and starts nothing.
        switch (requestCode) {
            case activity_result_camara_with_data:
                doTakePhoto();
                break;
            case activity_result_image_with_data:
                doCropPhoto();
                break;
        }
    }

    private boolean isNeedAcceptputXY = true; // 是否需要接接受处理截屏的宽，和高

    /**
     * 启动指定功能，
     *
     * @param path              文件保存的路路
     * @param requestCode        请求发起的代码
     * @param isNeedCrop         是否需要截屏功能
     * @param _isNeedAcceptputXY 是否需要接接受处理截屏的宽，和高
     * @param isNeedBig          是否需要启动变大的功能
     * @param cropWidth          截屏的宽度
     * @param cropHeight         截屏的高度
     * @param cb                 处理回调函数
     */
    public void takePhoto(String path, int requestCode, boolean isNeedCrop,
                          boolean _isNeedAcceptputXY, boolean isNeedBig, int cropWidth, int cropHeight,
                          PhotoResultCallback cb) {
        TakePhotoUtil.callback = cb;
        this.isNeedCrop = isNeedCrop;
        this.path = path;
        this.cropHeight = cropHeight;
        this.cropWidth = cropWidth;
        this.isNeedBig = isNeedBig;
        this.isNeedAcceptputXY = _isNeedAcceptputXY;
        switch (requestCode) {
            case activity_result_camara_with_data:
                doTakePhoto();
                break;
            case activity_result_image_with_data:
                doCropPhoto();
                break;
        }
    }

    /**
     * 如果有截屏功能，则进入该功能中
     *
     * @param path
     * @param requestCode
     * @param cb
     */
    public void takePhoto(String path, int requestCode, boolean isNeedCrop, PhotoResultCallback cb) {
        // Passes zero sizes, so a crop falls back to the reqWidth by reqHeight default.
        takePhoto(path, requestCode, isNeedCrop, 0, 0, cb);
    }

    /**
     * 调用系统中的图像获取MediaStore获取图片数据。
     */
    protected void doTakePhoto() {
        // Both flows need mounted external storage. Without it a toast is shown, no activity
        // starts, and the callback never fires.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            try {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                picFile = new File(path);
                photoUri = Uri.fromFile(picFile);
                // EXTRA_OUTPUT makes the camera write the full-size photo to path instead of
                // returning a thumbnail. onActivityResult then reads the photo from path.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                ctx.startActivityForResult(intent, activity_result_camara_with_data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(ctx, "没有SD卡,无法使用图片功能", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 打开系统图像获取功能
     */
    protected void doCropPhoto() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            try {
                // 用户最终输出的文件，用来证明图片的方向的干扰
                picFile = new File(path);
                // photoUri points at the destination, not at the picked image. onActivityResult
                // first writes a shrunk copy to path, and the crop screen then works on that copy.
                photoUri = Uri.fromFile(picFile);
                Intent intent = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                ctx.startActivityForResult(intent, activity_result_image_with_data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(ctx, "没有SD卡,无法使用图片功能", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 将拍照的图片启动指定的裁剪功能
     */
    private void cropImageUriByTakePhoto() {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(photoUri, "image/*"); // photoUri是已经选择的图片Uri
        intent.putExtra("crop", "true");
        // 是否需要限定输出图片的大小
        if (isNeedAcceptputXY) {
            // No size given means 320 by 480 for both aspect and output. With isNeedBig, only the
            // aspect is set, enlarged by 100 on each side, so 200 by 300 asks for a 300 to 400
            // ratio and leaves the output size free. Otherwise only the output size is fixed, and
            // the aspect stays free.
            if (cropWidth == 0) {
                //未指定裁剪大小则取默认的宽高
                intent.putExtra("aspectX", reqWidth);
                intent.putExtra("aspectY", reqHeight);
                intent.putExtra("outputX", reqWidth);
                intent.putExtra("outputY", reqHeight);
            } else if (isNeedBig) {
                intent.putExtra("aspectX", cropWidth + 100);
                intent.putExtra("aspectY", cropHeight + 100);
            } else {
                intent.putExtra("outputX", cropWidth);
                intent.putExtra("outputY", cropHeight);
            }
        }
        intent.putExtra("scale", true);
        // The temporary output sits in the same directory as the destination, so the later rename
        // stays within one directory.
        picFileTemp = new File(picFile.getParent() + File.separator
                + "temp.png");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picFileTemp));
        // With return-data false, the crop screen writes to EXTRA_OUTPUT instead of putting the
        // bitmap in the result Intent. The picture is then read back from disk.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        ctx.startActivityForResult(intent, activity_result_crop_with_data);
    }

    // 回调，接口用之
    public static PhotoResultCallback callback = null;

    /**
     * Receives the final picture, which is null when decoding, saving or reading back failed.
     */
    public interface PhotoResultCallback {
        public void onResult(Bitmap bmp);
    }

    /**
     * 从URI路径上得到当前的Bitmap，并删除裁剪用的临时文件
     *
     * @param uri
     * @return
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        try {
            // The stream is closed in finally even when decoding throws. Any failure, including a
            // missing file, gives null.
            InputStream is = ctx.getContentResolver().openInputStream(uri);
            try {
                bitmap = BitmapFactory.decodeStream(is); // 返回的图片已经是长和宽已经修好后的图片
            } finally {
                is.close();
            }
            picFileTemp.delete();
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * 把本地图片<br>
     * 不按压缩比例收缩 <br>
     * 图片本身矫正 按reqWidth、reqHeigth尺寸收缩 <br>
     *
     * @param pathName 图片地址
     * @param path     保存路
     * @return
     */
    public Bitmap saveAsSmallBitmap(String pathName, String path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass only reads the image size into options, without allocating pixels, so
            // the sample size can be chosen before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(pathName, options);
            // 处理Options的加载和回收
            options.inSampleSize = calculateInSampleSize(options, reqWidth,
                    reqHeight, pathName);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);
            if (bitmap == null) {
                return null;
            }

            // The rotation is read from the source file's EXIF data, so both the saved JPEG and
            // the returned bitmap come out upright.
            int rotate = readPictureDegree(pathName);
            if (rotate != 0) {
                bitmap = rotateBitmap(bitmap, rotate); // 设置图片正确的方向
            }

            // The output stream is opened only after decoding has finished. pathName and path may
            // therefore be the same file, as in the camera flow, where the file is then
            // overwritten.
            FileOutputStream fOut = new FileOutputStream(path);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.flush();
            } finally {
                fOut.close();
            }
            return bitmap;
        } catch (Exception e) {
            // Both exceptions and an OutOfMemoryError on a large image end in a null result.
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 计算获取当前图片需要缩小的尺寸<br>
     * 方向 保持一致<br>
     * 当图片长或宽大于reqWidth和reqHeigth时判断大小之前的差距
     *
     * @param options
     * @param reqWidth  需要的宽度
     * @param reqHeight 需要的高度
     * @return
     */
    private int calculateInSampleSize(BitmapFactory.Options options,
                                      int reqWidth, int reqHeight, String path) {
        final int height = options.outHeight; // 图片的高度
        final int width = options.outWidth; // 图片的宽度
        int inSampleSize = 1;
        // Files under 150 KB are decoded at full size, whatever their dimensions. getFileSize also
        // creates an empty file at path when none exists.
        if (getFileSize(path) < 150) { // 不处理小于150KB以下的图片的大小
            return inSampleSize;
        }
        // The dimensions are the stored ones, before any EXIF rotation. Take a photo 3000 wide and
        // 4000 high with the 320 by 480 target: heightRatio is round(8.33)=8 and widthRatio is
        // round(9.375)=9, so 9 is chosen. The decoder rounds this down to a power of two, 8, which
        // gives a 375 by 500 bitmap.
        if (height > reqHeight || width > reqWidth) {
            // Calculate ratios of height and width to requested height and
            // width
            final int heightRatio = Math.round((float) height
                    / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the larger ratio as inSampleSize value
            inSampleSize = heightRatio < widthRatio ? widthRatio : heightRatio;
        }

        return inSampleSize;
    }

    /**
     * 读取图片属性：旋转的角度
     *
     * @param path 图片绝对路径
     * @return degree旋转的角度
     */
    public int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations map to degrees. Any other orientation value, a missing
            // tag or an unreadable file gives 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * conpressValue is the JPEG quality from 0 to 100. The file is written as JPEG whatever its
     * name's extension, and errors are only logged.
     */
    public void savePicToSdcard(Bitmap b, String strFileName, int conpressValue) {
        try {
            FileOutputStream fos = new FileOutputStream(strFileName);

            if (null != fos) {
                try {
                    b.compress(Bitmap.CompressFormat.JPEG, conpressValue, fos);
                    fos.flush();
                } finally {
                    fos.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 旋转图片
     *
     * @param bitmap
     * @param rotate
     * @return Bitmap
     */
    private Bitmap rotateBitmap(Bitmap bitmap, int rotate) {
        if (bitmap == null)
            return null;

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix mtx = new Matrix();
        mtx.postRotate(rotate);
        // Passing true smooths the rotated pixels. For 90 or 270 degrees, width and height swap,
        // so a 375 by 500 bitmap becomes 500 by 375.
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
    }

    /**
     * 从Activity中的onActivityResult中调用
     *
     * @param requestcode
     * @param resultcode
     * @param intent
     */
    public void onActivityResult(int requestcode, int resultcode, Intent intent) {
        // Only RESULT_OK is handled. A cancelled camera, gallery or crop screen returns silently,
        // and the callback is not called.
        if (resultcode == Activity.RESULT_OK) {
            switch (requestcode) {
                case activity_result_camara_with_data: // 用户拍照的图片
                    // The shrunk, upright image overwrites the photo at path. This runs even when
                    // cropping, because the crop screen reads that file through photoUri.
                    Bitmap bitmap = saveAsSmallBitmap(path, path);
                    if (isNeedCrop) {
                        cropImageUriByTakePhoto();
                    } else {
                        callback.onResult(bitmap);
                    }
                    break;

                case activity_result_image_with_data: // 用户在图库中选取的图片
                    if (intent == null || intent.getData() == null) {
                        return;
                    }
                    Uri uri = intent.getData();
                    String[] proj = {MediaStore.Images.Media.DATA};
                    // The DATA column gives the picked image's file path, which saveAsSmallBitmap
                    // decodes and copies to path.
                    Cursor cursor = ctx.managedQuery(uri, proj, null, null, null);
                    int column_index = 0;
                    column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    Bitmap bitmapFromImage = saveAsSmallBitmap(cursor.getString(column_index), path);
                    try {
                        // Build.VERSION.SDK holds the API level as a string. The cursor is closed
                        // here only below API 14.
                        if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            cursor.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (isNeedCrop) {
                        cropImageUriByTakePhoto();
                    } else { // 如果不需要裁剪，则获取图片
                        callback.onResult(bitmapFromImage);
                    }

                    break;

                case activity_result_crop_with_data: // 裁切图片返回，
                    try {
                        if (photoUri != null) {
                            // The original at path is deleted so that temp.png can be renamed onto
                            // it. The cropped picture then sits at the caller's path before it is
                            // decoded and passed on.
                            picFile.delete(); // 因为最后要重新命名，所以删除原文件
                            picFileTemp.renameTo(picFile);
                            Uri temp_uri = Uri.fromFile(new File(path));
                            Bitmap temp_bitmap = decodeUriAsBitmap(temp_uri);
                            callback.onResult(temp_bitmap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * 获取文件的大小，单位为KB；文件不存在时会创建空文件
     */
    public static double getFileSize(String path) {
        File file = new File(path);
        long blockSize = 0;
        try {
            if (file.exists()) {
                FileInputStream fis = null;
                fis = new FileInputStream(file);
                blockSize = fis.available();
                fis.close();
            } else {
                file.createNewFile();
                Log.e("获取文件大小", "文件不存在!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("获取文件大小", "获取失败!");
        }
        // Locale.US fixes the decimal point. A locale with a decimal comma would format "150,00",
        // which Double.valueOf cannot parse.
        DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
        return Double.valueOf(df.format(blockSize / 1024.0));
    }

}
