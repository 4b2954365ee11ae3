package com.garrivo.mobygamesdk;

public final class R {
    private R() {}

    public static final class id {
        private id() {}

        public static final int left = 2131099678;
        public static final int right = 2131099687;
        public static final int bottom = 2131099658;
        public static final int end = 2131099668;
        public static final int start = 2131099692;
        public static final int top = 2131099704;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 2131361799;

        public static final int action_login = 2131361793;
        public static final int action_register = 2131361794;
        public static final int appName = 2131361798;
        public static final int back = 2131361802;
        public static final int bind_and_login = 2131361803;
        public static final int bind_email_or_phone = 2131361804;
        public static final int functionnotopened = 2131361827;
        public static final int commit_and_login = 2131361805;
        public static final int desc = 2131361806;
        public static final int err_1001 = 2131361807;
        public static final int err_1002 = 2131361808;
        public static final int err_1003 = 2131361809;
        public static final int err_1008 = 2131361810;
        public static final int err_1009 = 2131361811;
        public static final int err_1010 = 2131361812;
        public static final int err_1011 = 2131361813;
        public static final int err_1012 = 2131361814;
        public static final int err_1013 = 2131361815;
        public static final int err_1014 = 2131361816;
        public static final int err_1015 = 2131361817;
        public static final int err_1016 = 2131361818;
        public static final int err_1017 = 2131361819;
        public static final int free_get_code = 2131361826;
        public static final int get_identifying_code = 2131361829;
        public static final int get_phone_code = 2131361830;
        public static final int input_bind_phone_or_mail = 2131361832;
        public static final int input_bind_phonemail = 2131361833;
        public static final int input_phone_number = 2131361834;
        public static final int input_your_username = 2131361835;
        public static final int inputpwd = 2131361836;
        public static final int kefu_phone = 2131361838;
        public static final int kefu_qq = 2131361839;
        public static final int lblLoading = 2131361840;
        public static final int lblLoginSucc = 2131361841;
        public static final int levelto_user = 2131361842;
        public static final int login = 2131361843;
        public static final int login_successed = 2131361844;
        public static final int model_guest = 2131361856;
        public static final int model_login = 2131361857;
        public static final int new_user_register = 2131361858;
        public static final int next_step = 2131361859;
        public static final int no_bind_desc = 2131361860;
        public static final int no_continue = 2131361861;
        public static final int nulldesc = 2131361862;
        public static final int ok = 2131361863;
        public static final int other_question_please_todo = 2131361864;
        public static final int pay_goods_name = 2131361865;
        public static final int pay_goods_price = 2131361866;
        public static final int privateDesc = 2131361873;
        public static final int privateKey = 2131361874;
        public static final int paysucc = 2131361868;
        public static final int phone_register = 2131361869;
        public static final int phone_register2_desc = 2131361870;
        public static final int phone_register_desc = 2131361871;
        public static final int please_input_phone_code = 2131361872;
        public static final int quick_start = 2131361875;
        public static final int quickstart_desc = 2131361876;
        public static final int register = 2131361877;
        public static final int resend = 2131361878;
        public static final int switchaccount = 2131361880;
        public static final int time_count_format = 2131361881;
        public static final int user_bind_phonemail = 2131361882;
        public static final int user_register = 2131361883;
        public static final int username = 2131361884;
        public static final int userpassport = 2131361885;
        public static final int word_forget_password = 2131361886;
        public static final int word_forget_user = 2131361887;
    }

    public static final class style {
        private style() {}

        public static final int ActionSheetDialogStyle = 2131427328;
        public static final int AppBaseTheme = 2131427329;
        public static final int AppTheme = 2131427330;
        public static final int LoginTheme = 2131427333;
        public static final int TopUserInfoTheme = 2131427344;
    }

    public static final class color {
        private color() {}

        public static final int colorAccent = 2130903043;
        public static final int colorPrimary = 2130903045;
        public static final int colorPrimaryDark = 2130903046;
    }
}
