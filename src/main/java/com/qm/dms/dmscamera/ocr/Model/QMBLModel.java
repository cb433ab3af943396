/*
 * Business-licence result with no field names, so values are stored as field0, field1 and onward.
 */
package com.qm.dms.dmscamera.ocr.Model;

import java.util.ArrayList;

/** 营业执照识别结果（字段按识别核心的顺序）。 */
public class QMBLModel extends QMBaseModel {

    public QMBLModel(ArrayList<String> values) {
        super(values);
    }
}
