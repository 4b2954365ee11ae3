/*
 * Offers other routes to account help. The contact views hold a QQ number, a hotline and a WeChat
 * ID; tapping one opens a QQ chat, opens the dialer, or copies to the clipboard. The find-password
 * entry opens a web dialog, and back returns to the FORGET dialog.
 */
package com.veldanix.yx.model.ui.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.veldanix.yx.model.centre.DialogController;
import com.veldanix.yx.model.ui.BaseDialog;
import com.veldanix.yx.model.utils.AppUtils;
import com.veldanix.yx.model.utils.LayoutUtils;
import com.veldanix.yx.model.utils.ResIdUtils;

public class OtherWayDialog extends BaseDialog implements View.OnClickListener{

    private Activity activity;

    public OtherWayDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

    private TextView backView;
    private TextView findPassView;
    private TextView hotLineView;
    private TextView qqView,wechatView;

    /**
     * yw_dialog_otherway
     */
    private void initViews() {
        setCanceledOnTouchOutside(false);
        setContentView(LayoutUtils.getLayout(activity, "yw_dialog_otherway"));

        backView = (TextView)findViewById(ResIdUtils.getResId("yw_tv_other_back", "id"));
        findPassView = (TextView)findViewById(ResIdUtils.getResId("yw_et_other_find_pass", "id"));
        hotLineView = (TextView)findViewById(ResIdUtils.getResId("yw_et_other_hot_line", "id"));
        qqView = (TextView)findViewById(ResIdUtils.getResId("yw_et_other_qq", "id"));
        wechatView = (TextView)findViewById(ResIdUtils.getResId("yw_et_other_wechat", "id"));

        hotLineView.setOnClickListener(this);
        qqView.setOnClickListener(this);
        wechatView.setOnClickListener(this);
        findPassView.setOnClickListener(this);

        // The back key and outside touches cannot close the dialog; leaving goes through backView,
        // which shows the FORGET dialog.
        setCancelable(false);
        backView.setOnClickListener(this);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(View v) {
        if(v == backView){

            DialogController.getInstance().showDialog(activity, DialogController.DIALOG_TYPE.FORGET);
        } else if(v == qqView){

            String qqNumber = qqView.getText().toString().trim();
            if(AppUtils.isAppInstalled(activity, "com.tencent.mobileqq")){
                Intent intent=new Intent(Intent.ACTION_VIEW,
                        Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin="+qqNumber+"&version=1"));
                activity.startActivity(intent);
            }
            else{
                Toast.makeText(activity, "本机未安装QQ应用",Toast.LENGTH_SHORT).show();
            }
        }else if(v == hotLineView){

            String phone = hotLineView.getText().toString().trim();
            // ACTION_DIAL fills the dialer with tel: plus the trimmed text and leaves placing the
            // call to the user, so no call permission is used.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:"+phone));
            activity.startActivity(intent);
        }else if(v == wechatView){

            String wechatNumber = wechatView.getText().toString().trim();
            // android.content.ClipboardManager exists from API 11, hence the Honeycomb target on
            // onClick. setText replaces whatever the clipboard held.
            ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText(wechatNumber);
            Toast.makeText(activity, "已复制"+wechatNumber+"于剪切板中！",Toast.LENGTH_SHORT).show();
        }else if(v == findPassView){

            // Opens the password-retrieval page through DialogController, with "0" as its third
            // argument.
            DialogController.getInstance().showWebDialog(activity, DialogController.WEB_TYPE.GET_PWD, "0");
        }
    }
}
