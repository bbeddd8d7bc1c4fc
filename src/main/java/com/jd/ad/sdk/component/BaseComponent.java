package com.jd.ad.sdk.component;

import android.content.Context;
import android.support.annotation.NonNull;

import com.jd.ad.sdk.module.ModuleContext;
import com.jd.ad.sdk.module.ModuleRegistry;

/**
 * 向调用者暴露接口的Component的基类
 *
 * {@link Registrable} 子类可通过{@link #register(Context, ModuleContext
 * , ModuleRegistry)}变更注册信息，默认不做任何处理。
 *
 */

public abstract class BaseComponent implements Registrable {
    /**
     * 创建需要的对象，或装饰传入的对象
     * @param context 上下文，初始化或者获取某些对象
     * @param moduleContext 已经存在的数据结构，用于数据查询
     * @param registry 可供注册的数据结构，用于数据变更
     */
    @Override
    public void register(@NonNull Context context, @NonNull ModuleContext moduleContext, @NonNull ModuleRegistry registry) {

    }
}
