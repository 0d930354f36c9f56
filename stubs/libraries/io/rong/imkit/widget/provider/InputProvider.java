// Stand-in for RongCloud IMKit io.rong.imkit.widget.provider.InputProvider (not served): chat input extensions, kept by RongIM only.
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public abstract class InputProvider {
    public abstract static class ExtendProvider extends InputProvider {
        public ExtendProvider(RongContext context) {
        }
    }
}
