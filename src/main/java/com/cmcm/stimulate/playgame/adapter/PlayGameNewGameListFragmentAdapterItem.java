/*
 * Holds one entry of the main game list. item_type tells PlayGameNewGameListFragmentAdapter
 * whether to draw the entry as a single vertical game row from verticalModel or as a grid of
 * several games from itemModels.
 */
package com.cmcm.stimulate.playgame.adapter;

import com.cmcm.stimulate.playgame.model.PlayGameNewListItemModel;

import java.util.List;

/**
 * 首页单个Item
 *
 */
public class PlayGameNewGameListFragmentAdapterItem {
	
	/**
	 * 类型
	 */
	private int item_type;
	
	/**
	 * 横屏Item
	 */
	private List<PlayGameNewListItemModel> itemModels;
	
	/**
	 * 纵向Item
	 */
	private PlayGameNewListItemModel verticalModel;

	/**
	 * The type should be TYPE_VERTICAL or TYPE_HORIZONTAL. The adapter reads only the field that
	 * matches the type, so the other field may be left unused.
	 */
	public PlayGameNewGameListFragmentAdapterItem(int type,
			List<PlayGameNewListItemModel> itemModels,
			PlayGameNewListItemModel verticalModel) {
		super();
		this.item_type = type;
		this.itemModels = itemModels;
		this.verticalModel = verticalModel;
	}

	public PlayGameNewListItemModel getVerticalModel() {
		return verticalModel;
	}

	public void setVerticalModel(PlayGameNewListItemModel verticalModel) {
		this.verticalModel = verticalModel;
	}

	public int getItem_type() {
		return item_type;
	}

	public void setItem_type(int item_type) {
		this.item_type = item_type;
	}

	public List<PlayGameNewListItemModel> getItemModels() {
		return itemModels;
	}

	public void setItemModels(List<PlayGameNewListItemModel> itemModels) {
		this.itemModels = itemModels;
	}
}
