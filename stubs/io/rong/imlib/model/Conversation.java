// Stand-in for the IM library's conversation model: the conversation types (only private chats here).
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        PRIVATE("private");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        /** The lower-case name that a conversation Uri carries as its last path segment. */
        public String getName() {
            return name;
        }
    }
}
