package com.meldenia.base.constant;

public class Urls {
    //服务器地址
    public static final String URL_SERVER = "http://203.0.113.10:16451/";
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

    public static final String URL_GET_ADMIN_LIST = URL_SERVER + "api/user/getAdminList";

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
}
