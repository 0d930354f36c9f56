// Stand-in for RongCloud IMKit io.rong.imkit.widget.provider.CameraInputProvider (not served).
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public class CameraInputProvider extends InputProvider.ExtendProvider {
    public CameraInputProvider(RongContext context) {
        super(context);
    }
}
