// Stand-in for the Hyphenate chat SDK: a chat group, with its name, owner and members.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {
    private final String groupId;
    private final String owner;
    private final List<String> members = new ArrayList<>();
    private String groupName;

    EMGroup(String groupId, String groupName, String owner) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.owner = owner;
    }

    /**
     * Package-private in this stub, so code outside com.hyphenate.chat cannot read a group's id,
     * unlike the SDK's EMGroup, where getGroupId is public.
     */
    String getGroupId() {
        return groupId;
    }

    /**
     * Package-private here as well, whereas the SDK's EMGroup offers getOwner publicly.
     */
    String getOwner() {
        return owner;
    }

    public synchronized String getGroupName() {
        return groupName;
    }

    synchronized void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * The member ids, owner included.
     */
    public synchronized List<String> getMembers() {
        return new ArrayList<>(members);
    }

    synchronized boolean isMember(String user) {
        for (String member : members) {
            if (member.equalsIgnoreCase(user)) {
                return true;
            }
        }
        return false;
    }

    synchronized void addMember(String user) {
        if (user != null && !user.isEmpty() && !isMember(user)) {
            members.add(user);
        }
    }

    synchronized boolean removeMember(String user) {
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).equalsIgnoreCase(user)) {
                members.remove(i);
                return true;
            }
        }
        return false;
    }
}
