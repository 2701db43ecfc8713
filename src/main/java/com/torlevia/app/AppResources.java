/*
 * Holds integer resource identifiers grouped by resource type (color, drawable, mipmap, style) in
 * nested holder classes. Private constructors keep the outer class and every group from being
 * instantiated, so the identifiers are read only through their static fields.
 */
package com.torlevia.app;

public final class AppResources {
    private AppResources() {
    }

    public static final class color {
        public static int ic_launcher_background = 2131034176;

        private color() {
        }
    }

    public static final class drawable {
        public static int ic_launcher_foreground = 2131165299;
        public static int launch_background = 2131165300;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131492864;

        private mipmap() {
        }
    }

    public static final class style {
        public static int LaunchTheme = 2131624098;
        public static int NormalTheme = 2131624099;

        private style() {
        }
    }
}
