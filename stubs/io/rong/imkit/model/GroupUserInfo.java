// Stand-in for the IM kit's group member info, the answer type of a group member info provider
// (this app has no groups, so nothing here is read).
package io.rong.imkit.model;

public class GroupUserInfo {
}
