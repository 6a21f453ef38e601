package com.manuelpeinado.imagelayout;

public final class R {
    public static final class attr {
        public static final int fit = 2130772027;
        public static final int image = 2130772024;
        public static final int imageHeight = 2130772026;
        public static final int imageWidth = 2130772025;
        public static final int layout_bottom = 2130772037;
        public static final int layout_centerX = 2130772032;
        public static final int layout_centerY = 2130772033;
        public static final int layout_height = 2130772029;
        public static final int layout_left = 2130772034;
        public static final int layout_maxHeight = 2130772031;
        public static final int layout_maxWidth = 2130772030;
        public static final int layout_right = 2130772036;
        public static final int layout_top = 2130772035;
        public static final int layout_width = 2130772028;
    }

    public static final class id {
        public static final int auto = 2131492887;
        public static final int both = 2131492888;
        public static final int horizontal = 2131492889;
        public static final int vertical = 2131492890;
    }

    public static final class styleable {
        public static final int[] ImageLayout = {android.R.attr.gravity, R.attr.image, R.attr.imageWidth, R.attr.imageHeight, R.attr.fit};

        // aapt resource value: {2130772028,2130772029,2130772030,2130772031,2130772032,2130772033,2130772034,2130772035,2130772036,2130772037}
        public static final int[] ImageLayout_Layout = {R.attr.layout_width, R.attr.layout_height, R.attr.layout_maxWidth,
                R.attr.layout_maxHeight, R.attr.layout_centerX, R.attr.layout_centerY, R.attr.layout_left,
                R.attr.layout_top, R.attr.layout_right, R.attr.layout_bottom};

        // aapt resource value: 9
        public static final int ImageLayout_Layout_layout_bottom = 9;

        // aapt resource value: 4
        public static final int ImageLayout_Layout_layout_centerX = 4;

        // aapt resource value: 5
        public static final int ImageLayout_Layout_layout_centerY = 5;

        // aapt resource value: 1
        public static final int ImageLayout_Layout_layout_height = 1;

        // aapt resource value: 6
        public static final int ImageLayout_Layout_layout_left = 6;

        // aapt resource value: 3
        public static final int ImageLayout_Layout_layout_maxHeight = 3;

        // aapt resource value: 2
        public static final int ImageLayout_Layout_layout_maxWidth = 2;

        // aapt resource value: 8
        public static final int ImageLayout_Layout_layout_right = 8;

        // aapt resource value: 7
        public static final int ImageLayout_Layout_layout_top = 7;

        // aapt resource value: 0
        public static final int ImageLayout_Layout_layout_width = 0;

        // aapt resource value: 0
        public static final int ImageLayout_android_gravity = 0;

        // aapt resource value: 4
        public static final int ImageLayout_fit = 4;

        // aapt resource value: 1
        public static final int ImageLayout_image = 1;

        // aapt resource value: 3
        public static final int ImageLayout_imageHeight = 3;

        // aapt resource value: 2
        public static final int ImageLayout_imageWidth = 2;
    }
}
