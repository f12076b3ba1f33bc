/*
 * Gathers camera details once through the camera2 service and writes them into a map the caller
 * supplies. The private constructor first sets up the report keys and then calls loadCameras.
 * loadCameras asks CameraManager for every camera id and builds one CameraInfo per id through
 * fillCameraInfo. The holder class runs this on the first getInstance call. Later, fillReport
 * reads the stored cameraCount and cameras list and adds flash and permission flags read live from
 * the PackageManager. It then puts one list per property under each key, in the order the cameras
 * were loaded, and logs any failure.
 */
package com.ishumei.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.util.Range;
import android.util.Size;
import android.util.SizeF;

import com.ishumei.core.ContextHolder;
import com.ishumei.util.Logger;
import com.ishumei.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 摄像头相关信息
 */
public class CameraInfoCollector {
    // 摄像头数量
    private String countKey;
    // 最大像素
    private String maxPixelKey;
    // 最大缩放
    private String maxZoomKey;
    // 闪光灯
    private String flashKey;
    // CAMERA权限
    private String permissionKey;
    // ExposureCompensation
    private String aeRangeKey;
    // MaxRegionsAE
    private String maxAeKey;
    // MaxRegionsAF
    private String maxAfKey;
    // ori
    private String orientationKey;
    // PhysicalSize
    private String physicalSizeKey;
    // PixelArraySize
    private String pixelArraySizeKey;
    // Flatten
    private String flattenKey;

    /**
     * 摄像头私有信息
     */
    public static class CameraInfo {
        private String cameraId;
        /**
         * Numbers start at -1 and strings start empty, so a property the device does not report
         * keeps this marker in the report instead of being left out of its list.
         */
        private int maxPixel = -1;
        private float maxZoom = -1;
        private int orientation = -1;
        private String aeRange = "";
        private int maxAe = -1;
        private int maxAf = -1;
        private String physicalSize = "";
        private String pixelArraySize = "";
        private String flatten = "";

        public String getPixelArraySize() {
            return pixelArraySize;
        }

        public int getMaxPixel() {
            return maxPixel;
        }

        public float getMaxZoom() {
            return maxZoom;
        }

        public String getFlatten() {
            return flatten;
        }

        public void setMaxZoom(float maxZoom) {
            this.maxZoom = maxZoom;
        }

        public void setOrientation(int orientation) {
            this.orientation = orientation;
        }

        public void setAeRange(String aeRange) {
            this.aeRange = aeRange;
        }

        public String getAeRange() {
            return aeRange;
        }

        public void setMaxAf(int maxAf) {
            this.maxAf = maxAf;
        }

        public void setPixelArraySize(String pixelArraySize) {
            this.pixelArraySize = pixelArraySize;
        }

        public int getOrientation() {
            return orientation;
        }

        public void setMaxAe(int maxAe) {
            this.maxAe = maxAe;
        }

        public void setPhysicalSize(String physicalSize) {
            this.physicalSize = physicalSize;
        }

        public int getMaxAe() {
            return maxAe;
        }

        public void setMaxPixel(int maxPixel) {
            this.maxPixel = maxPixel;
        }

        public void setCameraId(String cameraId) {
            this.cameraId = cameraId;
        }

        public int getMaxAf() {
            return maxAf;
        }

        /**
         * Prints every field, including cameraId, which has no getter and which fillReport never
         * puts in the report.
         */
        @Override
        public String toString() {
            return "CameraInfo{" +
                    "cameraId='" + cameraId + '\'' +
                    ", maxPixel=" + maxPixel +
                    ", maxZoom=" + maxZoom +
                    ", ori=" + orientation +
                    ", aeRange='" + aeRange + '\'' +
                    ", maxAe=" + maxAe +
                    ", maxAf=" + maxAf +
                    ", phy='" + physicalSize + '\'' +
                    ", pixel='" + pixelArraySize + '\'' +
                    ", flatten='" + flatten + '\'' +
                    '}';
        }

        public String getPhysicalSize() {
            return physicalSize;
        }
    }

    /**
     * Every key is set before loadCameras runs, and a single catch covers both steps. If setting
     * any key throws, the later keys stay null and no camera is loaded.
     */
    private CameraInfoCollector() {
        try {
            countKey = StringUtils.hexToInvertedString("9c9e929c918b");
            maxPixelKey = StringUtils.hexToInvertedString("9c9e928f87");
            maxZoomKey = StringUtils.hexToInvertedString("9c9e9285909092");
            flashKey = StringUtils.hexToInvertedString("9c9e92939698978b");
            permissionKey = StringUtils.hexToInvertedString("9c9e928f9a8d9296");

            aeRangeKey = StringUtils.hexToInvertedString("9c9e929e9a8d9e91989a");
            maxAeKey = StringUtils.hexToInvertedString("9c9e92929e879e9a");
            maxAfKey = StringUtils.hexToInvertedString("9c9e92929e879e99");
            orientationKey = StringUtils.hexToInvertedString("9c9e92908d96");
            physicalSizeKey = StringUtils.hexToInvertedString("9c9e928f9786");
            pixelArraySizeKey = StringUtils.hexToInvertedString("9c9e928f9e");
            flattenKey = StringUtils.hexToInvertedString("9c9e9299939e8b8b9a91");
            loadCameras();
        } catch (Throwable e) {
            Logger.logThrowable(e);
        }
    }

    /**
     * The JVM initializes InstanceHolder only when getInstance first reads INSTANCE, so the
     * constructor and its camera queries run lazily and once. Class initialization also makes this
     * thread-safe without explicit locks.
     */
    private static class InstanceHolder {
        private final static CameraInfoCollector INSTANCE = new CameraInfoCollector();
    }

    public static CameraInfoCollector getInstance() {
        return CameraInfoCollector.InstanceHolder.INSTANCE;
    }

    /**
     * Taken from the id list length, so it counts every id, including cameras later skipped
     * because reading their characteristics threw. It stays 0 below API 21 or when the id list
     * itself cannot be read.
     */
    private int cameraCount;
    /**
     * Holds only the cameras whose characteristics were read without an exception, in the order of
     * the id list.
     */
    private List<CameraInfo> cameras = new ArrayList<>();

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void fillCameraInfo(CameraCharacteristics characteristics, CameraInfo info) {
        Float maxZoom = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        if (maxZoom != null) {
            info.setMaxZoom(maxZoom);
        }

        StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        if (map != null) {
            Size[] sizes = map.getOutputSizes(ImageFormat.JPEG);
            // With no JPEG output sizes, maxPixel stays -1.
            if (sizes.length > 0) {
                // Sorted by area with the largest first, so sizes[0] is the biggest JPEG output.
                // For example, 4000x3000 and 1920x1080 give a maxPixel of 12000000.
                Arrays.sort(sizes, new Comparator<Size>() {
                    @SuppressLint("NewApi")
                    @Override
                    public int compare(Size lhs, Size rhs) {
                        return compareAreaDescending(lhs, rhs);
                    }

                    @SuppressLint("NewApi")
                    public int compareAreaDescending(Size lhs,
                            Size rhs) {
                        // Returns rhs area minus lhs area. When rhs is larger, the result is
                        // positive, so rhs sorts ahead of lhs and the order is descending.
                        return rhs.getWidth() * rhs.getHeight()
                                - lhs.getWidth() * lhs.getHeight();
                    }
                });
                int width = sizes[0].getWidth();
                int height = sizes[0].getHeight();
                info.setMaxPixel(width * height);
            }
        }

        Integer ori = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        if (ori != null) {
            info.setOrientation(ori);
        }

        Range<Integer> aeRange = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
        if (aeRange != null) {
            Integer low = aeRange.getLower();
            Integer high = aeRange.getUpper();
            // Joins lower and upper with an x. For example, a compensation range of -12 to 12 is
            // stored as "-12x12".
            info.setAeRange(low + "x" + high);
        }

        Integer maxRegAe = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE);
        if (maxRegAe != null) {
            info.setMaxAe(maxRegAe);
        }
        Integer maxRegAf = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
        if (maxRegAf != null) {
            info.setMaxAf(maxRegAf);
        }

        SizeF physicalSize = characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
        if (physicalSize != null) {
            // SizeF.toString joins width and height with an x, for example "4.6x3.4". The platform
            // reports this key in millimetres.
            info.setPhysicalSize(physicalSize.toString());
        }

        Size pixelArraySize = characteristics.get(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE);
        if (pixelArraySize != null) {
            // Size.toString uses the same form, for example "4000x3000".
            info.setPixelArraySize(pixelArraySize.toString());
        }
    }

    private void loadCameras() {
        // Cleared first so that a repeat call replaces the list instead of appending duplicate
        // entries.
        cameras.clear();
        // camera2 exists only from API 21. On older releases, cameras stays empty and cameraCount
        // stays 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                CameraManager manager = (CameraManager) ContextHolder.context.getSystemService(Context.CAMERA_SERVICE);
                String[] ids = manager.getCameraIdList();
                cameraCount = ids.length;
                for (String cameraId : ids) {
                    // Each id has its own try, so one camera that throws is logged and skipped
                    // while the rest are still collected.
                    try {
                        CameraInfo info = new CameraInfo();
                        info.setCameraId(cameraId);
                        CameraCharacteristics props = manager.getCameraCharacteristics(cameraId);
                        fillCameraInfo(props, info);
                        cameras.add(info);
                    } catch (Throwable e) {
                        Logger.logThrowable(e);
                    }
                }
            } catch (Throwable e) {
                Logger.logThrowable(e);
            }
        }
    }

    public void fillReport(Map<String, Object> report) {
        try {
            // These three entries are written even when no camera was loaded. The count reads the
            // field set during loading, while the two flags are queried again on every call.
            report.put(countKey, getCameraCount());
            report.put(flashKey, hasFlash());
            report.put(permissionKey, hasCameraPermission());
            // The per-camera lists are added only when at least one camera was loaded. Index i of
            // every list belongs to the i-th loaded camera, so the lists line up.
            if (cameras != null && cameras.size() != 0) {
                int cSize =  cameras.size();
                // Presized to the camera count, since each list gets exactly one value per camera.
                List<Object> maxPixelList = new ArrayList<>(cSize);
                List<Object> maxZoomList = new ArrayList<>(cSize);
                List<Object> aeRangeList = new ArrayList<>(cSize);
                List<Object> maxAeList = new ArrayList<>(cSize);
                List<Object> maxAfList = new ArrayList<>(cSize);
                List<Object> orientationList = new ArrayList<>(cSize);
                List<Object> physicalSizeList = new ArrayList<>(cSize);
                List<Object> pixelArraySizeList = new ArrayList<>(cSize);
                List<Object> flattenList = new ArrayList<>(cSize);
                for (CameraInfo info : cameras) {
                    maxPixelList.add(info.getMaxPixel());
                    maxZoomList.add(info.getMaxZoom());
                    // On API 21 and above, the six sensor and control lists get one value per
                    // camera and the flatten list stays empty. Below that, only the flatten list
                    // is filled.
                    if (Build.VERSION.SDK_INT >= 21) {
                        aeRangeList.add(info.getAeRange());
                        maxAeList.add(info.getMaxAe());
                        maxAfList.add(info.getMaxAf());
                        orientationList.add(info.getOrientation());
                        physicalSizeList.add(info.getPhysicalSize());
                        pixelArraySizeList.add(info.getPixelArraySize());
                    } else {
                        flattenList.add(info.getFlatten());
                    }
                }
                report.put(maxPixelKey, maxPixelList);
                report.put(maxZoomKey, maxZoomList);
                // Uses the same version test as the loop, so each branch writes only the lists
                // that loop filled.
                if (Build.VERSION.SDK_INT >= 21) {
                    report.put(aeRangeKey, aeRangeList);
                    report.put(maxAeKey, maxAeList);
                    report.put(maxAfKey, maxAfList);
                    report.put(orientationKey, orientationList);
                    report.put(physicalSizeKey, physicalSizeList);
                    report.put(pixelArraySizeKey, pixelArraySizeList);
                } else {
                    report.put(flattenKey, flattenList);
                }
            }
        } catch (Exception e) {
            Logger.logThrowable(e);
        }
    }

    public int getCameraCount() {
        return cameraCount;
    }

    public int hasFlash() {
        try {
            // Returns 1 if the device declares a camera flash and 0 if not. It returns -1 if the
            // lookup throws, so the report can tell an error apart from a missing flash.
            return ContextHolder.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH) ? 1 : 0;
        } catch (Exception e) {
            Logger.logThrowable(e);
        }
        return -1;
    }

    public int hasCameraPermission() {
        try {
            // Checks the CAMERA grant for this app's own package name and returns 1 if granted or
            // 0 if not. Like hasFlash, it returns -1 when the check throws.
            return ContextHolder.context.getPackageManager().checkPermission(Manifest.permission.CAMERA, ContextHolder.context.getPackageName()) ==
                    PackageManager.PERMISSION_GRANTED ? 1 : 0;
        } catch (Exception e) {
            Logger.logThrowable(e);
        }
        return -1;
    }
}
