/*
 * Role data that the game reports; fields are set one by one and read only through toString, which
 * prints all five fields.
 */
package com.velvonex.core.common.bean;

/**
 * 游戏上报的角色信息
 */
public class JhGameInfo {

    private String role_id;
    private String role_level;
    private String role_name;
    private String server_id;
    private String server_name;

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setRole_level(String role_level) {
        this.role_level = role_level;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    @Override
    public String toString() {
        return "JhGameInfo{role_id='" + role_id + "', role_level='" + role_level + "', role_name='" + role_name + "', server_id='" + server_id + "', server_name='" + server_name + "'}";
    }
}
