/*
 * An Rx mapping step that sorts an entity's apps in place through RecordRepository.sortApps and
 * returns the same instance. It is shared through INSTANCE.
 */
package com.ralneza.guradparent.home.record;

import com.ralneza.guradparent.home.record.entity.AppUseEntity;

import rx.functions.Func1;

public final class AppUseMapper implements Func1<AppUseEntity, AppUseEntity> {

    public static final AppUseMapper INSTANCE = new AppUseMapper();

    private AppUseMapper() {
    }

    @Override
    public AppUseEntity call(AppUseEntity entity) {
        RecordRepository.sortApps(entity);
        return entity;
    }
}
