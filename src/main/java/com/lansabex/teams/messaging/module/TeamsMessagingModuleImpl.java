/*
 * Messaging module that adds nothing to ChatMessageStore.
 */
package com.lansabex.teams.messaging.module;

import unnamed.ChatMessageStore;

public class TeamsMessagingModuleImpl extends ChatMessageStore {
}
