/*
 * Publishes the running Application through the static instance field and initializes LitePal in
 * onCreate, before any screen can use the database.
 */
package com.bradavia.jpys;

import android.app.Application;

import org.litepal.LitePal;

/**
 * 应用入口：保存全局 Context，初始化数据库。
 */
public class MyApplication extends Application {

    public static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LitePal.initialize(this);
    }
}
