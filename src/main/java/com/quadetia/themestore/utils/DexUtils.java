package com.quadetia.themestore.utils;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

import dalvik.system.BaseDexClassLoader;
import dalvik.system.DexClassLoader;

public class DexUtils {
    /**
     * Loads the dex and puts its elements before the app class loader's own, so its classes win.
     * Throws when the class loaders are not dex class loaders or the reflection fails.
     */
    public static void injectDexAtFirst(String dexPath, String optimizedDir, String libPath) throws Exception {
        ClassLoader appLoader = DexUtils.class.getClassLoader();
        DexClassLoader dexLoader = new DexClassLoader(dexPath, optimizedDir, libPath, appLoader);
        Field pathListField = BaseDexClassLoader.class.getDeclaredField("pathList");
        pathListField.setAccessible(true);
        Object appPathList = pathListField.get(appLoader);
        Field elementsField = appPathList.getClass().getDeclaredField("dexElements");
        elementsField.setAccessible(true);
        Object newElements = elementsField.get(pathListField.get(dexLoader));
        Object oldElements = elementsField.get(appPathList);
        int newLength = Array.getLength(newElements);
        int oldLength = Array.getLength(oldElements);
        Object all = Array.newInstance(oldElements.getClass().getComponentType(), newLength + oldLength);
        System.arraycopy(newElements, 0, all, 0, newLength);
        System.arraycopy(oldElements, 0, all, newLength, oldLength);
        elementsField.set(appPathList, all);
    }
}
