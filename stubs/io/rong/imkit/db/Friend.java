// Stand-in for the IM kit's friend record: a user's id, name and portrait address as kept locally.
package io.rong.imkit.db;

public class Friend {
    private final String userId;
    private final String name;
    private final String portraitUri;

    public Friend(String userId, String name, String portraitUri) {
        this.userId = userId;
        this.name = name;
        this.portraitUri = portraitUri;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getPortraitUri() {
        return portraitUri;
    }
}
