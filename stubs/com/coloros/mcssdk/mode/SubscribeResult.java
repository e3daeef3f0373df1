/*
 * Stand-in for the OPPO push SDK (com.coloros.mcssdk): the result type of alias, tag and account
 * subscriptions. The app only names the type in its callbacks.
 */
package com.coloros.mcssdk.mode;

public class SubscribeResult {
}
