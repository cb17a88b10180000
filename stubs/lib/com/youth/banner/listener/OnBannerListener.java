// Stand-in for the library com.youth.banner:banner 1.x (com.youth.banner), written for this project.
package com.youth.banner.listener;

/** Hears a tap on a banner page; position is the index in the list given to setImages. */
public interface OnBannerListener {

    void OnBannerClick(int position);
}
