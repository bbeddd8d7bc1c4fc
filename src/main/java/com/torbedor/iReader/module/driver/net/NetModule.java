/*
 * Implements IModule for l8.NetBinder: each getBinder call returns a fresh binder, dependency and
 * getEnterName answer null rather than an empty value, and attach and dettach are empty.
 */
package com.torbedor.iReader.module.driver.net;

import java.util.ArrayList;

public class NetModule implements com.torbedor.iReader.module.idriver.IModule<l8.NetBinder> {

    public NetModule() {
    }

    @Override
    public l8.NetBinder getBinder() {
        return new l8.NetBinder();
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
