/*
 * Picks camera preview and picture sizes from a supported-size list. A lazily created single
 * instance sorts sizes widest first, then getProperSize returns 1280x960 if listed, else the
 * middle 4:3 size, else a size found by binary search near width 1920.
 */
package com.valvira.m.matchu.util.photo.camera;

import android.hardware.Camera;

import com.valvira.m.matchu.util.DisplayUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraParamUtil {
	private CameraSizeComparator sizeComparator = new CameraSizeComparator();
    private static CameraParamUtil myCamPara = null;

    private CameraParamUtil() {
    }

    public static CameraParamUtil getInstance() {
        if (myCamPara == null) {
        	myCamPara = new CameraParamUtil();
            return myCamPara;
        } else {
            return myCamPara;
        }
    }

    public Camera.Size getProperPreviewSize(List<Camera.Size> list) {
        int scrrenWidth = DisplayUtil.getScreenWidth();
        return getProperSize(list, scrrenWidth + 200);
    }

    public Camera.Size getProperPictureSize(List<Camera.Size> list) {
        return getProperSize(list, 1280);
    }

    /**
     * Sorts the caller's list in place, widest first. Example: with 4:3 sizes 1600x1200, 1024x768
     * and 640x480 and no 1280x960, index 3/2 = 1 gives 1024x768.
     */
    public Camera.Size getProperSize(List<Camera.Size> pictureSizeList, int scrrenWidth) {
        Collections.sort(pictureSizeList, sizeComparator);
        List<Camera.Size> sizeList = new ArrayList<Camera.Size>();
        for(int i = 0; i < pictureSizeList.size(); i++){
        	if((pictureSizeList.get(i).height==960) && (pictureSizeList.get(i).width==1280)) {
        		return pictureSizeList.get(i);
        	}
        	Camera.Size size = pictureSizeList.get(i);
        	// 只保留 4:3 的尺寸
        	if ((Double.valueOf(size.height) / size.width) == 0.75) {
				sizeList.add(size);
			}
        }
        if (sizeList.size() > 0) {
        	return sizeList.get(sizeList.size() / 2);
		} else {
			return pictureSizeList.get(binarySearch(pictureSizeList, 1920, 0, pictureSizeList.size() - 1));
		}
    }

    /**
     * Widths are descending, so tmp > 0 means the middle is wider and the search moves right. A
     * range of one or none returns low, which may not be an exact match. Example: widths 4000,
     * 2592, 1920, 1280, 640 with dest 1920 give middle 2, which is returned.
     */
    private int binarySearch(List<Camera.Size> srcList, int dest, int low, int high) {
    	if ((high - low) > 0) {
			int middle = (low + high) / 2;
			int tmp = (srcList.get(middle).width) - dest;
			if (Math.abs(tmp) == 0) {
				return middle;
			} else if (tmp > 0) {
				return binarySearch(srcList, dest, middle + 1, high);
			} else {
				return binarySearch(srcList, dest, low, middle - 1);
			}
		} else {
			return low;
		}
    }

    /**
     * Orders by width only, largest first; sizes of equal width compare as 0 and keep their order,
     * since Collections.sort is stable.
     */
    private class CameraSizeComparator implements Comparator<Camera.Size> {
        public int compare(Camera.Size size1, Camera.Size size2) {
            if (size1.width == size2.width) {
                return 0;
            } else if (size1.width > size2.width) {
                return -1;
            } else {
                return 1;
            }
        }
    }
}
