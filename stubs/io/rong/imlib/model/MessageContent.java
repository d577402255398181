// Stand-in for the IM library's message content: the base of text, image and voice messages.
package io.rong.imlib.model;

public abstract class MessageContent {
}
