/*
 * Backend endpoint addresses, each built by joining the host prefix, a path and often the site id
 * as a query parameter. Many strings end in "=" or "/", so callers append the last value (a column
 * id, organ id, keyword or record id) before making the request.
 */
package com.brilelix.sun.appconfigure;

/**
 * Interface fields are implicit static final constants; all values here are constant expressions,
 * so the string joins are folded at compile time and the results are inlined into callers.
 */
public interface Constants {

    /**
     * Every address built from this prefix relies on its trailing slash, because the suffixes
     * below have no leading slash; without it, host and path would run together.
     */
    String HOST_API = "http://www.portal.example/";

    /**
     * 移动端接口前缀
     */
    String mobileInterFlag = HOST_API + "mobile";

    /**
     * 站点Id
     */
    long siteId = 4697360;
    long organId = 4664006;
    long systemCatId = 121704;

    /**
     * 定高文章ID
     */
    String columnInfo = HOST_API + "mobile/column/" + siteId + "/";

    /**
     * 二级栏目
     */
    String getRootCategory = HOST_API + "mobile/getConfigList?siteId=" + siteId + "&nav=1";

    /**
     * 素材文章列表
     */
    String getFixedArticles = HOST_API + "mobile/getConfigList?siteId=" + siteId + "&nav=2";

    /**
     * 公用分页服务（包括我的咨询、我的投诉、舆情平台等）
     */
    String getMessages = HOST_API + "mobile/getMessageBoardPage";

    /**
     * 单条信访信息服务（包括查询下方的点赞和满意数）
     */
    String getMsgBoardConfig = HOST_API + "mobile/getMessageBoardConfig?siteId=" + siteId + "&columnId=";

    /**
     * 信访信息查询提交
     */
    String saveMessageBoard = HOST_API + "mobile/saveMessageBoard";

    /**
     * 检测问题结果
     */
    String checkAnswer = HOST_API + "mobile/checkQuestion";

    /**
     * 搜索新闻
     */
    String getSearchNews = HOST_API + "mobile/getNews?siteId=" + siteId + "&keywords=";

    /**
     * 信息检索地址
     */
    String getInformation = HOST_API + "mobile/getRetrievalPublicContent";

    /**
     * 获取交互交流列表
     */
    String getInteraction = HOST_API + "mobile/getInteractionConfigListCZ?" +
            "siteId=" + siteId + "&orderType=2&isReply=0";

    /**
     * 分享信息
     */
    String information_web_link = "https://www.baidu.com";
    /**
     * Unlike the other addresses, this one uses its own host instead of HOST_API and fixes its
     * column id, so changing HOST_API does not move it.
     */
    String goJiaoqu = "http://www.district.example/mobile/getMobileInfoList?siteId=" + siteId + "&columnId=3900639";

    /**
     * 信息查询（基础信息）添加辅助列表
     */
    String getInfoTheme = HOST_API + "mobile/getPublicClassify";  //信息分类
    String getInfoSystem = HOST_API + "mobile/getPublicInstitution";  // 法定机构
    String getInfoAnnualReport = HOST_API + "mobile/getPublicAnnualReport";  // 年报信息
    /**
     * Ends with "id=", so the caller appends the report id; the three lines above take no
     * parameter.
     */
    String getInfoAnnualReportDetail = HOST_API + "mobile/getPublicInstitutionInfo?id=";  // 年报详情

    /**
     * 信息查询（基础信息）其他接口
     */
    String getInfoCollocation = HOST_API + "mobile/getPublicCatalog?organId="; // 分类目录
    String getInfoDirectlyDepartment = HOST_API + "mobile/getPublicTopCatalog?organId="; // 直属部门
    /**
     * siteId is already fixed, and organId is the trailing value the caller must append.
     */
    String getInfoGuide = HOST_API + "mobile/getPublicGuide?siteId=" + siteId + "&organId="; // 机构指南
    /**
     * The caller appends the catId value; siteId is already in the string.
     */
    String getInfoOrganList = HOST_API + "mobile/getOrganListByCatId?siteId=" + siteId + "&catId=";  //根据当前下级机构

    /**
     * 登陆接口
     */
    String login = HOST_API + "mobile/checkLogin";

    /**
     * 第三方登陆
     */
    String loginPlatform = HOST_API + "mobile/checkPlatform";
    /**
     * 注册接口
     */
    String register = HOST_API + "mobile/register";

    /**
     * 个人用户接口
     */
    String secretInfo = HOST_API + "mobile/getMemberVO";

    /**
     * 注销用户
     */
    String logoff = HOST_API + "mobile/logout";

    /**
     * 重设密码
     */
    String savePsd = HOST_API + "mobile/savePassword";

    /**
     * 获取手机验证码
     */
    String getSmsCode = HOST_API + "mobile/getSmsCode";

    /**
     * 核实验证码
     */
    String checkCode = HOST_API + "mobile/checkPhoneCode";

    /**
     * 更新密码
     */
    String updatePsd = HOST_API + "mobile/updatePassword";

    /**
     * 更新会员基础资料
     */
    String saveMember = HOST_API + "mobile/saveMember";

    /**
     * 首页领导介绍点击列表
     */
    String leaderInfo = HOST_API + "mobile/getLeaderInfo";

    /**
     * 分享图标
     */
    String shareIcon =  HOST_API + "apk/ic_launcher.png";

    /**
     * 下载二维码下载最新版服务地址
     */
    String shareDownload = "https://www.pgyer.com/nKm0";

    /**
     * 获取最新版本
     */
    String update = HOST_API + "apk/version.txt";

    /**
     * 获取在线客服（在线办事）
     */
    String getCustomService = HOST_API + "mobile/getOnlineWorkConfigListXY?siteId=" + siteId;
    /**
     * Same site-scoped path as getCustomService but without the XY suffix; both are complete and
     * need no appended value.
     */
    String getService = HOST_API + "mobile/getOnlineWorkConfigList?siteId=" + siteId;
}
