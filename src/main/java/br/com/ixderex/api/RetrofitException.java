/*
 * A single unchecked exception that records why an API call failed; it is built only through three
 * factories, each setting the kind and the fields that kind has. HTTP errors keep the URL, the
 * response and the Retrofit instance, which getErrorBodyAs needs in order to reuse the call's
 * converters. Network and unexpected errors keep only their cause. Callers branch on getKind, as
 * Util.getErrorMessageFromAPI does.
 */
package br.com.ixderex.api;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Every error of an API call reaches the presenters as one of these (see
 * RxErrorHandlingCallAdapterFactory).
 */
public class RetrofitException extends RuntimeException {

    public enum Kind {
        /** An IOException while talking to the server. */
        NETWORK,
        /** A non-2xx HTTP status code. */
        HTTP,
        /** Anything else. */
        UNEXPECTED
    }

    private final String url;
    private final Response<?> response;
    private final Kind kind;
    private final Retrofit retrofit;

    /**
     * The constructor is package-private, so code outside the api package creates these only
     * through the factories.
     */
    RetrofitException(String message, String url, Response<?> response, Kind kind, Throwable exception, Retrofit retrofit) {
        super(message, exception);
        this.url = url;
        this.response = response;
        this.kind = kind;
        this.retrofit = retrofit;
    }

    public static RetrofitException httpError(String url, Response<?> response, Retrofit retrofit) {
        // The message is the status code and reason phrase, for example "404 Not Found".
        String message = response.code() + " " + response.message();
        return new RetrofitException(message, url, response, Kind.HTTP, null, retrofit);
    }

    public static RetrofitException networkError(IOException exception) {
        // URL, response and Retrofit stay null here, so getErrorBodyAs returns null for this kind.
        return new RetrofitException(exception.getMessage(), null, null, Kind.NETWORK, exception, null);
    }

    public static RetrofitException unexpectedError(Throwable exception) {
        return new RetrofitException(exception.getMessage(), null, null, Kind.UNEXPECTED, exception, null);
    }

    public String getUrl() {
        return url;
    }

    /** The HTTP response; null unless the kind is HTTP. */
    public Response<?> getResponse() {
        return response;
    }

    public Kind getKind() {
        return kind;
    }

    /**
     * Converts the error body with the Retrofit that made the call. Returns null without a
     * response or error body.
     */
    public <T> T getErrorBodyAs(Class<T> type) throws IOException {
        if (response == null || response.errorBody() == null) {
            return null;
        }
        // Asks Retrofit for the converter it would use for a body of this type with no
        // annotations. The error body is a one-shot stream, so a second conversion on the same
        // exception has nothing left to read.
        Converter<ResponseBody, T> converter = retrofit.responseBodyConverter(type, new Annotation[0]);
        return converter.convert(response.errorBody());
    }
}
