// Stand-in for the Hyphenate chat SDK: a listener of incoming messages.
// The app only adds and removes it, so it declares no events.
package com.hyphenate;

public interface EMMessageListener {
}
