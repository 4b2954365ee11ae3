/*
 * Account login dialog. It prefills saved credentials, sizes itself from screen metrics at show
 * time, and scales text sizes by a ratio derived from that size. The arrow toggles a drop-down
 * PopupWindow anchored under the account frame. Its adapter lists saved logins newest first;
 * tapping a row fills both fields, and a row can be deleted after confirmation. Login checks the
 * account and password locally, then sends them as JSON to NetworkManager. Results reach
 * UnionSdkManager through the Func callback after the dialog has closed.
 */
package com.veldanix.unionSdk.union.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veldanix.unionSdk.union.UnionSDKTools;
import com.veldanix.unionSdk.union.UnionSdkManager;
import com.veldanix.unionSdk.union.callback.UnionCallBackManager;
import com.veldanix.unionSdk.union.interfaces.Func;
import com.veldanix.unionSdk.union.log.LogUtil;
import com.veldanix.unionSdk.union.manager.NetworkManager;
import com.veldanix.unionSdk.union.token.UnionToken;
import com.veldanix.unionSdk.union.utils.DeviceUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginDialog extends Dialog implements View.OnClickListener{
    /**
     * Only a Context is required even though the field is named activity; it resolves resources
     * and builds the popup and alert views.
     */
    private Context activity;
    private ImageView closeButton, arrowButton; // 关闭按钮
    private Button loginButton; // 登录按钮
    private EditText accountEdit, passwordEdit; //账号，密码输入框
    private FrameLayout accountFrame; // 连接登录输入框和弹出窗口
    /**
     * Filled from stored values in onCreate and overwritten with the trimmed field text on each
     * login tap.
     */
    private String account = "", password = "";
    /**
     * Stays 0 until show() computes it, so scale() returns 0 for any call made before the dialog
     * is shown.
     */
    protected float sizeRatio;
    private PopupWindow accountPopup;
    /**
     * Read by the adapter through the outer instance. onCreate points it at UnionSdkManager's
     * list, and each showAccountPopup call replaces it with DeviceUtils.loadLoginList.
     */
    private ArrayList<LoginInfo> accounts;
    private LoginAccountAdapter accountAdapter;
    private ListView accountListView;
    /**
     * Tracks visibility apart from whether accountPopup exists, so a built but hidden popup can be
     * shown again without rebuilding it.
     */
    private boolean popupShowing = false;
    private int dialogWidth, dialogHeight;

    public LoginDialog(Context activity) {
        super(activity);
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        this.activity = activity;
    }
    /**
     * Overwritten by every buildItemLayout call; getView copies them into its holder straight
     * after building, before another row can replace them.
     */
    private TextView itemText; // 账号
    private LinearLayout deleteContainer; // 删除图标

    /**
     * Builds one drop-down row: a blank gap, the account text and a delete icon, weighted 1 : 8 :
     * 2 across the row width.
     */
    private LinearLayout buildItemLayout(Context context, EditText usernameEdit) {


        LinearLayout itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(LinearLayout.HORIZONTAL);

        //账号窗口布局
        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setOrientation(LinearLayout.VERTICAL);
        textLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        itemText = new TextView(context);
        itemText.setTextColor(0xc0000000);
        itemText.setTextSize(scale(8));// 设置字体大小
        textLayout.addView(itemText);


        //删除按图标布局
        deleteContainer = new LinearLayout(context);
        deleteContainer.setOrientation(LinearLayout.VERTICAL);
        deleteContainer.setGravity(Gravity.CENTER);
        deleteContainer.setWeightSum(4);
        ImageView deleteImage = new ImageView(context);
        Bitmap close = BitmapFactory.decodeResource(activity.getResources(), activity.getResources().getIdentifier("yw_unionsdk_ic_close","drawable",activity.getPackageName()));
        deleteImage.setImageBitmap(close);
        deleteImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Weight 2 of the container's weightSum of 4 gives the icon half the container height.
        deleteContainer.addView(deleteImage, createHeightParams(2));

        //创建空白占位的布局
        View blanketView = new View(context);


        itemLayout.addView(blanketView, createWidthParams(1)); //按 LoginDialog 宽度比例来创建空间，按 1 比例
        itemLayout.addView(textLayout, createWidthParams(8)); //按 LoginDialog 宽度比例来创建空间，按 8 比例
        // The delete area's height follows the account field's current height. A 100 px field
        // gives 90 px, and a field not yet laid out gives 0.
        LinearLayout.LayoutParams diliverParams = new LinearLayout.LayoutParams(0, (int) (usernameEdit.getHeight() * 0.9), 2); //按 getHeight()*0.9 像素值创建空间 ，权重分配比例为 2
        itemLayout.addView(deleteContainer, diliverParams);
        return itemLayout;
    }

    //账号窗口消失
    private void dismissAccountPopup() {
        // accountPopup is cleared so the next showAccountPopup builds a fresh popup, while the
        // existing adapter is reused.
        if (popupShowing && null != accountPopup) {
            accountPopup.dismiss();
            accountPopup = null;
            popupShowing = false;
        }
    }

    //转换DialogSize
    protected float scale(float value) {
        // Multiplies by sizeRatio. With a ratio of 1.27, scale(10) gives a text size of 12.7.
        return value * sizeRatio;
    }

    //展示账号MiniPopup
    public void showAccountPopup(EditText usernameEdit, EditText passwordEdit) {
        // The saved list is reloaded on every arrow tap, so deletions and new logins show up the
        // next time the popup opens.
        accounts = DeviceUtils.loadLoginList(activity);

        // With no saved accounts nothing opens; the tap is only logged.
        if (null == accounts || accounts.size() < 1) {
            LogUtil.e("clickLoginMore=====>" + accounts);
        } else {
            // Three cases: no popup yet builds and shows one; a showing popup is hidden; a hidden
            // one is shown again at the same anchor.
            if (null == accountPopup) {
                if (null == accountAdapter) {
                    // The adapter is created once and keeps the edit fields passed on that first
                    // call.
                    accountAdapter = new LoginAccountAdapter(usernameEdit, passwordEdit);
                }
                accountListView = new ListView(activity);

                //设置下拉框背景
                GradientDrawable full_shape = new GradientDrawable();
                full_shape.setColor(0xFAFFFFFF);//内部填充颜色
                //0，1左上角，2，3右上角，4，5右下角，6 7 左下角
                full_shape.setCornerRadii(new float[]{0, 0, 0, 0, 15, 15, 15, 15});
                //边框 宽度，边缘色
                full_shape.setStroke(1, 0xFFD2D2D2);

                accountListView.setBackground(full_shape);

                ColorDrawable transparentColor = new ColorDrawable(0xFFC0C3C4);
                accountListView.setDivider(transparentColor);
                accountListView.setDividerHeight(1);
                // The popup width is the account frame's width at creation time and is not updated
                // when it is shown again.
                accountPopup = new PopupWindow(accountListView, accountFrame.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
                accountListView.setAdapter(accountAdapter);

                accountPopup.setBackgroundDrawable(new ColorDrawable());
                accountPopup.setOutsideTouchable(true);
                // Drops down directly under the account frame, 1 px lower.
                accountPopup.showAsDropDown(accountFrame, 0, 1);
                popupShowing = true;

            } else if (popupShowing) {
                accountPopup.dismiss();
                popupShowing = false;
            } else if (!popupShowing) {
                accountPopup.showAsDropDown(accountFrame, 0, 1);
                popupShowing = true;
            }
        }
    }

    //检验账号合法性
    public boolean checkAccount(final String acc) {
        // Only null, empty and fewer than 4 characters are rejected here; "abc" fails and "abcd"
        // passes.
        if (TextUtils.isEmpty(acc) || acc.length() < 4) {
            UnionSdkManager.getInstance().showToast("账号应为4–20个数字，字母或下划线");
            return false;
        }
        return true;
    }

    protected LinearLayout.LayoutParams createWidthParams(float weigh) {
        // A width of 0 with a weight makes LinearLayout split horizontal space by weight alone.
        return new LinearLayout.LayoutParams(0, FrameLayout.LayoutParams.MATCH_PARENT, weigh);
    }

    //检验密码合法性
    public boolean checkPassword(final String pass) {
        // Returns true only for 6 or more characters. "abc12" shows the length toast and returns
        // false.
        if (TextUtils.isEmpty(pass)) {
            UnionSdkManager.getInstance().showToast("密码不能为空");
        } else if (pass.length() < 6) {
            UnionSdkManager.getInstance().showToast("密码应至少为6个字符，区分大小写");
        } else {
            //登录
            return true;
        }
        return false;
    }

    protected LinearLayout.LayoutParams createHeightParams(float weigh) {
        return new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                0, weigh);
    }


    //Dialog点击事件
    public void onClick(View v){
        // No action in this branch; control falls through to dismiss() at the end.
        if(v == closeButton){
            //退出
        }else if(v == arrowButton){
            LogUtil.d("clickLoginMore");
            // return keeps the dialog open while the drop-down toggles.
            showAccountPopup(accountEdit, passwordEdit);
            return;
        }
        else if(v == loginButton){//登录
            // Trimming means leading or trailing spaces never count toward the length checks or
            // reach the server.
            account = accountEdit.getText().toString().trim();
            password = passwordEdit.getText().toString().trim();
            //检验账号密码合法性
            if (this.checkAccount(account) && this.checkPassword(password)) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("user",account);
                    jsonObject.put("pwd",password);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The flag is set before the request so it is already on when the sign-in
                // callbacks run.
                UnionSdkManager.getInstance().setCpSignInEnabled(true);
                //监听账号密码验证回调
                NetworkManager.getInstance().signInWithCredentials(
                        activity,
                        jsonObject.toString(),
                        new Func<UnionToken>() {
                            @Override
                            public void onSuccess(UnionToken result) {
                                UnionSdkManager.getInstance().handleSignInResult(result);
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                // With the check flag "1" the server's code is forwarded
                                // unchanged. Otherwise the callback gets -130, and on channel "1"
                                // the channel SDK also signs out. Neither path runs without a
                                // sign-in callback.
                                if ("1".equals(UnionSdkManager.getInstance().getCheckAccountPwd())) {
                                    if (UnionCallBackManager.getSignInCallback()!= null ) {
                                        UnionSdkManager.getInstance().callbackFailure(UnionCallBackManager.getSignInCallback(), code, msg);
                                    }
                                }else{
                                    LogUtil.e("验证失败=====>"+msg);
                                    if (UnionCallBackManager.getSignInCallback()!= null ) {
                                        UnionSdkManager.getInstance().callbackFailure(UnionCallBackManager.getSignInCallback(), -130, msg);
                                        if(UnionSdkManager.getInstance().getChannelId().equals("1")){
                                            UnionSdkManager.getInstance().getChannelSdk().signOut();
                                        }
                                    }
                                }
                            }
                        }
            );
        } else {
            // The toast says what is wrong; the dialog stays open for another try.
            return;
        }
        }
        else {
            return;
        }
        // Reached by the close button and by login once the checks have passed. Sign-in results
        // arrive through the callbacks after the dialog is gone.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
		final String packageName =activity.getPackageName();
        // All views are looked up by resource name in the host package, so these ids must exist in
        // the app's layout.
        setContentView(activity.getResources().getIdentifier("yx_union_dialog_login","layout",packageName));
        closeButton = (ImageView)findViewById(activity.getResources().getIdentifier("yx_union_sdk_login_close","id",packageName));
        arrowButton = (ImageView)findViewById(activity.getResources().getIdentifier("yx_union_sdk_login_arrow","id",packageName));
        loginButton = (Button)findViewById(activity.getResources().getIdentifier("yx_union_sdk_login_enter","id",packageName));
        accountEdit = (EditText)findViewById(activity.getResources().getIdentifier("yx_union_sdk_login_et_account","id",packageName));
        passwordEdit = (EditText)findViewById(activity.getResources().getIdentifier("yx_union_sdk_login_et_password","id",packageName));
        accountFrame = (FrameLayout)findViewById(activity.getResources().getIdentifier("yw_union_fl_acc","id",packageName));
        // TYPE_CLASS_TEXT combined with the password variation masks the typed characters.
        passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
        // Stored user and password prefill the fields; the plain hints appear only for values that
        // are empty.
        this.account = UnionSDKTools.getStringKeyForValue(this.activity, "user");
        this.password = UnionSDKTools.getStringKeyForValue(this.activity, "pwd");
        accountEdit.setText(account);
        if(TextUtils.isEmpty(account)){
            accountEdit.setHint("请输入您的账号");
        }
        passwordEdit.setText(password);
        if(TextUtils.isEmpty(password)){
            passwordEdit.setHint("请输入您的密码");
        }
        closeButton.setOnClickListener(this);
        arrowButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        // UnionSdkManager.loginInfoList must be non-null here, because size() is called on it
        // directly.
        accounts = UnionSdkManager.getInstance().loginInfoList;

        if (accounts.size()>0) {
            // The last entry is treated as the latest login. Its user name replaces the account
            // hint, even when a stored account is already filled in.
            LoginInfo acc = accounts.get(accounts.size() - 1);
            if (!TextUtils.isEmpty(acc.getU())) {
                accountEdit.setHint(acc.getU());
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // FLAG_FULLSCREEN is reapplied on every focus change.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        int flag = 0;
        // Immersive flags are set only while focused and from KitKat on, so the bars are hidden
        // again after alerts or the popup return focus.
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            // 底部导航栏隐藏切换处理
            this.getWindow().getDecorView().setSystemUiVisibility(flag);
        }
    }

    @Override
    public void show() {
        // super.show() runs onCreate on first show, so accountEdit and passwordEdit exist before
        // their text sizes are set below.
        super.show();
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        // Landscape: 70% of screen height, with width 1.2 times that; 1080 px high gives 756 by
        // 907. Portrait: a square of 80% of screen width; 1080 px wide gives 864 by 864.
        boolean landscape = activity.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        if(landscape){//横屏
            this.dialogHeight = (int)(dm.heightPixels * 0.7);
            this.dialogWidth = (int)(this.dialogHeight * 1.2);
        }else{//竖屏
            this.dialogWidth = (int)(dm.widthPixels * 0.8);
            this.dialogHeight = this.dialogWidth;
        }
        // The window diagonal in inches, halved. An 864 by 864 window is about 1221.9 px across;
        // divided by 480 dpi and by 2, that gives about 1.27.
        sizeRatio = (float)Math.sqrt(dialogWidth * dialogWidth + dialogHeight * dialogHeight) / (float)dm.densityDpi / 2.0f;
        LogUtil.e("LoginDialog:"+"dialogWidth = "+dialogWidth+" , dialogHeight = "+dialogHeight+" , sizeRatio = "+sizeRatio);
        accountEdit.setTextSize(scale(10));// 设置字体大小
        passwordEdit.setTextSize(scale(10));// 设置字体大小
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = dialogWidth;
        layoutParams.height = dialogHeight;
        // Window size is applied after the dialog is shown, so the computed width and height
        // replace the layout's own size.
        getWindow().setAttributes(layoutParams);
    }
    /**
     * Lists the saved logins in reverse order. It reads the outer accounts field on each call, so
     * replacing that list changes what the next redraw shows.
     */
    class LoginAccountAdapter extends BaseAdapter {
        private EditText usernameEdit, passwordEdit;

        public LoginAccountAdapter(EditText usernameEdit, EditText passwordEdit) {
            this.usernameEdit = usernameEdit;
            this.passwordEdit = passwordEdit;
        }

        public int getCount() {
            // A null list counts as zero rows.
            return null == accounts ? 0 : accounts.size();
        }

        public Object getItem(int item) {
            // Returns the position itself rather than a LoginInfo, so callers must look the
            // account up in accounts.
            return item;
        }

        public long getItemId(int id) {
            return id;
        }

        public View getView(int position, View view, ViewGroup parent) {
            LoginViewHolder holder = null;
            // New rows get a holder from the fields that buildItemLayout just set. Recycled rows
            // reuse the holder stored in their tag.
            if (null == view) {
                holder = new LoginViewHolder();
                view = buildItemLayout(activity, usernameEdit);
                holder.container = deleteContainer;
                holder.nameText = itemText;
                view.setTag(holder);
            } else {
                holder = (LoginViewHolder) view.getTag();
            }
            if (null != holder) {

                // Rows are read from the end of the list. With 3 accounts, position 0 shows index
                // 2 and position 2 shows index 0.
                final int sizeAccounts = accounts.size() -1;
                if(accounts.get(sizeAccounts-position) == null) return null;
                final String account = accounts.get(sizeAccounts-position).getU();
                final String password = accounts.get(sizeAccounts-position).getP();
                view.setId(position);
                holder.setItemId(position);
                holder.nameText.setText(account);

                holder.nameText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener captures this row's account and password, so a recycled
                        // view gets new listeners on each bind.
                        usernameEdit.setText(account);
                        passwordEdit.setText(password);
                        dismissAccountPopup();

                    }
                });

                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion happens only after the confirm button in a separate alert;
                        // cancel leaves the list as it is.
                        new AlertDialog.Builder(activity).setMessage("您确定要删除： " + account + "的账号信息吗？").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                DeviceUtils.removeLoginInfo(activity, accounts, account);
                                // Emptiness is checked on the same list passed to removeLoginInfo.
                                // An empty list closes the popup; otherwise the rows are redrawn.
                                if(accounts.isEmpty()){
                                    dismissAccountPopup();
                                }else{
                                    accountAdapter.notifyDataSetChanged();
                                }
                            }
                        }).setNegativeButton("取消", null).create().show();
                    }
                });
            }
            return view;
        }

        class LoginViewHolder {
            public TextView nameText;
            public LinearLayout container;

            /**
             * The row position is set as the id of both the delete container and the shared
             * account field.
             */
            void setItemId(int id) {
                container.setId(id);
                usernameEdit.setId(id);
            }
        }
    }
}
