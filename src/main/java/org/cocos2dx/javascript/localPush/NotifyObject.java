package org.cocos2dx.javascript.localPush;

/**
 * A scheduled local notification, as PushManager keeps them by id.
 */
public class NotifyObject {
}
