/*
 * Collects the HTTP endpoints the app calls as string constants, each built by appending a path to
 * one of three base addresses. Each base is read from a JVM system property (urls.server,
 * urls.trash or urls.image) and falls back to a hard-coded default, so setting one property
 * redirects every endpoint built on it. Several constants end in an open query parameter such as
 * kw= or access_token=, and they are complete only after the caller appends its value.
 */
package com.meldenia.base.constant;

/**
 * Every field is static final and evaluated once, when the class first loads, so a system property
 * set after that has no effect. The base constants must stay above the constants that use them,
 * because Java forbids a forward reference in a static initializer.
 */
public class Urls {
    //服务器地址
    public static final String URL_SERVER = System.getProperty("urls.server", "http://203.0.113.10:16451/");
    //登录
    public static final String URL_LOGIN = URL_SERVER + "login";
    //注册
    public static final String URL_REGISTER = URL_SERVER + "register";
    //添加课程
    public static final String URL_ADD_COURSE = URL_SERVER + "api/course/addCourse";
    //添加实验室
    public static final String URL_ADD_LAB = URL_SERVER + "api/lab/addLab";
    //添加耗材
    public static final String URL_ADD_LIBRARY = URL_SERVER + "api/item/addItem";
    //根据课程码返回课程信息
    public static final String URL_GET_COURSE = URL_SERVER + "api/course/getCourse";
    //获取所有实验室信息
    public static final String URL_GET_ALLLABS = URL_SERVER + "api/lab/getAllLabs";
    //绑定机构及其管理员分配
    public static final String URL_BIND_ORGAN = URL_SERVER + "api/user/bindOrg";
    /** 获取所有机构 */
    public static final String URL_GET_ALL_ORGAN = URL_SERVER + "api/org/getAllOrgan";

    /**
     * Admin-list endpoint under the same api/user prefix as the bind and account lookups.
     */
    public static final String URL_GET_ADMIN_LIST = URL_SERVER + "api/user/getAdminList";

    /**
     * The path is api/user/getUserInfo even though the constant is named for statistics, so match
     * server routes by path.
     */
    public static final String URL_GET_USER_STATISTICS = URL_SERVER + "api/user/getUserInfo";
    //获取用户订单信息
    public static final String URL_GET_ORDER_LIST = URL_SERVER + "api/user/getOrderList";
    //查询订单信息
    public static final String URL_GET_ORDER = URL_SERVER + "api/itemOrder/searchOrder";
    //获取用户账号
    public static final String URL_GET_USER_ACCOUNT = URL_SERVER + "api/user/getUserAccount";
    //查询登录用户机构下的可用课程自定义码列表
    public static final String URL_GET_VAILD_ITEM = URL_SERVER + "api/user/getVaildItem";
    //核销订单
    public static final String URL_POP_ORDER = URL_SERVER + "api/itemOrder/userPopOrder";
    //使用课程码核销订单
    public static final String URL_VERIFY_COURSE = URL_SERVER + "api/itemOrder/userPopOrderByCourseItem";
    //判定订单能否使用
    public static final String URL_VERIFY_USER_ORDER = URL_SERVER + "api/itemOrder/verifyUserOrder";
    //下架药品
    public static final String URL_ENABLE_REAGENT = URL_SERVER + "api/reagent/enableReagent";
    //添加药品
    public static final String URL_ADD_REAGENT = URL_SERVER + "api/reagent/addOrUpdateReagent";
    //获取药品
    public static final String URL_GET_REAGENT = URL_SERVER + "api/reagent/getReagentByNameOrCas";
    //垃圾分类网站
    public static final String URL_TRASH_SITE = System.getProperty("urls.trash", "http://trash.lhsr.cn/");
    //垃圾名称联想
    public static final String URL_TRASH_KEYWORDS = URL_TRASH_SITE + "sites/feiguan/trashTypes/dyn/Handler/Handler.ashx";
    //垃圾分类查询
    public static final String URL_TRASH_QUERY = URL_TRASH_SITE + "sites/feiguan/trashTypes_2/TrashQuery_h5.aspx?kw=";
    //图像识别服务
    public static final String URL_IMAGE_SERVICE = System.getProperty("urls.image", "https://aip.baidubce.com/");
    //图像识别令牌
    public static final String URL_IMAGE_TOKEN = URL_IMAGE_SERVICE + "oauth/2.0/token?grant_type=client_credentials&client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET";
    //通用物体识别
    public static final String URL_IMAGE_CLASSIFY = URL_IMAGE_SERVICE + "rest/2.0/image-classify/v2/advanced_general?access_token=";
}
