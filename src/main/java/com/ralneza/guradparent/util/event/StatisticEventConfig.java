/*
 * String constants for event tracking, grouped by role into nested interfaces: ad source, page id,
 * display type, action id and request type. Every field of an interface is implicitly public
 * static final, so the values are compile-time constants that can be used in switch labels.
 * Several values appear in more than one group, such as "temporary", "bind", "position", "timing",
 * "message", "shot" and "whitelist" in both Page and Type, and "success" in both Page and
 * ActionID. A value therefore identifies a constant only together with the group it was taken
 * from.
 */
package com.ralneza.guradparent.util.event;

/**
 * 事件埋点相关配置
 */
public interface StatisticEventConfig {

    /**
     * 广告存在途径
     */
    interface AdSource {
        /*CPD广告*/
        String ADSOURCE_CPD = "cpd";
        /*兼职-广告*/
        String ADSOURCE_BUSINESS = "business";
    }

    /**
     * Declares no constants, as Position below also does. A field added here becomes public static
     * final like every other field in these groups.
     */
    interface Column {
    }

    /**
     * 一级页面id
     */
    interface Page {
        /*主页*/
        String PAGE_MAIN = "page";
        /*软件开启*/
        String PAGE_EXIT = "exit";
        /*软件关闭*/
        String PAGE_OUT = "out";
        /*个人中心*/
        String PAGE_MINE = "mine";
        /*添加*/
        String PAGE_ADD = "add";
        /*保留*/
        String PAGE_CANCEL = "no";
        /*离开*/
        String PAGE_YES = "yes";
        /*时间*/
        String PAGE_TAB = "tab";
        /*通知*/
        String PAGE_NEW = "new";
        /*消息*/
        String PAGE_MESSAGE = "message";
        /*账号*/
        String PAGE_ACCOUNT = "account";
        /*关于*/
        String PAGE_ABOUT = "about";
        /*删除*/
        String PAGE_DELETE = "delete";
        /*多选删除*/
        String PAGE_DELETES = "deletes";
        /*定位*/
        String PAGE_POSITION = "position";
        /*安装*/
        String PAGE_BIND = "bind";
        /*窗口*/
        String PAGE_WINDOW = "window";
        /*安装1*/
        String PAGE_BIND_FIRST = "bind1";
        /*安装2*/
        String PAGE_BIND_SECOND = "bind2";
        /*安装3*/
        String PAGE_BIND_THIRD = "bind3";
        /*解绑*/
        String PAGE_UNBIND = "unbind";
        /*临时解锁*/
        String PAGE_TEMPORARY = "temporary";
        //  进入申诉界面
        String PAGE_APPEAL = "appeal";
        //  进入设置的白名单等功能页面
        String PAGE_SUCCESS = "success";
        //  进入白名单
        String PAGE_WHITELIST = "whitelist";
        //  进入关于的运营页面
        String PAGE_OPERATE = "operate";
        //  点击截屏
        String PAGE_SHOT = "shot";
        //  点击定时
        String PAGE_TIMING = "timing";
        //  vip功能宣传页面
        String PAGE_VIP = "vip";
        //  添加管理员邀请页面
        String PAGE_INVITE = "invite";
        //  当前定位
        String PAGE_STATE = "state";
    }

    /**
     * 页面展现类型
     */
    interface Type {
        /*一级页面展现数*/
        String TYPE_MAIN = "home";
        /*保护tab展现*/
        String TYPE_PROTECT_TAB = "protect";
        /*记录tab展现*/
        String TYPE_RECORD_TAB = "record";
        /*我tab展现*/
        String TYPE_MINE_TAB = "me";
        /*临时权限倒计时展现*/
        String TYPE_TEMPORARY = "temporary";
        /*请求数*/
        String TYPE_START = "start";
        /*引导页展现*/
        String TYPE_BIND = "bind";
        /* 定位详情*/
        String TYPE_POSITION = "position";
        /*定时*/
        String TYPE_TIMING = "timing";
        /*消息*/
        String TYPE_MESSAGE = "message";
        /*截屏*/
        String TYPE_SHOT = "shot";
        /*白名单*/
        String TYPE_WHITELIST = "whitelist";
    }

    /**
     * 触达类型
     */
    interface ActionID {
        //  点击
        String ACTION_CLICK = "click";
        /*请求*/
        String ACTION_REQUEST = "request";
        /*展现*/
        String ACTION_SHOW = "show";
        /*关闭*/
        String ACTION_CLOSE = "close";
        /*取消*/
        String ACTION_CANCEL = "cancel";
        /*  失败    */
        String ACTION_FAIL = "fail" ;
        /*  成功    */
        String ACTION_SUCCESS = "success" ;
    }

    /**
     * 用户位置
     */
    interface Position {

    }

    /**
     * request_type
     */
    interface RequestType {
        /*SDK请求，无结果*/
        String REQUEST_FALSE = "FALSE";
        /*SDK请求，有结果*/
        String REQUEST_TRUE = "TRUE";
    }
}
