package com.zalrevio.mobileplatform.im.entity;

/**
 * 选人之后要发起的聊天: 方式、对方(用户或群)的IM id、名称和聊天类型(1 单聊, 2 群聊, 3 聊天室)
 */
public class ConversationCreate {
    public String mode;
    public String imUserId;
    public String name;
    public int chatType;
}
