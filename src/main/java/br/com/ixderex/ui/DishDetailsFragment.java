/*
 * Shows one dish's image, name, price and description, read from the hosting activity's intent,
 * and routes order and cancel taps to a DishDetailsFragmentPresenter. onCreateView builds the
 * presenter with an order repository over a private SharedPreferences file, and the presenter
 * drives the image overlay through the contract methods here. getUserPhone opens a
 * UserPhoneDialogFragment, and its positive answer returns to the presenter through
 * onDialogPositiveClick. updateView runs in onActivityCreated, once views and presenter exist, to
 * show whether an order is already placed. Two Mixpanel methods record order creation and
 * cancellation, and onDestroy flushes pending events.
 */
package br.com.ixderex.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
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
import br.com.ixderex.contracts.DishDetailsFragmentContract;
import br.com.ixderex.models.Dish;
import br.com.ixderex.models.Order;
import br.com.ixderex.presenters.DishDetailsFragmentPresenter;
import br.com.ixderex.repository.OrderRepositoryImpl;
import br.com.ixderex.ui.dialogs.UserPhoneDialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class DishDetailsFragment  extends Fragment implements   DishDetailsFragmentContract.View, UserPhoneDialogFragment.UserPhoneDialogListener{

    /**
     * Name of the SharedPreferences file behind OrderRepositoryImpl; MODE_PRIVATE keeps it to this
     * app.
     */
    private static final String MY_PREFS_NAME = "br.com.ixderex.orders";

    @BindView(R.id.dishImage)ImageView dishImage;
    @BindView(R.id.dishName)TextView dishName;
    @BindView(R.id.dishPrice)TextView dishPrice;
    @BindView(R.id.dishAbout)TextView dishAbout;
    @BindView(R.id.btOrder)Button btOrder;
    @BindView(R.id.btCancel)Button btCancel;
    @BindView(R.id.progressBarDishImage)ProgressBar progressBar;
    @BindView(R.id.content_overlay)ImageOverlay imageOverlay;

    private DishDetailsFragmentPresenter mPresenter;

    /**
     * Copied from the activity's intent extras in onCreateView; null until then.
     */
    private String date;
    private String menu;
    private Dish dish;


    /**
     * Empty public constructor, which the framework needs to re-create the fragment.
     */
    public DishDetailsFragment(){
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dish_details, container, false);
        ButterKnife.bind(this, view);

        // The prefs and the editor come from the same preferences file, so the repository reads
        // and writes one store.
        SharedPreferences prefs = getActivity().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = getActivity().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
        mPresenter = new DishDetailsFragmentPresenter(this, new OrderRepositoryImpl(prefs, editor), new SessionManager(getContext()));

        // The spinner stays up until Picasso reports success; onError leaves it showing.
        progressBar.setVisibility(View.VISIBLE);

        // The activity must supply a "dish" extra, since it is dereferenced just below and a
        // missing one throws a NullPointerException.
        dish = getActivity().getIntent().getParcelableExtra("dish");
        date = getActivity().getIntent().getStringExtra("date");
        menu = getActivity().getIntent().getStringExtra("menu");

        Picasso mPicasso = Picasso.with(getActivity());
        mPicasso.load(dish.getDish_avatar()).fit().centerCrop().into(dishImage, new Callback() {
            @Override
            public void onSuccess() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
            }
        });

        dishName.setText(dish.getName());
        dishPrice.setText(dish.getPrice());
        dishAbout.setText(dish.getAbout());
        return view;
    }

    /**
     * Runs after onCreateView, so updateView sees bound views and a built presenter.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateView();
    }

    @OnClick(R.id.btOrder)
    public void onBtOrderClickListener(){
        mPresenter.onBtOrderClickListener();
    }

    @OnClick(R.id.btCancel)
    public void onBtCancelClickListener(){
        mPresenter.onBtCancelClickListener();
    }

    public Dish getDish() {
        return dish;
    }

    public String getDishId() {
        return dish.getId();
    }

    public String getDate() {
        return date;
    }

    public String getMenu() {
        return menu;
    }

    /**
     * Shown with the child fragment manager, so the dialog is owned by this fragment rather than
     * the activity.
     */
    public void getUserPhone(){
        DialogFragment dialog = new UserPhoneDialogFragment();
        dialog.show(getChildFragmentManager(), "UserPhoneDialogFragment");
    }


    /**
     * The overlay is made visible first because updateView leaves it INVISIBLE when no order
     * exists.
     */
    @Override
    public void showImageOverlayProgress(){
        imageOverlay.setVisibility(View.VISIBLE);
        imageOverlay.setProgressVisibility(true);

    }

    @Override
    public void hideImageOverlayProgress(){
        imageOverlay.setProgressVisibility(false);
    }

    /**
     * Replaces the spinner with the confirmed icon and message; the canceled variant below differs
     * only in icon and text.
     */
    @Override
    public void startOrderCreatedAnimation(){
        imageOverlay.setProgressVisibility(false);
        imageOverlay.setIcon(R.drawable.ic_order_check);
        imageOverlay.startAnimation();
        imageOverlay.setDescriptionText(getString(R.string.order_confirmed));
    }

    @Override
    public void startOrderCanceledAnimation(){
        imageOverlay.setProgressVisibility(false);
        imageOverlay.setIcon(R.drawable.ic_order_canceled);
        imageOverlay.startAnimation();
        imageOverlay.setDescriptionText(getString(R.string.order_canceled));

    }

    /**
     * Sends an "Order" event with the dish, code, menu kind, promotion flag and date. It then adds
     * 1 to the user's "Orders count" and records the order's creation time as "Last Order Date". A
     * JSONException skips the remaining calls and is only logged.
     */
    public void mixpanelCreateOrderTrack(Order order){
        try{
            JSONObject props = new JSONObject();
            props.put("Dish name", order.getDish().getName());
            props.put("Dish Id", order.getDish().getId());
            props.put("Order Code", order.getCode());
            props.put("Menu", order.getMenu_kind());
            props.put("Promoted", order.is_promoted());
            props.put("Date", order.getDate());
            MyApplication.getMixPanelInstance().track("Order", props);

            MyApplication.getMixPanelInstance().getPeople().increment("Orders count", 1);
            JSONObject last_order = new JSONObject();
            last_order.put("Last Order Date", order.getCreated_at());
            MyApplication.getMixPanelInstance().getPeople().set(last_order);

        }catch(JSONException e){
            Log.e("MYAPP", "Unable to add properties to JSONObject", e);
        }
    }

    /**
     * Mirror of the create event: sends "Canceled an Order" and subtracts 1 from "Orders count",
     * leaving "Last Order Date" unchanged.
     */
    public void mixpanelCancelOrderTrack(Order order){
        try{
            JSONObject props = new JSONObject();
            props.put("Dish name", order.getDish().getName());
            props.put("Dish Id", order.getDish().getId());
            props.put("Order Code", order.getCode());
            props.put("Menu", order.getMenu_kind());
            props.put("Promoted", order.is_promoted());
            props.put("Date", order.getDate());
            MyApplication.getMixPanelInstance().track("Canceled an Order", props);

            MyApplication.getMixPanelInstance().getPeople().increment("Orders count", -1);
        }catch(JSONException e){
            Log.e("MYAPP", "Unable to add properties to JSONObject", e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.pause();
    }

    /**
     * Flushes queued analytics events before the fragment goes away, so they are sent now rather
     * than on a later batch.
     */
    @Override
    public void onDestroy() {
        MyApplication.getMixPanelInstance().flush();
        super.onDestroy();
    }

    /**
     * With an existing order, shows the quantity, a description, the date's title and the cancel
     * button. Otherwise it hides the overlay and the cancel button with INVISIBLE, which keeps
     * their layout space.
     */
    public void updateView(){
        if(mPresenter.hasOrder()){
            imageOverlay.setQuantityText(String.valueOf(mPresenter.getQuantity()));
            imageOverlay.setDescriptionText(getString(R.string.dishes_confirmed_for));
            imageOverlay.setOrderDateText(Util.getTitleForDate(date));
            imageOverlay.setVisibility(View.VISIBLE);
            btCancel.setVisibility(View.VISIBLE);
        }else{
            imageOverlay.setVisibility(View.INVISIBLE);
            btCancel.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Exposes isAdded(), which is false once the fragment is detached from its activity.
     */
    public boolean checkIsAdded(){
        return isAdded();
    }

    public void showFailureRequest(String msg){
        Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDialogPositiveClick(String phone) {
        mPresenter.onDialogBtPhoneClicked(phone);
    }

    /**
     * The negative button needs no handling here; the presenter is not told.
     */
    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {

    }

}
