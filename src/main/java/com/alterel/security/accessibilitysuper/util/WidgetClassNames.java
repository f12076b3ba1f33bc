/*
 * Holds the fully qualified class names of platform and vendor widgets as String constants that
 * can be matched against a view's class name. Interface fields are implicitly public static final,
 * so the ones declared without static are constants as well. Some are literals and some come from
 * Class.getName, which gives the same dotted string for top-level platform classes.
 */
package com.alterel.security.accessibilitysuper.util;

/**
 * 各种Widget的调度类名
 */
public interface WidgetClassNames {

    //################ Button(各种Widget的父类)  ################
    /**
     * 普通按钮
     */
    public final String buttonClassName = "android.widget.Button";

    //################ TextView  ################
    public final String textViewClassName = "android.widget.TextView";

    //################ Switch  ################
    /**
     * Switch
     */
    public final String switchClassName = "android.widget.Switch";

    /**
     * Same literal form as the other platform widgets above.
     */
    public final String checkBoxClassName = "android.widget.CheckBox";

    /**
     * 魅族的 Switch
     */
    public final String meizuSwitchClassName = "com.meizu.common.widget.Switch";

    //################ CheckedTextView  ################
    public final String checkedTextViewClassName = android.widget.CheckedTextView.class.getName();

    /**
     * 列表每项右侧的选中标记。
     */
    public final String checkedTextViewAltClassName = "android.widget.CheckedTextView";

    //################ RadioButton  ################

    public final String radioButtonClassName = android.widget.RadioButton.class.getName();

    //################ LinearLayout(各种Widget的父类)  ################

    public static final String linearLayoutClassName = android.widget.LinearLayout.class.getName();

    //################ TableLayout  ################
    public static final String tableLayoutClassName = "android.widget.TableLayout";

    /**
     * A layout that arranges its children relative to each other.
     */
    public static final String relativeLayoutClassName = android.widget.RelativeLayout.class.getName();

    /**
     * Kept as a literal, so the class itself is not referenced.
     */
    public static final String absoluteLayoutClassName = "android.widget.AbsoluteLayout";


    /**
     * Tab is nested in ActionBar, so getName returns the binary name "android.app.ActionBar$Tab"
     * with a '$', not the dotted form.
     */
    public static final String actionBarTabClassName = android.app.ActionBar.Tab.class.getName();


    //################  FrameLayout ################
    public static final String frameLayoutClassName = "android.widget.FrameLayout";

    //################ ListView ################
    /**
     * 列表
     */
    public static final String listViewClassName = android.widget.ListView.class.getName();

    //################  ExpandableListView ################
    /**
     * 可以展开／闭合的列表
     */
    public static final String expandableListViewClassName = android.widget.ExpandableListView.class.getName();
}
