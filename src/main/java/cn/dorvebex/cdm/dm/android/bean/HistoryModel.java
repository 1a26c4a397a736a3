/*
 * Holds glucose records split into five separate lists; the class declares no methods.
 */
package cn.dorvebex.cdm.dm.android.bean;

import com.zenlator.cgmlib.entity.GlucoseEntity;

import java.util.List;

public class HistoryModel {
    private List<GlucoseEntity> listGlucose;
    private List<GlucoseEntity> listError;
    private List<GlucoseEntity> listCalibration;
    private List<GlucoseEntity> listStartUp;
    private List<GlucoseEntity> listExpired;
}
