package com.sysavik.zyzlm.yx15.resources;

public final class R {
    private R() {
    }

    public static final class xml {
        private xml() {
        }

        public static final int network_security_config = 2131558401;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static final int ic_launcher = 2131296256;
        public static final int ic_launcher_background = 2131296257;
        public static final int ic_launcher_foreground = 2131296258;
        public static final int ic_launcher_round = 2131296259;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int ic_launcher_background = 2131034123;
        public static final int ic_launcher_foreground = 2131034124;
    }

    public static final class color {
        private color() {
        }

        public static final int colorAccent = 2130903043;
        public static final int colorPrimary = 2130903045;
        public static final int colorPrimaryDark = 2130903046;
    }
}
