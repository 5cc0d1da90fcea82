package com.elnoren.mobile.fanya.model;

/**
 * A row of the score weight list: the switch (itemType 1) or a part of the score (itemType 2).
 */
public class CourseWeightItem {
    /**
     * 1 means flagConfig is read and weightItem is ignored. The adapter treats any other value as
     * a part of the score, so weightItem must then be set.
     */
    public int itemType;
    public FlagConfig flagConfig;
    public WeightItem weightItem;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public FlagConfig getFlagConfig() {
        return flagConfig;
    }

    public void setFlagConfig(FlagConfig flagConfig) {
        this.flagConfig = flagConfig;
    }

    public WeightItem getWeightItem() {
        return weightItem;
    }

    public void setWeightItem(WeightItem weightItem) {
        this.weightItem = weightItem;
    }
}
