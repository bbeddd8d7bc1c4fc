/*
 * Same typed accessors as SPHelper, but on a separate preferences file, so keys here never collide
 * with keys in the settings file. Static methods are hidden, not overridden:
 * SPHelperTemp.getInstance() returns this file, while SPHelper.getInstance() still returns the
 * main one.
 */
package com.torbedor.iReader.DB;

/**
 * 临时数据（推送、启动间隔等），与 SPHelper 分开存放
 */
public class SPHelperTemp extends SPHelper {

    private static SPHelperTemp instance;

    private SPHelperTemp() {
        super("com.torbedor.iReader_temp");
    }

    public static SPHelperTemp getInstance() {
        if (instance == null) {
            instance = new SPHelperTemp();
        }
        return instance;
    }
}
