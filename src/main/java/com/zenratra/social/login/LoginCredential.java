/*
 * Marker type with no members, implemented by the Facebook, Google and QQ credential wrappers.
 */
package com.zenratra.social.login;

public interface LoginCredential {
	
}
