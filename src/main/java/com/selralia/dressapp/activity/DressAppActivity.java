package com.selralia.dressapp.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Base of every screen of the app. It is a FragmentActivity so that screens can host support
 * fragments through getSupportFragmentManager. It adds nothing of its own, so subclasses choose
 * whether their lifecycle overrides are public or protected.
 */
public class DressAppActivity extends FragmentActivity {
}
