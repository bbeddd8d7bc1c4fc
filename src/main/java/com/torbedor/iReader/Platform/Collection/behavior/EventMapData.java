package com.torbedor.iReader.Platform.Collection.behavior;

import java.util.List;

/**
 * 打点数据
 */
public class EventMapData {
    public String page_type;
    public String cli_res_type;
    public String cli_res_name;
    public List<ExposeBlock> blocks;
}
