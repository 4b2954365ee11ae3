/*
 * Shows a non-cancelable agreement dialog built from an AgreeBean. It puts the bean's plain text
 * above a second text whose user, privacy and children areas are turned into red clickable links.
 * Tapping a link opens a WebAgreementDialog for that agreement's url and name, and the webDialog
 * field keeps only the latest one. Agree records isAgree as true, runs activation and
 * permission/init on UnionSdkManager, then closes the dialog. Disagree records false and finishes
 * the host activity. Each focus change also reapplies fullscreen and immersive flags.
 */
package com.veldanix.unionSdk.union.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldanix.unionSdk.union.UnionSDKTools;
import com.veldanix.unionSdk.union.UnionSdkManager;
import com.veldanix.unionSdk.union.log.LogUtil;
import com.veldanix.unionSdk.union.param.AgreeBean;
import com.veldanix.unionSdk.union.utils.DeviceUtils;

import org.json.JSONObject;

public class AgreementDialog extends Dialog implements View.OnClickListener{
    private Activity activity;
    private Button disagreeButton,agreeButton;
    private TextView agreementText, contentText;
    private AgreeBean agreeBean;
    /**
     * Shared by all three link spans, so a tap on any link first closes whichever agreement page
     * is already open.
     */
    private WebAgreementDialog webDialog = null;

    public AgreementDialog(Activity activity, AgreeBean agreeBean) {
        super(activity);
        // Window.FEATURE_NO_TITLE must be requested before setContentView in
        // onCreate, because requesting a feature after content is set throws.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // With both cancel paths off, neither the back key nor a touch outside closes the dialog;
        // only the two buttons end it.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        this.activity = activity;
        this.agreeBean = agreeBean;
    }

    /**
     * Returns the first occurrence only, or -1 when tag is absent.
     */
    public int indexOfText(String text, String tag){
        return  text.indexOf(tag);
    }

    //Dialog点击事件
    public void onClick(View v){
        // SDK activation and init start before isAgree is stored and before the dialog closes.
        if(v == agreeButton){
            UnionSdkManager.getInstance().checkActivation();
            UnionSdkManager.getInstance().checkPermissionsAndInit();
            UnionSDKTools.putBoolean(activity,"isAgree", true);
            dismiss();
        }else if(v == disagreeButton){
            // The host activity is finished instead of dismissing the dialog, so the game cannot
            // go on without consent.
            UnionSDKTools.putBoolean(activity,"isAgree", false);
            //退出
            activity.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
		final String packageName =activity.getPackageName();
        // Layouts and ids are resolved by name in the host app's package at runtime, so these
        // resource names must exist in the app that ships the SDK.
        setContentView(activity.getResources().getIdentifier("yw_union_dialog_xieyi","layout",packageName));
        agreementText = (TextView)findViewById(activity.getResources().getIdentifier("union_tv_xieyi","id",packageName));
        agreeButton = (Button)findViewById(activity.getResources().getIdentifier("yw_union_bt_agree","id",packageName));
        disagreeButton = (Button)findViewById(activity.getResources().getIdentifier("yw_union_bt_unagree","id",packageName));
        contentText = (TextView)findViewById(activity.getResources().getIdentifier("union_tv_xieyi_content","id",packageName));
        agreeButton.setOnClickListener(this);
        disagreeButton.setOnClickListener(this);
        // All three agreement JSON objects must be non-null, since optString is called on each
        // without a check.
        String content = agreeBean.getContent();
        String urlContent = agreeBean.getUrlContent(); // 内容（包含协议）
        JSONObject userAgreement = agreeBean.getUserAgreement(); // 用户协议JSON
        JSONObject privacyAgreement = agreeBean.getPrivacyAgreement(); // 隐私协议JSON
        JSONObject childrenAgreement = agreeBean.getChildrenAgreement(); // 儿童协议JSON
        // optString returns an empty string when a key is missing, so a missing name or url never
        // throws here.
        String userAgreementName = userAgreement.optString("name"); // 用户协议
        String area_xieyi = userAgreement.optString("area"); // 用户协议区域
        String userAgreementUrl = userAgreement.optString("url"); // 用户协议链接
        LogUtil.e("area_xieyi:"+area_xieyi);
        String privacyAgreementName = privacyAgreement.optString("name"); // 隐私协议
        String area_yinsi = privacyAgreement.optString("area"); // 隐私协议区域
        String privacyAgreementUrl = privacyAgreement.optString("url"); // 隐私协议链接
        LogUtil.e("area_yinsi:"+area_yinsi);
        String childrenAgreementName = childrenAgreement.optString("name"); // 儿童协议
        String area_ertongyinsi = childrenAgreement.optString("area"); // 儿童协议区域
        String childrenAgreementUrl = childrenAgreement.optString("url"); // 儿童协议链接
        LogUtil.e("area_ertongyinsi:"+area_ertongyinsi);
        // An area string that does not occur in urlContent gets no link (setSpan rejects a start
        // of -1). If an area appears twice, only its first occurrence becomes a link.
        int userAgreementIndex = indexOfText(urlContent, area_xieyi);
        int privacyAgreementIndex = indexOfText(urlContent, area_yinsi);
        int childrenAgreementIndex = indexOfText(urlContent, area_ertongyinsi);
        LogUtil.e("indexOf:"+userAgreementIndex);
        LogUtil.e("indexOf1:"+privacyAgreementIndex);
        LogUtil.e("indexOf2:"+childrenAgreementIndex);
        // Each span covers its area text inside urlContent. For example, with "Read User Terms and
        // Privacy" and area "User Terms", the index is 5 and the span runs from 5 to 15.
        SpannableString spannableString = new SpannableString(urlContent);
        if (userAgreementIndex >= 0) {
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the link from growing over text inserted at either
            // edge.
            spannableString.setSpan(new AgreementSpan(userAgreementUrl, userAgreementName), userAgreementIndex, area_xieyi.length()+userAgreementIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (privacyAgreementIndex >= 0) {
            spannableString.setSpan(new AgreementSpan(privacyAgreementUrl, privacyAgreementName), privacyAgreementIndex, area_yinsi.length()+privacyAgreementIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (childrenAgreementIndex >= 0) {
            spannableString.setSpan(new AgreementSpan(childrenAgreementUrl, childrenAgreementName), childrenAgreementIndex, area_ertongyinsi.length()+childrenAgreementIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Only agreementText carries links; the main content is shown as plain text.
        contentText.setText(content);
        agreementText.setText(spannableString);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Link for one agreement. It keeps the page url and the title that are handed to the web
     * dialog when the link is tapped.
     */
    private class AgreementSpan extends ClickableSpan {
        String url;
        String name;

        public AgreementSpan(String url, String name) {
            this.url = url;
            this.name = name;
        }

        @Override
        public void onClick(View widget) {
            // Closing the earlier dialog before a new one is assigned keeps at most one agreement
            // page on screen.
            if (webDialog != null && webDialog.isShowing()) {
                webDialog.dismiss();
            }
            webDialog = new WebAgreementDialog(activity, url,name);
            webDialog.show();
        }


        @Override
        public void updateDrawState(TextPaint ds) {
            // super is not called, so the link keeps no underline or theme link colour; it is only
            // drawn red.
            ds.setColor(Color.RED);
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // FLAG_FULLSCREEN is set on every focus change, focused or not.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int flag = 0;
        // Immersive sticky mode exists from KitKat on, so older devices get only the window
        // fullscreen flag.
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            // 底部导航栏隐藏切换处理
            getWindow().getDecorView().setSystemUiVisibility(flag);
        }
    }
}
