/*
 * Shows the vehicle's current position and uploads it together with a VIN, a timestamp, the
 * technician account and an optional work-order number. When the content layout is created, it
 * prepares an UploadLocationBean, takes the most accurate last-known device fix, and asks the
 * location service for an address for those coordinates. It also calls the presenter's
 * initEcuList; the VIN arrives through the View callback showEcuList. The bean is the shared state
 * that getLocation, showEcuList and upload all write into. Upload goes ahead only once both an
 * address and a VIN are shown, and when offline the bean can be stored under the key "location"
 * before the screen closes.
 */
package com.privobex.fawjf.sdk.ui.activities.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bless.router.Router;
import com.bless.router.annotation.RouterParam;
import com.zendador.cloud.platform.sdk.service.api.ServiceApiManager;
import com.zendador.cloud.platform.sdk.service.api.manager.Callback;
import com.zendador.cloud.platform.sdk.service.api.result.ErrorResult;
import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;
import com.zendador.cloud.platform.strategy.core.domain.obdInfo.OBDInfoMenuInfo;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.obdInfo.DefaultOBDInfoDataModel;
import com.zendador.cloud.platform.strategy.core.framework.mvp.function.obdInfo.IDefaultOBDInfoFunction;
import com.zendador.cloud.platform.strategy.core.kit.base.UiHelper;
import com.zendador.cloud.platform.strategy.core.kit.tools.AlertDialogPlus;
import com.zendador.cloud.platform.strategy.core.kit.tools.NetworkUtils;
import com.zendador.cloud.platform.strategy.core.kit.widget.TitleBar;
import com.zendador.cloud.platform.strategy.core.ui.base.remote.BaseRemoteFragment;
import com.zendador.nucleus.factory.RequiresPresenter;
import com.privobex.fawjf.sdk.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@RequiresPresenter(DefaultLocationInfoPresenter.class)
public class LocationFragment extends BaseRemoteFragment<DefaultLocationInfoPresenter, DefaultOBDInfoDataModel> implements IDefaultOBDInfoFunction.View, View.OnClickListener {
    /**
     * These views are bound in onContentLayoutCreated and are null before it runs.
     */
    private TextView tv_car_num, tv_location, tv_reload_location, tv_vin;
    /**
     * Holds the VIN last received in showEcuList. It starts empty, and while it is empty the
     * upload button refuses to go on.
     */
    protected String vin = "";
    /**
     * Activity中传递过来的内容
     */
    @RouterParam("technicianId") protected String technicianId;
    @RouterParam("title")        protected String title;
    /**
     * Written into the bean as the work-order number at upload time, and only when it is not
     * empty.
     */
    @RouterParam("OrderNumber")  protected String OrderNumber;
    /**
     * Each dialog field is replaced every time its dialog is shown, so the button listeners always
     * act on the newest dialog.
     */
    private AlertDialogPlus alertDialogFailed, alertDialogSuccess, alertDialogNetFailed;
    /**
     * The shared upload payload. It is created once and kept when the layout is re-created, and
     * getLocation, showEcuList and upload fill it in.
     */
    private UploadLocationBean uploadLocationBean;
    /**
     * This helper is created in onContentLayoutCreated and used for the location toasts and
     * progress, the dialogs and the upload progress. The progress for the presenter load goes
     * through getUiHelper() instead.
     */
    private UiHelper uiHelper;
    private TextView tv_upload;

    /**
     * Both location permissions, asked for together when neither one is granted.
     */
    protected final String[] SECURE_PERMISSIONS = {android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Router parameters are injected before super.onCreate, so technicianId, title and
        // OrderNumber are already set when the base setup and later callbacks read them.
        Router.inject(gainActivity(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDisplay() {

    }

    @Override
    public void onDisplayExpertRemote() {

    }

    @Override
    public void onDisplayExpertPlayback() {

    }

    @Override
    public void onDisplayTechnicianRemote() {

    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        // A missing or empty router title falls back to the vehicle_position string.
        if (TextUtils.isEmpty(title)) {
            titleBar.setTitle(R.string.vehicle_position);
        } else {
            titleBar.setTitle(title);
        }

        titleBar.setTitleGravity(TitleBar.TitleGravity.CENTER);
    }

    @Override
    protected int onBindContentLayoutId() {
        return R.layout.fragment_location;
    }

    @Override
    protected void onContentLayoutCreated(View contentLayout) {
        tv_vin = contentLayout.findViewById(R.id.tv_vin);
        tv_car_num = contentLayout.findViewById(R.id.tv_car_num);
        tv_location = contentLayout.findViewById(R.id.tv_location);
        tv_upload = contentLayout.findViewById(R.id.tv_upload);
        tv_reload_location = contentLayout.findViewById(R.id.tv_reload_location);
        // The bean survives re-created layouts. Only the VIN and the technician account are reset
        // here, and null or empty values are stored as empty strings.
        if (uploadLocationBean == null) {
            uploadLocationBean = new UploadLocationBean();
        }
        uploadLocationBean.setVin(TextUtils.isEmpty(vin) ? "" : vin);
        uploadLocationBean.setTechAccount(!TextUtils.isEmpty(technicianId) ? technicianId : "");
        tv_upload.setOnClickListener(this);
        /**
         * 当前的时间在车位下面显示
         */
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String carNum = sdf.format(new Date());
        tv_car_num.setText(carNum);

        // The helper must exist before getLocation below, because it shows toasts and progress
        // through it.
        if (uiHelper == null) {
            uiHelper = new UiHelper(getContext());
        }
        // getLocation needs the views and the bean set up above. The address request and the
        // presenter load both start here, and showEcuList dismisses the progress shown for the
        // presenter load.
        getLocation();
        getUiHelper().showProgress();
        getPresenter().initEcuList();
        tv_reload_location.setOnClickListener(this);
    }

    /**
     * 网络未连接时提示，可重试或暂存后退出
     */
    private void uploadPre() {

        // When online, this goes straight to upload. When offline, it shows a dialog that cannot
        // be cancelled: Cancel stores the bean under "location" through NewSpUtils and closes the
        // activity, while Retry checks the network again.
        if (NetworkUtils.isNetworkConnected(getContext())) {
            upload();
        } else {
            alertDialogNetFailed = AlertDialogPlus.create(getContext()).setView(LayoutInflater.from(getContext()).inflate(R.layout.layout_upload_dialog_net_faild, null, false)).setCancelable(false);
            alertDialogNetFailed.show();
            alertDialogNetFailed.getDialog().findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewSpUtils.put(getContext(), "location", uploadLocationBean);
                    alertDialogNetFailed.getDialog().dismiss();
                    getActivity().finish();
                }
            });
            alertDialogNetFailed.getDialog().findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialogNetFailed.getDialog().dismiss();
                    uploadPre();
                }
            });
        }
    }


    private void upload() {

        // The work-order number is set only when the router passed a non-empty OrderNumber.
        if (!TextUtils.isEmpty(OrderNumber)) {
            uploadLocationBean.setWorkOrderNo(OrderNumber);
        }

        uiHelper.showProgress("数据上传中");
        // The bean is sent through LocationActionImpl's uploadLocation request. The callbacks
        // replace the progress with a success dialog or a failure dialog.
        ServiceApiManager.getInstance().put(LocationActionImpl.get().uploadLocation(uploadLocationBean)).execute(new Callback<ResponseResult<Object>>() {
            @Override
            public void onSuccess(ResponseResult<Object> result) {

                // A successful upload removes any bean stored under "location" by an earlier
                // offline cancel.
                NewSpUtils.remove(getContext(), "location");
                uiHelper.dismissProgress();
                alertDialogSuccess = AlertDialogPlus.create(getContext()).setView(LayoutInflater.from(getContext()).inflate(R.layout.layout_upload_dialog_sucess, null, false)).setCancelable(false);
                alertDialogSuccess.show();
                alertDialogSuccess.getDialog().findViewById(R.id.tv_start_make).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        NewSpUtils.put(getContext(), "location", uploadLocationBean);
                        alertDialogSuccess.getDialog().dismiss();
                        getActivity().finish();
                    }
                });
            }

            @Override
            public void onFailure(ErrorResult errorResult) {
                uiHelper.dismissProgress();
                alertDialogFailed = AlertDialogPlus.create(getContext()).setView(LayoutInflater.from(getContext()).inflate(R.layout.layout_upload_dialog_faild, null, false)).setCancelable(false);
                alertDialogFailed.show();
                alertDialogFailed.getDialog().findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialogFailed.getDialog().dismiss();
                    }
                });
                alertDialogFailed.getDialog().findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        alertDialogFailed.getDialog().dismiss();
                        // Retry calls upload directly, without the network check that uploadPre
                        // makes.
                        upload();
                    }
                });

            }
        });
    }

    /**
     * Returns the most accurate last-known fix. It returns null, after a toast, when no location
     * permission is granted or the GPS provider is off. For example, providers reporting
     * accuracies of 30 m and 8 m give the 8 m fix, because a smaller accuracy radius is kept.
     */
    private Location getLastKnownLocation() {


        // 检查定位权限是否开启
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            uiHelper.showToast(getContext().getResources().getString(R.string.location_permission));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(SECURE_PERMISSIONS, 0x1002);
            }
            return null;
        }

        LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider's on/off state is checked, yet every provider is queried below,
        // and providers with no fix are skipped by the null check.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            List<String> providers = locationManager.getAllProviders();
            Location bestLocation = null;
            for (String provider : providers) {
                @SuppressLint("MissingPermission") Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (bestLocation == null || location.getAccuracy() < bestLocation.getAccuracy())) {
                    bestLocation = location;
                }
            }
            return bestLocation;
        } else {
            uiHelper.showToast(getContext().getResources().getString(R.string.location_gps));
            return null;
        }
    }

    @Override
    public void showEcuList(DefaultOBDInfoDataModel dataModel) {
        getUiHelper().dismissProgress();
        // The value read through getFuelType is taken as the VIN: it is displayed, kept in vin for
        // the upload check, and written into the bean.
        String fuelType = dataModel.getFuelType();
        tv_vin.setText(fuelType);
        vin = fuelType;
        uploadLocationBean.setVin(fuelType);
    }

    @Override
    public void loadModule(OBDInfoMenuInfo info) {

    }

    @Override
    public void showMenuList(List<OBDInfoMenuInfo> obdInfoMenuInfoList) {

    }

    @Override
    public void switchDevice(DefaultOBDInfoDataModel.DeviceType deviceType) {

    }

    @Override
    public void onDisplayTechnicianLocal() {

    }

    /**
     * 获取当前坐标
     */
    private void getLocation() {

        // The fields and the shown address are cleared first so a missing or failed fix never
        // leaves an old address on screen or old coordinates in the bean. The time is refreshed on
        // every call.
        Location lastKnownLocation = getLastKnownLocation();
        tv_location.setText("");
        uploadLocationBean.setPosition("");
        uploadLocationBean.setLatitude("");
        uploadLocationBean.setLongitude("");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String carNum = sdf.format(new Date());
        tv_car_num.setText(carNum);
        uploadLocationBean.setTime(carNum);

        if (lastKnownLocation != null) {
            // The coordinates go into the bean straight away; a failed address request below
            // clears them again.
            uiHelper.showProgress("获取位置中");
            uploadLocationBean.setLatitude(String.valueOf(lastKnownLocation.getLatitude()));
            uploadLocationBean.setLongitude(String.valueOf(lastKnownLocation.getLongitude()));

            // The coordinates, as strings, are sent to LocationActionImpl's getLocation, and the
            // string data of the reply is used as the address text.
            ServiceApiManager.getInstance().put(LocationActionImpl.get().getLocation(String.valueOf(lastKnownLocation.getLatitude()), String.valueOf(lastKnownLocation.getLongitude()))).execute(new Callback<ResponseResult<String>>() {
                @Override
                public void onSuccess(ResponseResult<String> result) {
                    uiHelper.dismissProgress();
                    String data = result.getData();
                    // An empty address leaves tv_location and the position empty.
                    if (!TextUtils.isEmpty(data)) {
                        // For example, latitude 30.5, longitude 114.25 and address text X give
                        // "(30.5,114.25)X", which is both displayed and stored as the position.
                        tv_location.setText(String.format("(%s,%s)%s", String.valueOf(lastKnownLocation.getLatitude()), String.valueOf(lastKnownLocation.getLongitude()), data));
                        uploadLocationBean.setPosition(tv_location.getText().toString());
                    }
                }

                @Override
                public void onFailure(ErrorResult errorResult) {
                    // The coordinates are cleared again and tv_location stays empty, so the upload
                    // button refuses until a later reload succeeds.
                    uploadLocationBean.setPosition("");
                    uploadLocationBean.setLatitude("");
                    uploadLocationBean.setLongitude("");
                    uiHelper.dismissProgress();
                    uiHelper.showToastError("获取位置失败");
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        // Reload runs the whole fix-and-address cycle again and refreshes the time as well.
        if (v.getId() == R.id.tv_reload_location) {
            //重新获取位置
            getLocation();
        } else if (v.getId() == R.id.tv_upload) {
            //上传
            if (TextUtils.isEmpty(tv_location.getText())) {
                uiHelper.showToast("请先获取地址");
            } else if (TextUtils.isEmpty(vin)) {
                uiHelper.showToast("请重新读取vin码");
            } else {
                // Reached only when an address is displayed, which only a successful non-empty
                // address reply sets, and a VIN has come through showEcuList. Otherwise a toast
                // names the missing part, checking the address first.
                uploadPre();
            }

        }
    }

}
