// Stand-in for the Hyphenate chat SDK: the groups of the chat service, kept in memory. The
// "server" is the in-process store; a group is local to a user once the user is a member.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {
    private final EMClient client;
    private final Map<String, EMGroup> groups = new LinkedHashMap<>();

    EMGroupManager(EMClient client) {
        this.client = client;
    }

    /**
     * Stand-in only: the app's backend (here the BackendServer stand-in, in the same process)
     * creates a discussion group on the chat server, which records it with its owner and members.
     */
    public synchronized EMGroup createGroupOnServer(String groupId, String groupName, String owner, String[] members) {
        EMGroup group = new EMGroup(groupId, groupName, owner);
        group.addMember(owner);
        if (members != null) {
            for (String member : members) {
                group.addMember(member);
            }
        }
        groups.put(groupId, group);
        return group;
    }

    /**
     * Stand-in only: the members the app's backend added to a group on the chat server.
     * Returns false when the service does not know the group.
     */
    public synchronized boolean addMembersOnServer(String groupId, String[] members) {
        EMGroup group = groups.get(groupId);
        if (group == null) {
            return false;
        }
        if (members != null) {
            for (String member : members) {
                group.addMember(member);
            }
        }
        return true;
    }

    synchronized EMGroup findGroup(String groupId) {
        return groupId == null ? null : groups.get(groupId);
    }

    /**
     * Groups live in memory, so there is nothing to load.
     */
    public void loadAllGroups() {
    }

    /**
     * The group, when the signed-in user is one of its members; null otherwise.
     */
    public synchronized EMGroup getGroup(String groupId) {
        EMGroup group = findGroup(groupId);
        String user = client.getCurrentUser();
        return group != null && user != null && group.isMember(user) ? group : null;
    }

    public synchronized EMGroup getGroupFromServer(String groupId) throws HyphenateException {
        EMGroup group = findGroup(groupId);
        if (group == null) {
            throw new HyphenateException("group not found: " + groupId);
        }
        return group;
    }

    public synchronized List<EMGroup> getJoinedGroupsFromServer() throws HyphenateException {
        String user = client.getCurrentUser();
        if (user == null) {
            throw new HyphenateException("not logged in");
        }
        List<EMGroup> joined = new ArrayList<>();
        for (EMGroup group : groups.values()) {
            if (group.isMember(user)) {
                joined.add(group);
            }
        }
        return joined;
    }

    public void asyncGetJoinedGroupsFromServer(final EMValueCallBack<List<EMGroup>> callBack) {
        client.runAsync(() -> {
            List<EMGroup> joined;
            try {
                joined = getJoinedGroupsFromServer();
            } catch (HyphenateException e) {
                callBack.onError(EMClient.ERROR_NOT_LOGGED_IN, e.getMessage());
                return;
            }
            callBack.onSuccess(joined);
        });
    }

    /**
     * Only the group's owner may remove a member, and never the owner.
     */
    public synchronized void removeUserFromGroup(String groupId, String user) throws HyphenateException {
        String current = client.getCurrentUser();
        if (current == null) {
            throw new HyphenateException("not logged in");
        }
        EMGroup group = getGroupFromServer(groupId);
        if (!group.getOwner().equalsIgnoreCase(current)) {
            throw new HyphenateException("only the group owner can remove members");
        }
        if (group.getOwner().equalsIgnoreCase(user) || !group.removeMember(user)) {
            throw new HyphenateException("not a removable member: " + user);
        }
    }

    /**
     * Any member may rename the group; the name must not be empty.
     */
    public void asyncChangeGroupName(final String groupId, final String newName, final EMCallBack callBack) {
        client.runAsync(() -> {
            String current = client.getCurrentUser();
            EMGroup group = findGroup(groupId);
            if (current == null) {
                callBack.onError(EMClient.ERROR_NOT_LOGGED_IN, "not logged in");
            } else if (group == null) {
                callBack.onError(EMClient.ERROR_GROUP_NOT_FOUND, "group not found: " + groupId);
            } else if (!group.isMember(current) || newName == null || newName.isEmpty()) {
                callBack.onError(EMClient.ERROR_GROUP_PERMISSION, "cannot rename group " + groupId);
            } else {
                group.setGroupName(newName);
                callBack.onSuccess();
            }
        });
    }
}
