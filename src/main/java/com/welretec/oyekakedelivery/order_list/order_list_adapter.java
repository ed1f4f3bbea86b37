/*
 * Binds a list of order_list rows into order_list_row views and routes each row's button back to
 * the owning pending_orders_frag. The list is held by reference, so getItemCount and binding see
 * whatever is in it now; a change needs the usual RecyclerView notify call before it is redrawn.
 * What accepting and opening do is decided by the fragment.
 */
package com.welretec.oyekakedelivery.order_list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welretec.oyekakedelivery.R;
import com.welretec.oyekakedelivery.pending_orders_frag;

import java.util.List;

/**
 * Shows pending_orders_frag's rows. A row's one button accepts the order, or opens it once it is
 * accepted.
 */
public class order_list_adapter extends RecyclerView.Adapter<order_list_adapter.MyViewHolder> {

    private List<order_list> orderlist;
    private pending_orders_frag fragment;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView customername, restname, restloc, dteDiff, alerttype;
        public Button order_action;

        /**
         * Views are looked up once per inflated row and reused each time RecyclerView recycles the
         * holder.
         */
        public MyViewHolder(View view) {
            super(view);
            customername = (TextView) view.findViewById(R.id.customername);
            restname = (TextView) view.findViewById(R.id.restname);
            restloc = (TextView) view.findViewById(R.id.restloc);
            dteDiff = (TextView) view.findViewById(R.id.dteDiff);
            alerttype = (TextView) view.findViewById(R.id.alerttype);
            order_action = (Button) view.findViewById(R.id.order_action);
        }
    }

    public order_list_adapter(Context mContext, List<order_list> orderlist, pending_orders_frag fragment) {
        this.orderlist = orderlist;
        this.fragment = fragment;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.order_list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final order_list order = orderlist.get(position);
        holder.customername.setText(order.getCustomername());
        holder.restname.setText(order.getRestname());
        holder.restloc.setText(order.getRestloc());
        holder.dteDiff.setText(order.getDteDiff());
        holder.alerttype.setText(order.getAlerttype());

        // Only the exact string yes counts as accepted; any other value, such as no, shows Accept.
        final boolean accepted = order.getOrder_details_delboyaccepted().equals("yes");
        holder.order_action.setText(accepted ? "Open" : "Accept");
        // A new listener replaces the old one on every bind. Without this, a recycled holder would
        // still act for the order it showed before. The values accepted and order are captured at
        // bind time.
        holder.order_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (accepted) {
                    fragment.open_order(order.getOrderid(), order.getAdd_mobile());
                } else {
                    fragment.accept_order(order.getOrderid());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return orderlist.size();
    }
}
