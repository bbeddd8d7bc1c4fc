/*
 * Base for components that can be switched off and configured before use: it keeps the inherited
 * empty registration step and adds an enabled check and a builder-based setup, both empty.
 */
package com.jd.ad.sdk.component;

import android.content.Context;
import android.support.annotation.NonNull;

import com.jd.ad.sdk.module.ModuleBuilder;

/**
 * 如想构建一个组件，可通过继该子类实现组件的初始化，以及实现组件的注册事实
 *
 */

public abstract class ComponentModule extends BaseComponent implements Configurable {
    /**
     * 组件是否可用
     *
     * @return true 可用， false 不可用（默认为可用）
     */
    public boolean isEnabled() {
        return true;
    }

    /**
     * 配置自身，为之后的使用做准备
     */
    @Override
    public void initWithBuilder(@NonNull Context context, @NonNull ModuleBuilder builder) {
    }
}
