/*
 * Reads hidden fields of Android's dex class loading: a loader's pathList, that list's dexElements
 * and an element's dexFile. Each read makes the field accessible and passes any reflection failure
 * to the caller.
 */
package com.ly.core.utils;

import java.lang.reflect.Field;

/**
 * Reads the dex files behind a BaseDexClassLoader: its pathList, the list's dexElements and each
 * element's dexFile.
 */
public class ClassTool {

    public static Object getPathList(Object baseDexClassLoader) throws Exception {
        // getDeclaredField finds only fields declared by that exact class, so pathList is looked
        // up on BaseDexClassLoader itself rather than on the loader's subclass.
        return getField(baseDexClassLoader, Class.forName("dalvik.system.BaseDexClassLoader"), "pathList");
    }

    public static Object getDexElements(Object pathList) throws Exception {
        return getField(pathList, pathList.getClass(), "dexElements");
    }

    public static Object getDexFile(Object element) throws Exception {
        return getField(element, element.getClass(), "dexFile");
    }

    private static Object getField(Object obj, Class<?> cl, String fieldName) throws Exception {
        Field field = cl.getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(obj);
    }
}
