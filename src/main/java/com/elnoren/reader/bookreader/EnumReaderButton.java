package com.elnoren.reader.bookreader;

/** The reader's setting controls that report an action to the reader screen. */
public enum EnumReaderButton {
    /** The page mode switch; value 1 on, 0 off. */
    PageMode,
    /** The font size stops; value the chosen level. */
    EpubZoom,
    /** The brightness bar; value 0 to 255. */
    LightnessSeekBar,
    /** The reading progress bar or its arrows; value the bar's progress, -1 for an arrow or a release. */
    ReadProgresseSeekBar
}
