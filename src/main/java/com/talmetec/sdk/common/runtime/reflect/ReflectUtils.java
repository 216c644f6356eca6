/*
 * Reads and writes fields and calls methods by name through reflection, turning off access checks
 * so private members can be used. Field lookup goes through findField, which tries public fields
 * first and then walks up the class hierarchy. Method lookup searches only the given class.
 */
package com.talmetec.sdk.common.runtime.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 *
 *反射工具类
 */
public class ReflectUtils {
    /**
     * 设置属性值
     */
    public static void setFieldValue(Class classType, Object tObj, String fieldName, Object value) throws IllegalAccessException, NoSuchFieldException {
        Field field = findField(classType, fieldName);
        // setAccessible lets private fields be written; for a static field, tObj is ignored and
        // may be null.
        field.setAccessible(true);
        field.set(tObj, value);
    }

    /**
     * 获取属性值
     */
    public static Object getFieldValue(Class classType, Object tObj, String fieldName) throws IllegalAccessException, NoSuchFieldException {
        Field field = findField(classType, fieldName);
        field.setAccessible(true);
        return field.get(tObj);
    }

    /**
     * 调用方法
     */
    public static Object invokeMethod(Class classType, Object tObj, String methodName, Object... args) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // When args is null, classArgs stays null, which getDeclaredMethod treats as a method with
        // no parameters.
        Class[] classArgs = null;
        if (null != args) {
            classArgs = new Class[args.length];
            for (int i = 0; i < args.length; i++) {
                // Uses each argument's runtime class, so every argument must be non-null, and an
                // int parameter is looked up as Integer.
                classArgs[i] = args[i].getClass();
            }
        }
        // Searches only classType's own declared methods, not inherited ones.
        Method method = classType.getDeclaredMethod(methodName, classArgs);
        method.setAccessible(true);
        return method.invoke(tObj, args);
    }

    static Field findField(Class<?> clazz, String name) throws NoSuchFieldException {
        try {
            // getField finds public fields, including inherited public ones.
            return clazz.getField(name);
        } catch (NoSuchFieldException e) {
            Class<?> cls = clazz;
            // Walks up superclasses through declared fields, which also finds private fields of a
            // parent class.
            while (cls != null) {
                try {
                    return cls.getDeclaredField(name);
                } catch (NoSuchFieldException ex) {
                    cls = cls.getSuperclass();
                }
            }
            // When no class declares the field, the exception from the first getField call is
            // thrown.
            throw e;
        }
    }

}
