/*
 * Stand-in for the Application class of Baidu's Frontia SDK, which can't be had here.
 * A plain Application: the app's CoverApplication extends it and calls only onCreate and
 * onTerminate.
 */
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
