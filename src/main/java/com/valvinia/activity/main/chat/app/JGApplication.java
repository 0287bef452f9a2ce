package com.valvinia.activity.main.chat.app;

import java.util.List;

/**
 * Chat globals shared between the chat screens.
 */
public class JGApplication {
    /**
     * User ids picked as members of the group being created (CreateGroupActivity fills it,
     * SelectCreateGroupTypeActivity sends it and clears it once the group exists).
     */
    public static List<Integer> selectedUser;
}
