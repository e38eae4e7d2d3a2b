/*
 * Lifecycle hooks that the listener contracts extend; the presenters shown here cancel their
 * pending request in pause.
 */
package br.com.ixderex.contracts;

public interface LifeCycleContract {

    void resume();

    void pause();
}
