package com.zennotec.networkinfo.wifiinfo;

import java.util.Collection;

public class CollectionUtils {

    //...True for a null or empty collection...
    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
