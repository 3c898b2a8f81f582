/*
 * Keys for language messages that take filled-in values, such as the nickname and permission
 * passed with PERMISSIONS_LIST to LangUtils.getSpecialMessage.
 */
package me.Roro.FrameBarrels;

public enum  SpecialMessage
{
    PERMISSION_ADDED,
    GLOBAL_PERMISSIONS_LIST,
    PERMISSION_REMOVAL_HELP,
    NO_GLOBAL_PERMISSIONS_SET_FOR_PLAYER,
    PERMISSION_ADDING_HELP,
    PERMISSIONS_LIST,
    PERMISSION_REMOVED,
    NO_PERMISSIONS_SET_FOR_PLAYER,
    GLOBAL_PERMSSION_REMOVED,
    GLOBAL_PERMISSION_ADDED
}
