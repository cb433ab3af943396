/*
 * Holds one immutable row of parameter data, built by one of two public constructors that both go
 * through the private full one. compareTo orders rows by index alone, so sorting a list puts rows
 * in index order whatever their names or values.
 */
package com.zendador.cloud.platform.strategy.core.domain.obdInfo;

/** One row of the OBD parameter table: the parameter, its latest value and unit; rows sort by index. */
public class ValueFormData implements Comparable<ValueFormData> {

    private final String id;
    private final String did;
    private final String name;
    private final String value;
    private final String unitName;
    private final int index;
    private final boolean selected;

    public ValueFormData(int sid, String did, String name, String value, String unitName, int index, boolean selected) {
        // The numeric sid becomes the string id, so sid 7 is stored as "7".
        this(String.valueOf(sid), did, name, value, unitName, index, selected);
    }

    public ValueFormData(String id, String did, String name, String value, String unitName, int index) {
        // A row built from a string id always starts unselected.
        this(id, did, name, value, unitName, index, false);
    }

    private ValueFormData(String id, String did, String name, String value, String unitName, int index, boolean selected) {
        this.id = id;
        this.did = did;
        this.name = name;
        this.value = value;
        this.unitName = unitName;
        this.index = index;
        this.selected = selected;
    }

    public String getId() {
        return id;
    }

    public String getDid() {
        return did;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getUnitName() {
        return unitName;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public int compareTo(ValueFormData other) {
        // Integer.compare gives the sign without subtracting, so no large index can overflow. Two
        // rows with the same index compare as 0 even when their other fields differ.
        return Integer.compare(index, other.index);
    }
}
