/*
 * Declares card creation from a parameter map and card deletion by id, each subscribing the given
 * Observer and returning its Subscription.
 */
package br.com.ixderex.repository;

import br.com.ixderex.models.Card;

import java.util.HashMap;

import okhttp3.ResponseBody;

import rx.Observer;
import rx.Subscription;

public interface CardRepository {

    Subscription createCard(Observer<Card> cardResponseObservable, HashMap<String, String> params);

    Subscription deleteCard(Observer<ResponseBody> cardResponseObservable, String cardId);
}
