/*
 * Identity-card result: the first eight values get the names below, and any further values become
 * field8 onward.
 */
package com.qm.dms.dmscamera.ocr.Model;

import java.util.ArrayList;

/** 身份证识别结果。 */
public class QMIDCardModel extends QMBaseModel {

    public QMIDCardModel(ArrayList<String> values) {
        super(values, "name", "sex", "nation", "birthDate", "address", "idNumber", "issueAuthority", "validPeriod");
    }
}
