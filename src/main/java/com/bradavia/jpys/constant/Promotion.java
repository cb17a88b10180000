package com.bradavia.jpys.constant;

import com.bradavia.jpys.bean.Supplier;

import java.util.ArrayList;

/**
 * 促销与供应商缓存。
 */
public class Promotion {

    public static ArrayList<Supplier> suppliers = new ArrayList<>();
}
