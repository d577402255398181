// Stand-in for the IM library's group info, the answer type of a group info provider (this app has
// no groups, so nothing here is read).
package io.rong.imlib.model;

public class Group {
}
