package com.cmcm.stimulate.search;

import com.cmcm.stimulate.playgame.model.PlayGameNewListItemModel;

import java.util.List;

/**
 * A game in the search list: its name, the letter it sorts under and the pinyin of its name.
 */
public class ItemEntity implements ISearchItem {
    private final String mSourceKey;
    private final String mSortLetters;
    private final List<String> mFuzzyKey;
    private final PlayGameNewListItemModel mItemModel;

    public ItemEntity(String sourceKey, String sortLetters, List<String> fuzzyKey, PlayGameNewListItemModel itemModel) {
        mSourceKey = sourceKey;
        mSortLetters = sortLetters;
        mFuzzyKey = fuzzyKey;
        mItemModel = itemModel;
    }

    @Override
    public String getSourceKey() {
        return mSourceKey;
    }

    @Override
    public List<String> getFuzzyKey() {
        return mFuzzyKey;
    }

    @Override
    public String getSortLetters() {
        return mSortLetters;
    }

    public PlayGameNewListItemModel getItemModel() {
        return mItemModel;
    }
}
