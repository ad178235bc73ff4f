package com.quavador.aicover.activity;

/**
 * 处于几个状态
 * 
 * 
 */
enum PasswordInputState {

    /**
     * 处于设置即新创建密码状态
     */
    NewInput,

    /**
     * 处于重复输入新密码状态
     */
    NewInputAgain,

    /**
     * 处于验证删除模式状态
     */
    DelInput,

    /**
     * 处于验证更新前旧密码状态
     */
    UpdateInput,

    /**
     * 处于更新旧密码为新密码状态
     */
    UpdateInputNew,

    /**
     * 处于更新新密码时需要再次输入状态
     */
    UpdateInputNewAgain

}
