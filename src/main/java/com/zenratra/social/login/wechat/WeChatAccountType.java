package com.zenratra.social.login.wechat;

import com.zenratra.social.login.LoginCredential;

/**
 * 微信登录授权的信息类
 */
public class WeChatAccountType implements LoginCredential {
}
