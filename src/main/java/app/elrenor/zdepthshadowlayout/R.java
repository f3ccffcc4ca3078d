package app.elrenor.zdepthshadowlayout;

public final class R {
    public static final class attr {
        public static final int z_depth = 2130969361;
        public static final int z_depth_animDuration = 2130969362;
        public static final int z_depth_doAnim = 2130969363;
        public static final int z_depth_padding = 2130969364;
        public static final int z_depth_paddingBottom = 2130969365;
        public static final int z_depth_paddingLeft = 2130969366;
        public static final int z_depth_paddingRight = 2130969367;
        public static final int z_depth_paddingTop = 2130969368;
        public static final int z_depth_shape = 2130969369;
    }
    public static final class styleable {
        public static final int[] ZDepthShadowLayout = {2130969361, 2130969362, 2130969363, 2130969364, 2130969365, 2130969366, 2130969367, 2130969368, 2130969369};
        public static final int ZDepthShadowLayout_z_depth = 0;
        public static final int ZDepthShadowLayout_z_depth_animDuration = 1;
        public static final int ZDepthShadowLayout_z_depth_doAnim = 2;
        public static final int ZDepthShadowLayout_z_depth_padding = 3;
        public static final int ZDepthShadowLayout_z_depth_paddingBottom = 4;
        public static final int ZDepthShadowLayout_z_depth_paddingLeft = 5;
        public static final int ZDepthShadowLayout_z_depth_paddingRight = 6;
        public static final int ZDepthShadowLayout_z_depth_paddingTop = 7;
        public static final int ZDepthShadowLayout_z_depth_shape = 8;
    }
    public static final class id {
        public static final int oval = 2131296568;
        public static final int rect = 2131296615;
        public static final int z_depth0 = 2131296763;
        public static final int z_depth1 = 2131296764;
        public static final int z_depth2 = 2131296765;
        public static final int z_depth3 = 2131296766;
        public static final int z_depth4 = 2131296767;
        public static final int z_depth5 = 2131296768;
    }
    public static final class string {
        public static final int app_name = 2131689514;
    }
}
