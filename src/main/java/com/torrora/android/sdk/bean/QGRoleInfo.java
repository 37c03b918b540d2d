/*
 * Plain holder of the role's server and role fields, filled by setters and read by getters with no
 * checks, so any field not set stays null. roleLevel is text, not a number, so a level such as
 * "12" is stored as given and nothing here parses or compares it. toString prints all five fields.
 */
package com.torrora.android.sdk.bean;

/**
 * The game role the player is on, given by the game with a payment or when the role changes.
 */
public class QGRoleInfo {

    private String serverId;

    private String serverName;

    private String roleId;

    private String roleName;

    private String roleLevel;

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    @Override
    public String toString() {
        return "QGRoleInfo{serverId=" + serverId + ", serverName=" + serverName + ", roleId=" + roleId
                + ", roleName=" + roleName + ", roleLevel=" + roleLevel + "}";
    }
}
