package com.quavador.aicover.ui.asrsession;

/**
 * States of an app's download-and-install flow, from Init through Installed to Openning.
 */
enum InstallStatus {
    Init, // 初始状态
    Dowloading, //下载状态
    Pause, // 下载暂停
    Completed, // 下载完成
    Error, // 下载失败
    Installing, // 安装
    Installed, // 已安装
    Openning;// 已安装正在打开
}
