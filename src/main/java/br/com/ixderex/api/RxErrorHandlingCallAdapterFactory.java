/*
 * Decorates Retrofit's RxJava call adapter: Retrofit asks this factory for an adapter, and the
 * factory gets one from the RxJava factory and wraps it. The wrapper lets the underlying adapter
 * build the Observable, then adds onErrorResumeNext so that any error it emits is replaced by a
 * RetrofitException classed as HTTP, network or unexpected. Successful emissions pass through
 * unchanged. Return types the RxJava factory does not handle are left to Retrofit's other
 * factories.
 */
package br.com.ixderex.api;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.functions.Func1;

/**
 * Wraps RxJavaCallAdapterFactory so that every error an API Observable emits is a
 * RetrofitException.
 */
public class RxErrorHandlingCallAdapterFactory extends CallAdapter.Factory {
    private final RxJavaCallAdapterFactory original;

    private RxErrorHandlingCallAdapterFactory() {
        original = RxJavaCallAdapterFactory.create();
    }

    public static CallAdapter.Factory create() {
        return new RxErrorHandlingCallAdapterFactory();
    }

    @SuppressWarnings("unchecked")
    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Null means the RxJava factory does not support this return type; returning null as well
        // lets Retrofit try its next factory.
        CallAdapter<?, ?> wrapped = original.get(returnType, annotations, retrofit);
        if (wrapped == null) {
            return null;
        }
        // The cast only fixes the input type so that adapt can pass the Call on; the response type
        // still comes from the wrapped adapter.
        return new RxCallAdapterWrapper(retrofit, (CallAdapter<Object, ?>) wrapped);
    }

    private static class RxCallAdapterWrapper implements CallAdapter<Object, Object> {
        private final Retrofit retrofit;
        private final CallAdapter<Object, ?> wrapped;

        RxCallAdapterWrapper(Retrofit retrofit, CallAdapter<Object, ?> wrapped) {
            this.retrofit = retrofit;
            this.wrapped = wrapped;
        }

        @Override
        public Type responseType() {
            return wrapped.responseType();
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object adapt(Call<Object> call) {
            Object adapted = wrapped.adapt(call);
            // Results that are not an Observable, such as Single or Completable, are returned
            // unwrapped, so their errors keep their original types.
            if (!(adapted instanceof Observable)) {
                return adapted;
            }
            return ((Observable<Object>) adapted).onErrorResumeNext(new Func1<Throwable, Observable<Object>>() {
                @Override
                public Observable<Object> call(Throwable throwable) {
                    // Observable.error keeps the stream ending in an error, now of the mapped
                    // type.
                    return Observable.error(asRetrofitException(throwable));
                }
            });
        }

        private RetrofitException asRetrofitException(Throwable throwable) {
            // A non-2xx response
            if (throwable instanceof HttpException) {
                Response<?> response = ((HttpException) throwable).response();
                // The URL is taken from the raw OkHttp request that produced this response.
                return RetrofitException.httpError(response.raw().request().url().toString(), response, retrofit);
            }
            // A network error
            if (throwable instanceof IOException) {
                // IOException covers failed connections and timeouts, for example a
                // SocketTimeoutException.
                return RetrofitException.networkError((IOException) throwable);
            }
            // Anything that is neither, such as a RuntimeException, becomes UNEXPECTED with the
            // original throwable as its cause.
            return RetrofitException.unexpectedError(throwable);
        }
    }
}
