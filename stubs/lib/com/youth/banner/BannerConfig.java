// Stand-in for the library com.youth.banner:banner 1.x (com.youth.banner), written for this project.
package com.youth.banner;

/** Banner styles. */
public class BannerConfig {
    /** No page indicator. */
    public static final int NOT_INDICATOR = 0;
}
