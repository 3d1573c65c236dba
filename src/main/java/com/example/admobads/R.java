package com.example.admobads;

public final class R {
    private R() {}

    public static final class attr {
        public static final int boundaryColor = 0x7f040073;

        private attr() {}
    }

    public static final class drawable {
        public static final int lib_ad_bg = 0x7f0800bf;

        private drawable() {}
    }

    public static final class id {
        public static final int ad_stars = 0x7f0a0047;
        public static final int adaptive_banner_frame = 0x7f0a0048;
        public static final int nativeAction = 0x7f0a0164;
        public static final int nativeAd = 0x7f0a0165;
        public static final int nativeAdvertiser = 0x7f0a0166;
        public static final int nativeBody = 0x7f0a0168;
        public static final int nativeHeadline = 0x7f0a0169;
        public static final int nativeIcon = 0x7f0a016a;
        public static final int nativeMedia = 0x7f0a016b;
        public static final int nativePrice = 0x7f0a016c;
        public static final int nativeStore = 0x7f0a016d;
        public static final int shimmer_view_container = 0x7f0a01d6;

        private id() {}
    }

    public static final class layout {
        public static final int lib_banner_container = 0x7f0d0038;
        public static final int lib_banner_placeholder = 0x7f0d0039;
        public static final int lib_loading_ad = 0x7f0d003a;
        public static final int lib_native_ad_layout = 0x7f0d003b;
        public static final int lib_native_container = 0x7f0d003c;
        public static final int lib_native_placeholder = 0x7f0d003d;

        private layout() {}
    }

    public static final class styleable {
        public static final int CustomNativeAdLayout_boundaryColor = 0;
        public static final int[] CustomNativeAdLayout = { 0x7f040073 };

        private styleable() {}
    }
}
