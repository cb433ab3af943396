/*
 * Plate result: the first value is stored as plateNo, and any further values as field1 onward.
 */
package com.qm.dms.dmscamera.ocr.Model;

import java.util.ArrayList;

/** 车牌识别结果。 */
public class QMPlateModel extends QMBaseModel {

    public QMPlateModel(ArrayList<String> values) {
        super(values, "plateNo");
    }
}
