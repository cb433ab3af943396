package com.zendador.cloud.platform.strategy.core.modules.repository.api.domain;

/**
 * A knowledge search: keyword, vehicle filters, category (cyclopediaId, "0" for all) and the
 * page last shown. refresh tells a search the page's own refresh indicator shows it.
 */
public class RepositoryNewRequestEntity {

    private String keyword;
    private String vehicleBrand;
    private String vehicleSeries;
    private String vehicleModel;
    private String cyclopediaId = "0";
    private int page;
    private transient boolean refresh;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getVehicleBrand() {
        return vehicleBrand;
    }

    public void setVehicleBrand(String vehicleBrand) {
        this.vehicleBrand = vehicleBrand;
    }

    public void setVehicleSeries(String vehicleSeries) {
        this.vehicleSeries = vehicleSeries;
    }

    public void setVehicleModel(String vehicleModel) {
        this.vehicleModel = vehicleModel;
    }

    public void setCyclopediaId(String cyclopediaId) {
        this.cyclopediaId = cyclopediaId;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }
}
