/*
 * Hosts the daily menu screen: a toolbar with a tappable date title, a row of day tabs, a
 * navigation drawer and a logout button. Tab, title, drawer and logout events all go to a
 * DishActivityPresenter built in onCreate. The presenter calls back through the
 * DishActivityContract.View methods here to open other activities, fill the drawer header, change
 * the title or hide the tabs. The selected tab index is the only state kept across recreation:
 * onSaveInstanceState saves it and onCreate reads it back.
 */
package br.com.ixderex.ui;

import android.animation.LayoutTransition;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.ixderex.MyApplication;
import br.com.ixderex.R;
import br.com.ixderex.SessionManager;
import br.com.ixderex.Util;
import br.com.ixderex.contracts.DishActivityContract;
import br.com.ixderex.contracts.DishFragmentContract;
import br.com.ixderex.models.User;
import br.com.ixderex.presenters.DishActivityPresenter;
import br.com.ixderex.repository.DishRepositoryImpl;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DishActivity extends AppCompatActivity
        implements  DishActivityContract.View,
                    NavigationView.OnNavigationItemSelectedListener{

    /**
     * Bundle key under which onSaveInstanceState stores the selected tab index for onCreate to
     * restore.
     */
    private static final String TAB_POSITION = "tabPosition";
    @BindView(R.id.drawer_layout) DrawerLayout drawer;
    @BindView(R.id.coordinator_layout) ViewGroup layout;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.nav_view) NavigationView navigationView;
    @BindView(R.id.days_tab_layout) TabLayout mTabLayout;
    @BindView(R.id.date_title) TextView dateTitle;
    @BindView(R.id.arrow) ImageView arrow;
    @BindView(R.id.btLogout) TextView btLogout;

    ImageView navUserImage;
    TextView navUserName;
    TextView navUserEmail;

    /**
     * Tab index chosen at startup: 0 on a fresh start, the saved index after recreation. Nothing
     * updates it when the user later switches tabs.
     */
    private int tabPosition;
    private DishActivityPresenter mDishActivityPresenter;
    private SessionManager mSessionManager;

    /**
     * Passes the new tab's index and the presenter's current menu back to the presenter;
     * reselecting or leaving a tab does nothing.
     */
    TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            mDishActivityPresenter.onDaySelected(tab.getPosition(),mDishActivityPresenter.getMenu());
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {}

        @Override
        public void onTabReselected(TabLayout.Tab tab) {}
    };

    View.OnClickListener dateTitleListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mDishActivityPresenter.onDateTitleClicked();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dish);
        // Must run right after setContentView, since every @BindView field is null until it does
        // and the lines below use them.
        ButterKnife.bind(this);
        // The drawer header views are looked up inside header 0 by hand rather than through
        // @BindView.
        View header = navigationView.getHeaderView(0);

        navUserImage = ButterKnife.findById(header, R.id.nav_user_image);
        navUserName = ButterKnife.findById(header, R.id.nav_user_name);
        navUserEmail = ButterKnife.findById(header, R.id.nav_user_email);

        mSessionManager = new SessionManager(MyApplication.getAppContext());
        // The presenter receives this activity as its view, so it must exist before any listener
        // set below can fire.
        mDishActivityPresenter = new DishActivityPresenter(this, new DishRepositoryImpl(), mSessionManager);


        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // One tab per entry of Util.getNextDays(), in list order, so a tab's index is the value
        // Util.tabPostionToDate turns into a date.
        inflateTabs(Util.getNextDays());

        if(savedInstanceState != null){
            tabPosition = savedInstanceState.getInt(TAB_POSITION);
        }else{
            tabPosition = 0;
        }

        // The initial tab is selected before the listener is attached, so restoring, say, tab 2
        // after a rotation does not trigger onDaySelected.
        mTabLayout.getTabAt(tabPosition).select();
        mTabLayout.setOnTabSelectedListener(tabListener);

        // Lets the coordinator layout animate size changes of its children, such as the tab row
        // switching between VISIBLE and GONE.
        layout.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
        // Built from tabPosition rather than read from the tab layout, so the title matches the
        // restored tab from the first frame.
        dateTitle.setText("Almoço de "+Util.getTitleForDate(Util.tabPostionToDate(tabPosition)));
        dateTitle.setOnClickListener(dateTitleListener);

        // Links the toolbar's navigation icon to the drawer; syncState afterwards makes the icon
        // match whether the drawer is open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView.setNavigationItemSelectedListener(this);


    }

    /**
     * Logout goes through the same presenter entry as drawer items, keyed by the clicked view's
     * id.
     */
    @OnClick(R.id.btLogout)
    public void onBtLogOutClicked(View view){
        mDishActivityPresenter.onMenuClicked(view.getId());
    }


    @Override
    public void startListOrderActivity() {
        Intent intent = new Intent(this, ListOrdersActivity.class);
        startActivity(intent);
    }

    @Override
    public void startMyAccountActivity() {
        Intent intent = new Intent(this, MyAccountActivity.class);
        startActivity(intent);
    }

    /**
     * Ignores an index with no tab, since getTabAt returns null outside 0..tabCount-1; a
     * successful select fires tabListener.
     */
    public void changeTabDate(int tabPosition){
        TabLayout.Tab tab = mTabLayout.getTabAt(tabPosition);
        if(tab != null) {
            tab.select();
        }
    }

    /**
     * Fills the drawer header from the user; Picasso loads the avatar thumbnail asynchronously,
     * scaled and cropped to the image view's size.
     */
    @Override
    public void inflateNavUserInfo(User user) {
            navUserEmail.setText(user.getEmail());
            navUserName.setText(user.getName());
            Picasso mPicasso = Picasso.with(getApplicationContext());
            mPicasso.load(user.getAvatar_thumb()).fit().centerCrop().into(navUserImage);
    }

    @Override
    public void hideTabs(){
        mTabLayout.setVisibility(View.GONE);
    }

    @Override
    public void changeToolbarTitle(String title){
        dateTitle.setText(title);
    }

    /**
     * Returns the display title for the date that tab index maps to, without touching any view.
     */
    @Override
    public String getTitle(int tabPosition){
        return Util.getTitleForDate(Util.tabPostionToDate(tabPosition));
    }

    /**
     * Reads the live selection, which unlike tabPosition follows later tab changes; TabLayout
     * returns -1 when nothing is selected.
     */
    @Override
    public int getTabPosition() {
        return mTabLayout.getSelectedTabPosition();
    }

    /**
     * Flips the tab row between VISIBLE and GONE; GONE frees its space, so the layout transition
     * animates the height change.
     */
    public void toogleTabVisibility(){
        if(mTabLayout.getVisibility() == View.GONE)
            mTabLayout.setVisibility(View.VISIBLE);
        else
            mTabLayout.setVisibility(View.GONE);
    }

    /**
     * Picks the arrow from the tab row's current visibility, up while hidden and down while shown,
     * so calling it after toogleTabVisibility reflects the new state.
     */
    public void toogleTitleArrow(){
        if(mTabLayout.getVisibility() == View.GONE) {
            arrow.setImageResource(R.drawable.ic_up_arrow);
        }else {
            arrow.setImageResource(R.drawable.ic_down_arrow);
        }
    }

    private void inflateTabs(ArrayList<String> days){

        for(String day : days){
            mTabLayout.addTab(mTabLayout.newTab().setText(day));
        }

    }

    /**
     * A back press first closes an open drawer and only leaves the screen when the drawer is
     * already closed.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Forwards the item id to the presenter, closes the drawer, and returns true so the item is
     * shown as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        mDishActivityPresenter.onMenuClicked(item.getItemId());

        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    public void showFailureRequest(String msg){
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Casts whatever fragment sits in R.id.fragment; the cast throws if that fragment does not
     * implement DishFragmentContract.View, and the result is null if none is attached.
     */
    @Override
    public DishFragmentContract.View getFragment(){
        return (DishFragmentContract.View) getSupportFragmentManager().findFragmentById(R.id.fragment);
    }


    @Override
    protected void onPause() {
        super.onPause();
        mDishActivityPresenter.pause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Written before super so the value is in the bundle that onCreate later receives, where
        // it reselects this tab.
        outState.putInt(TAB_POSITION, mTabLayout.getSelectedTabPosition());
        super.onSaveInstanceState(outState);
    }

}
