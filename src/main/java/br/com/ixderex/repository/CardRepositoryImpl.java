/*
 * Creates and deletes cards by wrapping the matching API call from the application's shared
 * NetworkService in a prepared Observable and subscribing the caller's Observer to it. Both calls
 * pass null as the class and false for both flags of getPreparedObservable.
 */
package br.com.ixderex.repository;

import br.com.ixderex.MyApplication;
import br.com.ixderex.api.NetworkService;
import br.com.ixderex.models.Card;

import java.util.HashMap;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Observer;
import rx.Subscription;

public class CardRepositoryImpl implements CardRepository{
    private NetworkService mService;

    /**
     * The service is fetched once from MyApplication at construction and reused by every call on
     * this instance.
     */
    public CardRepositoryImpl(){
        this.mService = MyApplication.getNetworkService();
    }

    @Override
    public Subscription createCard(Observer<Card> cardResponseObservable, HashMap<String, String> params) {
        Observable<Card> cardResponseObservableCreate = mService.<Card>getPreparedObservable(mService.getAPI()
                .createCard(params), null, false, false);
        return cardResponseObservableCreate.subscribe(cardResponseObservable);
    }

    @Override
    public Subscription deleteCard(Observer<ResponseBody> cardResponseObservable, String cardId) {
        Observable<ResponseBody> responseBodyObservable = mService.<ResponseBody>getPreparedObservable(mService.getAPI()
                .deleteCard(cardId), null, false, false);
        return responseBodyObservable.subscribe(cardResponseObservable);
    }
}
