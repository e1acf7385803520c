/*
 * Empty credential for QQ logins; the session itself is kept in QqLogin's Tencent instance.
 */
package com.zenratra.social.login.qq;

import com.zenratra.social.login.LoginCredential;

public class QqCredential implements LoginCredential {
}
