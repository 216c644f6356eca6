/*
 * Process-wide singleton Toggle that forwards isEnabled to a settable delegate and reports
 * disabled while that delegate is null.
 */
package tv.yixia.net.client;

public final class DelegatingToggle implements Toggle {

    private DelegatingToggle(){}

    public static final class Holder{
        public static DelegatingToggle INSTANCE = new DelegatingToggle();
    }

    public Toggle toggle;

    @Override
    public final boolean isEnabled() {
        return toggle != null && toggle.isEnabled();
    }
}
