/*
 * Three no-argument callbacks for taps on the image, label or price.
 */
package com.selralia.dressapp.interfaces;

public interface OnPrendaDetailClickListener {

    void onImageClick();

    void onLabelClick();

    void onPriceClick();
}
