/*
 * Returns true only for a non-empty sequence that wholly matches Android's built-in email pattern;
 * null gives false.
 */
package com.cyvolio.fileexplorer.storage;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * Validator for Email address.
 * 
 */
public class EmailValidator {
	public static final boolean isValidEmail(CharSequence target) {
		if (TextUtils.isEmpty(target)) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
	}
}
