/*
 * Validates an e-mail string against Android's built-in EMAIL_ADDRESS pattern, checking for null
 * first because the matcher cannot take null.
 */
package com.selralia.dressapp.utils;

import android.util.Patterns;

/**
 * Checks the form of an e-mail address, not whether it exists.
 */
public class EmailChecker {

	/**
	 * "name@host.com" passes; null, "" and "name@" do not. Outer blanks make it fail too.
	 */
	public static boolean checkEmail(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
