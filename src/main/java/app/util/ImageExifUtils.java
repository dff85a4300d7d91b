/*
 * Static helpers for photos: background compression through Luban with results passed to a caller
 * callback, reading EXIF details into a PictureInfo, and registering a file with the media
 * gallery. readExifInfo converts the EXIF GPS rationals with parseGpsCoordinate and turns them
 * into a place name with reverseGeocode, so location fields are filled only when all four GPS tags
 * are present.
 */
package app.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.obdara.app.modes.PictureInfo;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class ImageExifUtils {
    /**
     * Luban leaves files at or under ignoreSizeKb kilobytes uncompressed and writes output to the
     * external cache, or the internal cache when that is missing. GIFs and empty paths fail the
     * filter and are not compressed.
     */
    public static void compressImage(Context context, int ignoreSizeKb, String imagePath, CompressCallback callback) {
        Luban.with(context).load(new File(imagePath))
                .ignoreBy(ignoreSizeKb)
                .setTargetDir((context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir()).getAbsolutePath())
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        if (!TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif")) {
                            return true;
                        }
                        return false;
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onError(Throwable throwable) {
                        callback.onError(throwable);
                    }

                    @Override
                    public void onStart() {
                        callback.onStart();
                    }

                    @Override
                    public void onSuccess(File file) {
                        callback.onSuccess(file);
                    }
                })
                .launch();
    }
    
    //将度,分,秒格式转换为十进制度数
    private static float parseGpsCoordinate(String coordinate, String ref) {
        // Each of the three comma-separated parts is a num/den rational; for "39/1,54/1,2700/100"
        // with ref "S" this gives 39 + 54/60 + 27/3600 = 39.9075, returned as -39.9075. A zero
        // denominator gives Infinity or NaN, while malformed text throws NumberFormatException or
        // ArrayIndexOutOfBoundsException, which readExifInfo does not catch.
        String[] parts = coordinate.split(",");

        String[] degreeParts = parts[0].split("/");
        double degree = Double.parseDouble(degreeParts[0].trim()) / Double.parseDouble(degreeParts[1].trim());

        String[] minuteParts = parts[1].split("/");
        double minute = Double.parseDouble(minuteParts[0].trim()) / Double.parseDouble(minuteParts[1].trim());

        String[] secondParts = parts[2].split("/");
        double second = Double.parseDouble(secondParts[0].trim()) / Double.parseDouble(secondParts[1].trim());

        float result = (float) (degree + (minute / 60) + (second / 3600));
        // Only S and W make the value negative; the caller has already excluded a null ref.
        if (ref.equals("S") || ref.equals("W")) {
            return -result;
        }
        return result;
    }

    //如果获取不到地址则返回空
    private static String reverseGeocode(Context context, double latitude, double longitude) {
        // Country, admin area, locality and sub-locality are joined with no separator, skipping
        // nulls. Any exception is printed and whatever text was built so far is returned, usually
        // empty.
        String address = "";

        //这里使用的是系统自带的逆地址编码api
        //这里可以自行替换为自己的
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            // getFromLocation runs synchronously; it asks for at most one result and only the
            // first is used.
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                Address addr = addresses.get(0);
                for (String part : new String[]{addr.getCountryName(), addr.getAdminArea(), addr.getLocality(), addr.getSubLocality()}) {
                    if (part != null) {
                        address += part;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return address;
    }

    /**
     * Never returns null: fields whose tags are absent or empty stay unset, and an IOException
     * while opening the file yields the same mostly empty object.
     */
    public static PictureInfo readExifInfo(Context context, String filePath) {
        //创建PictureInfo类来存储这些数据
        PictureInfo pictureInfo = new PictureInfo();
        try {
            //创建ExifInterface来读取图片的Exif信息
            ExifInterface exif = new ExifInterface(filePath);
            //获取拍摄时间
            String dateTimeTaken = exif.getAttribute(ExifInterface.TAG_DATETIME);
            //获取拍摄设备的品牌
            String cameraMake = exif.getAttribute(ExifInterface.TAG_MAKE);
            //获取拍摄设备的机型
            String cameraModel = exif.getAttribute(ExifInterface.TAG_MODEL);
            //获取照片尺寸
            String imageLength = exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
            String imageWidth = exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
            if (!TextUtils.isEmpty(dateTimeTaken)) {
                pictureInfo.setTime(dateTimeTaken);
            }
            if (!TextUtils.isEmpty(cameraMake)) {
                pictureInfo.setMake(cameraMake);
            }
            if (!TextUtils.isEmpty(cameraModel)) {
                pictureInfo.setModel(cameraModel);
            }
            if(!TextUtils.isEmpty(imageLength)) {
                pictureInfo.setLength(imageLength);
            }
            if(!TextUtils.isEmpty(imageWidth)) {
                pictureInfo.setWidth(imageWidth);
            }
            //获取Exif中的经纬度信息，大部分未开启地理位置获取的设备都不带经纬度
            String rawLatitude = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            String rawLongitude = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            String latitudeRef = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
            String longitudeRef = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);

            //如果上方读取到的经纬度不为空，则输出并解析
            if ((rawLatitude == null || rawLongitude == null || latitudeRef == null || longitudeRef == null)) {
                return pictureInfo;
            }
            // The float from parseGpsCoordinate is widened to double here.
            double latitude = parseGpsCoordinate(rawLatitude, latitudeRef);
            double longitude = parseGpsCoordinate(rawLongitude, longitudeRef);
            String address = reverseGeocode(context, latitude, longitude);
            pictureInfo.setLatitude(latitude);
            pictureInfo.setLongitude(longitude);
            pictureInfo.setAddress(address);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return pictureInfo;
    }

    /**
     * Registers the file by its absolute path with type image/jpeg, whatever its real format, then
     * also broadcasts a scan for the same file.
     */
    public static void saveImageToGallery(Context context, String path) {
        File imageFile = new File(path);

        //添加图片信息，刷新相册
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, imageFile.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        scanMediaFile(context, imageFile);
    }

    public static void scanMediaFile(Context context, File photoFile) {
        // Sends a file Uri to the scanner; nothing waits for the scan to finish.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(photoFile);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Receives the three events that compressImage forwards one-to-one from Luban's listener.
     */
    public interface CompressCallback {
        void onSuccess(File file);
        void onError(Throwable e);
        void onStart();
    }
}
