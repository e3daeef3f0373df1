package com.zalrevio.mobileplatform.im.entity;

/**
 * 选人之后要发起的聊天; 在构建中只作为选人策略的参数类型, 读取其内容的 ShareOrTalkStrategy 不在构建内, 故无字段
 */
public class ConversationCreate {
}
