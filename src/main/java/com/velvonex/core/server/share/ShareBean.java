/*
 * Holds a share configuration. The snake_case field names match the JSON keys that Gson fills by
 * name, and any absent key stays null.
 */
package com.velvonex.core.server.share;

/**
 * 分享配置（Gson 解析）
 */
public class ShareBean {

    private String id;
    private String game_name;
    private String content;
    private String share_url;

    public String getId() {
        return id;
    }

    public String getGame_name() {
        return game_name;
    }

    public String getContent() {
        return content;
    }

    public String getShare_url() {
        return share_url;
    }
}
