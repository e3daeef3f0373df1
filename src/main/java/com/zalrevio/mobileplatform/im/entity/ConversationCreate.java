package com.zalrevio.mobileplatform.im.entity;

/**
 * 选人之后要发起的聊天
 */
public class ConversationCreate {
}
