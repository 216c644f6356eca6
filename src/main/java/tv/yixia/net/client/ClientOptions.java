/*
 * Bundles an Android Context, a Config and a Toggle from a mutable Builder into a holder whose
 * fields cannot be reassigned. The Builder's constructor sets context and config, while toggle is
 * assigned directly on its public field and may stay null.
 */
package tv.yixia.net.client;

import android.content.Context;

public final class ClientOptions {

    private final Context context;
    public final Config config;
    public final Toggle toggle;

    private ClientOptions(Builder builder) {
        this.context = builder.context;
        this.config = builder.config;
        this.toggle = builder.toggle;
    }

    // The marker argument is ignored; it only distinguishes this public constructor.
    public ClientOptions(Builder builder, byte marker) {
        this(builder);
    }

    public static final class Builder {

        Context context;
        Config config;
        public Toggle toggle;

        public Builder(Context context, Config config) {
            this.context = context;
            this.config = config;
        }
    }
}
