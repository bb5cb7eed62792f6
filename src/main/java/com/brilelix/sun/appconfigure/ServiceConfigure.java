/*
 * Picks an icon for a service title by scanning KEYS in order and returning the drawable at the
 * same index for the first key the title contains. A null title or no match yields the default
 * icon. KEYS and IMGS must stay the same length and in matching order.
 */
package com.brilelix.sun.appconfigure;

import cn.brilelix.statecouncil.R;

/**
 * 根据服务标题配置图标
 */
public class ServiceConfigure {
    private static final String[] KEYS = {"社保", "教育", "医疗", "户籍", "交通"};
    private static final int[] IMGS = {R.drawable.ic_service_1, R.drawable.ic_service_2,
            R.drawable.ic_service_3, R.drawable.ic_service_4, R.drawable.ic_service_5};

    public static int getImgRes(String title) {
        for (int i = 0; i < KEYS.length; i++) {
            if (title != null && title.contains(KEYS[i])) {
                return IMGS[i];
            }
        }
        return R.drawable.ic_service_default;
    }
}
