// Stand-in for the Hyphenate chat SDK: a listener of the connection to the chat server.
// The app only registers it, so it declares no events.
package com.hyphenate;

public interface EMConnectionListener {
}
