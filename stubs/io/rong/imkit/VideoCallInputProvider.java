// Stand-in for the IM kit's video call extension of the conversation input panel.
package io.rong.imkit;

import io.rong.imkit.widget.provider.InputProvider;

public class VideoCallInputProvider extends InputProvider.ExtendProvider {
    public VideoCallInputProvider(RongContext context) {
        super(context);
    }
}
