/*
 * Builds placeholder app-usage data that the presenter shows when the account has no child. It
 * returns four records with local drawable icons and equal usage times.
 */
package com.ralneza.guradparent.home.record.model;

import com.ralneza.guradparent.R;
import com.ralneza.guradparent.home.record.entity.AppUseEntity;

public class AppUseSample {


    public static AppUseEntity create() {

        AppUseEntity entity = new AppUseEntity();
        // Fixed at four slots, and every slot is filled below, so the array holds no null entries.
        AppUseEntity.AppUseRecord[] records = new AppUseEntity.AppUseRecord[4];


        // iconUrl stays null in these records, so only the drawable id identifies each icon.
        AppUseEntity.AppUseRecord record1 = new AppUseEntity.AppUseRecord();
        record1.appName = "爱作业";
        record1.iconId = R.drawable.ic_app_default1;
        // All four records share 51, so a stable descending sort by time leaves them in this
        // order.
        record1.serviceTime = 51;
        records[0] = record1;


        AppUseEntity.AppUseRecord record2 = new AppUseEntity.AppUseRecord();
        record2.appName = "钉钉";
        record2.iconId = R.drawable.ic_app_default2;
        record2.serviceTime = 51;
        records[1] = record2;


        AppUseEntity.AppUseRecord record3 = new AppUseEntity.AppUseRecord();
        record3.appName = "有道云笔记";
        record3.iconId = R.drawable.ic_app_default3;
        record3.serviceTime = 51;
        records[2] = record3;


        AppUseEntity.AppUseRecord record4 = new AppUseEntity.AppUseRecord();
        record4.appName = "作业帮";
        record4.iconId = R.drawable.ic_app_default0;
        record4.serviceTime = 51;
        records[3] = record4;

        entity.apps = records;

        return entity;
    }
}
