/*
 * Shows orders in a RecyclerView, one row per Order, filling the dish, price, menu, location and
 * restaurant texts and loading the dish image with Picasso. The cancel button is visible only for
 * orders that can be cancelled. A click on it goes to the listener set through setAdapterListener,
 * along with the row's adapter position. setOrders, setEmptyList and removeOrder change the list,
 * and each of them redraws every row.
 */
package br.com.ixderex.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.ixderex.R;
import br.com.ixderex.models.Order;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.ViewHolder> {

    /**
     * Starts empty, so getItemCount is zero until setOrders runs; it must not become null, or
     * getItemCount fails.
     */
    List<Order> orders = new ArrayList<>();
    Context mContext;
    AdapterListener mAdapterListener;

    public OrderListAdapter(Context context) {
        super();
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Order order = orders.get(position);
        holder.dishName.setText(order.getDish().getName());
        holder.dishPrice.setText(order.getDish().getPrice());
        // Menu kind and date are joined with one space, so kind K and date D give the text "K D".
        holder.menu.setText(order.getMenu_kind() + " " + order.getDate());
        holder.deliveryLocation.setText(order.getGroup().getAddress());
        holder.restaurantName.setText(order.getDish().getRestaurant().getName());

        if (order.isCan_cancelled()) {
            holder.btCancel.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE hides the button but keeps its space, so rows keep the same layout whether
            // or not cancelling is allowed.
            holder.btCancel.setVisibility(View.INVISIBLE);
        }

        Picasso picasso = Picasso.with(mContext);
        // fit() waits until the ImageView is measured and scales the image to its size; loading
        // into a recycled row's view replaces the earlier request for it.
        picasso.load(order.getDish().getDish_avatar()).fit().centerCrop().into(holder.dishImage);
    }

    public void setAdapterListener(AdapterListener adapterListener) {
        this.mAdapterListener = adapterListener;
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    public Order getOrder(int position) {
        return orders.get(position);
    }

    public void setOrders(List<Order> orders) {
        // The given list is kept by reference, not copied, so later setEmptyList and removeOrder
        // calls change the caller's list too.
        this.orders = orders;
        notifyDataSetChanged();
    }

    public void setEmptyList() {
        this.orders.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes by index; a position outside 0 to size minus one throws IndexOutOfBoundsException.
     */
    public void removeOrder(int position) {
        orders.remove(position);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.dishImage) ImageView dishImage;
        @BindView(R.id.dishPrice) TextView dishPrice;
        @BindView(R.id.dishName) TextView dishName;
        @BindView(R.id.menu) TextView menu;
        @BindView(R.id.deliveryLocation) TextView deliveryLocation;
        @BindView(R.id.restaurantName) TextView restaurantName;
        @BindView(R.id.btCancel) TextView btCancel;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Optional @OnClick({R.id.btCancel})
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btCancel:
                    if (mAdapterListener != null) {
                        // getAdapterPosition can be RecyclerView.NO_POSITION while the row is
                        // being laid out again; the listener receives it unchanged.
                        mAdapterListener.onItemClickListener(view, getAdapterPosition());
                    }
                    break;
            }
        }
    }

    public interface AdapterListener {
        public void onItemClickListener(View view, int position);
    }
}
