/*
 * Converts between density-independent pixels and physical pixels using the application's display
 * metrics, which are read again on every call.
 */
package com.selralia.dressapp.utils;

import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.selralia.dressapp.controller.ControllerApplication;

public class ScreenUtils {

    public static float dipToPixels(int dipValue) { 
        DisplayMetrics metrics = ControllerApplication.INSTANCE.getApp().getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }
    
    public static float pixelsToDip(int pixelsValue) { 
        DisplayMetrics metrics = ControllerApplication.INSTANCE.getApp().getResources().getDisplayMetrics();
        // This is the inverse of dipToPixels: with a density of 2.0, 30 pixels gives 15.0 dip.
        return pixelsValue / metrics.density;
    }
}
