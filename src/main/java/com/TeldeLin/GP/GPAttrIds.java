/*
 * Holds int arrays of attribute ids, each paired with index constants named Array_attr whose value
 * is that attribute's position in the array; for example, ActionSheet_cancelButtonTextColor = 6
 * selects ActionSheet[6]. Every array lists its values in ascending order, and for each one the
 * constants cover positions 0 to length minus 1 exactly once, though they are not declared in
 * position order. Inserting an id mid-array shifts every later position, so each constant of that
 * array from the insertion point on must be renumbered. They are compile-time constants, so
 * classes using them must be recompiled after such a change.
 */
package com.TeldeLin.GP;

public final class GPAttrIds {
    /**
     * Twelve ids, indexed 0 to 11 by the twelve constants that follow;
     * ActionSheet_actionSheetPadding = 8 picks 2130771977.
     */
    public static final int[] ActionSheet = {2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980};
    public static final int ActionSheet_actionSheetBackground = 0;
    public static final int ActionSheet_actionSheetPadding = 8;
    public static final int ActionSheet_actionSheetTextSize = 11;
    public static final int ActionSheet_cancelButtonBackground = 1;
    public static final int ActionSheet_cancelButtonMarginTop = 10;
    public static final int ActionSheet_cancelButtonTextColor = 6;
    public static final int ActionSheet_otherButtonBottomBackground = 4;
    public static final int ActionSheet_otherButtonMiddleBackground = 3;
    public static final int ActionSheet_otherButtonSingleBackground = 5;
    public static final int ActionSheet_otherButtonSpacing = 9;
    public static final int ActionSheet_otherButtonTextColor = 7;
    public static final int ActionSheet_otherButtonTopBackground = 2;
    /**
     * Single entry, reached through ActionSheets_actionSheetStyle = 0.
     */
    public static final int[] ActionSheets = {2130771981};
    public static final int ActionSheets_actionSheetStyle = 0;
    /**
     * Thirteen ids at 0 to 12; ArcProgress_arc_bottom_text_size = 12 picks the last one,
     * 2130771994.
     */
    public static final int[] ArcProgress = {2130771982, 2130771983, 2130771984, 2130771985, 2130771986, 2130771987, 2130771988, 2130771989, 2130771990, 2130771991, 2130771992, 2130771993, 2130771994};
    public static final int ArcProgress_arc_angle = 1;
    public static final int ArcProgress_arc_bottom_text = 11;
    public static final int ArcProgress_arc_bottom_text_size = 12;
    public static final int ArcProgress_arc_finished_color = 5;
    public static final int ArcProgress_arc_max = 3;
    public static final int ArcProgress_arc_progress = 0;
    public static final int ArcProgress_arc_stroke_width = 2;
    public static final int ArcProgress_arc_suffix_text = 8;
    public static final int ArcProgress_arc_suffix_text_padding = 10;
    public static final int ArcProgress_arc_suffix_text_size = 9;
    public static final int ArcProgress_arc_text_color = 7;
    public static final int ArcProgress_arc_text_size = 6;
    public static final int ArcProgress_arc_unfinished_color = 4;
    /**
     * Eight ids at 0 to 7; the prefix and suffix text constants take 6 and 7, the last two slots.
     */
    public static final int[] CircleProgress = {2130771995, 2130771996, 2130771997, 2130771998, 2130771999, 2130772000, 2130772001, 2130772002};
    public static final int CircleProgress_circle_finished_color = 3;
    public static final int CircleProgress_circle_max = 1;
    public static final int CircleProgress_circle_prefix_text = 6;
    public static final int CircleProgress_circle_progress = 0;
    public static final int CircleProgress_circle_suffix_text = 7;
    public static final int CircleProgress_circle_text_color = 5;
    public static final int CircleProgress_circle_text_size = 4;
    public static final int CircleProgress_circle_unfinished_color = 2;
    /**
     * Five ids; outer radius, inner radius, background, selected and unselected colors sit at 0
     * through 4 in that order.
     */
    public static final int[] CircleRadioButton = {2130772003, 2130772004, 2130772005, 2130772006, 2130772007};
    public static final int CircleRadioButton_crb_background_color = 2;
    public static final int CircleRadioButton_crb_inner_radius = 1;
    public static final int CircleRadioButton_crb_outer_radius = 0;
    public static final int CircleRadioButton_crb_selected_color = 3;
    public static final int CircleRadioButton_crb_unselected_color = 4;
    /**
     * Four ids: emptyColor 0, fillColor 1, current 2, max 3.
     */
    public static final int[] ColorProgressBar = {2130772008, 2130772009, 2130772010, 2130772011};
    public static final int ColorProgressBar_current = 2;
    public static final int ColorProgressBar_emptyColor = 0;
    public static final int ColorProgressBar_fillColor = 1;
    public static final int ColorProgressBar_max = 3;
    /**
     * Two ids: shape at 0, svg_raw_resource at 1.
     */
    public static final int[] CustomShapeImageView = {2130772012, 2130772013};
    public static final int CustomShapeImageView_shape = 0;
    public static final int CustomShapeImageView_svg_raw_resource = 1;
    /**
     * Thirteen ids; titleText is 0, and titleColor at 12 picks the last entry, 2130772026.
     */
    public static final int[] CustomTopbar = {2130772014, 2130772015, 2130772016, 2130772017, 2130772018, 2130772019, 2130772020, 2130772021, 2130772022, 2130772023, 2130772024, 2130772025, 2130772026};
    public static final int CustomTopbar_barColor = 11;
    public static final int CustomTopbar_dividerGone = 10;
    public static final int CustomTopbar_leftClick = 6;
    public static final int CustomTopbar_leftGone = 8;
    public static final int CustomTopbar_leftImage = 3;
    public static final int CustomTopbar_leftText = 2;
    public static final int CustomTopbar_rightClick = 7;
    public static final int CustomTopbar_rightGone = 9;
    public static final int CustomTopbar_rightImage = 5;
    public static final int CustomTopbar_rightText = 4;
    public static final int CustomTopbar_titleColor = 12;
    public static final int CustomTopbar_titleIcon = 1;
    public static final int CustomTopbar_titleText = 0;
    /**
     * Sixteen ids, the longest array here; donut_circle_starting_degree = 15 picks the last one,
     * 2130772042.
     */
    public static final int[] DonutProgress = {2130772027, 2130772028, 2130772029, 2130772030, 2130772031, 2130772032, 2130772033, 2130772034, 2130772035, 2130772036, 2130772037, 2130772038, 2130772039, 2130772040, 2130772041, 2130772042};
    public static final int DonutProgress_donut_background_color = 11;
    public static final int DonutProgress_donut_circle_starting_degree = 15;
    public static final int DonutProgress_donut_finished_color = 3;
    public static final int DonutProgress_donut_finished_stroke_width = 4;
    public static final int DonutProgress_donut_inner_bottom_text = 12;
    public static final int DonutProgress_donut_inner_bottom_text_color = 14;
    public static final int DonutProgress_donut_inner_bottom_text_size = 13;
    public static final int DonutProgress_donut_max = 1;
    public static final int DonutProgress_donut_prefix_text = 8;
    public static final int DonutProgress_donut_progress = 0;
    public static final int DonutProgress_donut_suffix_text = 9;
    public static final int DonutProgress_donut_text = 10;
    public static final int DonutProgress_donut_text_color = 7;
    public static final int DonutProgress_donut_text_size = 6;
    public static final int DonutProgress_donut_unfinished_color = 2;
    public static final int DonutProgress_donut_unfinished_stroke_width = 5;
    /**
     * Four ids: flowerCount 0, flowerSize 1, flowerMargin 2, progress 3.
     */
    public static final int[] FlowerProgressBar = {2130772043, 2130772044, 2130772045, 2130772046};
    public static final int FlowerProgressBar_flowerCount = 0;
    public static final int FlowerProgressBar_flowerMargin = 2;
    public static final int FlowerProgressBar_flowerSize = 1;
    public static final int FlowerProgressBar_progress = 3;
    /**
     * Seven ids, indexed 0 to 6 by the GridLayout_ constants that have no Layout segment in their
     * names, with android_orientation at 0.
     */
    public static final int[] GridLayout = {16842948, 2130771968, 2130772047, 2130772048, 2130772049, 2130772050, 2130772051};
    /**
     * Although they sit above it, these two index GridLayout_Layout, declared just below, not
     * GridLayout.
     */
    public static final int GridLayout_Layout_android_layout_column = 1;
    public static final int GridLayout_Layout_android_layout_gravity = 0;
    /**
     * Five ids, 0 to 4: gravity 0, column 1, row 2, rowSpan 3, columnSpan 4.
     */
    public static final int[] GridLayout_Layout = {16842931, 16843084, 2130772052, 2130772053, 2130772054};
    public static final int GridLayout_Layout_layout_columnSpan = 4;
    public static final int GridLayout_Layout_layout_row = 2;
    public static final int GridLayout_Layout_layout_rowSpan = 3;
    public static final int GridLayout_alignmentMode = 1;
    public static final int GridLayout_android_orientation = 0;
    public static final int GridLayout_columnCount = 3;
    public static final int GridLayout_columnOrderPreserved = 6;
    public static final int GridLayout_rowCount = 2;
    public static final int GridLayout_rowOrderPreserved = 5;
    public static final int GridLayout_useDefaultMargins = 4;
    /**
     * Eight ids at 0 to 7, from background_stroke_width at 0 through level_progress at 7.
     */
    public static final int[] LevelProgressBar = {2130772055, 2130772056, 2130772057, 2130772058, 2130772059, 2130772060, 2130772061, 2130772062};
    public static final int LevelProgressBar_background_color = 3;
    public static final int LevelProgressBar_background_padding = 2;
    public static final int LevelProgressBar_background_stroke_color = 1;
    public static final int LevelProgressBar_background_stroke_width = 0;
    public static final int LevelProgressBar_level_progress = 7;
    public static final int LevelProgressBar_max_progress = 6;
    public static final int LevelProgressBar_progress_color = 4;
    public static final int LevelProgressBar_progress_radius = 5;
    /**
     * Ten ids at 0 to 9; matProg_progressIndeterminate takes 0 and matProg_linearProgress takes 9.
     */
    public static final int[] ProgressWheel = {2130772063, 2130772064, 2130772065, 2130772066, 2130772067, 2130772068, 2130772069, 2130772070, 2130772071, 2130772072};
    public static final int ProgressWheel_matProg_barColor = 1;
    public static final int ProgressWheel_matProg_barSpinCycleTime = 5;
    public static final int ProgressWheel_matProg_barWidth = 8;
    public static final int ProgressWheel_matProg_circleRadius = 6;
    public static final int ProgressWheel_matProg_fillRadius = 7;
    public static final int ProgressWheel_matProg_linearProgress = 9;
    public static final int ProgressWheel_matProg_progressIndeterminate = 0;
    public static final int ProgressWheel_matProg_rimColor = 2;
    public static final int ProgressWheel_matProg_rimWidth = 3;
    public static final int ProgressWheel_matProg_spinSpeed = 4;
    /**
     * Ten ids at 0 to 9; rv_alpha takes 0 and rv_zoomScale takes 9.
     */
    public static final int[] RippleView = {2130772073, 2130772074, 2130772075, 2130772076, 2130772077, 2130772078, 2130772079, 2130772080, 2130772081, 2130772082};
    public static final int RippleView_rv_alpha = 0;
    public static final int RippleView_rv_centered = 5;
    public static final int RippleView_rv_color = 4;
    public static final int RippleView_rv_framerate = 1;
    public static final int RippleView_rv_rippleDuration = 2;
    public static final int RippleView_rv_ripplePadding = 7;
    public static final int RippleView_rv_type = 6;
    public static final int RippleView_rv_zoom = 8;
    public static final int RippleView_rv_zoomDuration = 3;
    public static final int RippleView_rv_zoomScale = 9;
    /**
     * Six ids; android_scaleType at 0 holds the smallest value, and oval at 5 the last.
     */
    public static final int[] RoundAngleImageView = {16843037, 2130772083, 2130772084, 2130772085, 2130772086, 2130772087};
    public static final int RoundAngleImageView_android_scaleType = 0;
    public static final int RoundAngleImageView_border_color = 3;
    public static final int RoundAngleImageView_border_width = 2;
    public static final int RoundAngleImageView_corner_radius = 1;
    public static final int RoundAngleImageView_mutate_background = 4;
    public static final int RoundAngleImageView_oval = 5;
    /**
     * Three ids: solidColor 0, lineColor 1, lineWidth 2.
     */
    public static final int[] RoundView = {2130772088, 2130772089, 2130772090};
    public static final int RoundView_lineColor = 1;
    public static final int RoundView_lineWidth = 2;
    public static final int RoundView_solidColor = 0;
    /**
     * Seven ids; starCount is 0, and score at 6 picks the last entry.
     */
    public static final int[] SimpleRatingBar = {2130772091, 2130772092, 2130772093, 2130772094, 2130772095, 2130772096, 2130772097};
    public static final int SimpleRatingBar_score = 6;
    public static final int SimpleRatingBar_starCount = 0;
    public static final int SimpleRatingBar_starEmpty = 5;
    public static final int SimpleRatingBar_starFull = 3;
    public static final int SimpleRatingBar_starHalf = 4;
    public static final int SimpleRatingBar_starHeight = 2;
    public static final int SimpleRatingBar_starWidth = 1;
    /**
     * Two ids: inner color 0, outer color 1.
     */
    public static final int[] StrokeTextView = {2130772098, 2130772099};
    public static final int StrokeTextView_stv_inner_color = 0;
    public static final int StrokeTextView_stv_outer_color = 1;
    /**
     * Three ids: width 0, height 1, color 2.
     */
    public static final int[] TextViewWithTriangle = {2130772100, 2130772101, 2130772102};
    public static final int TextViewWithTriangle_twt_color = 2;
    public static final int TextViewWithTriangle_twt_height = 1;
    public static final int TextViewWithTriangle_twt_width = 0;
    /**
     * Three ids: circle style 0, donut style 1, arc style 2.
     */
    public static final int[] Themes = {2130772103, 2130772104, 2130772105};
    public static final int Themes_arcProgressStyle = 2;
    public static final int Themes_circleProgressStyle = 0;
    public static final int Themes_donutProgressStyle = 1;
    /**
     * Ten ids at 0 to 9; titlePadding takes 0 and footerMargin takes 9.
     */
    public static final int[] TitleIndicator = {2130772106, 2130772107, 2130772108, 2130772109, 2130772110, 2130772111, 2130772112, 2130772113, 2130772114, 2130772115};
    public static final int TitleIndicator_clipPadding = 1;
    public static final int TitleIndicator_footerColor = 7;
    public static final int TitleIndicator_footerLineHeight = 6;
    public static final int TitleIndicator_footerMargin = 9;
    public static final int TitleIndicator_footerTriangleHeight = 8;
    public static final int TitleIndicator_selectedTextColor = 3;
    public static final int TitleIndicator_textColor = 2;
    public static final int TitleIndicator_textSizeNormal = 4;
    public static final int TitleIndicator_textSizeSelected = 5;
    public static final int TitleIndicator_titlePadding = 0;
    /**
     * Five ids, all with android_ names: layout_margin at 0, then left, top, right and bottom at 1
     * to 4.
     */
    public static final int[] ViewGroup_MarginLayout = {16842998, 16842999, 16843000, 16843001, 16843002};
    public static final int ViewGroup_MarginLayout_android_layout_margin = 0;
    public static final int ViewGroup_MarginLayout_android_layout_marginBottom = 4;
    public static final int ViewGroup_MarginLayout_android_layout_marginLeft = 1;
    public static final int ViewGroup_MarginLayout_android_layout_marginRight = 3;
    public static final int ViewGroup_MarginLayout_android_layout_marginTop = 2;
    /**
     * Three ids: outside color 0, inside color 1, thickness 2.
     */
    public static final int[] roundedimageview = {2130772116, 2130772117, 2130772118};
    public static final int roundedimageview_border_inside_color = 1;
    public static final int roundedimageview_border_outside_color = 0;
    public static final int roundedimageview_border_thickness = 2;
}
