/*
 * Vehicle-certificate result with unnamed fields, stored as field0, field1 and onward.
 */
package com.qm.dms.dmscamera.ocr.Model;

import java.util.ArrayList;

/** 机动车合格证识别结果（字段按识别核心的顺序）。 */
public class QMQCModel extends QMBaseModel {

    public QMQCModel(ArrayList<String> values) {
        super(values);
    }
}
