// Stand-in for the Hyphenate chat SDK: the options the SDK is initialised with.
// The in-process client needs none, so it carries no settings.
package com.hyphenate.chat;

public class EMOptions {
    public EMOptions() {
    }
}
