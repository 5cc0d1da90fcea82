package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

/**
 * Stand-in for MagicIndicator's badge rule: an anchor and an offset from it in pixels.
 */
public class BadgeRule {
    public final BadgeAnchor anchor;
    public final int offset;

    public BadgeRule(BadgeAnchor anchor, int offset) {
        this.anchor = anchor;
        this.offset = offset;
    }
}
