// Stand-in for the Baidu location SDK (com.baidu.location), written for this project: receives the fixes.
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
