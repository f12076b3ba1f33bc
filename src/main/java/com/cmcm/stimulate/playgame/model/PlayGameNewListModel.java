package com.cmcm.stimulate.playgame.model;

import java.util.List;

/**
 * A page of the game list (or the play history): status 0 is success.
 */
public class PlayGameNewListModel {
    private int status;
    private String msg;
    private List<PlayGameNewListItemModel> items;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<PlayGameNewListItemModel> getItems() {
        return items;
    }
}
