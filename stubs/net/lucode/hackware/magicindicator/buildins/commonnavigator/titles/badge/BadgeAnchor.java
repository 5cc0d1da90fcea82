package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

/**
 * Stand-in for MagicIndicator's badge anchors: which edge of the title a badge is placed from.
 */
public enum BadgeAnchor {
    CONTENT_RIGHT, CONTENT_TOP
}
