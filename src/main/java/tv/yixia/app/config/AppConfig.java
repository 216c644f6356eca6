/*
 * Holds two mutable static strings, empty by default, that request parameters use as fallbacks.
 */
package tv.yixia.app.config;

public final class AppConfig {

    public static String pkgName = "";

    public static String pcId = "";
}
