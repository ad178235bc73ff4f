package com.quavador.aicover.session;

/**
 * The numbers in the comments are ordinal positions counted from zero. For example, Input is 6 and
 * Finished is 10.
 */
public enum SessionState {
    Started,//开始
    Searching,//搜索
    Choosing,//选择中间状态2
    Chose,
    Selecting,
    Selected,
    Input,//输入中间状态6
    Confirming,//确认中间状态7
    Confirmed,
    Cancelled,
    Finished//完成10
}
