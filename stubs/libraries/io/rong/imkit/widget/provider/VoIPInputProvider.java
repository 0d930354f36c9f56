// Stand-in for RongCloud IMKit io.rong.imkit.widget.provider.VoIPInputProvider (not served).
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public class VoIPInputProvider extends InputProvider.ExtendProvider {
    public VoIPInputProvider(RongContext context) {
        super(context);
    }
}
