/*
 * Groups integer constants into nested holder classes named after Android resource types (color,
 * drawable, mipmap, string, style and xml), so each entry is referenced as Resources.type.name.
 */
package com.evmevo.app;

public final class Resources {

    /**
     * The private constructors here and in every nested class keep these holders from being
     * instantiated; they exist only for their static fields.
     */
    private Resources() {}

    public static final class color {
        private color() {}
        /**
         * These fields are static but not final, so they are not compile-time constants: they are
         * read at run time rather than inlined, cannot serve as switch case labels, and any code
         * can reassign them.
         */
        public static int splashGlow = 2131100431;
        public static int splashIconBg = 2131100432;
        public static int splashIconBorder = 2131100433;
        public static int splashLeaf1 = 2131100434;
        public static int splashLeaf2 = 2131100435;
        public static int splashSurface = 2131100436;
    }

    public static final class drawable {
        private drawable() {}
        public static int android12splash = 2131230839;
        public static int background = 2131230842;
        public static int launch_background = 2131230904;
        public static int splash = 2131230978;
        public static int splash_blob_bottom = 2131230979;
        public static int splash_blob_top = 2131230980;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 2131623936;
    }

    public static final class string {
        private string() {}
        public static int firebase_database_url = 2131820640;
        public static int gcm_defaultSenderId = 2131820641;
        public static int google_api_key = 2131820645;
        public static int google_app_id = 2131820646;
        public static int google_crash_reporting_api_key = 2131820647;
        public static int google_storage_bucket = 2131820648;
        public static int project_id = 2131820759;
    }

    public static final class style {
        private style() {}
        public static int LaunchTheme = 2131886371;
        public static int NormalTheme = 2131886392;
    }

    public static final class xml {
        private xml() {}
        public static int file_paths = 2132017152;
        public static int locales_config = 2132017157;
    }
}
