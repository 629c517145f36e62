/*
 * Declares inserting one live task charge info row, returning an int.
 */
package com.ixtavan.robot.play.dal.dao;

import com.ixtavan.robot.play.dal.po.LiveTaskChargeInfoPo;

public interface LiveTaskChargeInfoDao {

    int insert(LiveTaskChargeInfoPo liveTaskChargeInfoPo);
}
