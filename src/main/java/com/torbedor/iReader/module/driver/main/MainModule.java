/*
 * Plugs into the module driver through IModule: getBinder creates a new k8.MainBinder on every
 * call, dependency and getEnterName return null, and attach and dettach do nothing.
 */
package com.torbedor.iReader.module.driver.main;

import java.util.ArrayList;

public class MainModule implements com.torbedor.iReader.module.idriver.IModule<k8.MainBinder> {
    public MainModule() {
    }

    @Override
    public k8.MainBinder getBinder() {
        return new k8.MainBinder();
    }

    @Override
    public ArrayList<String> dependency() {
        return null;
    }

    @Override
    public String getEnterName(String module) {
        return null;
    }

    @Override
    public void attach() {

    }

    @Override
    public void dettach() {

    }
}
