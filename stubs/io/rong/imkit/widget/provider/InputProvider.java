// Stand-in for the IM kit's input providers: an extension of a conversation's input panel (picture,
// camera, video call), made with the kit's context.
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public abstract class InputProvider {
    protected final RongContext context;

    public InputProvider(RongContext context) {
        this.context = context;
    }

    public static abstract class ExtendProvider extends InputProvider {
        public ExtendProvider(RongContext context) {
            super(context);
        }
    }
}
