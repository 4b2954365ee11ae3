/*
 * Six origins: the SDK's own account type and five social-login sources.
 */
package org.garrivo.sdk;

/** Where an account comes from; UserInfo stores it by name. */
public enum UserType {
    UT_GARRIVO, UT_QQ, UT_WECHAT, UT_SINAWEIBO, UT_FACEBOOK, UT_GOOGLEPLUS
}
