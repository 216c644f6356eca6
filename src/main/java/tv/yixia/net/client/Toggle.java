/*
 * A single on/off switch, queried through isEnabled.
 */
package tv.yixia.net.client;

public interface Toggle {
    boolean isEnabled();
}
