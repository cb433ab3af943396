package com.zendador.cloud.platform.sdk.carbox.protocol.domain.ecu;

/** One ECU configuration of the box; the connected ECU also carries its versions. */
public class EcuInfoEntity {

    public int sid;
    public String ecuModel;
    public String ecuCode;
    public Integer ecuStyle;
    public Integer assemblyStyle;
    public String hardwareVersion;
    private String softwareVersion;

    public String getSoftwareVersion() {
        return softwareVersion;
    }
}
