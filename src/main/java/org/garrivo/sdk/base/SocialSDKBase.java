/*
 * Base for social-login SDK adapters, where every method is an empty stub or returns a default
 * (false, empty string) until a subclass overrides it. login, share and logout report through a
 * SocialCallbackInterface; m_callback and m_activity are public fields left null here.
 */
package org.garrivo.sdk.base;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

public class SocialSDKBase {
    public String TAGNAME = "SocialSDKBase";
    public SocialCallbackInterface m_callback= null;
    public Activity m_activity = null;

    public void init(Activity activity, Map<String,String> sdk_config) {}

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    public void login(SocialCallbackInterface mcb, Activity activity) {}
    public void share(String info, SocialCallbackInterface mcb){}
    public void logout(SocialCallbackInterface mcb){}
    /**
     * Default false, meaning the social app counts as not installed.
     */
    public boolean checkInstall() {return false;}

    public void logEventByAppfler(String eventname, String eventInfo) {

    }
    public String getFlyerId(){return "";};
    public String getGaid(){return "";};
}
