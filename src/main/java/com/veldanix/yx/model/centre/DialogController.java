/*
 * Keeps one current BaseDialog, a stack of the screens it replaced, and at most one loading
 * screen, all in a lazily made singleton. show dismisses and pushes the current screen, then gives
 * the new one its parameters and shows it. showPreviousDialog pops a screen and reshows it without
 * pushing anything, so going back shrinks the stack. The typed show methods only pick the dialog
 * class and, for logout and web pages, build the parameter map. Pushed screens stay on the stack
 * until clear drops them.
 */
package com.veldanix.yx.model.centre;

import android.app.Activity;
import android.net.Uri;

import com.veldanix.yx.model.bean.Account;
import com.veldanix.yx.model.store.AccountStore;
import com.veldanix.yx.model.ui.BaseDialog;
import com.veldanix.yx.model.ui.dialog.AccountLoginDialog;
import com.veldanix.yx.model.ui.dialog.BindPhoneDialog;
import com.veldanix.yx.model.ui.dialog.BindTipDialog;
import com.veldanix.yx.model.ui.dialog.CertificationDialog;
import com.veldanix.yx.model.ui.dialog.ExitDialog;
import com.veldanix.yx.model.ui.dialog.ForgetPasswordDialog;
import com.veldanix.yx.model.ui.dialog.InitDialog;
import com.veldanix.yx.model.ui.dialog.LoadingDialog;
import com.veldanix.yx.model.ui.dialog.LogoutDialog;
import com.veldanix.yx.model.ui.dialog.OtherWayDialog;
import com.veldanix.yx.model.ui.dialog.PayTipDialog;
import com.veldanix.yx.model.ui.dialog.RealNameAgreementDialog;
import com.veldanix.yx.model.ui.dialog.RealNameDialog;
import com.veldanix.yx.model.ui.dialog.RegisterDialog;
import com.veldanix.yx.model.ui.dialog.TipDialog;
import com.veldanix.yx.model.ui.web.WebDialog;
import com.veldanix.yx.ui.dialog.AutoLoginDialog;
import com.veldanix.yx.ui.dialog.PhoneLoginDialog;
import com.veldanix.yx.ui.dialog.ResetPasswordDialog;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The screen hub: one SDK screen shows at a time; a new one replaces the current one, which goes
 * on the back stack (showPreviousDialog brings it back). The loading screen stands in for the
 * current screen while a request runs: showLoading hides it, dismissLoading closes both.
 */
public class DialogController {
    public enum SIGN_TYPE {REG, LOGIN, REG_PHONE}

    public enum DIALOG_TYPE {PAY_TIP, BINDING, FORGET, IDENTIFICATIONAGREEMENT, TIP, RESET, OTHER_WAY, EXIT}

    public enum WEB_TYPE {USER, GAME, SERVICE, GIFT, GET_PWD, USER_AGREEMENT}

    private static DialogController instance;
    private BaseDialog current;
    /**
     * Used as a stack: push adds at the head and poll takes from the head, so the most recently
     * replaced screen comes back first.
     */
    private final Deque<BaseDialog> previous = new ArrayDeque<>();
    private LoadingDialog loading;

    public static synchronized DialogController getInstance() {
        if (instance == null) {
            instance = new DialogController();
        }
        return instance;
    }

    /** Shows the given screen with its parameters in place of the current one. */
    public void show(BaseDialog dialog, Map<String, Object> params) {
        // If a loading screen had hidden the current screen, dismissLoading closes that screen and
        // sets current to null, so it is dropped rather than pushed. For example, login screen,
        // then loading, then a result screen leaves the login screen off the stack.
        dismissLoading();
        if (current != null) {
            current.dismiss();
            previous.push(current);
        }
        dialog.setOuterParams(params);
        current = dialog;
        dialog.show();
    }

    /** True while an SDK screen or the loading screen shows. */
    public boolean isShowing() {
        return current != null && current.isShowing() || loading != null && loading.isShowing();
    }

    public void showStart(Account account, Activity activity) {
        show(new InitDialog(account, activity), null);
    }

    public void showSignDialog(Activity activity, SIGN_TYPE type) {
        switch (type) {
            case LOGIN:
                show(new AccountLoginDialog(activity), null);
                break;
            case REG:
                show(new RegisterDialog(activity), null);
                break;
            case REG_PHONE:
                show(new PhoneLoginDialog(activity), null);
                break;
        }
    }

    public void autoLogin(Activity activity) {
        show(new AutoLoginDialog(activity), null);
    }

    /**
     * Each DIALOG_TYPE maps to one dialog class. For example, TIP opens BindTipDialog, not the
     * TipDialog that showMessage uses.
     */
    public void showDialog(Activity activity, DIALOG_TYPE type) {
        switch (type) {
            case PAY_TIP:
                show(new PayTipDialog(activity), null);
                break;
            case BINDING:
                show(new BindPhoneDialog(activity), null);
                break;
            case IDENTIFICATIONAGREEMENT:
                show(new RealNameAgreementDialog(activity), null);
                break;
            case TIP:
                show(new BindTipDialog(activity), null);
                break;
            case RESET:
                show(new ResetPasswordDialog(activity), null);
                break;
            case OTHER_WAY:
                show(new OtherWayDialog(activity), null);
                break;
            case EXIT:
                show(new ExitDialog(activity), null);
                break;
            case FORGET:
                show(new ForgetPasswordDialog(activity), null);
                break;
        }
    }

    /** The certification screen (name and id number); from pay, the pay goes on once it is done. */
    public void showRealNameDialog(Activity activity, boolean fromPay) {
        show(new CertificationDialog(activity, fromPay), null);
    }

    /** Asks to sign out of the current account. */
    public void showAccountDialog(Activity activity) {
        // The logout screen gets its title and text through the parameter map rather than its
        // constructor; the content carries a <br> line break for the dialog to render.
        Map<String, Object> params = new HashMap<>();
        params.put("title", "注销账号");
        params.put("content", "确定注销当前账号吗？<br>注销后下次需重新登录。");
        show(new LogoutDialog(activity), params);
    }

    public void showAfterRealName(Activity activity) {
        show(new RealNameDialog(activity), null);
    }

    /** A notice: map keys title, content, type. */
    public void showMessage(Activity activity, Map<String, Object> map) {
        show(new TipDialog(activity), map);
    }

    public void showMessage(Map<String, Object> map) {
        showMessage(CentreManager.getInstance().getActivity(), map);
    }

    public void showNotice(Activity activity, Map<String, Object> map) {
        showMessage(activity, map);
    }

    /**
     * The page of the given kind (its lower-case name under the string resource yx_web_url) for the signed-in user;
     * closing it goes back to the screen it was opened from, if any.
     */
    public void showWebDialog(Activity activity, WEB_TYPE type, String param) {
        Account session = CentreManager.getInstance().getSessionData();
        // The base address is looked up by resource name at run time. If yx_web_url is missing,
        // getIdentifier gives 0 and getString throws Resources.NotFoundException.
        String base = activity.getString(activity.getResources().getIdentifier("yx_web_url", "string", activity.getPackageName()));
        Map<String, Object> params = new HashMap<>();
        // For example, base B with GIFT gives B + "gift" followed by the query parameters param,
        // app_id, uid and token in that order; appendQueryParameter encodes each value.
        params.put("url", Uri.parse(base + type.name().toLowerCase(Locale.ROOT)).buildUpon()
                .appendQueryParameter("param", param)
                .appendQueryParameter("app_id", AccountStore.getInstance().getAppId())
                .appendQueryParameter("uid", session.uid)
                .appendQueryParameter("token", session.sessionToken).build().toString());
        // Read before show replaces current, so it records whether a screen was visible underneath
        // the page.
        params.put("back", current != null && current.isShowing());
        show(new WebDialog(activity), params);
    }

    public void showPreviousDialog(Activity activity) {
        // poll returns null on an empty stack, and then nothing changes. The current screen is
        // neither pushed nor dismissed here, so callers close it first.
        BaseDialog dialog = previous.poll();
        if (dialog != null) {
            current = dialog;
            dialog.show();
        }
    }

    public void showLoading() {
        showLoading(null);
    }

    public void showLoading(String text) {
        // Hides rather than dismisses the current screen, so dismissLoading can tell through
        // isShowing that the screen was covered and close it.
        if (current != null) {
            current.hide();
        }
        // Only the first call creates and shows the loading screen. Later calls just change its
        // text, so calling showLoading twice leaves a single loading screen.
        if (loading == null) {
            loading = new LoadingDialog(CentreManager.getInstance().getActivity());
            loading.show();
        }
        loading.setText(text);
    }

    public void dismissLoading() {
        if (loading != null) {
            loading.dismiss();
            loading = null;
            // A current screen that is still showing was not covered by loading, so it stays. One
            // hidden by showLoading is closed for good, not reshown.
            if (current != null && !current.isShowing()) {
                dismissCurrentDialog();
            }
        }
    }

    public void hideLoading() {
        dismissLoading();
    }

    /** Closes the current screen, and the loading screen standing in for it. */
    public void dismissCurrentDialog() {
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
        if (current != null) {
            current.dismiss();
            current = null;
        }
    }

    public void dismissDialog() {
        dismissCurrentDialog();
    }

    /**
     * Forgets the current screen without dismissing it, so a later show() neither dismisses nor
     * pushes it.
     */
    public void clearCurrentDialog() {
        current = null;
    }

    public void clear() {
        previous.clear();
    }

    public void clearDialogs() {
        clear();
    }

    /**
     * The stack still holds the dismissed screens afterwards, so showPreviousDialog can reshow
     * them unless clear runs first.
     */
    public void dismissAll() {
        dismissLoading();
        dismissCurrentDialog();
        for (BaseDialog dialog : previous) {
            dialog.dismiss();
        }
    }
}
