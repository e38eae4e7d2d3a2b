/*
 * Shows a list of cards in a RecyclerView, one row per Card, each with an info line and a delete
 * button. The adapter keeps the caller's list reference, so removeCard changes that shared list.
 * Delete clicks go from the holder's onClick to the optional AdapterListener, which gets the
 * clicked view and the adapter position.
 */
package br.com.ixderex.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import br.com.ixderex.R;
import br.com.ixderex.models.Card;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import java.util.ArrayList;
import java.util.List;

public class CardListAdapter extends RecyclerView.Adapter<CardListAdapter.ViewHolder> {
    private AdapterListener mAdapterListener;
    private List<Card> cardList = new ArrayList<>();

    public CardListAdapter(List<Card> cardList) {
        this.cardList = cardList;
    }

    @Override
    public CardListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Card card = cardList.get(position);
        // For mask 1234 and brand X the row reads "xxxx 1234 (X) ", including the trailing space.
        holder.cardInfo.setText("xxxx " + card.getMask() + " (" + card.getBrand() + ") ");
    }

    @Override
    public int getItemCount() {
        return cardList.size();
    }

    public void setCardList(List<Card> cardList) {
        this.cardList = cardList;
    }

    public void removeCard(int position) {
        this.cardList.remove(position);
        // The item leaves the list first, so getItemCount is already one smaller when RecyclerView
        // queries it after this notification.
        notifyItemRemoved(position);
    }

    public Card getCardAtPosition(int position) {
        return this.cardList.get(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.cardInfo)
        TextView cardInfo;

        @BindView(R.id.btDelete)
        ImageButton btDelete;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this,view);
        }

        @Optional
        @OnClick(R.id.btDelete)
        @Override public void onClick(View v) {
            if (mAdapterListener != null) {
                // getAdapterPosition is RecyclerView.NO_POSITION (-1) when the row was removed
                // before layout finished, and the listener then receives -1.
                mAdapterListener.onItemClickListener(v,getAdapterPosition());
            }
        }
    }

    public interface AdapterListener {
        void onItemClickListener(View v,int position);
    }

    public void setAdapterListener(AdapterListener mAdapterListener){
        this.mAdapterListener = mAdapterListener;
    }

}
