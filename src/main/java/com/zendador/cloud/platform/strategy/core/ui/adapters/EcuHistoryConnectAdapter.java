/*
 * Lists saved ECU connections in a RecyclerView, one row per EcuConnectionInfoEntity: the ECU
 * model with its protocol, the vehicle series, model and configuration, and the connection time.
 * setData replaces the whole list and redraws it. Holder finds the three text views once per row
 * view, so binding only sets text.
 */
package com.zendador.cloud.platform.strategy.core.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.domain.stitch.EcuConnectionInfoEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The saved ECU connections: ECU and protocol, the matched vehicle, the time. */
public class EcuHistoryConnectAdapter extends RecyclerView.Adapter<EcuHistoryConnectAdapter.Holder> {

    /**
     * The adapter's own list: setData copies the entries in, so later changes to the caller's list
     * are not shown until setData runs again.
     */
    private final List<EcuConnectionInfoEntity> data = new ArrayList<>();

    /** Null empties the list. */
    public void setData(List<EcuConnectionInfoEntity> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ecu_history_connect, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        EcuConnectionInfoEntity info = data.get(position);
        // Model and protocol are joined by two spaces. A null in either prints as "null" through
        // string concatenation.
        holder.tvEcu.setText(info.getEcuModel() + "  " + info.getProtocol());
        // The vehicle line stays empty while the series is null. Otherwise it reads series / model
        // / config, with a null model or config printed as "null".
        holder.tvVehicle.setText(info.getVehicleSeries() == null ? ""
                : info.getVehicleSeries() + " / " + info.getVehicleModel() + " / " + info.getVehicleConfig());
        // getCtime is read as epoch milliseconds. It is formatted as yyyy-MM-dd HH:mm in the
        // default time zone, with a new formatter on each bind.
        holder.tvTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(info.getCtime())));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView tvEcu;
        final TextView tvVehicle;
        final TextView tvTime;

        Holder(View itemView) {
            super(itemView);
            tvEcu = itemView.findViewById(R.id.tv_ecu);
            tvVehicle = itemView.findViewById(R.id.tv_vehicle);
            tvTime = itemView.findViewById(R.id.tv_time);
        }
    }
}
