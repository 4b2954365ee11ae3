package org.garrivo.sdk.union;

public final class R {

    private R() {}

    public static final class anim {

        private anim() {
        }
        
        public static final int dialog_anmi = 0x7f010000;

        public static final int dialog_anmi_exit = 0x7f010001;

        public static final int yw_loginmore_popup_down = 0x7f010002;

        public static final int yw_loginmore_popup_up = 0x7f010003;

    }
    public static final class color {

        private color() {
        }
        
        public static final int black = 0x7f030001;

        public static final int black1 = 0x7f030002;

        public static final int colorAccent = 0x7f030003;

        public static final int colorPrimary = 0x7f030005;

        public static final int colorPrimaryDark = 0x7f030006;

        public static final int gray = 0x7f03000e;

        public static final int gray1 = 0x7f03000f;

        public static final int gray2 = 0x7f030010;

        public static final int main_theme_color = 0x7f030011;

        public static final int red = 0x7f030016;

        public static final int scroller = 0x7f030018;

        public static final int white = 0x7f030021;

        public static final int yellow = 0x7f030022;

    }

    public static final class drawable {

        private drawable() {
        }
        
        public static final int buoy_icon_cancel = 0x7f050003;

        public static final int buoy_icon_forum = 0x7f050004;

        public static final int buoy_icon_game = 0x7f050005;

        public static final int buoy_icon_gift = 0x7f050006;

        public static final int buoy_icon_service = 0x7f050007;

        public static final int buoy_icon_user = 0x7f050008;

        public static final int buoy_logo = 0x7f050009;

        public static final int splash_img = 0x7f05001a;

        public static final int yw_action_shape = 0x7f05001b;

        public static final int yw_back = 0x7f05001c;

        public static final int yw_btn_no = 0x7f05001d;

        public static final int yw_btn_yes = 0x7f05001e;

        public static final int yw_close_little = 0x7f05001f;

        public static final int yw_close_web = 0x7f050020;

        public static final int yw_dialog_bg = 0x7f050021;

        public static final int yw_fl_bg = 0x7f050022;

        public static final int yw_icon_back = 0x7f050023;

        public static final int yw_icon_eye_close = 0x7f050024;

        public static final int yw_icon_eye_open = 0x7f050025;

        public static final int yw_icon_lock = 0x7f050026;

        public static final int yw_icon_mail = 0x7f050027;

        public static final int yw_icon_phone = 0x7f050028;

        public static final int yw_icon_tips = 0x7f050029;

        public static final int yw_icon_user = 0x7f05002a;

        public static final int yw_loading = 0x7f05002b;

        public static final int yw_login_btn_bg = 0x7f05002c;

        public static final int yw_login_down = 0x7f05002d;

        public static final int yw_login_user_default = 0x7f05002e;

        public static final int yw_login_user_selected = 0x7f05002f;

        public static final int yw_logo = 0x7f050030;

        public static final int yw_main_bg = 0x7f050031;

        public static final int yw_pay_back = 0x7f050032;

        public static final int yw_pay_bg = 0x7f050033;

        public static final int yw_pay_btn_bg = 0x7f050034;

        public static final int yw_pay_selected = 0x7f050035;

        public static final int yw_pay_unselected = 0x7f050036;

        public static final int yw_pay_wx = 0x7f050037;

        public static final int yw_pay_zfb = 0x7f050038;

        public static final int yw_pic_back = 0x7f050039;

        public static final int yw_pic_loading = 0x7f05003a;

        public static final int yw_scroller_bg = 0x7f05003b;

        public static final int yw_selector_checkbox = 0x7f05003c;

        public static final int yw_shape_bg = 0x7f05003d;

        public static final int yw_tab_line = 0x7f05003e;

        public static final int yw_tip_bg = 0x7f05003f;

        public static final int yw_unionsdk_close = 0x7f050040;

    }

    public static final class id {

        private id() {
        }
        
        public static final int activity_splash = 0x7f060006;

        public static final int dialog_loading_view = 0x7f060013;

        public static final int rl_actionbar = 0x7f06002a;

        public static final int splash_img = 0x7f06002b;

        public static final int switchAcc = 0x7f06002e;

        public static final int text_loading = 0x7f060034;

        public static final int webview_progress = 0x7f06003a;

        public static final int wechat_pay_webview = 0x7f06003b;

        public static final int yw_agree = 0x7f06003d;

        public static final int yw_bt_agreement_tip_agree = 0x7f06003e;

        public static final int yw_bt_agreement_tip_disagree = 0x7f06003f;

        public static final int yw_bt_bind_phone_auth = 0x7f060040;

        public static final int yw_bt_bind_phone_bind = 0x7f060041;

        public static final int yw_bt_bind_tip_bind = 0x7f060042;

        public static final int yw_bt_bind_tip_ignore_always = 0x7f060043;

        public static final int yw_bt_bind_tip_ignore_now = 0x7f060044;

        public static final int yw_bt_certification_confirm = 0x7f060045;

        public static final int yw_bt_forget_auth = 0x7f060046;

        public static final int yw_bt_forget_send = 0x7f060047;

        public static final int yw_bt_login_acc_login = 0x7f060048;

        public static final int yw_bt_login_phone_auth = 0x7f060049;

        public static final int yw_bt_login_phone_login = 0x7f06004a;

        public static final int yw_bt_new_pass_confirm = 0x7f06004b;

        public static final int yw_bt_pay_content = 0x7f06004c;

        public static final int yw_bt_pay_tip_realname = 0x7f06004d;

        public static final int yw_bt_pay_title = 0x7f06004e;

        public static final int yw_bt_register_register = 0x7f06004f;

        public static final int yw_et_bind_phone_auth = 0x7f060050;

        public static final int yw_et_bind_phone_phone = 0x7f060051;

        public static final int yw_et_certification_id = 0x7f060052;

        public static final int yw_et_certification_name = 0x7f060053;

        public static final int yw_et_forget_acc = 0x7f060054;

        public static final int yw_et_forget_auth = 0x7f060055;

        public static final int yw_et_forget_other = 0x7f060056;

        public static final int yw_et_forget_phone = 0x7f060057;

        public static final int yw_et_login_acc_acc = 0x7f060058;

        public static final int yw_et_login_acc_eye = 0x7f060059;

        public static final int yw_et_login_acc_pass = 0x7f06005a;

        public static final int yw_et_login_phone_auth = 0x7f06005b;

        public static final int yw_et_login_phone_phone = 0x7f06005c;

        public static final int yw_et_new_pass_new_pass = 0x7f06005d;

        public static final int yw_et_new_pass_new_pass_ag = 0x7f06005e;

        public static final int yw_et_other_find_pass = 0x7f06005f;

        public static final int yw_et_other_hot_line = 0x7f060060;

        public static final int yw_et_other_qq = 0x7f060061;

        public static final int yw_et_other_wechat = 0x7f060062;

        public static final int yw_et_register_acc = 0x7f060063;

        public static final int yw_et_register_pass = 0x7f060064;

        public static final int yw_exit_cancel = 0x7f060065;

        public static final int yw_exit_confirm = 0x7f060066;

        public static final int yw_fl_acc = 0x7f060067;

        public static final int yw_fl_login_acc_loginMore = 0x7f060068;

        public static final int yw_iv_back = 0x7f060069;

        public static final int yw_iv_close = 0x7f06006a;

        public static final int yw_iv_loading = 0x7f06006b;

        public static final int yw_iv_login_acc_checked = 0x7f06006c;

        public static final int yw_iv_login_phone_agreement = 0x7f06006d;

        public static final int yw_iv_login_phone_checked = 0x7f06006e;

        public static final int yw_iv_new_pass_eye1 = 0x7f06006f;

        public static final int yw_iv_new_pass_eye2 = 0x7f060070;

        public static final int yw_iv_pay_tip_back = 0x7f060071;

        public static final int yw_iv_realname_agreement_back = 0x7f060072;

        public static final int yw_iv_register_checked = 0x7f060073;

        public static final int yw_ll_login_acc_acc = 0x7f060074;

        public static final int yw_ll_login_acc_phone = 0x7f060075;

        public static final int yw_ll_login_acc_register = 0x7f060076;

        public static final int yw_ll_login_phone = 0x7f060077;

        public static final int yw_ll_login_phone_acc = 0x7f060078;

        public static final int yw_ll_login_phone_register = 0x7f060079;

        public static final int yw_ll_register_acc = 0x7f06007a;

        public static final int yw_ll_register_phone = 0x7f06007b;

        public static final int yw_ll_register_register = 0x7f06007c;

        public static final int yw_loading = 0x7f06007d;

        public static final int yw_logout_tip_confirm = 0x7f06007e;

        public static final int yw_logout_tip_content = 0x7f06007f;

        public static final int yw_logout_tip_title = 0x7f060080;

        public static final int yw_pay_acc = 0x7f060081;

        public static final int yw_pay_ali_check = 0x7f060082;

        public static final int yw_pay_ali_rl = 0x7f060083;

        public static final int yw_pay_back = 0x7f060084;

        public static final int yw_pay_confirm = 0x7f060085;

        public static final int yw_pay_price = 0x7f060086;

        public static final int yw_pay_product = 0x7f060087;

        public static final int yw_pay_title = 0x7f060088;

        public static final int yw_pay_wechat_check = 0x7f060089;

        public static final int yw_pay_wechat_rl = 0x7f06008a;

        public static final int yw_progress_bar = 0x7f06008b;

        public static final int yw_realname_confirm = 0x7f06008c;

        public static final int yw_realname_content = 0x7f06008d;

        public static final int yw_realname_title = 0x7f06008e;

        public static final int yw_tip_confirm = 0x7f06008f;

        public static final int yw_tip_content = 0x7f060090;

        public static final int yw_tip_title = 0x7f060091;

        public static final int yw_tv_agreement_tip_agreement = 0x7f060092;

        public static final int yw_tv_bind_phone_back = 0x7f060093;

        public static final int yw_tv_bind_tip = 0x7f060094;

        public static final int yw_tv_certification_back = 0x7f060095;

        public static final int yw_tv_content = 0x7f060096;

        public static final int yw_tv_forget_back = 0x7f060097;

        public static final int yw_tv_login_acc_agreement = 0x7f060098;

        public static final int yw_tv_new_pass_back = 0x7f060099;

        public static final int yw_tv_other_back = 0x7f06009a;

        public static final int yw_tv_realname_agreement_content = 0x7f06009b;

        public static final int yw_tv_realname_agreement_title = 0x7f06009c;

        public static final int yw_tv_register_agreement = 0x7f06009d;

        public static final int yw_tv_title = 0x7f06009e;

        public static final int yw_tvt_login_acc_forget = 0x7f06009f;

        public static final int yw_union_fl_acc = 0x7f0600a0;

        public static final int yw_webview = 0x7f0600a1;

        public static final int yx_union_sdk_canel = 0x7f0600a2;

        public static final int yx_union_sdk_login_arrow = 0x7f0600a3;

        public static final int yx_union_sdk_login_close = 0x7f0600a4;

        public static final int yx_union_sdk_login_enter = 0x7f0600a5;

        public static final int yx_union_sdk_login_et_account = 0x7f0600a6;

        public static final int yx_union_sdk_login_et_password = 0x7f0600a7;

        public static final int yx_union_sdk_update = 0x7f0600a8;

    }

    public static final class layout {

        private layout() {
        }
        
        public static final int splash = 0x7f080011;

        public static final int yw_activity_pay = 0x7f080012;

        public static final int yw_dialog_agreement_tip = 0x7f080013;

        public static final int yw_dialog_bind_phone = 0x7f080014;

        public static final int yw_dialog_bind_tip = 0x7f080015;

        public static final int yw_dialog_certification = 0x7f080016;

        public static final int yw_dialog_exit = 0x7f080017;

        public static final int yw_dialog_forgetpass = 0x7f080018;

        public static final int yw_dialog_identification = 0x7f080019;

        public static final int yw_dialog_identification_agreement = 0x7f08001a;

        public static final int yw_dialog_loading = 0x7f08001b;

        public static final int yw_dialog_login_acc = 0x7f08001c;

        public static final int yw_dialog_logout_tip = 0x7f08001d;

        public static final int yw_dialog_newpass = 0x7f08001e;

        public static final int yw_dialog_otherway = 0x7f08001f;

        public static final int yw_dialog_pay_tip = 0x7f080020;

        public static final int yw_dialog_phone_auto = 0x7f080021;

        public static final int yw_dialog_phone_login = 0x7f080022;

        public static final int yw_dialog_register = 0x7f080023;

        public static final int yw_dialog_tip = 0x7f080024;

        public static final int yw_dialog_webview = 0x7f080025;

        public static final int yw_dialog_wx_web_pay = 0x7f080026;

        public static final int yx_union_dialog_login = 0x7f080027;

        public static final int yx_union_dialog_update = 0x7f080028;

    }

    public static final class string {

        private string() {
        }
        
        public static final int app_name = 0x7f0a0007;

        public static final int exit_message = 0x7f0a001c;

        public static final int exit_no = 0x7f0a001d;

        public static final int exit_title = 0x7f0a001e;

        public static final int exit_yes = 0x7f0a001f;

        public static final int facebook_app_id = 0x7f0a0020;

        public static final int fb_login_protocol_scheme = 0x7f0a0021;

    }

    public static final class style {

        private style() {
        }
        
        public static final int LoginMorePopupAnimation = 0x7f0b0004;

        public static final int YxCustomCheckBoxTheme = 0x7f0b0016;

        public static final int dialogWindowAnim = 0x7f0b0017;

    }
    public static final class xml {

        private xml() {
        }
        
        public static final int file_paths = 0x7f0e0000;

    }
}
