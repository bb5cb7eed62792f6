/*
 * Compile-time switches that choose which app modules are built in and which backend interface
 * variant each feature calls; the class holds only flags and no logic.
 */
package com.brilelix.sun.appconfigure;

/**
 * Interface fields are implicitly public static final, and these are constant expressions, so each
 * value is inlined into the classes that read it and a change takes effect only once those classes
 * are recompiled.
 */
public interface AppConfiger {
    /**
     * 设置是否隐藏首页底部导航栏
     */
    public static final boolean hideTabView = false;

    /**
     * 设置首页右上角屏蔽  "更多"按钮
     */
    public static final boolean homeNeedMoreBtn = true;

    /**
     * 登陆版本互动交流与信息查询是否为文章接口
     */
    public static final boolean informationSystemIsArticle = false;

    /**
     * 设置是否使用新的互动交流接口
     */
    public static final boolean isNewInteractInterface = true;

    /**
     * 设置是否使用新的网上信访接口
     */
    public static final boolean isNewMessageInterface = false;

    /**
     * 此处设置新接口的查询参数:
     * true : 更新接口的查询条件
     * false: 旧接口查询条件
     */
    public static final boolean isNewMsgInterface = true;

    /**
     * 设置是否用base64编码提交接口
     */
    public static final boolean needBase64 = true;

    /**
     * 是否启用提交信访信息的简易分享（只传markId和Title）
     */
    public static final boolean isSimpleShare = true;

    /**
     * 是否需要提供一些额外的系统（和主线系统不想干的那些）
     */
    public static final boolean needInformation = true; // 信息查询系统
    /**
     * Like needInformation above, each of these four flags turns one optional module on or off; of
     * the five, only needInformation is currently true.
     */
    public static final boolean needMember = false; // 个人中心
    public static final boolean needMsg = false; // 信访系统
    public static final boolean needGoJiaoQu = false; // 去郊区
    public static final boolean needSlide = false; //是否有滑动

    /**
     * 公开密码是否显示的问题
     */
    public static final boolean showMsgPwd = true;
}
