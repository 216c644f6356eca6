package com.app.config;

/**
 * Hook 框架检测
 * 检查 ServiceManager 中的系统服务 Binder 代理是否被 Hook 框架替换
 */
public final class HookDetector {

    /**
     * This class never writes these flags. Whoever runs detectHook must set them.
     */
    public static boolean checkDone = false;
    public static boolean hookDetected = false;

    /**
     * 通过反射调用 android.os.ServiceManager.getService(String)
     */
    private static Object getServiceBinder(String serviceName) {
        // ServiceManager is a hidden platform class, so it is reached by reflection. Any failure,
        // including a missing class or method, yields null.
        try {
            Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");
            java.lang.reflect.Method getServiceMethod =
                    serviceManagerClass.getMethod("getService", String.class);
            return getServiceMethod.invoke(null, serviceName);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 检测 ServiceManager 中系统服务的 Binder 类型是否异常
     *
     * 正常情况下，activity 和 package 服务的 Binder 对象应为 android.os.BinderProxy 类型。
     * 如果检测到 Binder 类型为其他类型，说明系统服务代理被 Hook 框架接管。
     *
     * @return true 表示检测到异常
     */
    public static boolean detectHook() {
        Object activityBinder = getServiceBinder("activity");
        Object packageBinder = getServiceBinder("package");
        boolean anomalyFound = false;
        try {
            Class<?> binderProxyClass = Class.forName("android.os.BinderProxy");
            // Both the class name and the exact Class object must match, so a subclass or a
            // same-named class from another loader also counts. The package service is checked
            // only if the activity service passes. A service that could not be looked up is not checked.
            if (activityBinder != null && (!activityBinder.getClass().getName().equals("android.os.BinderProxy")
                    || activityBinder.getClass() != binderProxyClass)) {
                anomalyFound = true;
            } else if (packageBinder != null && (!packageBinder.getClass().getName().equals("android.os.BinderProxy")
                    || packageBinder.getClass() != binderProxyClass)) {
                anomalyFound = true;
            }
        } catch (ClassNotFoundException e) {
            // If BinderProxy cannot be loaded, no anomaly is reported.
            e.printStackTrace();
        }
        return anomalyFound;
    }
}
