package com.valvinia.activity.main.chat.database;

/**
 * A request to join a chat group, as shown in the verification list.
 */
public class GroupApplyEntry {
}
