/*
 * Feeds a RecyclerView grid that mixes section headers (item type 0) and dishes; a header fills a
 * whole row and a dish takes one cell. Dish rows load their image with Picasso, show name and
 * price, and ask the AdapterListener whether an order exists for the dish on the current date. If
 * one does, they draw an ImageOverlay with the ordered quantity. Clicks on the image and the order
 * and cancel buttons go through the holder's onClick to the listener. setDate supplies the date
 * for every order lookup.
 */
package br.com.ixderex.adapters;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import br.com.ixderex.ImageOverlay;
import br.com.ixderex.MyApplication;
import br.com.ixderex.R;
import br.com.ixderex.SessionManager;
import br.com.ixderex.Util;
import br.com.ixderex.models.Dish;
import br.com.ixderex.models.GridItem;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class DishGridAdapter extends RecyclerView.Adapter<DishGridAdapter.ViewHolder> {
    private List<GridItem> items;
    private AdapterListener mAdapterListener;
    private Context mContext;
    private String date;
    /**
     * The GridLayoutManager's span count; a header reports this value as its span size.
     */
    private final int mDefaultSpanCount;

    public DishGridAdapter(Context context, List<GridItem> items, GridLayoutManager gridLayout, int spanCount) {
        mContext = context;
        this.items = items;
        mDefaultSpanCount=spanCount;
        // headers take the whole row, dishes one cell
        gridLayout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With a span count of 2, a header returns 2 and fills its row, while each dish
                // returns 1, so two dishes share a row.
                return isHeaderType(position) ? mDefaultSpanCount : 1;
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getItemType();
    }

    @Override
    public DishGridAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View view;
        // Type 0 gets the header layout and any other type gets the dish layout, which matches the
        // branch in onBindViewHolder.
        if (viewType == 0){
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.header_grid_item, parent, false);
        }else{
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dish_grid_item, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Only type 0 is bound as a header; every other type was inflated with the dish layout and
        // gets dish binding.
        if (items.get(position).getItemType()!=0){
            // The spinner is shown before each load and hidden in both Picasso callbacks, so it
            // goes away whether the image loads or fails.
            holder.mProgressBar.setVisibility(View.VISIBLE);
            Dish dish = (Dish) items.get(position);

            Picasso picasso = Picasso.with(mContext);
            // Both sides are 41% of the screen width, truncated to int: a 1080-pixel-wide screen
            // gives a 442 by 442 square, center-cropped.
            picasso.load(dish.getDish_avatar())
                    .resize((int) (Util.getScreenWidth()*0.41f), (int) (Util.getScreenWidth()*0.41f))
                    .centerCrop()
                    .placeholder(R.mipmap.ic_launcher)
                    .into(holder.dishImage, new Callback() {
                        @Override
                        public void onSuccess() {
                            holder.mProgressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            holder.mProgressBar.setVisibility(View.GONE);
                        }
                    });

            holder.dishName.setText(dish.getName());
            holder.dish_price.setText(dish.getPrice());

            // Both branches set the overlay and cancel-button visibility because holders are
            // recycled; without the else branch a reused row could keep the previous dish's
            // overlay.
            if (mAdapterListener.hasOrder(dish.getId(), date)) {
                setOverlay(holder, dish);
                holder.btCancelOrder.setVisibility(View.VISIBLE);
            } else {
                holder.imageOverlay.setVisibility(View.INVISIBLE);
                holder.btCancelOrder.setVisibility(View.INVISIBLE);
            }
        }else{
            holder.headerTitle.setText(items.get(position).getTitle());
        }
    }

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private boolean isHeaderType(int position){
        return items.get(position).getItemType()==0;
    }

    public Dish getDishAtPosition(int position) {
        // Works only for dish positions; the cast throws ClassCastException when the item there is
        // not a Dish.
        return (Dish) items.get(position);
    }

    public void setItems(List<GridItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Scans in list order and returns the index of the first header whose title equals
     * headerTitle. If none matches it returns 0, which is the same value as the first position.
     */
    public int getHeaderItemPosition(String headerTitle){
        for (GridItem item : items) {
            if (item.getItemType()== 0 && item.getTitle().equals(headerTitle)){
                return items.indexOf(item);
            }
        }
        return 0;
    }

    public void clearItems(){
        // Clears the list the adapter holds, which is the same object passed to the constructor or
        // to setItems.
        this.items.clear();
        notifyDataSetChanged();
    }

    public String getDate() {
        return date;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @Nullable @BindView(R.id.dish_image)
        ImageView dishImage;

        @Nullable @BindView(R.id.content_overlay) public ImageOverlay imageOverlay;

        @Nullable @BindView(R.id.dish_name)
        TextView dishName;

        @Nullable @BindView(R.id.textView)
        TextView headerTitle;

        @Nullable @BindView(R.id.dish_price)
        TextView dish_price;

        @Nullable @BindView(R.id.progressBarDishImage)
        ProgressBar mProgressBar;

        @Nullable @BindView(R.id.bt_order)
        Button btOrder;

        @Nullable @BindView(R.id.bt_cancel_order)
        Button btCancelOrder;

        /**
         * Each holder builds its own SessionManager from the application context for the order
         * check below.
         */
        SessionManager mSessionManager = new SessionManager(MyApplication.getAppContext());

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this,view);
        }

        @Optional
        @OnClick({R.id.dish_image,R.id.bt_order,R.id.bt_cancel_order})
        @Override public void onClick(View v) {
            // The listener receives the clicked view, so it can tell the three targets apart by
            // id.
            switch (v.getId()) {
                case R.id.dish_image:
                    if (mAdapterListener != null) {
                        mAdapterListener.onItemClickListener(v,getAdapterPosition());
                    }
                    break;
                case R.id.bt_order:
                    if (mAdapterListener != null) {
                        // When the user cannot order, the listener is not called and a long toast
                        // shows the errors Util reports for the session.
                        if (Util.userCanOrder(mSessionManager)){
                            startOrderAnimation(this);
                            mAdapterListener.onItemClickListener(v,getAdapterPosition());
                        } else {
                            Toast.makeText(MyApplication.getAppContext(), Util.getUserErrors(mSessionManager), Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                case R.id.bt_cancel_order:
                    if (mAdapterListener != null) {
                        startOrderAnimation(this);
                        mAdapterListener.onItemClickListener(v,getAdapterPosition());
                    }
                    break;
            }
        }
    }

    public interface AdapterListener {
        void onItemClickListener(View v,int position);
        boolean hasOrder(String dishId, String date);
        int getOrderQuantity(String dishId, String date);
    }

    public void setAdapterListener(AdapterListener mAdapterListener){
        this.mAdapterListener = mAdapterListener;
    }

    private void setOverlay(ViewHolder holder, Dish dish) {
        // Fills the overlay with the date title, the quantity the listener reports for this dish
        // and date, and the confirmation text, then hides the spinner and icon before showing the
        // overlay.
        holder.imageOverlay.setOrderDateText(Util.getTitleForDate(date));
        holder.imageOverlay.setQuantityText(String.valueOf(mAdapterListener.getOrderQuantity(dish.getId(), date)));
        holder.imageOverlay.setDescriptionText(mContext.getString(R.string.dishes_confirmed_for));
        holder.imageOverlay.setProgressVisibility(false);
        holder.imageOverlay.setIconVisible(false);
        holder.imageOverlay.setVisibility(View.VISIBLE);
    }

    public void startOrderAnimation(DishGridAdapter.ViewHolder holder) {
        // Shows the overlay in its loading state; setOverlay hides the spinner again when the row
        // is rebound with an order.
        holder.imageOverlay.setVisibility(View.VISIBLE);
        holder.imageOverlay.setProgressVisibility(true);
    }
}
