// Stand-in for the IM library's image message content (the app only tells it apart by type).
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {
}
