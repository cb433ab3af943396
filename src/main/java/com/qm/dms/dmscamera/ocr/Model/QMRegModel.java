/*
 * Registration-certificate result: every value is stored under field0, field1 and onward.
 */
package com.qm.dms.dmscamera.ocr.Model;

import java.util.ArrayList;

/** 机动车登记证书识别结果（字段按识别核心的顺序）。 */
public class QMRegModel extends QMBaseModel {

    public QMRegModel(ArrayList<String> values) {
        super(values);
    }
}
