/*
 * Pairs a host string with a last-used timestamp and a flag telling whether the host is a literal
 * IPv4 address. Two pointers are equal when their hosts are equal, whatever their timestamps or
 * flags.
 */
package tv.yixia.net.client.model;

import android.text.TextUtils;

/**
 * dns-ip对
 */
public final class DnsPointer {
    public long hot;
    public String host;
    public boolean isIp;
    /**
     * A backup point, tried once when a host answers with something that is not JSON.
     */
    public boolean backup;

    public DnsPointer(String host) {
        this.host = host;
        // Worked out once here from the host passed in; assigning host later leaves isIp as it
        // was.
        this.isIp = IpUtils.isIpAddress(host);
    }

    public final synchronized void updateHot() {
        // Stamps the current wall-clock time in milliseconds, under the instance lock.
        hot = System.currentTimeMillis();
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) return false;

        DnsPointer dnsPointer = (DnsPointer) o;

        return TextUtils.equals(host, dnsPointer.host);
    }

    @Override
    public final int hashCode() {
        return host == null ? 0 : host.hashCode();
    }

    @Override
    public final String toString() {
        return "DNSPointer{" +
                "host='" + host + '\'' +
                ", hot=" + hot +
                ", isIp=" + isIp +
                '}';
    }
}
