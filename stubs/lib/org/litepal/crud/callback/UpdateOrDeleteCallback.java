// Stand-in for the LitePal library (org.litepal), written for this project.
package org.litepal.crud.callback;

public interface UpdateOrDeleteCallback {
    void onFinish(int rowsAffected);
}
