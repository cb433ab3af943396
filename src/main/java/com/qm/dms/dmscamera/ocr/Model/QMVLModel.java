/*
 * Vehicle-licence result: the first ten values take the names below, and any missing value becomes
 * an empty string.
 */
package com.qm.dms.dmscamera.ocr.Model;

import java.util.ArrayList;

/** 行驶证识别结果。 */
public class QMVLModel extends QMBaseModel {

    public QMVLModel(ArrayList<String> values) {
        super(values, "plateNo", "vehicleType", "owner", "address", "useCharacter", "brandModel", "vin", "engineNo", "registerDate", "issueDate");
    }
}
