// Stand-in for the LitePal library (org.litepal), written for this project.
package org.litepal.crud.callback;

public interface SaveCallback {
    void onFinish(boolean success);
}
