/*
 * Mutable holder for one analytics record: page and clicked-resource type and name, exposed
 * blocks, and extra parameters.
 */
package com.torbedor.iReader.Platform.Collection.behavior;

import java.util.List;
import java.util.Map;

/**
 * 打点数据
 */
public class EventMapData {
    public String page_type;
    public String page_name;
    public String cli_res_type;
    public String cli_res_name;
    public List<ExposeBlock> blocks;
    /** 附加参数 */
    public Map<String, String> ext;
}
