/*
 * Holds seven int arrays, each followed by constants that name its positions counting from 0, so
 * code can index an array by name instead of by number. An array and its constants must stay in
 * step: adding or reordering entries means renumbering the matching constants.
 */
package com.quavador.aicover;

public final class Styleable {

    /**
     * Seven entries, indexed 0 to 6 by the constants below; for example
     * MultiDirectionSlidingDrawer_handle = 1 picks the second entry.
     */
    public static final int[] MultiDirectionSlidingDrawer = {
        2130771968, 2130771969, 2130771970, 2130771971,
        2130771972, 2130771973, 2130771974
    };
    public static final int MultiDirectionSlidingDrawer_direction = 0;
    public static final int MultiDirectionSlidingDrawer_handle = 1;
    public static final int MultiDirectionSlidingDrawer_content = 2;
    public static final int MultiDirectionSlidingDrawer_bottomOffset = 3;
    public static final int MultiDirectionSlidingDrawer_topOffset = 4;
    public static final int MultiDirectionSlidingDrawer_allowSingleTap = 5;
    public static final int MultiDirectionSlidingDrawer_animateOnClick = 6;
    /**
     * Twelve entries, indexed 0 to 11; ProgressWheel_barLength = 11 is the last one.
     */
    public static final int[] ProgressWheel = {
        2130771977, 2130771978, 2130771979, 2130771980,
        2130771981, 2130771982, 2130771983, 2130771984,
        2130771985, 2130771986, 2130771987, 2130771988
    };
    public static final int ProgressWheel_text = 0;
    public static final int ProgressWheel_textColor = 1;
    public static final int ProgressWheel_textSize = 2;
    public static final int ProgressWheel_barColor = 3;
    public static final int ProgressWheel_rimColor = 4;
    public static final int ProgressWheel_rimWidth = 5;
    public static final int ProgressWheel_spinSpeed = 6;
    public static final int ProgressWheel_delayMillis = 7;
    public static final int ProgressWheel_circleColor = 8;
    public static final int ProgressWheel_radiusOfWheel = 9;
    public static final int ProgressWheel_barWidth = 10;
    public static final int ProgressWheel_barLength = 11;
    /**
     * Three entries, indexed 0 to 2 by the OverflowAction_ constants.
     */
    public static final int[] OverflowAction = {
        2130771991, 2130771992, 2130771993
    };
    public static final int OverflowAction_action_text = 0;
    public static final int OverflowAction_close_icon = 1;
    public static final int OverflowAction_open_icon = 2;
    /**
     * Two entries: title at 0 and enableBack at 1.
     */
    public static final int[] TitleBarView = {
        2130771989, 2130771990
    };
    public static final int TitleBarView_title = 0;
    public static final int TitleBarView_enableBack = 1;
    /**
     * A single entry, reached with SoundLevelView_min_radius = 0.
     */
    public static final int[] SoundLevelView = {
        2130771975
    };
    public static final int SoundLevelView_min_radius = 0;
    /**
     * A single entry, reached with DigitPanelView_max_length = 0.
     */
    public static final int[] DigitPanelView = {
        2130771976
    };
    public static final int DigitPanelView_max_length = 0;
    /**
     * Two entries: operation_title at 0 and operation_detail at 1.
     */
    public static final int[] GuideOperation = {
        2130771994, 2130771995
    };
    public static final int GuideOperation_operation_title = 0;
    public static final int GuideOperation_operation_detail = 1;
};
