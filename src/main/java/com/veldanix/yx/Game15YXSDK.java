/*
 * Lazily creates and returns one shared BaseSDK subclass instance, and defines int flags that
 * select which OAID version initOaidSDK sets up.
 */
package com.veldanix.yx;

import com.veldanix.yx.model.centre.BaseSDK;

public class Game15YXSDK extends BaseSDK{

    /**实体类实例*/
    private static Game15YXSDK instance = null;

    /**
     * Values for the version argument of initOaidSDK; VeldaNixApplication passes OAID_V_1_0_13.
     */
    public static final int OAID_V_1_0_10 = 0x01; //1.0.10版本标识
    public static final int OAID_V_1_0_13 = 0x02; //1.0.13版本标识
    public static final int OAID_V_1_0_25 = 0x03; //1.0.25版本标识
    /**懒汉式单例模式*/
    public static Game15YXSDK getInstance() {
        if (null == instance) {
            instance = new Game15YXSDK();
        }
        return instance;
    }

    private Game15YXSDK() {
    }
}
