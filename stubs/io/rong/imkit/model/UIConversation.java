// Stand-in for the IM kit's conversation list item, passed to conversation list click listeners
// (this app shows its own chat list, so the kit never builds one).
package io.rong.imkit.model;

public class UIConversation {
}
