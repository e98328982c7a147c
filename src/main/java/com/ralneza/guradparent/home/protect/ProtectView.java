package com.ralneza.guradparent.home.protect;

import com.ralneza.guradparent.bindchild.entity.ChildPhoneInfoEntity;
import com.ralneza.guradparent.home.record.entity.RecordEntity;

/**
 * 守护界面
 */
interface ProtectView {

    /**
     * 刷新锁定状态显示
     */
    void refreshLockView();

    /**
     * 刷新孩子的手机状态：守护状态、电量、最后使用时间、屏幕状态
     *
     * @param childPhoneInfoEntity 孩子手机信息实体
     */
    void refreshChildStatus(ChildPhoneInfoEntity childPhoneInfoEntity);

    /**
     * 显示 吐司
     *
     * @param error 提示消息
     */
    void showToast(String error);

    /**
     * 更新今日使用情况
     *
     * @param entity 实体
     */
    void refreshPhoneUseToday(RecordEntity entity);

    /**
     * 更新本周使用情况
     *
     * @param entity 实体
     */
    void refreshPhoneUseWeek(RecordEntity entity);

    /**
     * 更新本月使用情况
     *
     * @param entity 实体
     */
    void refreshPhoneUseMonth(RecordEntity entity);

}
