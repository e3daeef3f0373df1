// Stand-in for the Hyphenate chat SDK: the content of a message (text, image).
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
