/*
 * Declares an empty class that adds no state or behavior.
 */
package com.selralia.dressapp.view;

public class RotatedTextView {
}
