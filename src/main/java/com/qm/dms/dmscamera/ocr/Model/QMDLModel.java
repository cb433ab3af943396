/*
 * Driving-licence result with unnamed fields, stored as field0, field1 and onward.
 */
package com.qm.dms.dmscamera.ocr.Model;

import java.util.ArrayList;

/** 驾驶证识别结果（字段按识别核心的顺序）。 */
public class QMDLModel extends QMBaseModel {

    public QMDLModel(ArrayList<String> values) {
        super(values);
    }
}
