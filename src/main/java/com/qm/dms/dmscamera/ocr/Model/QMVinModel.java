/*
 * VIN result: the first value is stored as vin, and any further values as field1 onward.
 */
package com.qm.dms.dmscamera.ocr.Model;

import java.util.ArrayList;

/** VIN 码识别结果。 */
public class QMVinModel extends QMBaseModel {

    public QMVinModel(ArrayList<String> values) {
        super(values, "vin");
    }
}
