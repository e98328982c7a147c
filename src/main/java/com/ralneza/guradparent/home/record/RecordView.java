/*
 * The callbacks through which RecordFragment receives app usage data and the today, week and month
 * device usage records.
 */
package com.ralneza.guradparent.home.record;

import com.ralneza.guradparent.home.record.entity.AppUseEntity;
import com.ralneza.guradparent.home.record.entity.RecordEntity;

public interface RecordView {
    void refreshAppUse(AppUseEntity data);
    void refreshPhoneUseMonth(RecordEntity data);
    void refreshPhoneUseToday(RecordEntity data);
    void refreshPhoneUseWeek(RecordEntity data);
}
