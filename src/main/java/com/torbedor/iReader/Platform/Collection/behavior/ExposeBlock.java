/*
 * Mutable holder for one exposed block's id, name, type and position, all stored as strings.
 */
package com.torbedor.iReader.Platform.Collection.behavior;

/**
 * 曝光区块
 */
public class ExposeBlock {
    public String id;
    public String name;
    public String type;
    public String pos;
}
