package com.zenratra.auth;

import com.zenratra.auth.m.YFUser;

/**
 * Told when the current user changes: a login gives the new user, a sign-out gives null.
 */
public interface AuthStateChangedListener {

    void onAuthStateChanged(YFUser currentUser);
}
